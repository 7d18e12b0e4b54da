/*
 * Animates a View's layout width and height between two sizes. On each frame it rewrites the
 * View's LayoutParams and then requests a new layout pass.
 */
package talviria.app.kisyosetsuden.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Viewの幅・高さを指定サイズから指定サイズへ変化させるアニメーション
 */
public class CustomAnimation extends Animation {

	//対象のView
	private View mView;

	//開始時のサイズ
	private int mFromWidth = 0;
	private int mFromHeight = 0;

	//終了時のサイズ
	private int mToWidth = 0;
	private int mToHeight = 0;


	public CustomAnimation(View mView, int mFromWidth, int mFromHeight, int mToWidth, int mToHeight) {
		this.mView = mView;
		this.mFromWidth = mFromWidth;
		this.mFromHeight = mFromHeight;
		this.mToWidth = mToWidth;
		this.mToHeight = mToHeight;
	}

	/**
	 * 経過割合に応じて幅・高さを更新する
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = mView.getLayoutParams();
		// getLayoutParams can return null for a View without parameters; that frame is skipped
		// instead of throwing.
		if (params == null) {
			return;
		}
		// Linear interpolation: from 100 to 300 at interpolatedTime 0.25 gives 100 + 200 × 0.25 =
		// 150, and the cast truncates toward zero.
		params.width = (int) (mFromWidth + (mToWidth - mFromWidth) * interpolatedTime);
		params.height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
		mView.requestLayout();
	}

	/**
	 * サイズが変わるのでtrueを返す
	 */
	@Override
	public boolean willChangeBounds() {
		return true;
	}

}
