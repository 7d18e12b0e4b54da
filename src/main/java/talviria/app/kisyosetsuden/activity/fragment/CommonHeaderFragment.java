/*
 * Shows a screen header with a back button, a title, up to two right image buttons, a right text
 * button, a search box, and a panel that blocks taps. The init* setters only store values, and
 * onActivityCreated applies them to the views found in onCreateView, so those setters must be
 * called before that point. The change* methods and setHeaderBtnCallBack act on the views
 * directly, so onCreateView must have run first. Button taps go to a CommonHeaderCallBack and
 * search submissions to a SimpleStringCallBack, and each callback is checked for null at tap time.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.callback.CommonHeaderCallBack;
import talviria.app.kisyosetsuden.callback.SimpleStringCallBack;
import talviria.app.kisyosetsuden.utils.LogUtils;

/**
 * 画面上部のヘッダー表示
 *
 */
public class CommonHeaderFragment extends BaseFragment {

    // ヘッダーのイベントを処理するコールバック
    private CommonHeaderCallBack headerBtnCallback_ = null;
    /**
     * Receives the search box text when the keyboard's search action is pressed.
     */
    private SimpleStringCallBack searchCallback_ = null;

    private TextView tvTitle_;
    private ImageButton btnBack_;
    private ImageButton btnRight1_ = null;
    private ImageButton btnRight2_ = null;
    private TextView tvRightBtn_;
    private LinearLayout frameRightTextBtn_;
    private EditText etSearch_;
    private LinearLayout frameSearch_;
    // ローカル画面操作ロック
    private LinearLayout frameLock_;

    // ヘッダー表示用
    private String tvTitleString_ = "";
    private String btnBackString_ = "";
    private String tvRightBtnStr_ = "";
    /**
     * The back button is shown only when both this flag and btnBackVisible_ are true (see
     * onActivityCreated).
     */
    private boolean tvBackVisible_ = true;
    private boolean tvTitleVisible_ = true;
    /**
     * Sets the first right image button's visibility once, in onActivityCreated. Later changes go
     * through changeRightBtn1Visible.
     */
    private boolean btnRightVisible_ = false;
    private boolean btnBackVisible_ = true;
    // 検索用テキストボックスフラグ
    private boolean etSearchVisible_ = false;

    /**
     * Zero means no image. In that case the first right button keeps its layout image and the
     * second right button is hidden.
     */
    private int rightBtn1DrawableId_ = 0;
    private int rightBtn2DrawableId_ = 0;
    private int leftBtnDrawableId_ = 0;
    // タイトルの文字色のリソースID（負の値は未指定）
    private int tvTitleColor_ = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.common_header, container, false);

        // Looks up every view once so that later calls can use the fields directly.
        initControls(rootView);

        return rootView;
    }

    private void initControls(View rootView){
        tvTitle_ = (TextView) rootView.findViewById(R.id.fragment_common_header_tv_title);
        btnBack_ = (ImageButton) rootView.findViewById(R.id.fragment_common_header_btn_back);
        btnRight1_ = (ImageButton) rootView.findViewById(R.id.fragment_common_header_btn_right_1);
        btnRight2_ = (ImageButton) rootView.findViewById(R.id.fragment_common_header_btn_right_2);
        frameRightTextBtn_ = (LinearLayout) rootView.findViewById(R.id.fragment_common_header_frame_right_textbtn);
        tvRightBtn_ = (TextView) rootView.findViewById(R.id.fragment_common_header_tv_right_text);
        etSearch_ = (EditText) rootView.findViewById(R.id.fragment_common_header_et_search);
        frameSearch_ = (LinearLayout) rootView.findViewById(R.id.fragment_common_header_frame_search);
        frameLock_ = (LinearLayout) rootView.findViewById(R.id.fragment_common_header_frame_lock);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★" + this.getClass().getSimpleName() + ":_onActivityCreated@:");

        // This first visibility choice is overridden below, where the back button also depends on
        // btnBackVisible_.
        if(tvBackVisible_){
            btnBack_.setVisibility(View.VISIBLE);
        }else{
            btnBack_.setVisibility(View.GONE);
        }
        tvTitle_.setText(tvTitleString_.toString());

        if(tvTitleVisible_){
            tvTitle_.setVisibility(View.VISIBLE);
            // tvTitleColor_ holds a color resource ID, resolved through getResources at this
            // point.
            if(tvTitleColor_ >= 0){
                tvTitle_.setTextColor(getResources().getColor(tvTitleColor_));
            }
        }else{
            tvTitle_.setVisibility(View.GONE);
        }
        if(btnRightVisible_){
            btnRight1_.setVisibility(View.VISIBLE);
        }else{
            btnRight1_.setVisibility(View.GONE);
        }
        // Example: initTvBackVisible(true) together with initBackBtnVisible(false) leaves the
        // button GONE.
        if(btnBackVisible_ && tvBackVisible_){
            LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★" + this.getClass().getSimpleName() + ":onActivityCreated:btnBackVisible_@:true");
            btnBack_.setVisibility(View.VISIBLE);
        }else{
            LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★" + this.getClass().getSimpleName() + ":onActivityCreated:btnBackVisible_@:false");
            btnBack_.setVisibility(View.GONE);
        }
        // The text-button frame is shown only for a non-empty label. A null label would throw
        // here.
        if(!tvRightBtnStr_.equals("")){
            frameRightTextBtn_.setVisibility(View.VISIBLE);
            tvRightBtn_.setText(tvRightBtnStr_);
        }else{
            frameRightTextBtn_.setVisibility(View.GONE);
        }
        // Only a positive ID replaces the image, so the default 0 keeps the layout's image.
        if(rightBtn1DrawableId_ > 0){
            btnRight1_.setImageDrawable(getResources().getDrawable(rightBtn1DrawableId_));
        }
        if(rightBtn2DrawableId_ == 0) {
            btnRight2_.setVisibility(View.GONE);
        } else {
            btnRight2_.setVisibility(View.VISIBLE);
            btnRight2_.setImageDrawable(getResources().getDrawable(rightBtn2DrawableId_));
        }

        // The search box takes the title's place. The title is hidden even when tvTitleVisible_ is
        // true, and the editor listener is attached only in this case.
        if(etSearchVisible_){
            frameSearch_.setVisibility(View.VISIBLE);
            tvTitle_.setVisibility(View.GONE);
            setEtSearchHandle();
        }else{
            frameSearch_.setVisibility(View.GONE);
        }
    }

    private void setEtSearchHandle(){
        etSearch_.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The listener returns false for every action, so the editor's default handling
                // still runs after the callback.
                boolean handled = false;
                // IMEボタンがSearchの場合
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(searchCallback_ != null){
                        searchCallback_.onResultCallBack(v.getText().toString());
                    }
                }
                return handled;
            }
        });
    }

    /**
     * ヘッダーの操作ロックパネルの表示
     */
    public void changeHeaderLockFrameVisible(boolean flag){
        // While shown, the panel covers the header and its empty click listener consumes taps.
        // Hiding it with GONE stops it from intercepting them.
        if(flag){
            frameLock_.setVisibility(View.VISIBLE);
            frameLock_.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 下のビューにタップが伝わらないようにするため
                    // 何もしない
                }
            });
        }else{
            frameLock_.setVisibility(View.GONE);
            frameLock_.setOnClickListener(null);
        }
    }

    /**
     * 右ボタンを回転する
     */
    public void startAnimeRotateRightBtn() {
        // The null-animation check keeps a second call from restarting a rotation that is already
        // running. stopAnimeRightBtn clears the animation, so a later call can start a new one.
        if (btnRight1_ != null && btnRight1_.getAnimation() == null) {
            // Requires the button's current drawable to be a BitmapDrawable; otherwise the cast
            // throws.
            Bitmap bmp = ((BitmapDrawable) btnRight1_.getDrawable()).getBitmap();
            // The pivot is the bitmap's center in pixels; for example, a 48x48 bitmap turns around
            // (24, 24). One full turn takes 1000 ms at constant speed and repeats until stopped.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    bmp.getWidth() / 2, bmp.getHeight() / 2);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            btnRight1_.startAnimation(rotateAnimation);
        }
    }

    /**
     * 右ボタンのアニメーションを止める
     */
    public void stopAnimeRightBtn() {
        if (btnRight1_ != null) {
            btnRight1_.clearAnimation();
        }
    }

    /**
     * ボタンのＣＡＬＬＢＡＣＫの設定
     */
    public void setBtnCallBacksEvent(){
        // With no callback set, the method returns without touching any listener.
        if(headerBtnCallback_ != null){
            btnBack_.setOnClickListener(null);
            btnRight1_.setOnClickListener(null);
            btnRight2_.setOnClickListener(null);

            btnBack_.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    LogUtils.v("Mylog","★★★★★★★★★★★★★★★★★★" + this.getClass().getSimpleName() + ":btnBack_.setOnClickListener_@:");
                    // The callback field is read again at tap time, so a later
                    // setHeaderBtnCallBack call takes effect even for listeners already attached.
                    if(headerBtnCallback_ != null){
                        headerBtnCallback_.onBackBtnPress();
                    }
                }
            });

            btnRight1_.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if(headerBtnCallback_ != null){
                        headerBtnCallback_.onRightBtn1Press();
                    }
                }
            });

            btnRight2_.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if(headerBtnCallback_ != null){
                        headerBtnCallback_.onRightBtn2Press();
                    }
                }
            });

            // The text button reports as right button 1 and is wired only if it is visible at this
            // moment. changeFrameRightTextBtnVisible(true) calls this method again to cover a
            // later reveal.
            if(frameRightTextBtn_.getVisibility() == View.VISIBLE){
                frameRightTextBtn_.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        if(headerBtnCallback_ != null){
                            headerBtnCallback_.onRightBtn1Press();
                        }
                    }
                });
            }
        }
    }

    public void setHeaderBtnCallBack(CommonHeaderCallBack callBack){
        headerBtnCallback_ = callBack;
        // Wires the listeners immediately, so this must be called after onCreateView has set the
        // button fields.
        setBtnCallBacksEvent();
    }

    public void setSearchCallback(SimpleStringCallBack callback){
        searchCallback_ = callback;
    }

    /**
     * Takes a color resource ID, not a color value. A negative value leaves the title color
     * unchanged.
     */
    public void initTitleTextColor(int colorid){
        tvTitleColor_ = colorid;
    }

    public void initTitleString(String title){
        tvTitleString_ = title;
    }

    /**
     * Updates the shown title immediately without touching tvTitleString_, which is what
     * onActivityCreated applies.
     */
    public void changeTitle(String title){
        tvTitle_.setText(title);
    }

    public void initBackString(String backStr){
        btnBackString_ = backStr;
    }

    public void initTvTitleVisible(boolean val){
        tvTitleVisible_ = val;
    }

    public void initTvBackVisible(boolean val){
        tvBackVisible_ = val;
    }

    public void initEtSearchVisible(boolean val){
        etSearchVisible_ = val;
    }

    public void changeRightBtn1DrawableId(int drawableId){
        rightBtn1DrawableId_ = drawableId;
        // Also stores the ID, so a later onActivityCreated applies the same image.
        btnRight1_.setImageDrawable(getResources().getDrawable(drawableId));
    }

    public void changeRightBtn1Visible(boolean visible){
        if(visible){
            btnRight1_.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the button's space in the header. changeRightBtn2Visible uses GONE
            // instead, which frees the space.
            btnRight1_.setVisibility(View.INVISIBLE);
        }
    }

    public void changeFrameRightTextBtnVisible(boolean visible){
        if(visible){
            frameRightTextBtn_.setVisibility(View.VISIBLE);
            setBtnCallBacksEvent();
        }else{
            // INVISIBLE keeps the frame's space, and its click listener stays attached.
            frameRightTextBtn_.setVisibility(View.INVISIBLE);
        }
    }

    public void changeRightBtn2DrawableId(int drawableId){
        rightBtn2DrawableId_ = drawableId;
        btnRight2_.setImageDrawable(getResources().getDrawable(drawableId));
    }

    public void changeRightBtn2Visible(boolean visible){
        if(visible){
            btnRight2_.setVisibility(View.VISIBLE);
        }else{
            btnRight2_.setVisibility(View.GONE);
        }
    }
    public void changeFrameRightTextBtnText(String str){
        tvRightBtn_.setText(str);
    }

    /**
     * 右ボタン（ＢＴＮ）の表示可否の制御
     */
    public void initRightBtnVisible(boolean val){
        // Read only in onActivityCreated.
        btnRightVisible_ = val;
    }

    /**
     * 右ボタン（ＢＴＮ）の画像ＩＤ
     */
    public void initRightBtnDrawableId(int drawableId){
        // Writes the same field as changeRightBtn1DrawableId, but the image is applied only when
        // onActivityCreated runs.
        rightBtn1DrawableId_ = drawableId;
    }

    /**
     * 左ボタン（ＢＴＮ）の画像ＩＤ
     */
    public void initLeftBtnDrawableId(int drawableId){
        leftBtnDrawableId_ = drawableId;
    }

    /**
     * 左ボタン（ＢＴＮ）表示フラグ
     * */
    public void initBackBtnVisible(boolean val){
        btnBackVisible_ = val;
    }

    /**
     * ＢＴＮテキスト（右）
     */
    public void initTextBtnStrRight(String str){
        tvRightBtnStr_ = str;
    }

    /**
     * 右２ボタン（ＢＴＮ）の画像ＩＤ
     */
    public void initRightBtn2DrawableId(int drawableId){
        // A nonzero ID also makes the second right button visible in onActivityCreated.
        rightBtn2DrawableId_ = drawableId;
    }
}
