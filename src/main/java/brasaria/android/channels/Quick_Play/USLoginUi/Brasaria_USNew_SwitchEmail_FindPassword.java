/*
 * A dialog that resets an account password by email in two server steps. Tapping the send-code
 * text checks the email field, starts a 60-second countdown that disables it, and asks the first
 * network client to send a verification code. Tapping confirm checks the code and email, shows a
 * loading view, and asks the second client to send a new password. On success, that client's
 * callback reveals a tip layout and dismisses the dialog after three seconds. Both callbacks share
 * the same error-toast lookup, and every dismiss path in onClick, dispatchKeyEvent and the success
 * callback cancels the shared countdown first.
 */
package brasaria.android.channels.Quick_Play.USLoginUi;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.channels.Account_Play.USLoginUi.uitls.Brasaria_US_static;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * Acts as the click listener for its own three clickable views; onClick tells them apart by
 * comparing the clicked view's identity against the stored fields.
 */
public class Brasaria_USNew_SwitchEmail_FindPassword extends Dialog implements android.view.View.OnClickListener {
    private static final String Log_Tag = "Brasaria_USNew_Switch_FindPassword  ==>";
    private Button mConfirm_btn;
    private RelativeLayout mFindedLayout;
    private LinearLayout mConfirmLayout;
    private EditText mCode_edit;
    private TextView mAccount_edit;
    private TextView mCode_Send;
    private ImageView mBackButon;
    /**
     * Overwritten from the on-screen fields on every tap, so they always hold the values read by
     * the most recent click rather than the live field contents.
     */
    private String mAccount, mCode;
    /**
     * Two separate clients, each bound to its own callback in initView, so the verification-code
     * response reaches mUS_Login_Net_callback and the password-reset response reaches
     * mUS_Login_Net_callback1.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net, mBrasaria_US_LoginAuthority_Net1;
    /**
     * Set to 1 just before the verification-code request and to 2 just before the reset request.
     */
    private int mNetType = 0;

    /**
     * The cancelable argument is not passed on; both constructors apply the same dialog style,
     * looked up by name through the shared activity.
     */
    public Brasaria_USNew_SwitchEmail_FindPassword(Context context, boolean cancelable) {
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    public Brasaria_USNew_SwitchEmail_FindPassword(Context context) {
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_LoginDialog", "style"));
    }

    /**
     * Handles the reply to the verification-code request, which is sent without showing the
     * loading view; closing it here is harmless either way.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

        @Override
        public void LoginSuccess(int LoginType, String messages, JSONObject mJSONObject) {
            Logs.i("info", "flag:" + LoginType + "  userinfo:" + mJSONObject.toString());
            try {
                CloseLoading();
                // Success and the exception path show the same brasaria_ucenter_1000 message, so
                // the user sees the success toast even if the first attempt throws.
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + 1000), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + 1000), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void LoginFail(int LoginType, int code, String errormsg) {
            Logs.i("info", "flag:" + LoginType + "  msg:" + errormsg);
            CloseLoading();
            try {

                int ErrorCodeID = 0;

                // Chooses the string resource from the code's range, for example code 9003 looks
                // up brasaria_us_ui_string_errorcode_9003 and code 1002 looks up
                // brasaria_ucenter_1002.
                if (code > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + code, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code, "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);

                final String tip_s = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");

                // A non-positive id is treated as no matching resource, so the generic
                // unknown-error tip is shown instead.
                if (ErrorCodeID <= 0) {
                    Brasaria_Toast.makeText_ex(tip_s, Toast.LENGTH_SHORT);

                } else {
                    Brasaria_Toast.makeText_ex(Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                // Any exception during lookup or display falls back to the message that
                // Brasaria_Statics builds from the raw code.
                String toaststr = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toaststr, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }

        }
    };

    /**
     * Handles the reply to the reset request started from the confirm button.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback1 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

        @Override
        public void LoginSuccess(int LoginType, String messages, JSONObject mJSONObject) {
            Logs.i("info", "flag:" + LoginType + "  userinfo:" + mJSONObject.toString());
            try {
                // Reveals the tip layout and widens the confirm layout's margins (20, 10, 20, 17.5
                // dp converted to pixels) so the tip has room. This cast assumes the parent is a
                // LinearLayout.
                mFindedLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams parem = (LinearLayout.LayoutParams) mConfirmLayout.getLayoutParams();
                parem.setMargins(Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20f), Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 10f), Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20f), Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 17.5f));
                mConfirmLayout.setLayoutParams(parem);
                // new Handler() binds to the calling thread's looper, so this callback must arrive
                // on a thread that has one. The loading view stays up during the 3000 ms delay.
                // The timer is cancelled before dismiss so that onTick and onFinish stop updating
                // the closed dialog's views.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CloseLoading();
                        if (timer != null) {
                            timer.cancel();
                        }
                        dismiss();
                    }
                }, 3000);
            } catch (Exception e) {
                e.printStackTrace();
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + 1000), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void LoginFail(int LoginType, int code, String errormsg) {
            Logs.i("info", "flag:" + LoginType + "  msg:" + errormsg);
            CloseLoading();
            try {

                int ErrorCodeID = 0;

                if (code > 9000) {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_string_errorcode_" + code, "string");
                } else {
                    ErrorCodeID = Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + code, "string");
                }
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);

                final String tip_s = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_unknownerror");

                if (ErrorCodeID <= 0) {
                    Brasaria_Toast.makeText_ex(tip_s, Toast.LENGTH_SHORT);

                } else {
                    Brasaria_Toast.makeText_ex(Brasaria_Entry_Model.mActivity.getResources().getString(ErrorCodeID), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                String toaststr = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, code);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, toaststr, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        // The layout must be set before initView, because findViewById returns views only from the
        // inflated content.
        setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpassword", "layout"));
        this.setCanceledOnTouchOutside(false);
        // Re-applies the user's saved locale to the activity when it differs from the current one.
        Locale locale = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, locale)) {
            Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        // initView must run first, because initListener attaches listeners to the views it looks
        // up.
        initView();
        initListener();
    }

    private void initListener() {

        mCode_Send.setOnClickListener(this);
        mConfirm_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    private void initView() {
        // The clients get their callbacks here, before any click can send a request through them.
        mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
        mBrasaria_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback1);
        mAccount_edit = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpassword_email_text", "id"));
        mCode_edit = (EditText) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_code_editText", "id"));

        // Focus goes to the email text rather than the code field.
        mAccount_edit.requestFocus();
        mAccount_edit.setTypeface(Typeface.SANS_SERIF);

        mConfirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_confirm_button", "id"));
        mCode_Send = (TextView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_code_button", "id"));
        mBackButon = (ImageView) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpassworddialog_back", "id"));
        mFindedLayout = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_tip_layout", "id"));
        mConfirmLayout = (LinearLayout) findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_usnew_findpasswordedialog_confirm_layout", "id"));

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of Back acts: it cancels the countdown and dismisses. Search and Menu
        // are consumed on key-up so they do nothing.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (timer != null) {
                    timer.cancel();
                }
                dismiss();
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {

                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }

        // Down and repeat events for the same three keys are also consumed, so none of them ever
        // reach the default Dialog handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Loading is a static helper, so closing it here hides whichever loading view it is currently
     * showing.
     */
    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }

    private void showLoading() {
        Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_Regist_loading"), false);
    }

    @Override
    public void onClick(View view) {
        // Confirm checks the code first and then the email, so an empty code is reported even when
        // the email is also empty.
        if (view == mConfirm_btn) {
            mCode = mCode_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mCode)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_binging_verify_null"),
                        Toast.LENGTH_SHORT);
                return;
            }
            mAccount = mAccount_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mAccount)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"),
                        Toast.LENGTH_SHORT);
                return;
            } else {
                // Rejects any text with no '@' anywhere: "userx" fails, while "user@x", and even a
                // lone "@", pass this check.
                if (mAccount.matches("[^@]*")) {
                    Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                            Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"),
                            Toast.LENGTH_SHORT);
                    return;
                }
            }
            mNetType = 2;
            showLoading();
            // Step two of the reset, which sends the typed code. Its reply goes to
            // mUS_Login_Net_callback1.
            mBrasaria_US_LoginAuthority_Net1.EmailFindPassword(mAccount, mCode, "reset-2-send-new-password");
            // Records the start of the reset as an analytics event typed with the bind-email
            // constant.
            setLog("FindPasswordStart", Brasaria_BasePlay_Static.BindEmail);
        } else if (view == mCode_Send) {
            mAccount = mAccount_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mAccount)) {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_null_email"),
                        Toast.LENGTH_SHORT);
                return;
            } else {
                if (mAccount.matches("[^@]*")) {
                    Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                            Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_regist_tip_username_emailerror"),
                            Toast.LENGTH_SHORT);
                    return;
                }
            }
            // The button is disabled and the countdown started before the request is sent, so
            // repeat taps are blocked even if the request fails. Only onFinish re-enables it.
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_pressed"));
            mCode_Send.setEnabled(false);
            if (timer != null) {
                timer.start();
            }
            mNetType = 1;
            // Step one of the reset sends an empty code, because no code exists yet.
            mBrasaria_US_LoginAuthority_Net.EmailFindPassword(mAccount, "", "reset-1-send-verify-code");
        } else if (view == mBackButon) {
            if (timer != null) {
                timer.cancel();
            }
            dismiss();
        }
    }

    /**
     * Runs for 60000 ms and ticks about every 1000 ms. A field initializer creates it before any
     * click, so the null checks at each use always find it set.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, for example 59600 ms left shows "59s".
            mCode_Send.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the send-code text, its normal background and its clickability after the
            // full minute, letting the user ask for another code.
            mCode_Send.setEnabled(true);
            mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_us_ui_dialog_send_code"));
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity, "brasaria_usnew_bt_send_normal"));
        }
    };

    /**
     * Wraps mString under the "type" key of a JSON object, puts that object's text and the event
     * key into a map, and sends the map through the entry singleton with the fixed arguments "118"
     * and "sdk-act".
     */
    public void setLog(String eventKey, String mString) {

        JSONObject eventParamsJson = new JSONObject();
        try {
            eventParamsJson.put("type", mString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> logValue = new HashMap<String, String>();
        logValue.put("eventKey", eventKey);
        logValue.put("eventParams", eventParamsJson.toString());
        Logs.i("info ", "logValue =" + logValue.toString());
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("118", "sdk-act", logValue);
    }
}
