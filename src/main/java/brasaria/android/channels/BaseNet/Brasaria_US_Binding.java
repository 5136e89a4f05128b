/*
 * Asks the account server to bind a third-party platform account to the logged-in user and reports
 * the outcome to a listener. The constructor keeps the context, platform id and listener in static
 * fields and creates a handler inside a runOnUiThread block. start builds the request URL and JSON
 * body with LoginBind. net_execute then runs GetData on a new thread, which encrypts the body,
 * sends it and decrypts the reply. The reply goes through the handler to LoginCheckResult, which
 * either stores the returned bindings in Brasaria_BasePlay_Static, shows an exit-or-return tip, or
 * reports a failure code.
 */
package brasaria.android.channels.BaseNet;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Base_Play.Brasaria_BasePlay_Static;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_US_Binding {
    /**
     * Static, so each new instance replaces the listener and context used by any earlier request
     * still in flight.
     */
    private static OnBindUsCompleteListener mOnCompleteListener;
    private static Context mContext;
    private HashMap<String, String> mHashMap_bind;
    /**
     * Assigned asynchronously in the constructor; if it is still null when the network thread
     * finishes, the reply is dropped and no listener callback fires.
     */
    private Brasaria_Handler mBrasaria_US_Handler;
    /**
     * message and reset hold the reply's "desc" and "reset" values so that the tip callbacks,
     * which run later, can report them.
     */
    private String message;
    private String reset;
    private static String userPlatformId;


    public interface OnBindUsCompleteListener {
        void onComplete_Fail(int code, String msg);
        void onComplete_Success();
    }

    public Brasaria_US_Binding(final Context con, final String platId, HashMap<String, String> given, OnBindUsCompleteListener listener) {
        mContext = con;
        userPlatformId = platId;
        mOnCompleteListener = listener;
        this.mHashMap_bind = given;
        // Called from the UI thread, runOnUiThread runs the block at once; from another thread it
        // is posted and runs later.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Brasaria_US_Binding.this.mBrasaria_US_Handler = new Brasaria_Handler();
            }
        });
    }

    /**
     * The body is DES-encrypted with the static key and sent as "jsonStr=<cipher>&dk=<SecretDK>";
     * a null reply stays null, and any exception also yields null, which LoginCheckResult reports
     * as failure -1.
     */
    private String GetData(String url, String params) {
        try {
            Brasaria_Go_Http mBrasaria_Go_Http = new Brasaria_Go_Http(mContext);
            String params_Encrypt = DK_CreateSecret.EncryptByDESFromStringKey(params, Brasaria_Statics.SecretKey);
            String params_jsonStr = "jsonStr=" + params_Encrypt + "&dk=" + Brasaria_Statics.SecretDK;
            String loginCheckString = mBrasaria_Go_Http.Get_HttpString(url, params_jsonStr, false, true, Brasaria_Statics.getHeader(), 0);
            if (loginCheckString != null) {
                loginCheckString = DK_CreateSecret.DecryptByDESFromStringKey(loginCheckString, Brasaria_Statics.SecretKey);
            }
            return loginCheckString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fails with -2 when no user URL is configured and with 14 when LoginBind returned null;
     * otherwise the request starts on a background thread.
     */
    public void start() {
        String loginCheckString = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
        if (Brasaria_Statics.IsNull(loginCheckString)) {
            loginCheckString = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_tip_accounturlerror", "string"));
            mOnCompleteListener.onComplete_Fail(-2, loginCheckString);
        } else {
            // The server path is appended to the configured base, giving base +
            // "/uMember/userLoginMgr.do".
            loginCheckString = loginCheckString + "/uMember/userLoginMgr.do";
            String params = LoginBind();
            if (Brasaria_Statics.IsNull(params)) {
                params = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_tip_paramserror", "string"));
                Brasaria_Toast.makeText(mContext, params, Toast.LENGTH_SHORT);
                mOnCompleteListener.onComplete_Fail(14, params);
            } else {
                this.net_execute(loginCheckString, params);
            }
        }

    }

    private String LoginBind() {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject userInfo = new JSONObject();
            JSONObject thirdParams = new JSONObject();
            String serviceId = Brasaria_Entry_Model.getInstance().localInitData.serviceId;
            String channelId = Brasaria_Entry_Model.getInstance().localInitData.channelId;
            String deviceGroupId = Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId;
            String localeId = Brasaria_Entry_Model.getInstance().localInitData.localeId;
            // Joined with no separator, e.g. serviceId "1", channelId "2", deviceGroupId "3" and
            // localeId "4" give "1234"; a null part appears as "null".
            String pCode = serviceId + channelId + deviceGroupId + localeId;
            jsonObject.put("interfaceId", "2005");
            jsonObject.put("pCode", pCode);
            jsonObject.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
            userInfo.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
            jsonObject.put("userInfo", userInfo);
            // A null platform id is sent as an empty string.
            jsonObject.put("thirdPlatformId", this.isStringNull(userPlatformId));
            // mHashMap_bind must be non-null; each of its entries is copied into thirdParams.
            Iterator<String> keys = this.mHashMap_bind.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next();
                thirdParams.put(key, this.mHashMap_bind.get(key));
            }

            jsonObject.put("thirdParams", thirdParams);
            json = jsonObject.toString();
            Logs.i("info", "LoginBind  thirdPlatformId = " + this.isStringNull(userPlatformId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null when a JSONException occurred, which start treats as a parameter error.
        return json;
    }
    private String isStringNull(String str) {
        return str == null ? "" : str;
    }
    /**
     * Each call starts its own thread, so concurrent calls have no ordering between their replies.
     */
    private void net_execute(final String url, final String params) {
        (new Thread(new Runnable() {
            @Override
            public void run() {

                String data = Brasaria_US_Binding.this.GetData(url, params);
                if (Brasaria_US_Binding.this.mBrasaria_US_Handler != null) {
                    Message msg = new Message();
                    msg.obj = data;
                    // The callback is installed before sendMessage so that it is in place when the
                    // handler processes the message carrying the reply.
                    Brasaria_US_Binding.this.mBrasaria_US_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
                        @Override
                        public void handlerCallBack(String data) {
                            LoginCheckResult(data);
                            Logs.i("info", "Thread!!!!!!!");
                        }
                    });
                    Brasaria_US_Binding.this.mBrasaria_US_Handler.sendMessage(msg);
                }

            }
        })).start();
    }

    private void LoginCheckResult(String data) {
        Logs.i("info", "BindResult  data== " + data);
        // Default failure text, used when the reply is empty or cannot be parsed.
        this.message = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_net_logincheck_fail", "string"));
        if (Brasaria_Statics.IsNull(data)) {
            mOnCompleteListener.onComplete_Fail(-1, this.message);
        } else {
            try {
                JSONObject result = new JSONObject(data);
                // getString throws if "status", "reset" or "desc" is missing, and the catch below
                // reports failure 13.
                String status = result.getString("status");
                this.reset = result.getString("reset");
                this.message = result.getString("desc");
                // Status "1" with reset "1200" shows a two-button tip on the UI thread instead of
                // calling the listener right away.
                if ("1".equals(status) && "1200".equals(this.reset)) {
                    Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Brasaria_Tip mBrasaria_Tip = new Brasaria_Tip(Brasaria_US_Binding.mContext, false, Brasaria_GetResId.GetString(mContext, "brasaria_tip_exitgame"), Brasaria_GetResId.GetString(mContext, "brasaria_tip_backgame"), Brasaria_US_Binding.this.message, new Brasaria_Tip.OnTipClickListener() {
                                public void onClickCancel() {
                                    Brasaria_Statics.IsExecute = false;
                                    // Cancelling reports the reset value as the code, e.g. "1200"
                                    // becomes 1200.
                                    Brasaria_US_Binding.mOnCompleteListener.onComplete_Fail(Integer.parseInt(Brasaria_US_Binding.this.reset), Brasaria_US_Binding.this.message);
                                }

                                public void onClickConfirm() {
                                    // Confirming exits the game, and the listener is not called.
                                    Brasaria_Statics.exitGame();
                                }
                            });
                            mBrasaria_Tip.show();
                        }
                    });
                    // IsExecute is reset only when the tip is cancelled
                    return;
                } else if ("0".equals(status) && "1000".equals(this.reset)) {
                    // Status "0" with reset "1000" counts as success; "bindInfo" is optional, and
                    // without it the listener still gets onComplete_Success.
                    if (result.has("bindInfo")) {
                        JSONObject bindInfo = result.getJSONObject("bindInfo");
                        JSONArray thirdAccount = bindInfo.getJSONArray("thirdAccount");
                        Logs.i("info", "Bind BindMap  UserBinddingInfo = " + thirdAccount);

                        String platformId;
                        // Each entry is parsed on its own, so a malformed entry is skipped and the
                        // rest still load; a later entry with "returnJson" overwrites an earlier
                        // one, and a repeated platformId replaces its earlier user id in mBindMap.
                        for(int i = 0; i < thirdAccount.length(); ++i) {
                            try {
                                JSONObject thirdAccount_Node = thirdAccount.getJSONObject(i);
                                if (thirdAccount_Node.has("returnJson")) {
                                    Brasaria_BasePlay_Static.returnJson = thirdAccount_Node.getJSONObject("returnJson");
                                }

                                platformId = thirdAccount_Node.getString("platformId");
                                String thirdUserId = thirdAccount_Node.getString("thirdUserId");
                                Brasaria_BasePlay_Static.mBindMap.put(platformId, thirdUserId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // "emailAccount" is optional; without it BindEmail keeps its previous
                        // value.
                        if (result.getJSONObject("bindInfo").has("emailAccount")) {
                            Brasaria_BasePlay_Static.BindEmail = result.getJSONObject("bindInfo").getString("emailAccount");
                            Logs.i("info", "Bind  emailAccount = " + Brasaria_BasePlay_Static.BindEmail);
                        }
                    }

                    result.has("bindInfo");
                    Brasaria_US_Binding.mOnCompleteListener.onComplete_Success();
                } else {
                    // Any other status and reset pair reports reset as the code; a non-numeric
                    // reset throws NumberFormatException, which ends in failure 13.
                    mOnCompleteListener.onComplete_Fail(Integer.parseInt(this.reset), this.message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logs.i("info", "LoginCheckResult, e == " + e);
                mOnCompleteListener.onComplete_Fail(13, this.message);
            }
            // Reached after success, generic failure and parse errors; the empty-reply branch and
            // the tip branch leave IsExecute unchanged.
            Brasaria_Statics.IsExecute = false;
        }
    }
}
