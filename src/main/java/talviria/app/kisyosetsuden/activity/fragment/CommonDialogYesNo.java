/*
 * Builds a centered dialog 95% of the screen wide that shows an optional title, a message, and
 * either a single OK button or a Yes/No pair. It reports the tapped button to a caller-supplied
 * callback as 1 (Yes or OK) or 0 (No). Title and message come from the fragment arguments
 * "title_string" and "message_string". The OK-only mode, button labels and callback are plain
 * fields set through setters, and those setters must run before the dialog is created because
 * onCreateDialog reads them only once. The click handlers only forward the choice; none of them
 * calls dismiss.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;

/**
 * ウィンドウ中央のYesNoDialog
 */
public class CommonDialogYesNo extends DialogFragment {

    /**
     * Receives the chosen value. When it is null, button taps do nothing.
     */
    private CommonDialogCallBack selectCallback_ = null;

    /**
     * An empty label keeps the button text from the layout; the same holds for the next two label
     * fields. A null label would throw in onCreateDialog, because equals is called on it.
     */
    private String yesBtnTitle_ = "";

    private String noBtnTitle_ = "";

    private String okBtnTitle_ = "";

    /**
     * When true, only the OK frame is shown; otherwise only the Yes/No frame is shown.
     */
    private boolean isOkOnly_ = false;

    private LinearLayout frameOkOnly_;
    private LinearLayout frameYesNo_;
    private Button btnYes_;
    private Button btnNo_;
    private Button btnOk_;

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState) {
        //画面幅の95%の幅のダイアログにします
        Dialog dialog = new Dialog(getActivity(), R.style.CommonDialogYesNo);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int SCREEN_WIDTH = metrics.widthPixels;
        // Example: a 1080-pixel-wide screen gives (int)(1080 * 0.95) = 1026 pixels.
        int dialog_width = (int)(SCREEN_WIDTH * 0.95);
        // Window features must be requested before setContentView, so this call has to come first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Replaces the window's default background so only what the layout draws is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.common_yesno_dialog);
        //ダイアログの設定
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = dialog_width;

        //タイトルの設定
        String titleString = getArguments().getString("title_string");
        LinearLayout frameTitle = (LinearLayout)dialog.findViewById(R.id.common_yesnodialog_frame_title);
        TextView tvTitle = (TextView)dialog.findViewById(R.id.common_yesnodialog_tv_title);
        // A missing "title_string" argument hides the whole title frame instead of showing an
        // empty title.
        if(titleString == null){
            //タイトルなしの場合は非表示にします
            frameTitle.setVisibility(View.GONE);
        }else{
            frameTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleString);
        }

        //メッセージの設定
        TextView tvMessage = (TextView)dialog.findViewById(R.id.common_yesnodialog_tv_message);
        tvMessage.setText(getArguments().getString("message_string"));

        frameOkOnly_ = (LinearLayout)dialog.findViewById(R.id.common_yesnodialog_frame_okonly);
        frameYesNo_ = (LinearLayout)dialog.findViewById(R.id.common_yesnodialog_frame_yesno);

        //ＯＫのみか？Ｙｅｓ、Ｎｏ両方かの設定
        if(isOkOnly_){
            frameOkOnly_.setVisibility(View.VISIBLE);
            frameYesNo_.setVisibility(View.GONE);
        }else{
            frameOkOnly_.setVisibility(View.GONE);
            frameYesNo_.setVisibility(View.VISIBLE);
        }

        //ボタンのイベント処理
        btnYes_ = (Button)dialog.findViewById(R.id.common_yesnodialog_tv_yes);
        btnNo_ = (Button)dialog.findViewById(R.id.common_yesnodialog_tv_no);
        // All three buttons are looked up and wired whether or not their frame is visible. The
        // hidden ones simply receive no taps.
        btnOk_ = (Button)dialog.findViewById(R.id.common_yesnodialog_tv_ok);

        if(!yesBtnTitle_.equals("")){
            btnYes_.setText(yesBtnTitle_);
        }
        if(!noBtnTitle_.equals("")){
            btnNo_.setText(noBtnTitle_);
        }
        if(!okBtnTitle_.equals("")){
            btnOk_.setText(okBtnTitle_);
        }
        //Yesボタン
        btnYes_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialogMenu(1);
            }
        });
        //Noボタン
        btnNo_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialogMenu(0);
            }
        });
        //OKボタン
        btnOk_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK reports the same value as Yes, so the callback cannot tell them apart.
                selectDialogMenu(1);
            }
        });
        return dialog;
    }

    /**
     * CallBackの呼び出し
     * 1:Yes、OK
     * 0:No
     */
    public void selectDialogMenu(int selectRow){
        // Without a callback the tap is ignored and the dialog stays open.
        if(selectCallback_ != null){
            selectCallback_.onResultCallBack(selectRow);
        }
    }

    public void setSelectCallBacks(CommonDialogCallBack callBack){
        selectCallback_ = callBack;
    }
    public void setOkOnly(boolean okOnly){
        isOkOnly_ = okOnly;
    }
    public void setOkBtnTitle(String title){
        okBtnTitle_ = title;
    }
    public void setBtnYesTitle(String title){
        yesBtnTitle_ = title;
    }
    public void setBtnNoTitle(String title){
        noBtnTitle_ = title;
    }
}
