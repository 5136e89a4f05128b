/*
 * Runs a two-step password reset by email inside a dialog. Tapping the send button checks that the
 * address field is non-empty and contains an '@'. It then asks the server for a verification code
 * and locks the button behind a 60-second countdown. The confirm button checks both fields, shows
 * a loading indicator, sends the code and address for the reset, and logs an event. Each request
 * has its own network object with its own callback. The reset callback shows a tip panel and
 * closes the dialog after three seconds.
 */
package brasaria.android.channels.Account_Play.USLoginUi;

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
 * Acts as its own click listener for the send, confirm and back views, which are wired in
 * initListener after initView has looked them up.
 */
public class Brasaria_USNew_SwitchEmail_FindPassword extends Dialog implements
        View.OnClickListener {

    private static final String Log_Tag = "Brasaria_USNew_Switch_FindPassword  ==>";
    private EditText mCode_edit;
    private TextView mAccount_edit;
    private Button mConfirm_btn;
    /**
     * Holds the address as last read from the text view on a send or confirm click, not a live
     * copy of the field.
     */
    private String mAccount;
    private String mCode;
    /**
     * Used only for the send-verification-code request; its results go to mUS_Login_Net_callback.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net;
    /**
     * Used only for the confirm request; its results go to mUS_Login_Net_callback1, which owns the
     * success panel and delayed dismiss.
     */
    private Brasaria_USNew_LoginAuthority_Net mBrasaria_US_LoginAuthority_Net1;
    /**
     * Set to 1 before the code request and 2 before the confirm request; in the shown code it is
     * read only by the first callback's failure log.
     */
    private int mNetType = 0;
    private ImageView mBackButon;
    /**
     * Hidden until the reset request succeeds, when it is made visible and the confirm row's
     * margins are changed.
     */
    private RelativeLayout mFindedLayout;
    private TextView mCode_Send;
    private LinearLayout mConfirmLayout;

    /**
     * The dialog theme is resolved by name from the shared activity's resources, not passed in.
     */
    public Brasaria_USNew_SwitchEmail_FindPassword(Context context) {
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_LoginDialog", "style"));

    }

    /**
     * Uses the same dialog style as the one-argument constructor.
     */
    public Brasaria_USNew_SwitchEmail_FindPassword(Context context, boolean flag) {
        super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
                "brasaria_LoginDialog", "style"));
    }

    /**
     * Shared by both callbacks' failure paths and by the delayed dismiss, so loading ends
     * whichever way a request finishes.
     */
    private void CloseLoading() {
        Brasaria_Loading.stop_Loading();
    }

    private void initListener() {
        mCode_Send.setOnClickListener(this);
        mConfirm_btn.setOnClickListener(this);
        mBackButon.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, since every findViewById here looks up ids in the inflated
     * reset layout. The callbacks passed to the network objects are field initializers, so they
     * already exist when this runs from onCreate.
     */
    private void initView() {
        mBrasaria_US_LoginAuthority_Net = new Brasaria_USNew_LoginAuthority_Net(
                Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback);
        mBrasaria_US_LoginAuthority_Net1 = new Brasaria_USNew_LoginAuthority_Net(
                Brasaria_Entry_Model.mActivity, mUS_Login_Net_callback1);
        mAccount_edit = findViewById(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpassword_email_text", "id"));
        mCode_edit = findViewById(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpasswordedialog_code_editText", "id"));
        // Focus goes to the address view rather than the code box, so the address is the first
        // field ready for input.
        mAccount_edit.requestFocus();
        mAccount_edit.setTypeface(Typeface.SANS_SERIF);
        mConfirm_btn = findViewById(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpasswordedialog_confirm_button", "id"));
        mCode_Send = findViewById(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpasswordedialog_code_button", "id"));
        mBackButon = findViewById(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpassworddialog_back", "id"));
        mFindedLayout = findViewById(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpasswordedialog_tip_layout", "id"));
        mConfirmLayout = findViewById(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpasswordedialog_confirm_layout", "id"));
    }

    /**
     * Only the confirm path calls this; the send-code request runs without a loading indicator.
     */
    private void showLoading() {
        Brasaria_Loading.show_Loading(
                Brasaria_Entry_Model.mActivity,
                Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                        "brasaria_net_Regist_loading"), false);
    }

    /**
     * Only a Back release closes the dialog, and it cancels the countdown first so no tick updates
     * the button after dismissal. Back, Search and Menu presses and repeats are consumed without
     * reaching super, so the dialog's default back-to-cancel never runs. Search and Menu do
     * nothing at all.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (timer != null) {
                    timer.cancel();
                }
                this.dismiss();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }

        // Swallowing the down and repeat events keeps the framework from acting on a key before
        // its release is handled above.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        // Every other key, and every other action on these keys, passes to the default dialog
        // handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The code box is checked before the address, so when both are empty the user sees only
        // the missing-code message.
        if (v == mConfirm_btn) {
            mCode = mCode_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mCode)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(
                                Brasaria_Entry_Model.mActivity,
                                "brasaria_binging_verify_null"), Toast.LENGTH_SHORT);
                return;
            }
            mAccount = mAccount_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mAccount)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId
                                .GetString(Brasaria_Entry_Model.mActivity,
                                        "brasaria_regist_tip_username_null_email"),
                        Toast.LENGTH_SHORT);
                return;
            } else {
                // The pattern matches a whole string with no '@', so the only format rule is that
                // at least one '@' is present. For example "user.example.com" is rejected while
                // "a@b" and even "@" pass.
                if (mAccount.matches("[^@]*")) {
                    Brasaria_Toast.makeText(
                            Brasaria_Entry_Model.mActivity,
                            Brasaria_GetResId.GetString(
                                    Brasaria_Entry_Model.mActivity,
                                    "brasaria_regist_tip_username_emailerror"),
                            Toast.LENGTH_SHORT);
                    return;
                }
            }
            // Loading starts before the request so the later callback, success or failure, has an
            // indicator to close.
            showLoading();
            mNetType = 2;
            // The code from the box is sent with the reset step key. The outcome goes to
            // mUS_Login_Net_callback1.
            mBrasaria_US_LoginAuthority_Net1.EmailFindPassword(mAccount, mCode,
                    "reset-2-send-new-password");
            // The event is logged as soon as the request is issued, before any result arrives, so
            // it records an attempt rather than a success.
            setLog("FindPasswordStart", Brasaria_BasePlay_Static.BindEmail);
        } else if (v == mCode_Send) {
            mAccount = mAccount_edit.getText().toString();
            if (Brasaria_Statics.IsNull(mAccount)) {
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId
                                .GetString(Brasaria_Entry_Model.mActivity,
                                        "brasaria_regist_tip_username_null_email"),
                        Toast.LENGTH_SHORT);
                return;
            } else {
                if (mAccount.matches("[^@]*")) {
                    Brasaria_Toast.makeText(
                            Brasaria_Entry_Model.mActivity,
                            Brasaria_GetResId.GetString(
                                    Brasaria_Entry_Model.mActivity,
                                    "brasaria_regist_tip_username_emailerror"),
                            Toast.LENGTH_SHORT);
                    return;
                }
            }
            // The button is restyled and disabled before the request goes out, so repeated taps
            // cannot send a second code until the countdown's onFinish re-enables it.
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
                    "brasaria_usnew_bt_send_pressed"));
            mCode_Send.setEnabled(false);
            // The timer is a field initializer, so it exists from construction onward. Starting it
            // here begins the 60-second lock even if the request later fails.
            if (timer != null) {
                timer.start();
            }
            mNetType = 1;
            // The code argument is empty for this step because the server is only asked to send a
            // code to the address.
            mBrasaria_US_LoginAuthority_Net.EmailFindPassword(mAccount, "",
                    "reset-1-send-verify-code");
        } else if (v == mBackButon) {
            // Cancelling before dismiss stops pending ticks from writing to a button in a closed
            // dialog.
            if (timer != null) {
                timer.cancel();
            }
            dismiss();
        }
    }

    /**
     * Counts 60000 ms down in 1000 ms ticks and drives only the send button's label, background
     * and enabled state.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59400 ms left shows "59s" and the final
                    // partial second shows "0s".
                    mCode_Send.setText(millisUntilFinished / 1000
                    + "s");
        }
        // Restores the three states that the send click changed: enabled, label and normal
        // background.
        public void onFinish() {
            mCode_Send.setEnabled(true);
            mCode_Send.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                    "brasaria_us_ui_dialog_send_code"));
            mCode_Send.setBackground(Brasaria_GetResId.GetDrawable(Brasaria_Entry_Model.mActivity,
                    "brasaria_usnew_bt_send_normal"));
        }

    };

    /**
     * The layout is set before initView, because the view lookups need the inflated hierarchy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", Log_Tag + "onCreate ");
        this.setContentView(Brasaria_GetResId.GetId(
                Brasaria_Entry_Model.mActivity,
                "brasaria_usnew_findpassword", "layout"));
        // Only the back button or the Back key can close the dialog, since outside touches are
        // ignored.
        this.setCanceledOnTouchOutside(false);
        Locale userlocale = Brasaria_LocaleUtils
                .getUserLocale(Brasaria_Entry_Model.mActivity);
        // The locale update runs before initView.
        if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
                userlocale)) {
            Brasaria_LocaleUtils
                    .updateEnterLocale(Brasaria_Entry_Model.mActivity);
        }
        initView();
        initListener();

    }

    /**
     * Handles replies to the send-verification-code request.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

        @Override
        public void LoginFail(int flag, int LoginCode, String msg) {
            Logs.i("info", "flag:" + flag + "  msg:" + msg + "mNetType :"
                    + mNetType);
            CloseLoading();
            // If the resource exists, its text is shown. Otherwise the generic unknown-error text
            // set below stays. Any exception in the lookup falls back to GetToast_Ucenter with the
            // raw code.
            try {
            	int ErrorCodeID = 0;
            	// Codes above 9000 use "brasaria_us_ui_string_errorcode_<code>", and all others use
            	// "brasaria_ucenter_<code>". For example, 9001 uses the first form and 9000 the
            	// second.
            	if (LoginCode > 9000) {
            		ErrorCodeID = Brasaria_GetResId
                    .GetId(Brasaria_Entry_Model.mActivity,
                            "brasaria_us_ui_string_errorcode_"
                                    + LoginCode, "string");
            	}else{
            		ErrorCodeID = Brasaria_GetResId
                                    .GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + LoginCode, "string");
            	}
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                String ToastValue = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_tip_unknownerror");
                // Only a positive id counts as found. For example, a code 9005 with no matching
                // string resource keeps the unknown-error text.
                if (ErrorCodeID > 0) {
                    String temp = Brasaria_Entry_Model.mActivity.getResources()
                            .getString(
                            		ErrorCodeID);
                    ToastValue = temp;
                }
                Brasaria_Toast.makeText_ex(ToastValue, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                String ReturnUseInfo = Brasaria_Statics.GetToast_Ucenter(
                        Brasaria_Entry_Model.mActivity, LoginCode);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        ReturnUseInfo, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }

        }

        // Shows the same toast in the normal path and the exception path, so the user sees that
        // message either way. The dialog stays open for the code to be entered.
        @Override
        public void LoginSuccess(int flag, String os, JSONObject userinfo) {
            Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
            try {
                CloseLoading();
                Brasaria_Toast.makeText(
                        Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(
                                Brasaria_Entry_Model.mActivity,
                                "brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
            }
        }

    };

    /**
     * Handles replies to the confirm-and-reset request. On failure it maps error codes to messages
     * the same way as the first callback.
     */
    private Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback mUS_Login_Net_callback1 = new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

        @Override
        public void LoginFail(int flag, int LoginCode, String msg) {
            Logs.i("info", "flag:" + flag + "  msg:" + msg);
            CloseLoading();
            try {
            	int ErrorCodeID = 0;
            	// Same split between the two resource name forms as in the send-code callback,
            	// with 9000 itself using the ucenter form.
            	if (LoginCode > 9000) {
            		ErrorCodeID = Brasaria_GetResId
                    .GetId(Brasaria_Entry_Model.mActivity,
                            "brasaria_us_ui_string_errorcode_"
                                    + LoginCode, "string");
            	}else{
            		ErrorCodeID = Brasaria_GetResId
                                    .GetId(Brasaria_Entry_Model.mActivity, "brasaria_ucenter_" + LoginCode, "string");
            	}
                Logs.i("info", "ErrorCodeID :" + ErrorCodeID);
                String ToastValue = Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
                                "brasaria_tip_unknownerror");
                if (ErrorCodeID > 0) {
                    String temp = Brasaria_Entry_Model.mActivity.getResources()
                            .getString(
                            		ErrorCodeID);
                    ToastValue = temp;
                }
                Brasaria_Toast.makeText_ex(ToastValue, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                String ReturnUseInfo = Brasaria_Statics.GetToast_Ucenter(
                        Brasaria_Entry_Model.mActivity, LoginCode);
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        ReturnUseInfo, Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        }

        @Override
        public void LoginSuccess(int flag, String os, JSONObject userinfo) {
            // Loading is not closed here but in the delayed task, so the indicator stays for the
            // whole three-second confirmation.
            Logs.i("info", "flag:" + flag + "  userinfo:" + userinfo.toString());
            try {
                mFindedLayout.setVisibility(View.VISIBLE);
                // The cast requires the confirm row's parent to be a LinearLayout. Any exception
                // in this block is caught below and only shows the success toast, skipping the
                // auto-dismiss.
                LinearLayout.LayoutParams param =(LinearLayout.LayoutParams) mConfirmLayout.getLayoutParams();
                // Left, top, right and bottom margins of 20, 10, 20 and 17.5 dp are converted to
                // pixels for the current screen density.
                param.setMargins(Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20),
                		Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 10),
                		Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 20),
                		Brasaria_US_static.dip2px(Brasaria_Entry_Model.mActivity, 17.5F));
                mConfirmLayout.setLayoutParams(param);
                // The no-argument Handler uses the calling thread's Looper, so the delayed close
                // runs on the thread that delivered this callback, three seconds later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        CloseLoading();
                        // Cancels the countdown before dismissing so no tick writes to the send
                        // button after the dialog is gone.
                        if (timer != null) {
                            timer.cancel();
                        }
                        dismiss();
                    }
                }, 3000);
            } catch (Exception e) {
                e.printStackTrace();
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,"brasaria_ucenter_1000"), Toast.LENGTH_SHORT);
            }
        }

    };

    /**
     * Wraps accountInfo as {"type": accountInfo} into eventParams, pairs it with the event key,
     * and sends both through the shared entry instance. A failed put is only printed, leaving
     * eventParams as "{}".
     */
    public void setLog(String key, String accountInfo) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", accountInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> log__info = new HashMap<String, String>();
        log__info.put("eventKey",
                key);
        log__info.put("eventParams", obj.toString());
        Logs.i("info ", "logValue =" + log__info.toString());
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity)
                .Brasaria_SendGameInfoLog("118", "sdk-act", log__info);
    }

}
