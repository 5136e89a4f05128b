/*
 * Shows a dialog that asks for an image verification code before the account is closed. onCreate
 * inflates the layout, wires the views and requests a code image with the user token, and that
 * image fills the image button. Tapping the image requests a new one. Confirm sends the typed code
 * with the token, the init data and the user id to the account destroy request. On success the
 * dialog stores empty login data, logs out and reports a JSON result through the spreads callback
 * under "CloseAccountWithUserInfo". Static flags, shared by every dialog instance, allow only one
 * image request in flight and one confirm per two seconds.
 */
package brasaria.android.channels.Base_Play;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.BaseNet.Brasaria_USNew_LoginAuthority_Net;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_BasePlay_DeleteAccountImageCode extends Dialog implements android.view.View.OnClickListener {

    private static final String Log_Tag = "Brasaria_BasePlay_DeleteAccountImageCode  ==>";

    /**
     * Set by the first confirm tap and cleared by mConfirmTimer 2000 ms later. While it is true,
     * further confirm taps are ignored.
     */
    public static boolean isConfirmExecute;

    /**
     * True when an image request may start. It is false while a request is pending, and either
     * callback sets it back to true.
     */
    private static boolean isVerityCodeCall;

    /**
     * Set back to null when it fires, so the next confirm tap after the lock creates a new timer.
     */
    public static Timer mConfirmTimer;

    private Button mCancelButton;

    private ImageView mCloseView;

    private Context mContext;

    private Button mConfirmButton;

    private ImageButton mVerityCodeButton;

    private EditText mVerityCodeText;

    private Brasaria_USNew_LoginAuthority_Net brasaria_usNew_verityCode_net = null;
    private Brasaria_USNew_LoginAuthority_Net brasaria_usNew_destoryAccount_net = null;


    public Brasaria_BasePlay_DeleteAccountImageCode(Context context) {
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
        // Views and toasts use Brasaria_Entry_Model.mActivity. The passed context only resolves the
        // dialog style.
        this.mContext = Brasaria_Entry_Model.mActivity;
    }

    /**
     * Returns null if the text is not valid Base64. BitmapFactory also returns null for bytes it
     * cannot decode as an image.
     */
    private Bitmap decodeStrToBit(String data) {
        byte[] decode = null;
        Bitmap bitmap = null;
        try {
            decode = Base64.decode(data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Sends the code with the token, service, channel, device group, locale and user id. Error
     * code 1129 shows the wrong-code toast. Other failures are only logged, and the dialog stays
     * open.
     */
    private void destoryAccount(String str) {
        this.brasaria_usNew_destoryAccount_net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

            @Override
            public void LoginFail(int requestTpye, int intErrCode, String strMsg) {
                Logs.i("info", strMsg);
                if (intErrCode == 1129) {
                    verityCodeIsErr();
                }
            }

            @Override
            public void LoginSuccess(int requestTpye, String strToken, JSONObject jsonData) {
                Logs.i("info", jsonData.toString());
                Brasaria_BasePlay_DeleteAccountImageCode.this.dismiss();
                try {
                    JSONObject returnJSONObject = new JSONObject();

                    // Login data is emptied and logout runs before the result is passed on to the
                    // spreads callback.
                    Brasaria_BasePlay_Util.SaveLoginSuccessData("", "", 0);
                    Brasaria_Statics.LogoutSuccess();

                    // For example, a response of {"desc":"ok"} with no "reset" key gives
                    // {"success":"1","code":"1000","desc":"ok"}.
                    returnJSONObject.put("success", "1");
                    if (jsonData.has("reset")) {
                        returnJSONObject.put("code", jsonData.getString("reset"));
                    }
                    else {
                        returnJSONObject.put("code", "1000");
                    }

                    if (jsonData.has("desc")) {
                        returnJSONObject.put("desc", jsonData.getString("desc"));
                    }
                    else {
                        returnJSONObject.put("desc", "成功");
                    }
                    Logs.i("Brasaria_BasePlay_DeleteAccountImageCode  ==>", returnJSONObject.toString());
                    Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads("CloseAccountWithUserInfo", returnJSONObject.toString());
                } catch (JSONException e) {
                }
            }
        });
        this.brasaria_usNew_destoryAccount_net.RequestAccountDestroy(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
                str,
                Brasaria_Entry_Model.getInstance().localInitData.serviceId,
                Brasaria_Entry_Model.getInstance().localInitData.channelId,
                Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId,
                Brasaria_Entry_Model.getInstance().localInitData.localeId,
                Brasaria_Entry_Model.getInstance().userInfo.getUserID());

    }

    // 控制点击遥控键等按键事件
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Back dismisses the dialog only when the key is released. Its down and repeat events are
        // consumed below, so one press closes the dialog once. Menu and Search are swallowed in
        // every phase, and all other keys go to the default handling.
        if (e.getAction() == KeyEvent.ACTION_UP) {
            if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 监听按键
                this.dismiss();
                return true;
            } else if (e.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            } else if (e.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }

        if (e.getAction() == KeyEvent.ACTION_DOWN || e.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            } else if (e.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            } else if (e.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                return true;
            }
        }
        return super.dispatchKeyEvent(e);
    }

    public void initData() {
        reqImageVerityCode();
    }

    public void initViews() {
        this.mCancelButton = (Button) this.findViewById(Brasaria_GetResId.GetId(this.mContext, "brasaria_baseplay_deleteaccountimagecode_cancel", "id"));
        this.mConfirmButton = (Button) this.findViewById(Brasaria_GetResId.GetId(this.mContext, "brasaria_baseplay_deleteaccountimagecode_confirm", "id"));
        this.mCloseView = (ImageView) this.findViewById(Brasaria_GetResId.GetId(this.mContext, "brasaria_baseplay_deleteaccountimagecode_close_view", "id"));
        this.mVerityCodeButton = (ImageButton) this.findViewById(Brasaria_GetResId.GetId(this.mContext, "brasaria_baseplay_deleteaccountimagecode_image", "id"));
        // Reset here so the request from initData goes through even if a request from an earlier
        // dialog never called back.
        isVerityCodeCall = true;
        this.mVerityCodeText = (EditText) this.findViewById(Brasaria_GetResId.GetId(this.mContext, "brasaria_baseplay_deleteaccountimagecode_edit", "id"));
        this.mVerityCodeButton.setOnClickListener(this);
        this.mCancelButton.setOnClickListener(this);
        this.mConfirmButton.setOnClickListener(this);
        this.mCloseView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        if (v == this.mCancelButton || v == this.mCloseView) {
            this.dismiss();
        }
        else if (v == this.mConfirmButton) {
            // Taps within two seconds of the last accepted tap return here. The timer clears the
            // lock on its own thread, whether or not the request has finished.
            if (isConfirmExecute) {
                return;
            }
            isConfirmExecute = true;
            if (mConfirmTimer == null) {
                mConfirmTimer = new Timer();
                mConfirmTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        Brasaria_BasePlay_DeleteAccountImageCode.mConfirmTimer.cancel();
                        Brasaria_BasePlay_DeleteAccountImageCode.mConfirmTimer = null;
                        Brasaria_BasePlay_DeleteAccountImageCode.isConfirmExecute = false;
                    }
                }, 2000);
            }
            Logs.i("msg", "click delete button");
            // An empty field only shows a toast and sends nothing, but the two-second lock still
            // applies.
            if (mVerityCodeText.getText().length() == 0) {
                Logs.i("msg", "mVerityCodeText is null");
                verityCodeEmpty();
            } else {
                Logs.i("msg", "mVerityCodeText:" + mVerityCodeText.getText());
                destoryAccount(String.valueOf(mVerityCodeText.getText()));
            }
        }
        else if (v == this.mVerityCodeButton) {
            Logs.i("msg", "click mVerityCode Button ");
            reqImageVerityCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.i("info", "Brasaria_BasePlay_DeleteAccountImageCode  ==>" + "onCreate ");
        setContentView(Brasaria_GetResId.GetId(this.mContext, "brasaria_baseplay_deleteaccountimagecode", "layout"));
        // With outside taps disabled, the dialog closes only through Cancel, the close view, Back
        // or a successful delete.
        setCanceledOnTouchOutside(false);
        // initViews must follow setContentView, because findViewById searches the inflated layout.
        // initData comes after it, because its callback writes to mVerityCodeButton.
        initViews();
        initData();
    }

    private void reqImageVerityCode() {
        // Ignores taps on the image while an earlier request is still pending.
        if (!isVerityCodeCall) {
            return;
        }
        isVerityCodeCall = false;
        this.brasaria_usNew_verityCode_net = new Brasaria_USNew_LoginAuthority_Net(Brasaria_Entry_Model.mActivity, new Brasaria_USNew_LoginAuthority_Net.US_Login_Net_callback() {

            @Override
            public void LoginFail(int requestTpye, int intErrCode, String strMsg) {
                // The flag is restored before the toast, so the user can retry by tapping the
                // image.
                isVerityCodeCall = true;
                Logs.i("info", "msg:" + strMsg);
                verityCodeFailed();
            }

            @Override
            public void LoginSuccess(int requestTpye, String strToken, JSONObject jsonData) {
                isVerityCodeCall = true;
                Logs.i("info", "response:" + jsonData);
                try {
                    // A missing "imgStr" key or a JSON error shows the failure toast instead.
                    // Undecodable text leaves decodeStrToBit returning null, which is passed
                    // straight to setImageBitmap.
                    if (jsonData.has("imgStr")) {
                        mVerityCodeButton.setImageBitmap(decodeStrToBit(jsonData.getString("imgStr")));
                    }
                    else {
                        verityCodeFailed();
                    }
                } catch (JSONException e) {
                    verityCodeFailed();
                }
            }
        });
        this.brasaria_usNew_verityCode_net.ImageVerityCodeReq(Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
    }

    /**
     * Each toast helper posts to the UI thread with runOnUiThread, so the network callbacks can
     * call it from any thread.
     */
    private void verityCodeEmpty() {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_deletaaccount_veritycodeempty"),
                        Toast.LENGTH_LONG);
            }
        });
    }

    private void verityCodeFailed() {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_deletaaccount_veritycodefailmsg"),
                        Toast.LENGTH_LONG);
            }
        });
    }

    private void verityCodeIsErr() {
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
                        Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_usnew_deletaaccount_msg1129"),
                        Toast.LENGTH_LONG);
            }
        });
    }
}
