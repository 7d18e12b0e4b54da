/*
 * Shows a centered dialog with an optional title, a message and a single text field, and hands the
 * typed text to a callback when the yes button is pressed. The setters store the length limit,
 * default text and button labels in fields that onCreateDialog reads. They take effect only if
 * called before the dialog is created. The no button just dismisses the dialog. The yes button
 * calls selectDialogMenu and leaves dismissing to the callback's owner.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.callback.SimpleStringCallBack;

public class CommonDialogSimpleInput extends DialogFragment {

	private Dialog dialog_;
	private Button btnYes_;
	private Button btnNo_;

	private String yesBtnTitle_ = "";
	private String noBtnTitle_ = "";

	private EditText editText_;
	private String defText_ = "";
	private int inputRange_ = 0;

	private SimpleStringCallBack selectCallback_ = null;

	@Override
	public Dialog onCreateDialog(Bundle saveInstanceState) {
		dialog_ = new Dialog(getActivity(), R.style.CommonDialogYesNo);
		DisplayMetrics dis = getResources().getDisplayMetrics();
		int dialogWidth = (int) (dis.widthPixels * 0.95);

		dialog_.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog_.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A transparent window background means only the layout's own background is drawn.
		dialog_.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		dialog_.setContentView(R.layout.common_simple_input_dialog);

		WindowManager.LayoutParams lp = dialog_.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = dialogWidth;

		String titleText = getArguments().getString("title_string");
		LinearLayout ll = (LinearLayout)dialog_.findViewById(R.id.common_simple_input_dialog_frame_title);
		TextView title = (TextView) dialog_.findViewById(R.id.common_simple_input_dialog_tv_title);

		// A missing title_string hides the whole title row.
		if(titleText == null){
			ll.setVisibility(View.GONE);
		}else{
			ll.setVisibility(View.VISIBLE);
			title.setText(titleText);
		}

		TextView message = (TextView) dialog_.findViewById(R.id.common_simple_input_dialog_tv_message);
		message.setText(getArguments().getString("message_string"));

		editText_ = (EditText)dialog_.findViewById(R.id.common_simple_input_dialog_et);
		// With the default inputRange_ of 0 the filter admits no characters, so setEditTextRange
		// needs a positive value first.
		InputFilter[] fil = {new InputFilter.LengthFilter(inputRange_)};
		editText_.setFilters(fil);

		if(!defText_.equals("")){
			editText_.setText(defText_);
			// The cursor goes after the default text: "abc" puts it at 3.
			editText_.setSelection(defText_.length());

		}

		btnYes_ = (Button) dialog_.findViewById(R.id.common_simple_input_dialog_btn_yes);
		btnNo_ = (Button) dialog_.findViewById(R.id.common_simple_input_dialog_btn_no);

		// Empty labels keep the button text from the layout.
		if(!yesBtnTitle_.equals("")){
			btnYes_.setText(yesBtnTitle_);
		}
		if(!noBtnTitle_.equals("")){
			btnNo_.setText(noBtnTitle_);
		}

		btnYes_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	selectDialogMenu();
			}
		});

		btnNo_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_.dismiss();
			}
		});

		editText_.setFocusable(true);
		// The keyboard is shown whenever the dialog window gets focus.
		dialog_.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		return dialog_;
	}


	public void selectDialogMenu(){
		if(selectCallback_ != null){
			// The text is read when the button is tapped, so it holds only what the length filter
			// let in. With no callback set, the tap does nothing.
			selectCallback_.onResultCallBack(editText_.getText().toString());
		}
	}


	public void setSelectCallBacks(SimpleStringCallBack callBack){
		this.selectCallback_ = callBack;
	}


	public void setEditTextRange(int num){
		inputRange_ = num;
	}

	public void setDefInputText(String text){
		defText_ = text;
	}

	public void setBtnYesTitle(String text){
		yesBtnTitle_ = text;
	}
	public void setBtnNoTitle(String text){
		noBtnTitle_ = text;
	}



}
