/*
 * Connects the game's SDK calls to the Brasaria SDK. Login, payment, role info, analytics and
 * account requests become Brasaria_Entry calls, most of them posted to the UI thread of
 * MainActivity.mainActivity. SDK results come back through the listeners that InitSDK registers,
 * are turned into JSON, and are handed to JavaSdkToUnity. InitSDK has to run before the other
 * requests, because their results reach the game only through its listeners. The static init flags
 * and SessionId are read by SdkInitComplete, which sends the init funnel event once, after both
 * the SDK init and the session id are complete.
 */
package com.cyvilin.game;

import android.content.Context;
import android.os.Process;
import android.os.Vibrator;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

/**
 * Bridges the Brasaria SDK to the game. Requests go to Brasaria_Entry, and the SDK's results are
 * forwarded to Unity through JavaSdkToUnity. Shared state is kept in static flags, so it is
 * visible to every instance.
 */
public class BrasariaGameSdk implements GameSdkBase {
    public static final String TAG = "Java_BrasariaGameSdk";

    /**
     * IsSdkInitComplete is set by both init callbacks, and IsSdkInitSuccess records which of them
     * ran. IsSdkInitHadReport stops SdkInitComplete from reporting a second time.
     */
    public static boolean IsSdkInitComplete = false;
    public static boolean IsSdkInitSuccess = false;
    public static boolean IsSdkInitHadReport = false;

    /**
     * SdkInitComplete reports nothing while this is false. SessionId is sent as the funnel
     * session_id, so it goes out as "-1" if no other value has been stored.
     */
    public static boolean IsSessionIdInitComplete = false;
    public static String SessionId = "-1";

    // 信鸽的 Token
    public static String XGPushToken = "-1";

    // 是否已进入游戏场景，决定返回键交给 Unity 还是退出游戏
    public static boolean isEnterGameScene;

    /**
     * These are empty until InitSystemInfo and BaseDeviceInfo fill them after init. appInstanceId,
     * oaId and advertisingId are overwritten again whenever the spreads listener gets the matching
     * id.
     */
    public String advertisingId = "";
    public String localeId = "";
    public String haiWaiServiceId = "";
    public String channelId = "";
    public String appsflyerId = "";
    public String oaId = "";
    public String androidId = "";
    public String appId = "";
    /**
     * Holds the parsed device-info JSONObject. It stays null if that string fails to parse or has
     * no androidId.
     */
    public Object otherDeviceInfo = null;
    public String appInstanceId = "";

    @Override
    public void Init() {
        Log.i(TAG, "init start");
        // sdk初始化
        InitSDK();
    }

    @Override
    public void Login() {
        Log.i(TAG, "Login start");
        // 登录
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_Login();
            }
        });
    }

    @Override
    public void Logout() {
        Log.i(TAG, "Login Logout");
        // 登出
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_Logout();
            }
        });
    }

    @Override
    public void SwitchAccount() {
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_SwitchAccount();
            }
        });

    }

    @Override
    public void ExitGame() {
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_ExitGame(true);
            }
        });
    }

    @Override
    public void OpenUserCenter() {
        Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_GoCenter();
    }


    @Override
    public void OpenCustomerService() {
        Log.i(TAG, "OpenCustomerService");
        Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
    }

    @Override
    public void Vibrate(int milliseconds) {
        Vibrator vibrator = (Vibrator) MainActivity.mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }


    @Override
    public void DeleteUserAccount() {
        Log.i(TAG, "CloseAccountWithUserInfo 1");
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("CloseAccountWithUserInfo");
    }

    @Override
    public void SetGameInfo(final int gameInfoType, final String roleId, final String roleName,
                            final int roleLevel, final long timeTemp, final String serverId, final String serverName, final int vipLevel) {
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 上传角色信息
                Brasaria_Entry.getInstance(MainActivity.mainActivity)
                        .Brasaria_SetGameInfo(gameInfoType, serverName, serverId, roleName,
                                roleId, String.valueOf(roleLevel), String.valueOf(vipLevel));
            }
        });
    }

    @Override
    public void StatisticsAnalytics(String dataJson) {
        try {
            Log.i(TAG, "StatisticsAnalytics:" + dataJson);

            JSONObject jsonObject = new JSONObject(dataJson);

            HashMap<String, Object> parameters = new HashMap<String, Object>();
            String key = "";
            for (Iterator<?> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String curKey = (String) iterator.next();
                if (curKey.equals("key")) {
                    key = jsonObject.getString(curKey);
                } else {
                    parameters.put(curKey, jsonObject.getString(curKey));
                }
            }
            Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_SendAnalyticsInfoLog(key, parameters);

        } catch (JSONException e) {
            e.printStackTrace();
            android.util.Log.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void StatisticsAnalytics_akasha(String dataJson) {
        try {
            Log.i(TAG, "StatisticsAnalytics_akasha:" + dataJson);

            JSONObject jsonObject = new JSONObject(dataJson);

            HashMap<String, Object> parameters = new HashMap<String, Object>();
            String logID = "1003"; //日志类型
            String logKey = "role-act"; //日志sub类型
            for (Iterator<?> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String curKey = (String) iterator.next();
                if (curKey.equals("logID")) {
                    logID = jsonObject.getString(curKey);
                } else if (curKey.equals("logKey")) {
                    logKey = jsonObject.getString(curKey);
                } else {
                    parameters.put(curKey, jsonObject.getString(curKey));
                }
            }
            Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_SendGameInfoLog(logID, logKey, parameters);

        } catch (JSONException e) {
            e.printStackTrace();
            android.util.Log.e(TAG, e.getMessage(), e);
        }

    }


    @Override
    public void InitAllSkuDetails(String dataJson) {
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("SkuDetails", dataJson);
    }

    @Override
    public void Pay(int seq, String orderId, String amount, String gameOrderSn,
                    String goodsId, int count, String goodsName, String integral, String rate,
                    int type, String extendInfo) {
        return;
    }

    @Override
    public void Pay(final String dataJson) {
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(dataJson);

                    String amount = json.getString("amount");
                    String goodsId = json.getString("goodsId");
                    String goodsName = json.getString("goodsName");
                    String goodsNum = json.getString("goodsNum");

                    String roleId = json.getString("roleId");
                    json.getString("roleName");
                    String roleLevel = json.getString("roleLevel");
                    String vipLevel = json.getString("vipLevel");
                    String serverId = json.getString("serverId");
                    json.getString("serverName");
                    String goodsDesc = json.getString("goodsDesc");
                    String cpOrderId = json.getString("cpOrderId");
                    String currencyType = json.getString("currencyType");
                    String extension = json.getString("extension");
                    String userId = json.getString("userId");
                    String serverURL = json.getString("serverURL");
                    String chargeTempID = json.getString("chargeTempID");
                    String orderFunnelId = json.getString("order_funnel_id");
                    // Packs three ids into the JSON text sent as the last Brasaria_Pay argument.
                    // For example, chargeTempID 7, order_funnel_id f1 and cpOrderId c9 give
                    // {"package_id":"7","order_funnel_id":"f1","dev_order_id":"c9"}.
                    String gameorderto = String.format("{\"package_id\":\"%s\",\"order_funnel_id\":\"%s\",\"dev_order_id\":\"%s\"}", chargeTempID, orderFunnelId, cpOrderId);

                    // 支付开始
                    Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_Pay(goodsId,
                            String.valueOf(amount), currencyType, goodsName, goodsNum, goodsDesc, serverURL, extension,
                            new Brasaria_PaymentCallBack() {
                                // 支付成功回调
                                @Override
                                public void Brasaria_PaymentSuccess(int code, String ssid, String channelOrderId, String pbid) {
                                    Log.i("info pay", "Brasaria_PaymentSuccess ssid == " + ssid + ", channelOrderId = " + channelOrderId + " , pbid = " + pbid);

                                    // Success reaches Unity with code 1. The failure callback
                                    // below sends the same JSON shape with code 0.
                                    JSONObject paySuccessJO = GetPayResultJson(code, ssid, channelOrderId, pbid);
                                    JavaSdkToUnity.doPayCallback(1, paySuccessJO);
                                }

                                // 订单下发成功回调
                                @Override
                                public void Brasaria_OrderSuccess(int code, String ssid, String channelOrderId, String pbid) {
                                    // The order-issued step only logs and sends nothing to Unity.
                                    Log.i("info pay", "Brasaria_OrderSuccess code = " + code + "ssid == " + ssid + ", channelOrderId = " + channelOrderId + " , pbid = " + pbid);
                                }

                                // 支付失败回调
                                @Override
                                public void Brasaria_PaymentFail(int code, String ssid, String channelOrderId, String pbid) {
                                    Log.i("info pay", "Brasaria_PaymentFail code = " + code + "ssid == " + ssid + ", channelOrderId = " + channelOrderId + " , pbid = " + pbid);

                                    JSONObject paySuccessJO = GetPayResultJson(code, ssid, channelOrderId, pbid);
                                    JavaSdkToUnity.doPayCallback(0, paySuccessJO);
                                }
                            },
                            roleLevel, vipLevel, userId, serverId,
                            roleId,
                            gameorderto
                    );
                } catch (JSONException e) {
                    e.printStackTrace();
                    android.util.Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
    //-------------------------------------------------
    // 回调
    //-------------------------------------------------

    protected void AllSkuDetailsCallback(String allSkuDetailsResult) {
        try {
            // The result must be a JSON array. Anything else is dropped without a log, and Unity
            // gets no SKU callback.
            JSONArray result = new JSONArray(allSkuDetailsResult);
            JavaSdkToUnity.allSkuDetailsCallback(1, result);
        } catch (JSONException e) {
            return;
        }
    }

    protected void LoginSuccess(String pid, String channelUserID) {
        try {
            // ParseJson returns null when channelUserID lacks id or userName, and that null then
            // goes to Unity with code 1.
            JavaSdkToUnity.doLoginResultCallback(1, ParseJson(pid, channelUserID));
        } catch (Throwable e) {
            e.printStackTrace();
            android.util.Log.e(TAG, e.getMessage(), e);
        }
    }

    protected void LoginFail(int resultCode) {
        // Unity gets code 0 with a fixed message, and the SDK's failure code is not forwarded.
        JavaSdkToUnity.doLoginResultCallback(0, "登录失败，请重试！");
    }

    protected void SwitchingAccountSuccess(boolean resultCode, String pid, String channelUserID) {
        // The switched flag becomes 1 or 0, and the payload has the same shape as a login result.
        JavaSdkToUnity.doSwitchAccountCallback(resultCode ? 1 : 0, ParseJson(pid, channelUserID));
    }

    protected void LogoutSuccess() {
        JavaSdkToUnity.doLogoutCallback(1, "注销成功");
    }

    protected void DeleteUserAccountCallback() {
        // Closing runs on the UI thread, with finish before killProcess, and no result is sent to
        // Unity.
        MainActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mainActivity.finish();
                Process.killProcess(Process.myPid());
            }
        });
    }

    protected void BindMailSuccess(final String bindAccountType, String resultDataJsonString) {
        try {
            // For vk the second argument is ignored and a small JSON is built instead. For other
            // types the second argument must parse as a JSON object, or the callback is dropped
            // without a log.
            if (bindAccountType.equals("vk")) {
                JSONObject json = new JSONObject();
                json.put("name", "vk");
                json.put("bindType", bindAccountType);
                JavaSdkToUnity.doBindMailCallback(1, json);
            } else {
                JSONObject json = new JSONObject(resultDataJsonString);
                json.put("bindType", bindAccountType);
                JavaSdkToUnity.doBindMailCallback(1, json);
            }
        } catch (JSONException e) {
        }
    }
    //-------------------------------------------------
    // 初始化判断
    //-------------------------------------------------

    public void InitSDK() {


        // This listener carries every account event, so calls like Login report nothing unless
        // InitSDK has run first.
        Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_Init("1",
                "", null, new Brasaria_CallBackListener() {

                    @Override
                    public void Brasaria_SwitchingAccount(boolean switched,
                                                         String pid, String channelUserID) {
                        SwitchingAccountSuccess(switched, pid, channelUserID);
                    }

                    @Override
                    public void Brasaria_LogoutSuccess() {
                        LogoutSuccess();
                    }

                    @Override
                    public void Brasaria_LogoutFail(int code) {
                    }

                    @Override
                    public void Brasaria_LoginSuccess(String pid,
                                                     String channelUserID) {
                        Log.i(TAG, "Brasaria_LoginSuccess success");
                        LoginSuccess(pid, channelUserID);
                    }

                    @Override
                    public void Brasaria_LoginFail(int code) {
                        Log.i(TAG, "Brasaria_LoginFail code:" + code);
                        LoginFail(code);

                    }

                    @Override
                    public void Brasaria_InitSuccess() {
                        // On success the SDK locale is switched to Hong Kong Chinese before the
                        // device info is read.
                        Brasaria_LocaleUtils.updateLocale(MainActivity.mainActivity, Brasaria_LocaleUtils.LOCALE_CHINESE_HK);
                        Log.i(TAG, "init success");

                        // Both flags must be set before SdkInitComplete, which reads them.
                        IsSdkInitSuccess = true;
                        IsSdkInitComplete = true;

                        // 初始化各种参数
                        InitSystemInfo();
                        // SDK初始化完成
                        SdkInitComplete();

                        // 调起用户隐私协议
                        OpenPrivacyProtocol();
                    }

                    @Override
                    public void Brasaria_InitFail(int code) {
                        Log.i(TAG, "init fail");

                        // Failure still marks init as complete, so SdkInitComplete can send
                        // sdk_init_fail. The device info and privacy steps run as on success.
                        IsSdkInitSuccess = false;
                        IsSdkInitComplete = true;

                        SdkInitComplete();

                        InitSystemInfo();

                        // 调起用户隐私协议
                        OpenPrivacyProtocol();
                    }

                    // The SDK's exit confirmation closes the activity on the UI thread and ends
                    // the process.
                    @Override
                    public void Brasaria_ExitGame() {
                        Log.e("Unity", "Brasaria_ExitGame");
                        MainActivity.mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.mainActivity.finish();
                                Process.killProcess(Process.myPid());
                            }
                        });
                    }
                });

        Log.i(TAG, "InitSDK");


        // This listener is also kept in mSpreadsCallBack, so the one OpenPrivacyProtocol registers
        // later can hand ids on to it.
        Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_SetSpreadsCallBack(mSpreadsCallBack = new Brasaria_SpreadsCallBack() {
            @Override
            public void Brasaria_Spreads(String id, String... arg) {
                if (id.equals("SkuDetails")) {
                    // An empty first argument is how a failed SKU query shows up here.
                    if (arg[0].equals("")) {
                        Log.e(TAG, "获取道具信息功能失败");
                    } else {
                        AllSkuDetailsCallback(arg[0]);
                    }

                } else if (id.equals("CloseAccountWithUserInfo")) {
                    Log.e(TAG, "DeleteUserAccountCallback");

                    DeleteUserAccountCallback();
                } else if (id.equals("Ucenter_BindAccount_Success")) {
                    Logs.i(TAG, "bind account success");
                    // For vk only one argument is read. Other bind types must supply the result
                    // JSON as the second argument.
                    if (arg[0].equals("vk")) {
                        BindMailSuccess(arg[0], "vk");
                    } else {
                        BindMailSuccess(arg[0], arg[1]);
                    }
                } else if (id.equals("getAppInstanceId")) {
                    // These three ids refresh fields that InitSystemInfo also fills. Ids not
                    // listed here are ignored.
                    appInstanceId = arg[0];
                } else if (id.equals("getHuaweiOAID")) {
                    oaId = arg[0];
                } else if (id.equals("getAdvertisingId")) {  // Google AD
                    advertisingId = arg[0];
                }
            }
        });

    }

    /** The listener InitSDK sets; the privacy protocol's listener hands every other id on to it. */
    private Brasaria_SpreadsCallBack mSpreadsCallBack;

    private void OpenPrivacyProtocol() {
        // This listener answers "OpenPrivacyProtocol" and hands the other ids to InitSDK's. Unity's
        // init result is sent from here with code 1 after both init success and init failure.
        Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {//手动接收参数的回调接口
            @Override
            public void Brasaria_Spreads(String id, String... arg) {//回调返回一个协议类型id，即接收参数的类型id
                Log.i("info", "  Brasaria_Spreads  id = " + id);
                if (id.equals("OpenPrivacyProtocol")) {
                    Log.i("info", "arg[0]" + arg[0]);
                    JavaSdkToUnity.doInitResultCallback(1, "");
                } else if (mSpreadsCallBack != null) {
                    mSpreadsCallBack.Brasaria_Spreads(id, arg);
                }
            }
        });
        Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenPrivacyProtocol();
    }

    public void InitSystemInfo() {
        // Each value is the direct return of a Brasaria_Channel_Spreads call. The spreads listener
        // may replace the same fields later.
        appsflyerId = Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_Channel_Spreads("getAppsFlyerID");
        appInstanceId = Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_Channel_Spreads("getAppInstanceId");
        oaId = Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_Channel_Spreads("getHuaweiOAID");
        advertisingId = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("getAdvertisingId");

        String loadInfo = Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_Channel_Spreads("getBaseDeviceInfo");
        BaseDeviceInfo(loadInfo);
    }

    public void BaseDeviceInfo(String deviceInfo) {
        // The two parses below are independent. A bad app-info string leaves appId unchanged, but
        // androidId is still read, and the reverse also holds.
        localeId = Brasaria_Entry.getInstance(MainActivity.mainActivity).getLocaleId();  // 地区
        haiWaiServiceId = Brasaria_Entry.getInstance(MainActivity.mainActivity).getServiceId();  // serviceid
        channelId = Brasaria_Entry.getInstance(MainActivity.mainActivity).getChannelId();  // 渠道id

        String load = Brasaria_Entry.getInstance(MainActivity.mainActivity).Brasaria_Channel_Spreads("getBaseAppInfo");
        try {
            JSONObject jsonObject = new JSONObject(load);
            appId = jsonObject.getString("app_id");                 // appid
        } catch (JSONException e) {
            e.printStackTrace();
            android.util.Log.e(TAG, e.getMessage(), e);
        }
        try {
            JSONObject jsonObject = new JSONObject(deviceInfo);
            // If androidId is missing, getString throws before otherDeviceInfo is set, so it stays
            // at its old value.
            androidId = jsonObject.getString("androidId");          // androidId
            otherDeviceInfo = jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            android.util.Log.e(TAG, e.getMessage(), e);
        }
    }

    private JSONObject ParseJson(String result, String resultDataJsonString) {
        try {
            // result, the login pid, becomes tokenId, and id and userName become uid and uname.
            // For example, pid t1 with {"id":"42","userName":"a"} gives
            // {"uid":"42","uname":"a","tokenId":"t1","XGPushToken":"-1"} when push has not
            // registered.
            JSONObject argsJO = new JSONObject(resultDataJsonString);
            // 解析用户数据并转发
            JSONObject resultDataJO = new JSONObject();

            resultDataJO.put("uid", argsJO.getString("id"));
            resultDataJO.put("uname", argsJO.getString("userName"));

            resultDataJO.put("tokenId", result);


            // 推送
            resultDataJO.put("XGPushToken", XGPushToken);

            Log.i(TAG, "ParseJson uid:" + resultDataJO.optString("uid"));
            return resultDataJO;

        } catch (Throwable e) {
            e.printStackTrace();
            android.util.Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * The pbid from the payment callbacks is stored under the key pdid. Null is returned only if
     * building the object throws.
     */
    public JSONObject GetPayResultJson(int code, String ssid, String channelOrderId, String pdid) {
        try {
            JSONObject tmp = new JSONObject();
            tmp.put("ssid", ssid);
            tmp.put("errorCode", code);
            tmp.put("channelOrderId", channelOrderId);
            tmp.put("pdid", pdid);
            return tmp;
        } catch (Throwable e) {
            e.printStackTrace();
            android.util.Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    //---------------------------
    // 信息上报
    //---------------------------
    public void SdkInitComplete() {

        Log.i("Unity", "SdkInitComplete start");

        // 不要重复上报!
        if (IsSdkInitHadReport) {
            return;
        }

        if (!(IsSdkInitComplete && IsSessionIdInitComplete)) {
            return;
        }

        Log.i("Unity", "SdkInitComplete Complete");
        IsSdkInitHadReport = true;

        // Success reports step sdk_init_succ with result "1", and failure reports sdk_init_fail
        // with "0".
        if (IsSdkInitSuccess) {
            // 初始化成功
            StatisticsAnalytics_akasha(SessionId, "sdk_init_succ", "1");
        } else {
            // 初始化失败
            StatisticsAnalytics_akasha(SessionId, "sdk_init_fail", "0");
        }
    }

    /**
     * Wraps the step in the login_funnel shape and sends it through
     * StatisticsAnalytics_akasha(String). That JSON has no logID or logKey, so 1003 and role-act
     * apply. actId, actName and detail become parameters, with detail sent as its JSON text, e.g.
     * {"session_id":"-1","step_id":"sdk_init_succ","result":"1"}.
     */
    public void StatisticsAnalytics_akasha(String sessionId, String subAction, String result) {
        try {
            String actId = "login_funnel";

            String actName = "登录漏斗";

            JSONObject jsData = new JSONObject();
            jsData.put("session_id", sessionId);
            jsData.put("step_id", subAction);
            jsData.put("result", result);

            JSONObject ko = new JSONObject();
            ko.put("actId", actId);
            ko.put("actName", actName);
            ko.put("detail", jsData);
            StatisticsAnalytics_akasha(ko.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            android.util.Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The fields are read in order, and a missing key stops the reading there. For example, with
     * no roleLevel, both roleLevel and vipLevel stay null.
     */
    public class RoleInfo {
        public String roleId;
        public String roleName;
        public String roleLevel;
        public String vipLevel;

        public RoleInfo(JSONObject jsonData) {
            try {
                roleId = jsonData.getString("roleId");
                roleName = jsonData.getString("roleName");
                roleLevel = jsonData.getString("roleLevel");
                vipLevel = jsonData.getString("vipLevel");
            } catch (JSONException e) {
                e.printStackTrace();
                android.util.Log.e(TAG, e.getMessage(), e);
            }

        }
    }
}
