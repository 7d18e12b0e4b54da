/*
 * Builds a bottom-anchored dialog without a title, holding nine menu buttons in a 3×3 grid, and
 * reports each tap to a CommonDialogCallBack as an integer code. The button ids are listed in the
 * same order as the SELECT_ codes 0 to 8, so an index into mImageViews also names the code its
 * button sends. The filter button's label comes from the "filter_title" argument. changeMeneStatus
 * toggles between an opening animation that grows the inner frame and a closing one that slides
 * the outer icons toward the centre cell while shrinking the frame. isShowing records which of the
 * two ran last, and a toggle is ignored while any of those views still holds an animation.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;
import talviria.app.kisyosetsuden.utils.CustomAnimation;
import talviria.app.kisyosetsuden.utils.LogUtils;

public class AppMenuDialog extends DialogFragment {

	private Dialog mDialog;
	/**
	 * Codes handed to the callback: the nine buttons send 0 to 8, and selectDialogMenu forwards
	 * any value unchanged.
	 */
	public static int SELECT_CLOSE = 0;
	public static int SELECT_SETTING = 1;
	public static int SELECT_MOUSE = 2;
	public static int SELECT_SCROLL_TOP = 3;
	public static int SELECT_SCROLL_BOTTOM = 4;
	public static int SELECT_RELOAD = 5;
	public static int SELECT_HELP = 6;
	public static int SELECT_FILTER_EDIT = 7;
	public static int SELECT_BOOKMARK = 8;
	public static int SELECT_TERMINAL_INFO = 9;

	private TextView tvNotice_ = null;

	private int[] menuColors_;

	private String[] menuTitles_;

	private ListView menuListView_;

	private int mBtnWidth = 0;
	private int mBtnHeight = 0;

	/**
	 * Length in milliseconds of each icon slide when closing; the frame animations use a fixed 300
	 * ms instead.
	 */
	private long duration = 200;
	/**
	 * Sizes mImageViews and bounds every loop over it, so it must equal the nine ids listed in
	 * initControls.
	 */
	private int menu_max = 9;

	private CommonDialogCallBack selectCallback_ = null;
	private ImageView[] mImageViews = new ImageView[menu_max];
	private RelativeLayout mInnerFrame;
	private String mFilterTitle = "フィルタ";

	/**
	 * Flipped only after the animation guards pass, so a refused toggle leaves it unchanged.
	 */
	private boolean isShowing = false;

	private boolean isConveyTouchEventToChildren = false;

	// ダイアログを初めて作成するときに呼ばれる。
	@Override
	public Dialog onCreateDialog(Bundle saveInstanceState) {

		mDialog = new Dialog(getActivity(), R.style.CommonDialogFromBottom);
		// 画面サイズ取得
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// Example: a screen 1080 px wide gives a dialog width of (int)(1080 × 0.95) = 1026 px.
		int windowwidth = (int) (dm.widthPixels * 0.95);

		// ダイアログをカスタムする。
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestFeature must run before content is set, as Android rejects it after
		// setContentView.
		mDialog.setContentView(R.layout.app_menu);

		// レイアウト修正
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		// params is the window's own attribute object, so these writes change the dialog window
		// directly.
		params.gravity = Gravity.BOTTOM;
		params.width = windowwidth;

		// initDatas must run before initControls, which copies mFilterTitle into the filter label.
		initDatas();

		initControls();

		return mDialog;
	}

	/**
	 * getArguments() is dereferenced directly, so the dialog must be given an arguments Bundle;
	 * without the "filter_title" key the default label is kept.
	 */
	private void initDatas()
	{
		// パラメータの取得
		if(getArguments().containsKey("filter_title")){
			mFilterTitle = getArguments().getString("filter_title");
		}
	}

	private void initControls()
	{
		mInnerFrame = (RelativeLayout) mDialog.findViewById(R.id.app_menu_inframe);
		// 各ボタンの画像（3×3の並び順）
		int[] menuIds = {R.id.app_menu_close, R.id.app_menu_setting, R.id.app_menu_mouse,
				R.id.app_menu_scroll_top, R.id.app_menu_scroll_bottom, R.id.app_menu_reload,
				R.id.app_menu_help, R.id.app_menu_resource_select, R.id.app_menu_btn_bookmark};
		for (int i = 0; i < menu_max; i++) {
			// Each id names a container whose first child is the icon, so the cast to ViewGroup
			// requires that layout shape; index i ends up holding the icon for code i.
			mImageViews[i] = (ImageView) ((ViewGroup) mDialog.findViewById(menuIds[i])).getChildAt(0);
		}

		// The callback field is read at tap time, so setSelectCallBacks may be called before or
		// after the dialog is created; taps before then are dropped.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectCallback_ != null) {
					selectCallback_.onResultCallBack(SELECT_CLOSE);
				}
			}
		};
		mDialog.findViewById(R.id.app_menu_close).setOnClickListener(listener);

		listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectCallback_ != null) {
					selectCallback_.onResultCallBack(SELECT_SETTING);
				}
			}
		};
		mDialog.findViewById(R.id.app_menu_setting).setOnClickListener(listener);

		listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectCallback_ != null) {
					selectCallback_.onResultCallBack(SELECT_MOUSE);
				}
			}
		};
		mDialog.findViewById(R.id.app_menu_mouse).setOnClickListener(listener);

		listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectCallback_ != null) {
					selectCallback_.onResultCallBack(SELECT_SCROLL_TOP);
				}
			}
		};
		mDialog.findViewById(R.id.app_menu_scroll_top).setOnClickListener(listener);

		listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectCallback_ != null) {
					selectCallback_.onResultCallBack(SELECT_SCROLL_BOTTOM);
				}
			}
		};
		mDialog.findViewById(R.id.app_menu_scroll_bottom).setOnClickListener(listener);

		listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectCallback_ != null) {
					selectCallback_.onResultCallBack(SELECT_RELOAD);
				}
			}
		};
		mDialog.findViewById(R.id.app_menu_reload).setOnClickListener(listener);

		listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectCallback_ != null) {
					selectCallback_.onResultCallBack(SELECT_HELP);
				}
			}
		};
		mDialog.findViewById(R.id.app_menu_help).setOnClickListener(listener);

		// リソースフィルタの設定を出す
		LogUtils.d("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_mFilterTitle@:" + mFilterTitle);
		((TextView) mDialog.findViewById(R.id.app_menu_tv_resource_select)).setText(mFilterTitle);

		// リソースフィルタ選択ボタン
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectCallback_ != null) {
					selectCallback_.onResultCallBack(SELECT_FILTER_EDIT);
				}
			}
		};
		// The filter button sends SELECT_FILTER_EDIT (7) and shows the label set just above.
		mDialog.findViewById(R.id.app_menu_resource_select).setOnClickListener(listener);

		// ブックマーク
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectCallback_ != null) {
					selectCallback_.onResultCallBack(SELECT_BOOKMARK);
				}
			}
		};
		mDialog.findViewById(R.id.app_menu_btn_bookmark).setOnClickListener(listener);
	}

	/**
	 * No range check: the value reaches the callback exactly as given.
	 */
	public void selectDialogMenu(int selectRow) {
		if (selectCallback_ != null) {
			selectCallback_.onResultCallBack(selectRow);
		}
	}

	public void setSelectCallBacks(CommonDialogCallBack callBack) {
		this.selectCallback_ = callBack;
	}

	/**
	 * Chooses the direction from isShowing alone; both branches may return early without changing
	 * it.
	 */
	public void changeMeneStatus() {
		if(isShowing)
		{
			closeMenuAnimation();
		}
		else
		{
			showMenuAnimation();
		}
	}

	private void showMenuAnimation() {

		LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_showMenuAnimation@:" + isShowing);
		// Any animation still attached to the frame or to an icon blocks the toggle, so
		// overlapping animations never start.
		if(mInnerFrame.getAnimation() != null) {
			return;
		}
		for (int i = 0; i < menu_max ; i++) {
			if(mImageViews[i].getAnimation() != null) {
				return;
			}
		}

		isShowing = true;
		isConveyTouchEventToChildren = true;

		// Passes mBtnWidth as the first two values and three times it as the last two; the closing
		// animation passes the same values reversed.
		CustomAnimation anime = new CustomAnimation(mInnerFrame, mBtnWidth, mBtnWidth, mBtnWidth * 3, mBtnWidth * 3);
		anime.setDuration(300L);

		mInnerFrame.startAnimation(anime);
		// Clearing the frame's animation on end is what lets the guard above pass on the next
		// toggle.
		anime.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation anima) {
			}
			@Override
			public void onAnimationEnd(Animation anima) {
				mInnerFrame.setAnimation(null);
			}
			@Override
			public void onAnimationRepeat(Animation anima) {
			}
		});
	}

	private void closeMenuAnimation() {
		if(mInnerFrame.getAnimation() != null) {
			return;
		}
		for (int i = 0; i < menu_max ; i++) {
			if(mImageViews[i].getAnimation() != null) {
				return;
			}
		}

		// Each outer icon moves one button width toward the centre: index 0 (top left) shifts
		// +mBtnWidth on both axes, index 8 (bottom right) shifts −mBtnWidth on both, and index 4,
		// the centre, is not moved.
		isShowing = false;
		isConveyTouchEventToChildren = false;

		//左上
		moveImageView(mImageViews[0], mBtnWidth, mBtnWidth, duration, false);
		//上
		moveImageView(mImageViews[1], 0, mBtnWidth, duration, false);
		//右上
		moveImageView(mImageViews[2], -mBtnWidth, mBtnWidth, duration, false);
		//左
		moveImageView(mImageViews[3], mBtnWidth, 0, duration, false);
		//右
		moveImageView(mImageViews[5], -mBtnWidth, 0, duration, false);
		//左下
		moveImageView(mImageViews[6], mBtnWidth, -mBtnWidth, duration, false);
		//下
		moveImageView(mImageViews[7], 0, -mBtnWidth, duration, false);
		//右下
		moveImageView(mImageViews[8], -mBtnWidth, -mBtnWidth, duration, false);

		CustomAnimation anime = new CustomAnimation(mInnerFrame, mBtnWidth * 3, mBtnWidth * 3, mBtnWidth, mBtnWidth);
		anime.setDuration(300L);

		mInnerFrame.startAnimation(anime);
	}

	/**
	 * addX and addY are offsets from the icon's current layout position; visible decides whether
	 * the icon is shown before the move or hidden after it.
	 */
	private void moveImageView(final ImageView imageView, float addX, float addY, long duration, final boolean visible) {
		// Read before the layout reset below, these keep the icon's real position as the starting
		// point.
		final float defX = imageView.getLeft();
		final float defY = imageView.getTop();

		final float toX = defX + addX;
		final float toY = defY + addY;

		if(visible)
		{
			imageView.setVisibility(View.VISIBLE);
		}

		LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":befor x:" + defX + " y:"
				+ defY);

		// TranslateAnimation deltas are measured from the view's layout position, which is moved
		// to (0,0) just before starting, so defX and defY redraw the icon where it was.
		TranslateAnimation anim = new TranslateAnimation(defX, toX, defY, toY);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// 位置設定
				imageView.layout((int) toX, (int)toY, (int)toX + mBtnWidth, (int)toY + mBtnHeight);
				// 一度アニメーションを解除しないと画像が消えてしまう
				imageView.setAnimation(null);

				// With visible false, as in closing, each icon is hidden once it reaches its new
				// position.
				if(!visible)
				{
					imageView.setVisibility(View.INVISIBLE);
				}

				LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":after x:"
						+ imageView.getLeft() + " y:" + imageView.getTop());

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		anim.setDuration(duration);

		// Example: left 120 and addX −60 give an animation from 120 to 60 measured from 0, after
		// which onAnimationEnd lays the icon out at x = 60.
		imageView.layout(0, 0, imageView.getWidth(), imageView.getHeight());
		imageView.startAnimation(anim);
	}
}
