/*
 * LinearLayout that inflates common_mouse_view as its child and intercepts touch events before its
 * children receive them. In the shown code nothing sets the flag that would pass events on to the
 * children.
 */
package talviria.app.kisyosetsuden.costumview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import talviria.app.kisyosetsuden.R;

public class MouseView extends LinearLayout {

	private Context mContext;

	private View mRootView;

	private RelativeLayout mInnerFrame;

	// 子へイベントを渡すかを判断する用
	private boolean isConveyTouchEventToChildren = false;


	public MouseView(Context context) {
		super(context);
		initControls(context);
	}

	public MouseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControls(context);
	}

	private void initControls(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = inflater.inflate(R.layout.common_mouse_view, null, false);

		addView(mRootView);

		mInnerFrame = (RelativeLayout) mRootView
				.findViewById(R.id.common_mouse_view_inframe);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isConveyTouchEventToChildren) {
			return false;
		}
		return true;
	}


}
