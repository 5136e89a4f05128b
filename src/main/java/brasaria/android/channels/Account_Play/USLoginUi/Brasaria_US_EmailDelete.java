/*
 * Runs the dialog that unbinds the user's bound email in two steps: request a code, then confirm
 * with it. The account field shows the static BindEmail read-only, and both requests send that
 * same value. Tapping the send-code button disables it, starts a 60-second countdown and sends the
 * code request through one network helper. Tapping confirm checks the typed code, shows a loading
 * indicator and sends the delete request through a second helper. Each helper has its own
 * callback, so only a successful delete clears BindEmail and moves on to the bind-account dialog.
 * onCreate must call initView before initListener, because the listeners and the timer use the
 * view fields that initView assigns.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.android.channels.Quick_Play.USLoginUi.Brasaria_USNew_ReminderBox;

/**
 * Dialog that unbinds the bound email. A code is sent to Brasaria_BasePlay_Static.BindEmail, then
 * DeleteEmail is called with the user token, that email and the typed code.
 */
public class Brasaria_US_EmailDelete extends Dialog implements View.OnClickListener {
    private static final String Log_Tag                       = "Brasaria_EmailLogin  ==>";
    private TextView                mAccount_edit;
    private EditText                mCode_edit;
    private Button                  mRegist_btn;
    private TextView                mCode_Send;
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
    /**
     * This second helper is used only for DeleteEmail, so its results reach
     * mUS_Login_Net_callback1 and stay apart from the send-code results.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net1;
    /**
     * Holds the code read from the input field on the most recent confirm tap.
     */
    private String                  mCode;
    private ImageView               mBackButon;

    public Brasaria_US_EmailDelete(Context context) {
        // The dialog style is looked up by resource name at runtime through the entry activity,
        // not through the passed context.
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    @SuppressWarnings("unused")
    public Brasaria_US_EmailDelete(Context context, boolean cancelable) {
        // The cancelable argument is not used; onCreate turns off cancel-on-outside-touch instead.
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    /**
     * Closes the shared loading indicator; every callback path, success or failure, calls it.
     */
    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }

    private void initListener() {
        mCode_Send.setOnClickListener(this);
        mRegist_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    private void initView() {
        // Both helpers are built here with the entry activity, each bound to its own callback
        // field.
        mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
        mBrasaria_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback1);
        mAccount_edit = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_user_editText", "id"));
        // The displayed email is the same static value that SendEmail and DeleteEmail receive, so
        // the user sees exactly which address will be removed.
        mAccount_edit.setText(Brasaria_BasePlay_Static.BindEmail);
        // With focus and editing turned off, the field is display-only; the bound email cannot be
        // changed here.
        mAccount_edit.setFocusable(false);
        mAccount_edit.setEnabled(false);
        mCode_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_code_editText", "id"));
        mAccount_edit.requestFocus();
        mAccount_edit.setTypeface(Typeface.SANS_SERIF);
        mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_regist_button", "id"));
        mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_code_button", "id"));
        mBackButon = (ImageView)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_emaildeletedialog_us_back", "id"));
    }

    private void showLoading() {
        // The loading indicator is shown only for the delete request; the send-code step shows the
        // countdown instead.
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"), false);
    }

    /**
     * 60,000 ms in total with a tick every 1,000 ms. The timer is created with the dialog, but it
     * only touches mCode_Send after a click starts it, and by then initView has assigned that
     * field.
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {

        @Override
        public void onFinish() {
            // Undoes what the send-code click set: re-enables the button and restores its label
            // and normal background.
            mCode_Send.setEnabled(true);
            mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_send_code"));
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_normal"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction of a second, so 45,300 ms left shows "45s".
            mCode_Send.setText((millisUntilFinished / 1000) + "s");

        }
    };

    /**
     * Back acts only on key release: the timer is cancelled so it no longer updates the button of
     * a dismissed dialog, then the dialog closes. Down and multiple events for back, menu and
     * search are consumed, so only the back release has an effect, and menu and search are always
     * swallowed.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (timer!=null)
                {
                    timer.cancel();
                }
                dismiss();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void onClick(View v) {
        if (v == mRegist_btn) {
            // The assignment inside the condition stores the text in mCode before the check. When
            // IsNull reports it empty, a toast is shown and no request is sent.
            if (Brasaria_Statics.IsNull(mCode = mCode_edit.getText().toString())) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_binging_verify_null"), Toast.LENGTH_SHORT);
                return;
            }
            showLoading();
            // The token is read from the shared user info at tap time, so it reflects the current
            // login.
            String Token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
            mBrasaria_US_LoginAuthority_Net1.DeleteEmail(Token, Brasaria_BasePlay_Static.BindEmail, mCode);
        } else if (v == mCode_Send) {
            // The button is disabled before the countdown starts, so repeated taps cannot send
            // more codes within 60 s; onFinish re-enables it.
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_pressed"));
            mCode_Send.setEnabled(false);
            if (timer!=null)
            {
                timer.start();
            }
            String Token = Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
            // Requests a code for the bound email with the "unbind" tag; the result arrives in
            // mUS_Login_Net_callback.
            mBrasaria_US_LoginAuthority_Net.SendEmail(Token, Brasaria_BasePlay_Static.BindEmail, "unbind");
        }else if (v == mBackButon)
        {
            // Like the back key, this cancels the countdown before dismissing.
            if (timer!=null)
            {
                timer.cancel();
            }
            dismiss();
        }
    }

    /**
     * Sets the layout and blocks outside-touch cancel. It refreshes the locale when the user's
     * locale needs updating, and only then looks up views and attaches listeners.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_emaildelete", "layout"));
        setCanceledOnTouchOutside(false);
        Locale mLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, mLocale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        initView();
        initListener();
    }

    /**
     * Callback for send-code requests: success shows a fixed message and failure shows a tip
     * chosen by status; neither changes dialog state.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

        @Override
        public void LoginSuccess(int flag, String msg, JSONObject Object) {
            Logs.i("info", "flag:" + flag + "  userinfo:" + Object.toString());
            CloseLoading();
            try {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void LoginFail(int flag, int status, String msg) {
            Logs.i("info", "flag:" + flag + "  msg:" + msg);
            CloseLoading();
            try {
                // GetToast_Ucenter maps the server status to a localized tip text.
                String tips = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, status);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, tips, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                String tips = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, status);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, tips, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        }
    };

    /**
     * Callback for the delete request, the only path that changes the stored binding and leaves
     * this dialog.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback1 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

        @Override
        public void LoginSuccess(int flag, String msg, JSONObject Object) {
            Logs.i("info", "flag:" + flag + "  userinfo:" + Object.toString());
            CloseLoading();
            try {
                // BindEmail is cleared first, so later screens see no bound email even if the
                // steps that follow throw.
                Brasaria_BasePlay_Static.BindEmail = "";
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_ui_usercenter_email_delete_success_tips_msg"), Toast.LENGTH_SHORT);
                try {
                    if (Brasaria_Statics.mSpreadsCallBack != null) {
                        // The unbind-success event is reported only when a listener is registered.
                        Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "email");
                    }
                    // Opens the bind-account dialog, then dismisses this one. Errors here are
                    // caught by the inner try, so they skip the outer fallback toast.
                    new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void LoginFail(int flag, int status, String msg) {
            Logs.i("info", "flag:" + flag + "  msg:" + msg);
            CloseLoading();
            try {
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    // The unbind-failure event is reported before the status-based tip is shown;
                    // the dialog stays open so the user can retry.
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Fail", "email");
                }
                String tips = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, status);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, tips, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                String tips = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, status);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, tips, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        }
    };
    private Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener mOnTipClickListener_Success = new Brasaria_USNew_ReminderBox.Brasaria_New_USReminderBox_OnTipClickListener() {

        @Override
        public void onClickConfirm() {
            try {
                if (Brasaria_Statics.mSpreadsCallBack != null) {
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("Ucenter_unBindAccount_Success", "email");
                }
                new Brasaria_USNew_Ucenter_BindAccount(Brasaria_Entry_Model.mActivity).show();
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClickCancel() {
        }
    };
}
