/*
 * Runs the login check against the account server. start checks the user URL, LoginCheck builds
 * the request JSON from device, init and SDK data, and net_execute sends it on a new thread
 * through GetData, which DES-encrypts the body and decrypts the reply. The reply reaches
 * LoginCheckResult through a Brasaria_Handler callback. LoginCheckResult then does one of three
 * things: it shows a frozen-account dialog, it stores the user in Brasaria_Entry_Model and starts
 * the heartbeat, or it reports a failure code. Brasaria_Statics.IsExecute is cleared on most
 * exits; in the frozen-account branch it is cleared only when the dialog is cancelled.
 */
package brasaria.android.account;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Account_Closure_Tip;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 登录验证
 * 帐号冻结时弹出提示，验证成功后保存用户信息并启动心跳
 **/
public class Brasaria_LoginAuth {
    /**
     * These fields are static, so building another instance replaces the listener that a
     * still-pending result from an earlier instance will call.
     */
    private static OnCompleteListener mOnCompleteListener;
    private static Context mContext;
    /**
     * LoginCheck reads this as the request's userPlatformId. The success branch of
     * LoginCheckResult declares a local of the same name holding the server's value, and that
     * local is what gets stored.
     */
    private static String userPlatformId;

    /**
     * The constructor creates this on the UI thread, so it stays null until that Runnable has run.
     */
    private Brasaria_Handler mBrasaria_Handler;

    public Brasaria_LoginAuth(Context context, String _userPlatformId, OnCompleteListener onCompleteListener) {
        mContext = context;
        userPlatformId = _userPlatformId;
        mOnCompleteListener = onCompleteListener;
        // If start's network thread finishes before this Runnable runs, net_execute finds no
        // handler and the result is never passed to LoginCheckResult.
        Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mBrasaria_Handler = new Brasaria_Handler();
            }
        });

    }

    /**
     * Returns the decrypted response text, or null when the HTTP call returns null or any step
     * throws; the exception is only printed.
     */
    private String GetData(String url, String JSONData) {
        String resultData = null;
        try {
            Brasaria_Go_Http mBrasaria_Go_Http = new Brasaria_Go_Http(mContext);
            // The body is form-style: jsonStr holds the request JSON DES-encrypted with
            // Brasaria_Statics.SecretKey, and dk is appended unencrypted.
            String post_string = "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(JSONData, Brasaria_Statics.SecretKey) + "&dk=" + Brasaria_Statics.SecretDK;
            String encryptJson = mBrasaria_Go_Http.Get_HttpString(url, post_string, false, true, Brasaria_Statics.getHeader(), 0);
            if (encryptJson != null) {
                // The reply is decrypted with the same key used to encrypt the request.
                return DK_CreateSecret.DecryptByDESFromStringKey(encryptJson, Brasaria_Statics.SecretKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultData;
    }

    /**
     * Returns the request JSON text, or null only when a JSONException occurs, which start turns
     * into error 14.
     */
    private String LoginCheck() {
        String returnData = null;
        try {
            JSONObject cjson_params = new JSONObject();
            JSONObject cjson_hashmap = new JSONObject();
            cjson_params.put("interfaceId", "0002");
            cjson_params.put("gameKey", "");
            // isStringNull turns null into an empty string, because JSONObject.put with a null
            // value removes the key instead of sending it.
            cjson_params.put("deviceMac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
            cjson_params.put("IDFA", "");
            cjson_params.put("deviceUniqueID", "");
            cjson_params.put("userPlatformId", isStringNull(userPlatformId));
            cjson_params.put("tokenId", "");
            cjson_params.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
            cjson_params.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
            cjson_params.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
            cjson_params.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
            // Every entry of the login SDK map is copied into the nested sdkParams object.
            for (String key : Brasaria_Statics.mHashMap_Login.keySet()) {
                cjson_hashmap.put(key, Brasaria_Statics.mHashMap_Login.get(key));
            }
            cjson_params.put("sdkParams", cjson_hashmap);

            // bindThirdParams is added only when the third-party map exists; otherwise the key is
            // absent from the request.
            if (Brasaria_Statics.mHashMap_Pgs_Login != null) {
                JSONObject cjson_pgs = new JSONObject();
                for (String key : Brasaria_Statics.mHashMap_Pgs_Login.keySet()) {
                    cjson_pgs.put(key, Brasaria_Statics.mHashMap_Pgs_Login.get(key));
                }
                cjson_params.put("bindThirdParams", cjson_pgs);
            }

            Logs.i("info", "LoginCheck  cjson_params.toString() = " + cjson_params.toString());
            returnData = cjson_params.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return returnData;
        }

        return returnData;
    }

    /**
     * These are fields rather than locals because the UI-thread Runnable and the dialog listeners
     * in LoginCheckResult read them after the method has returned.
     */
    private String reset;
    private String message;
    private String isConfigured;
    private String userId;

    /**
     * Branches on status and reset. Status "1" with reset "1200" is a frozen account, and status
     * "0" with reset "1000" is success. Anything else fails with reset parsed as the code, so
     * status "2", reset "14", desc "x" gives onComplete_Fail(14, "x").
     */
    private void LoginCheckResult(String Data) {
        // the response carries the session token, so only its presence is logged
        Logs.i("info", "LoginCheckResult  data is null == " + (Data == null));
        // This default failure text is used when Data is empty, and also when parsing fails before
        // desc is read.
        message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail", "string"));
        if (Brasaria_Statics.IsNull(Data)) {
            Brasaria_Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
            mOnCompleteListener.onComplete_Fail(-1, message);


            Brasaria_Statics.IsExecute = false;
            return;
        }
        try {
            // A missing status, reset or desc key throws, which lands in the catch and reports
            // error 13.
            JSONObject jsonObject = new JSONObject(Data);
            String status = jsonObject.getString("status");
            reset = jsonObject.getString("reset");
            message = jsonObject.getString("desc");
            if (jsonObject.has("isConfigured")) {
                isConfigured = jsonObject.getString("isConfigured");
            }
            // The uid is stored at once, so even a frozen-account reply records the user id.
            if (jsonObject.has("uid")) {
                userId = jsonObject.getString("uid");
                if (!Brasaria_Statics.IsNull(userId)) {
                    Brasaria_Entry_Model.getInstance().userInfo.setUserID(userId);
                }
            }
            // For a frozen account the dialog is shown on the UI thread and the method returns
            // without clearing IsExecute; only a cancel clears it.
            if ("1".equals(status) && "1200".equals(reset)) {
                Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // A configured account with a uid gets the closure dialog, whose cancel
                        // opens the service question page. Otherwise a plain tip is shown, whose
                        // cancel reports reset (1200) as the failure.
                        if (!Brasaria_Statics.IsNull(isConfigured) && isConfigured.equals("1") &&
                                !Brasaria_Statics.IsNull(userId)) {
                            String closure_msg = Brasaria_GetResId.GetString(mContext, "brasaria_account_closure_customer_service_msg");
                            Brasaria_Account_Closure_Tip exit_view_reg = new Brasaria_Account_Closure_Tip(
                                    mContext, true, "", closure_msg, message, new Brasaria_Account_Closure_Tip.OnTipClickListener() {
                                public void onClickConfirm() {
                                    Brasaria_Statics.exitGame();
                                }

                                public void onClickCancel() {
                                    Brasaria_Statics.IsExecute = false;
                                    Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
                                }
                            });
                            exit_view_reg.show();
                        } else {
                            String question_str = Brasaria_GetResId.GetString(mContext, "brasaria_tip_exitgame");
                            Brasaria_Tip exit_view_login = new Brasaria_Tip(
                                    mContext, true, question_str, "", message, new Brasaria_Tip.OnTipClickListener() {
                                public void onClickConfirm() {
                                    Brasaria_Statics.exitGame();
                                }

                                public void onClickCancel() {
                                    Brasaria_Statics.IsExecute = false;
                                    mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);

                                }
                            });
                            exit_view_login.show();
                        }

                    }
                });
                return;
            } else if ("0".equals(status) && "1000".equals(reset)) {
                // Each of these keys is required; if any one is missing, control goes to the catch
                // and error 13.
                String tokenId = jsonObject.getString("tokenId");
                String tInfo = jsonObject.getString("userInfo");
                String userPlatformId = jsonObject.getString("userPlatformId");
                String bindingMode = jsonObject.getString("bindingMode");
                String loginType = jsonObject.getString("loginType");

                //0表示绑定类型 普通用户  1 随机用户
                if (bindingMode.equals("2")) {
                    Brasaria_Entry_Model.getInstance().userInfo.setUserType(0);
                } else {
                    Brasaria_Entry_Model.getInstance().userInfo.setUserType(1);
                }

                JSONObject userInfo = new JSONObject(tInfo);
                String user_id = userInfo.getString("id");
                String user_name = userInfo.getString("userName");

                Brasaria_Entry_Model.getInstance().userInfo.setUserID(user_id);
                Brasaria_Entry_Model.getInstance().userInfo.setUserPlatformId(userPlatformId);
                Brasaria_Entry_Model.getInstance().userInfo.setUserName(user_name);
                Brasaria_Entry_Model.getInstance().userInfo.setUserToken(tokenId);
                Brasaria_Entry_Model.getInstance().userInfo.setUserloginType(loginType);
                Brasaria_Entry_Model.getInstance().userInfo.setIsBrasariaUser(false);

                if (userInfo.has("returnJson")) {
                    Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(userInfo.getJSONObject("returnJson"));
                }
                if (jsonObject.has("binddingInfo")) {
                    Brasaria_Entry_Model.getInstance().userInfo.setUserBindingInfo(jsonObject.getJSONArray("binddingInfo"));
                }
                if(jsonObject.has("extendInfo")){
                    Brasaria_Statics.ExtendInfo = jsonObject.getJSONObject("extendInfo");
                }

                Logs.i("info", "loginType == " + loginType);
                // A loginType of "0" reports a registration to statistics and "9" reports a login;
                // other values send neither.
                if ("0".equals(loginType)) {
                    Brasaria_Statistics_Entry.getInstance().sendAccountRegister();
                } else if ("9".equals(loginType)) {
                    Brasaria_Statistics_Entry.getInstance().sendAccountLogin();
                }

                // The heartbeat starts only after all user data has been stored in the model.
                Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
                // The user name is blanked in the JSON handed to the listener, while the model
                // still holds it from setUserName above.
                userInfo.put("userName", "");
                mOnCompleteListener.onComplete_Success(tokenId, userInfo.toString());

            } else {
                // A non-numeric reset throws NumberFormatException here, which the catch turns
                // into error 13.
                mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logs.i("info", "LoginCheckResult, e == " + e);
            mOnCompleteListener.onComplete_Fail(13, message);

        }
        // Reached after success, ordinary failure or exception, and clears the busy flag; the
        // frozen-account branch returns before this line.
        Brasaria_Statics.IsExecute = false;

    }


    /**
     * -1 接口返回为空 <br>
     * -2 URL错误 <br>
     * 13 接口内部错误 <br>
     * 14 参数错误 <br>
     * 1200 帐号冻结 <br>
     */
    public interface OnCompleteListener {
        void onComplete_Success(String token, String tInfo);

        void onComplete_Fail(int errorcode, String errorinfo);
    }

    private String isStringNull(String tmp) {
        if (tmp == null) {
            return "";
        } else {
            return tmp;
        }
    }

    /**
     * params[0] is the URL and params[1] the request JSON. The handler's callback is set just
     * before sending, so the network result on msg.obj is routed to LoginCheckResult.
     */
    private void net_execute(final String... params) {
        new Thread(new Runnable() {
            public void run() {
                String data = GetData(params[0], params[1]);
                if (mBrasaria_Handler != null) {
                    Message msg = new Message();
                    msg.obj = data;
                    mBrasaria_Handler.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
                        public void handlerCallBack(String result) {
                            LoginCheckResult(result);
                        }
                    });
                    mBrasaria_Handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * The order of checks matters. A missing user URL fails with -2 before the request is built,
     * and a null request fails with 14. Each early exit clears IsExecute before returning.
     */
    public void start() {
        String userUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url();
        // The URL is concatenated before the null check but is used only after userUrl has passed
        // it.
        String url = userUrl + "/uMember/userLoginMgr.do";
        if (Brasaria_Statics.IsNull(userUrl)) {
            String accounturlerror = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_accounturlerror", "string"));
            Brasaria_Toast.makeText(mContext, accounturlerror, Toast.LENGTH_SHORT);
            mOnCompleteListener.onComplete_Fail(-2, accounturlerror);

            Brasaria_Statics.IsExecute = false;
            return;
        }
        String data = LoginCheck();
        if (Brasaria_Statics.IsNull(data)) {
            String info = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_paramserror", "string"));
            Brasaria_Toast.makeText(mContext, info, Toast.LENGTH_SHORT);
            mOnCompleteListener.onComplete_Fail(14, info);

            Brasaria_Statics.IsExecute = false;
            return;
        }
        net_execute(url, data);
    }
}
