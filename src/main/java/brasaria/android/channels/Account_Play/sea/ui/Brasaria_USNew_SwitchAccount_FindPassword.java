/*
 * A dialog that runs a two-step password reset by email. The user enters an address and taps the
 * send-code control, which starts a 60-second countdown and requests a verification code. The user
 * then enters the code and confirms, which requests a new password. Each step has its own
 * Brasaria_USNew_LoginAuthority_Net instance bound to its own callback, so the two results are
 * handled apart: a sent code only shows a toast, while a successful reset reveals a tip layout and
 * closes the dialog three seconds later. onCreate must run before any click, because initView
 * creates the views and network objects the listeners use.
 */
package brasaria.android.channels.Account_Play.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 美国 忘记密码 dialog
 */
public class Brasaria_USNew_SwitchAccount_FindPassword extends Dialog implements View.OnClickListener {
    /**
     * Back arrow; clicking it cancels the countdown and dismisses, the same as the hardware back
     * key.
     */
    private ImageView mBackButon;
    private static final String Log_Tag = "Brasaria_USNew_SwitchAccount_FindPassword  ==>";

    private EditText mCode_edit;
    /**
     * A TextView used as the send-code button. It is disabled and shows the remaining seconds
     * while the countdown runs.
     */
    private TextView mCode_Send;

    private Button mConfirm_btn;

    /**
     * Holds the email address as typed; it is read again on every click, not cached between steps.
     */
    private TextView mAccount_edit;
    /**
     * mAccount and mCode are overwritten from the fields on each click, before validation.
     */
    private String mAccount;
    private String mCode;
    private int mNetType = 0;// 1：获得验证码 ；2：获得新密码
    /**
     * Hidden until the reset request succeeds; then it stays visible for the three seconds before
     * the dialog closes.
     */
    private RelativeLayout mFindedLayout;


    /**
     * Used only for the send-code step; its results go to mUS_Login_Net_callback.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net ;
    /**
     * Used only for the reset step; its results go to mUS_Login_Net_callback2, which is the only
     * path that closes the dialog on success.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net2 ;

    /**
     * One instance for the dialog's lifetime: 60,000 ms in 1,000 ms ticks. It can only be started
     * again after onFinish, because the send button stays disabled until then.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42,700 ms remaining shows "42s".
            mCode_Send.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Undoes the three changes the send click made: enabled state, label and pressed
            // background.
            mCode_Send.setEnabled(true);
            mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_send_code"));
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,"brasaria_usnew_bt_send_normal"));
        }
    };

    /**
     * Builds only the window with the login dialog style; no views exist until onCreate calls
     * initView.
     */
    public Brasaria_USNew_SwitchAccount_FindPassword(Context context) {
        // The dialog theme is looked up from Brasaria_Entry_Model.mActivity, not from the context
        // passed in.
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_LoginDialog", "style"));
    }

    /**
     * 美国
     *
     * @param context
     */
    public Brasaria_USNew_SwitchAccount_FindPassword(Context context, boolean flag) {
        // Uses the same style as the one-argument constructor.
        super(context,
                Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,"brasaria_LoginDialog", "style"));
    }

    /**
     * Stops the shared loading indicator. Every failure callback calls it, and the reset success
     * path calls it only after its three-second delay.
     */
    private void CloseLoading() {
        // 停止loading
        Brasaria_Loading.stop_Loading();
    }

    /**
     * Must follow initView, since all three views are null until findViewById has run.
     */
    private void initListener() {
        mCode_Send.setOnClickListener(this);
        mConfirm_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    /**
     * Both network helpers are created here, so they exist only once onCreate has run. Each view
     * id is looked up by resource name through mActivity.
     */
    private void initView() {

        mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
                mUS_Login_Net_callback);
        mBrasaria_US_LoginAuthority_Net2 = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity,
                mUS_Login_Net_callback2);


        mAccount_edit = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpassword_email_text", "id"));
        mCode_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_code_editText", "id"));

        // Gives the email field initial focus, since the address is needed by both steps.
        mAccount_edit.requestFocus();
        mAccount_edit.setTypeface(Typeface.SANS_SERIF);
        mConfirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpasswordedialog_confirm_button", "id"));
        mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpasswordedialog_code_button", "id"));
        mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpassworddialog_back", "id"));
        mFindedLayout =(RelativeLayout)findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpasswordedialog_tip_layout", "id"));
    }

    /**
     * Shown only before the reset request; the send-code step relies on the countdown as its
     * feedback.
     */
    private void showLoading() {
        // 注册loading
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_net_Regist_loading"), false);
    }

    /**
     * Swallows back, search and menu. Only the back key's up event acts: it cancels the countdown
     * and dismisses.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getAction() == KeyEvent.ACTION_UP) {
            if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if(timer!=null){
                    timer.cancel();
                }
                dismiss();
                return true;
            } else if (e.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (e.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }

        // Consuming the down and repeat events as well keeps the default dialog key handling from
        // ever seeing back, search or menu, so the up branch above is the one place back is
        // handled.
        if (e.getAction() == KeyEvent.ACTION_DOWN
                || e.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            } else if (e.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (e.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        return super.dispatchKeyEvent(e);

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. The confirm path checks the code first, then the email,
        // and stops at the first failing check with a toast.
        if (v == mConfirm_btn) {
            if (Brasaria_Statics.IsNull(mCode = mCode_edit.getText().toString())) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_binging_verify_null"), Toast.LENGTH_SHORT);
                return;
            }
            if (Brasaria_Statics.IsNull(mAccount = mAccount_edit.getText().toString())) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_regist_tip_username_null_email"), Toast.LENGTH_SHORT);
                return;
            }
            //判断是否为邮箱
            if (mAccount.matches("[^@]*")) {
                // Reached when the address contains no '@': matches needs the whole string to fit
                // [^@]*. So "name.mail" is rejected, while "a@b" and even "@" pass.
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_regist_tip_username_emailerror"), Toast.LENGTH_SHORT);
                return;
            }
            // This loading is closed either by callback2's failure handler or by the delayed
            // runnable after a successful reset.
            showLoading();
            mNetType = 2;
            // Sends both the email and the entered code to the reset step.
            mBrasaria_US_LoginAuthority_Net2.AccountFindPassword(mAccount, mCode, "reset-2-send-new-password");
            // Records the start of the reset with the type Brasaria_BasePlay_Static.BindEmail
            // through setLog.
            setLog("FindPasswordStart", Brasaria_BasePlay_Static.BindEmail);
        } else if (v == mCode_Send) {
            // The send-code path needs only the email; the code field is not read here.
            if (Brasaria_Statics.IsNull(mAccount = mAccount_edit.getText().toString())) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_regist_tip_username_null_email"), Toast.LENGTH_SHORT);
                return;
            }
            //判断是否为邮箱
            if (mAccount.matches("[^@]*")) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_regist_tip_username_emailerror"), Toast.LENGTH_SHORT);
                return;
            }
            //设置样式
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
                    "brasaria_usnew_bt_send_pressed"));

            // Disabled before the timer starts, so a second tap during the 60 seconds cannot send
            // another request; onFinish re-enables it.
            mCode_Send.setEnabled(false);
            if(timer!=null){
                timer.start();
            }
            mNetType = 1;
            // The code step passes an empty code; only the step name differs from the reset
            // request.
            mBrasaria_US_LoginAuthority_Net.AccountFindPassword(mAccount, "", "reset-1-send-verify-code");
        } else if (v == mBackButon) {
            // The countdown is cancelled first so onTick and onFinish stop writing to the views of
            // a dismissed dialog.
            if(timer!=null){
                timer.cancel();
            }
            dismiss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpassword", "layout"));
        // A tap outside cannot close the dialog; only the back arrow, the back key or a successful
        // reset close it.
        setCanceledOnTouchOutside(false);

        Locale userLocale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);

        // The locale is applied before initView and before any string is fetched by name, so
        // labels and toasts use the user's chosen language.
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
                userLocale)) {
            Brasaria_LocaleUtils
                    .updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        // 初始化 View
        initView();
        // 初始化事件
        initListener();
    }

    /**
     * Handles the send-code result. Failure maps the server code to a localized toast; success
     * only confirms with a toast and leaves the dialog open for the code.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
        @Override
        public void LoginFail(int flag, int code, String msg) {
            Logs.i("info", "flag:" + flag + "  msg:" + msg);
            CloseLoading();
            try {
                int ErrorCodeID = 0;
                // Codes above 9000 look up "brasaria_us_ui_string_errorcode_<code>"; others look up
                // "brasaria_ucenter_<code>". For example, 9012 gives
                // "brasaria_us_ui_string_errorcode_9012" and 1105 gives "brasaria_ucenter_1105". A
                // missing resource leaves the unknown-error text.
                if (code > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                            "brasaria_us_ui_string_errorcode_" + code, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                            "brasaria_ucenter_" + code, "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                String ToastMsg = Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
                if (ErrorCodeID > 0) {
                    ToastMsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
                // These four codes all show the text for 9006, which overrides whatever the lookup
                // above found.
                if (code == 1101||code ==1134||code==9006||code==9026) {
                    ToastMsg = Brasaria_US_static.GetToast_Ucenter_us(
                            Brasaria_Entry_Model.mActivity, 9006);
                }
                Brasaria_Toast.makeText_ex(ToastMsg, Toast.LENGTH_SHORT);

            } catch (Exception e) {
                // Any exception in the lookup above falls back to a message built from the raw
                // code by Brasaria_Statics and shown through the other toast method.
                String ToastMsg = Brasaria_Statics.GetToast_Ucenter(
                        Brasaria_Entry_Model.mActivity, code);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, ToastMsg,
                        Toast.LENGTH_SHORT);
                e.printStackTrace();
            }

        }

        @Override
        public void LoginSuccess(int flag, String token, JSONObject userinfo) {
            Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
            try {
                CloseLoading();
                // Both this path and the catch show the same brasaria_ucenter_1000 text. The
                // countdown keeps running, so the user can type the code.
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"),
                        Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"),
                        Toast.LENGTH_SHORT);
            }
        }
    };
    /**
     * Handles the reset result. Its failure handling maps codes exactly as mUS_Login_Net_callback
     * does; only success differs.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback2 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {
        @Override
        public void LoginFail(int flag, int code, String msg) {
            Logs.i("info", "flag:" + flag + "  msg:" + msg);
            CloseLoading();
            try {
                int ErrorCodeID = 0;
                if (code > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                            "brasaria_us_ui_string_errorcode_" + code, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                            "brasaria_ucenter_" + code, "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                String ToastMsg = Brasaria_GetResId.GetString(
                        Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");
                if (ErrorCodeID > 0) {
                    ToastMsg = Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID);
                }
                if (code == 1101||code ==1134||code==9006||code==9026) {
                    ToastMsg = Brasaria_US_static.GetToast_Ucenter_us(
                            Brasaria_Entry_Model.mActivity, 9006);
                }
                Brasaria_Toast.makeText_ex(ToastMsg, Toast.LENGTH_SHORT);

            } catch (Exception e) {
                String ToastMsg = Brasaria_Statics.GetToast_Ucenter(
                        Brasaria_Entry_Model.mActivity, code);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, ToastMsg,
                        Toast.LENGTH_SHORT);
                e.printStackTrace();
            }

        }

        @Override
        public void LoginSuccess(int flag, String token, JSONObject userinfo) {
            Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
            try {
                // The tip appears at once, while the loading indicator stays up until the delayed
                // runnable runs.
                mFindedLayout.setVisibility(View.VISIBLE);
                // After 3,000 ms the runnable closes the loading, cancels the countdown and
                // dismisses, in that order.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CloseLoading();
                        if(timer!=null){
                            timer.cancel();
                        }
                        // Qualified because a bare this would refer to the Runnable, not the
                        // dialog.
                        Brasaria_USNew_SwitchAccount_FindPassword.this.dismiss();
                    }
                }, 3000);
            } catch (Exception e) {
                e.printStackTrace();
                // If showing the tip or posting the runnable throws, a toast is shown and the
                // dialog stays open.
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_1000"),
                        Toast.LENGTH_SHORT);
            }
        }
    };

	/**
	 * Wraps type in a JSON object and sends it with the event key through
	 * Brasaria_SendGameInfoLog, using the fixed arguments "118" and "sdk-act". For example,
	 * setLog("FindPasswordStart", "x") sends eventKey "FindPasswordStart" and eventParams
	 * "{\"type\":\"x\"}".
	 */
	public void setLog(String EventKey,String type) {
		JSONObject jsonObject = new JSONObject();
		try {
			// With org.json, a null type removes the key instead of throwing, so eventParams
			// becomes "{}".
			jsonObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> logValue = new HashMap<String, String>();
		logValue.put("eventKey", EventKey);
		// eventParams is passed as the JSON text, not as a nested object.
		logValue.put("eventParams", jsonObject.toString());
		Logs.i("info ", "logValue ="+logValue.toString());
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog(
				"118", "sdk-act", logValue);
	}
}
