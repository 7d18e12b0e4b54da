/*
 * FrameLayout that inflates pressble_text_button into itself and styles its title from the
 * PressableButton XML attributes. The text, bold and text size attributes are applied only when
 * the view is created from XML. Click listeners are routed to the inner frame layout.
 */
package talviria.app.kisyosetsuden.costumview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import talviria.app.kisyosetsuden.R;

public class PressableTextButton extends FrameLayout {

	// 押下を受け付けるボタン枠
	private LinearLayout btnPressBtn_;

	// タイトル表示用テキスト
	private TextView tvTitle_ = null;

	public PressableTextButton(final Context context) {
		super(context);
		init(null);
	}

	public PressableTextButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public void setText(final String text) {
		tvTitle_.setText(text);
	}

	@Override
	public void setOnClickListener(View.OnClickListener onClick) {
		// The listener goes on the inner frame rather than this FrameLayout, so taps are caught by
		// the frame area.
		btnPressBtn_.setOnClickListener(onClick);
	}

	/**
	 * Inflates the views in the layout.
	 *
	 * @param attrs    the attributes of the XML tag that is inflating the view.
	 */
	public void init(final AttributeSet attrs) {
		final Context context = getContext();
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this makes the layout's views children of this view, which the
		// findViewById calls below depend on.
		inflater.inflate(R.layout.pressble_text_button, this);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PressableButton);

		tvTitle_ = (TextView)findViewById(R.id.pressble_text_button_tv_title);
		btnPressBtn_ = (LinearLayout)findViewById(R.id.pressble_text_button_frame);

		// With the code-only constructor, attrs is null, so the title, typeface and size keep the
		// values set in the layout.
		if (attrs != null) {

			tvTitle_.setText(array.getString(R.styleable.PressableButton_pressableText));

			// The default is true, so leaving the attribute out gives a bold monospace title.
			final boolean isBold = array.getBoolean(R.styleable.PressableButton_pressableBold, true);
			if(isBold){
				tvTitle_.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			}else{
				tvTitle_.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			}

			// A size of 0 means the attribute was left out and the layout's size is kept;
			// setTextSize(float) reads the value in sp.
			final float textSize = array.getFloat(R.styleable.PressableButton_pressableTextSize, 0);
			if(textSize != 0){
				tvTitle_.setTextSize(textSize);
			}
		}
		// The array is obtained even when attrs is null, so it is recycled on both paths.
		array.recycle();
	}

}
