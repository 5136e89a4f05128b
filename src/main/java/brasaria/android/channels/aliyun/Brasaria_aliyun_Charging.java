/*
 * Ties a network-diagnosis feature built on the Alibaba Cloud SLS Android SDK into the channel
 * base class, while the login, pay and lifecycle hooks do nothing. Monitoring starts in one of two
 * ways: through Channel_Spreads with the "Aliyun_NetMonitor" command, or through a launch or new
 * intent whose URI carries Base64 JSON. Each path stores the monitor list in the shared static
 * mStatisticsData, sets SLS credentials once under the isInit guard, sets user ext info and hands
 * off to Brasaria_aliyun_AnalyticsLayout. When SLS reports an unauthorized or invalid-parameter
 * send, a background thread fetches fresh credentials from a server derived from brasaria.cfg.
 * Static timers limit Channel_Spreads to one accepted call per minute and a configured count per
 * hour.
 */
package brasaria.android.channels.aliyun;

import android.content.Intent;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.UserInfo;
import com.aliyun.sls.android.core.sender.Sender;
import com.aliyun.sls.android.producer.LogProducerResult;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

public class Brasaria_aliyun_Charging extends Brasaria_Base_Charging {

    /**
     * True once SLSAndroid.initialize has succeeded; Init clears it so credentials are set again
     * from netInitData.
     */
    private static boolean isInit = false;
    private static final String TAG = "Brasaria_aliyun_Charging";
    /**
     * Monitor entries shared with the analytics layout through ConfigJsonData; replaced by each
     * Channel_Spreads call or scheme launch.
     */
    private static JSONArray mStatisticsData;

    /***********通道请求地址***************************************************/
    private static String aliyun_userver = "";

    /**
     * Appended after pCode and timestamp before hashing in getSign.
     */
    private static String Brasaria_SignKey = "YOUR_SIGN_KEY";
    /**
     * Minute gate: set by the first accepted call and cleared 60 seconds later by mNetMonTimer, so
     * calls in between return at once.
     */
    public static boolean isNetMonExecute = false;
    public static boolean isHours = false;
    public static Timer mNetMonTimer = null;
    /**
     * Calls counted in the current hour window; mNetMonCountTimer resets it to 0.
     */
    public static int netMinNum = 0;
    public static Timer mNetMonCountTimer = null;

    @Override
    public String Channel_Spreads(String... args) {
        // Hourly limit from the server init data; an empty or "0" value turns the feature off
        // entirely.
        String times_hours = Brasaria_Entry_Model.getInstance().netInitData.getCall_Times_Per_Hour();
        if (times_hours.equals("") || times_hours.equals("0"))
            return "";

        // Must be a decimal integer string to reach the command handling below.
        int i_times_hours = Integer.parseInt(times_hours);

        // Expects args[1] as a JSON array of monitor entries, args[2] as a JSON object of ext
        // fields or empty, and args[3] as "1" to show the layout. Any other command falls through
        // to return "".
        if (args[0].equals("Aliyun_NetMonitor")) {
            if (isNetMonExecute) return "";
            isNetMonExecute = true;
            if (mNetMonTimer == null) {
                mNetMonTimer = new Timer();
                mNetMonTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The one-shot task cancels its own timer and nulls the field so the next
                        // accepted call schedules a fresh minute window.
                        mNetMonTimer.cancel();
                        mNetMonTimer = null;
                        isNetMonExecute = false;
                    }
                }, 60 * 1000);
            }

            Logs.i(TAG, "netMinNum:" + netMinNum);

            netMinNum = netMinNum + 1;
            // With a limit of 3, the first three calls raise the count to 1, 2 and 3 and pass,
            // while the fourth makes it 4 and returns. The minute gate stays set either way.
            if (netMinNum > i_times_hours) {
                Logs.i(TAG, "netMinNum > times_hours");
                return "";
            }

            // The hour window starts at the first call that passes the limit check, not at the top
            // of the clock hour.
            if (mNetMonCountTimer == null) {
                Logs.i(TAG, "mNetMonCountTimer");
                mNetMonCountTimer = new Timer();
                mNetMonCountTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        netMinNum = 0;
                        mNetMonCountTimer.cancel();
                        mNetMonCountTimer = null;
                    }
                }, 1000 * 60 * 60);
            }

            Logs.i(TAG, "start netMonitor");
            try {
                // Malformed JSON jumps to the catch, leaving earlier credentials and user info
                // untouched.
                mStatisticsData = new JSONArray(args[1]);
                if (mStatisticsData != null) {
                    // Credentials and user info are set before the layout or monitor starts so
                    // diagnosis results are sent with them.
                    ConfigInit();
                    extParams(args[2]);
                    if (args[3].equals("1")) {
                        new Brasaria_aliyun_AnalyticsLayout(Brasaria_Entry_Model.mActivity).show();
                    } else {
                        Brasaria_aliyun_AnalyticsLayout.BrasariaNetMonitor(mStatisticsData);
                    }
                }
            } catch (JSONException e) {
                Logs.i(TAG, "e:" + e.toString());
            }
        }

        return "";
    }

    /**
     * Initializes only while isInit is false, so repeated monitor calls do not reinitialize the
     * SDK. A failed initialize leaves isInit false, and the next call tries again.
     */
    private void ConfigInit() {

        if (!isInit) {
            Logs.i(TAG, "开始初始化 sts");
            Credentials mCredentials = new Credentials();

            Credentials.NetworkDiagnosisCredentials networkDiagnosisCredentials = mCredentials.getNetworkDiagnosisCredentials();

            // All six values must be non-null; empty strings still pass this check.
            if (Brasaria_Entry_Model.getInstance().netInitData.getSecret_Key() != null &&
                    Brasaria_Entry_Model.getInstance().netInitData.getEndPoint() != null &&
                    Brasaria_Entry_Model.getInstance().netInitData.getProject_Name() != null &&
                    Brasaria_Entry_Model.getInstance().netInitData.getAccess_Key_Id() != null &&
                    Brasaria_Entry_Model.getInstance().netInitData.getAccess_Security_Token() != null &&
                    Brasaria_Entry_Model.getInstance().netInitData.getAccess_Key_Secret() != null) {

                Logs.i(TAG, "Secret_Key : ***");
                networkDiagnosisCredentials.secretKey = Brasaria_Entry_Model.getInstance().netInitData.getSecret_Key();
                networkDiagnosisCredentials.endpoint = Brasaria_Entry_Model.getInstance().netInitData.getEndPoint();
                networkDiagnosisCredentials.project = Brasaria_Entry_Model.getInstance().netInitData.getProject_Name();
                networkDiagnosisCredentials.accessKeyId = Brasaria_Entry_Model.getInstance().netInitData.getAccess_Key_Id();
                networkDiagnosisCredentials.securityToken = Brasaria_Entry_Model.getInstance().netInitData.getAccess_Security_Token();
                networkDiagnosisCredentials.accessKeySecret = Brasaria_Entry_Model.getInstance().netInitData.getAccess_Key_Secret();
                isInit = initAliyun(mCredentials);

            } else {
                Logs.i(TAG, "Secret_Key||getEndPoint||getProject_Name||getAccess_Key_Id||getAccess_Security_Token||getAccess_Key_Secret  is null ");
            }


        }

        if (isInit) {
            Logs.i(TAG, "初始化成功");
        }
    }

    /**
     * Returns null until Channel_Spreads or a scheme launch has stored a list.
     */
    public static JSONArray ConfigJsonData() {
        return mStatisticsData;
    }

    /**
     * 扩展信息
     */
    private void extParams(String params) {
        Logs.i(TAG, "extParams :" + params);
        try {
            UserInfo userInfo = new UserInfo();
            userInfo.addExt("check_type", "game_service");
            if (!params.equals("")) {
                JSONObject mJsonObject = new JSONObject(params);
                for (Iterator iterator = mJsonObject.keys(); iterator.hasNext(); ) {
                    String key = iterator.next().toString();
                    userInfo.addExt(key, mJsonObject.getString(key));
                }
            }
            SLSAndroid.setUserInfo(userInfo);
        } catch (JSONException e) {
            Logs.i(TAG, "Log e :" + e.toString());
        }
    }

    /**
     * 获取请求地址
     */
    private String getNetMonitorConfUrl() {
        Properties props = new Properties();
        try (BufferedInputStream in = new BufferedInputStream(Brasaria_Entry_Model.mActivity.getAssets().open("brasaria.cfg"))) {
            props.load(in);// 路径
            String serInitUrl = getPropertyString(props, "initUrl");
            if (Brasaria_Statics.IsNull(serInitUrl) == false) {
                String initUrl = serInitUrl.replace("https://", "").replace(
                        "http://", "");
                initUrl = initUrl.split("/")[0];
                aliyun_userver = "https://" + initUrl + "/uservice/sdk/netMonitorConf";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logs.e("info", "parseLocalData, e == " + e);
            aliyun_userver = "";
        }
        return aliyun_userver;
    }

    /**
     * Properties.load reads the stream as ISO-8859-1, so re-encoding those bytes and decoding them
     * as UTF-8 recovers UTF-8 text written in the file. A missing key makes getBytes throw, which
     * is caught, and null is returned.
     */
    private static String getPropertyString(Properties props, String key) {
        String value = props.getProperty(key);
        try {
            value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return value;
    }

    /**
     * 初始化 阿里
     */
    private boolean initAliyun(Credentials cred) {
        // The device UDID is set as utdid before initialize so SLS records carry it.
        SLSAndroid.setUtdid(Brasaria_Entry_Model.mActivity, DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getDeviceUdid());
        Log.i(TAG, "getDeviceUdid:" + DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getDeviceUdid());
        Logs.i(TAG, "initAliyun");
        boolean initResult = SLSAndroid.initialize(Brasaria_Entry_Model.mActivity, cred,
                config -> config.enableNetworkDiagnosis = true);

        // The callback is registered whatever initialize returned. An unauthorized or
        // invalid-parameter result triggers the credential refresh, which runs on its own thread.
        SLSAndroid.registerCredentialsCallback(new Sender.Callback() {
            @Override
            public void onCall(String logstore, LogProducerResult result) {
                if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED == result || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID == result) {

                    //过期了。。。
                    //获取新的sts参数，
                    Logs.i(TAG, "过期了。。。");
                    requestSDKMonitorConf();
                }
            }
        });

        return initResult;
    }

    @Override
    public boolean Analysis_ChargrInfo(JSONObject json_data) {
        // This channel parses no charge info and returns false for every payload.
        return false;
    }

    /**
     * Ourpalm没有该接口
     */
    @Override
    public String GetEnableInterface() {
        // This channel exposes no interface list.
        return null;
    }

    /**
     * 初始化
     */
    @Override
    public void Init() {
        // Clearing the flag forces ConfigInit to set credentials from the current netInitData on
        // every Init.
        isInit = false;
        Logs.i(TAG, "Init");
        ConfigInit();
        Intent mIntent = Brasaria_Entry_Model.mActivity.getIntent();
        // Handles the intent that started the activity; later intents arrive through onNewIntent.
        lunchFromScheme(mIntent);
    }

    private void lunchFromScheme(Intent intent) {
        String scheme = intent.getScheme();
        String packageName = Brasaria_Entry_Model.mActivity.getPackageName();
        Logs.i(TAG, "schemeString:" + scheme);
        if (intent.getData() != null && scheme.equals(packageName)) {
            String configStr = intent.getDataString().replace(packageName + "://", "");
            if (configStr.equals("")) return;
            int sdk = Build.VERSION.SDK_INT;
            // android.util.Base64 exists only from API level 8.
            if (sdk < 8) return;
            try {
                configStr = new String(Base64.decode(configStr.getBytes(), Base64.NO_WRAP));
            } catch (IllegalArgumentException e) {
                Logs.e("msg", " Brasaria_AliyunAnalyticsInfoLog configStr decode e = " + e.toString());
                return;
            }
            Logs.i(TAG, "config length:" + configStr.length());
            try {
                JSONObject mDatas = new JSONObject(configStr);
                // Both keys are required; a payload missing either is ignored without logging.
                if (mDatas.has("conf") && mDatas.has("monitor")) {
                    mStatisticsData = mDatas.getJSONArray("monitor");
                    if (mStatisticsData != null) {
                        String conf = mDatas.getString("conf");
                        lunchFromSchemeConfInit(conf);
                        // Scheme launches are tagged "dev_service" with no extra fields and always
                        // show the layout.
                        UserInfo userInfo = new UserInfo();
                        userInfo.addExt("check_type", "dev_service");
                        SLSAndroid.setUserInfo(userInfo);
                        new Brasaria_aliyun_AnalyticsLayout(Brasaria_Entry_Model.mActivity).show();
                    }
                }
            } catch (JSONException e) {
                Logs.e("msg",
                        " Brasaria_AliyunAnalyticsInfoLog configStr JSONException e = "
                                + e.toString());
            }
        }
    }

    /**
     * Reads six credential fields from the conf JSON and requires all of them. Initialization
     * happens only if isInit is false, so after a successful Init the scheme credentials are
     * parsed but not applied.
     */
    private void lunchFromSchemeConfInit(String conf) {

        Logs.i(TAG, "开始初始化 lunchFromSchemeConfInit sts");
        try {
            JSONObject mSdkConf = new JSONObject(conf);
            Credentials mCredentials = new Credentials();
            Credentials.NetworkDiagnosisCredentials networkDiagnosisCredentials = mCredentials.getNetworkDiagnosisCredentials();
            if (mSdkConf.has("access_key_id") && mSdkConf.has("access_key_secret") && mSdkConf.has("access_security_token") && mSdkConf.has("endpoint") && mSdkConf.has("project_name") && mSdkConf.has("secret_key")) {
                networkDiagnosisCredentials.secretKey = mSdkConf.getString("secret_key");
                networkDiagnosisCredentials.endpoint = mSdkConf.getString("endpoint");
                networkDiagnosisCredentials.project = mSdkConf.getString("project_name");
                networkDiagnosisCredentials.accessKeyId = mSdkConf.getString("access_key_id");
                networkDiagnosisCredentials.securityToken = mSdkConf.getString("access_security_token");
                networkDiagnosisCredentials.accessKeySecret = mSdkConf.getString("access_key_secret");

                if (!isInit) {
                    isInit = initAliyun(mCredentials);
                }

                if (isInit) {
                    Logs.i(TAG, "初始化成功");
                }

            }
        } catch (JSONException e) {
            Logs.i(TAG, "初始化json解析失败:" + e.toString());
        }
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        Logs.i(TAG, "onNewIntent");
        lunchFromScheme(paramIntent);

    }

    /**
     * Joins the four local ids with no separator; a null field appears as "null".
     */
    public String getPCode() {
        return Brasaria_Entry_Model.getInstance().localInitData.serviceId
                + Brasaria_Entry_Model.getInstance().localInitData.channelId
                + Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId
                + Brasaria_Entry_Model.getInstance().localInitData.localeId;
    }

    public String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * MD5 of pCode, current millisecond timestamp and sign key, sent with the refresh request.
     */
    public String getSign() {
        String preSign = getPCode() + getTimestamp() + Brasaria_SignKey;
        return md5(preSign);
    }

    /**
     * Returns lowercase hex, two digits per byte and 32 characters in all. A byte of 0x0a gets a
     * leading "0" to give "0a", and -1 masks to 0xff, giving "ff".
     */
    public static String md5(String preSign) {
        byte[] digestResult = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            digestResult = md5.digest(preSign.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }

        StringBuilder resultSB = new StringBuilder(digestResult.length * 2);
        for (byte b : digestResult) {
            if ((b & 0xff) < 0x10) {
                resultSB.append("0");
            }
            resultSB.append(Integer.toHexString(b & 0xff));
        }
        return resultSB.toString();
    }

    private void requestSDKMonitorConf() {

        // Runs off the calling thread because the SLS callback and the config read and HTTP call
        // must not block it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String netMonitorUrl = getNetMonitorConfUrl();
                if (!netMonitorUrl.equals("")) {
                    Logs.i(TAG, "aliyun netMonitorConf, url == " + netMonitorUrl);
                    JSONObject params = new JSONObject();
                    try {
                        params.put("pCode", getPCode());
                        params.put("timestamp", getTimestamp());
                        // A failure while building params is only printed, and the request is
                        // still sent with whatever fields were added.
                        params.put("sign", getSign());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The params object is sent serialized as a single jsonStr query value.
                    String result = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity)
                            .Get_HttpString(netMonitorUrl, "jsonStr=" + params, false, true,
                                    Brasaria_Statics.getHeader(), 0);
                    if (result != null) {
                        Logs.i(TAG, "netMonitorUrl des response == " + result);
                        // A cheap substring check before full parsing; updateCred still verifies
                        // the structure.
                        if (result.contains("data") && result.contains("errorCode")) {
                            updateCred(result);

                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Reads data.aliConf and installs its key id, secret and token as the SDK's main credentials.
     * A missing field throws before setCredentials, so no partial update is applied.
     */
    private void updateCred(String str) {

        try {
            JSONObject json = new JSONObject(str);
            if (json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                if (data.has("aliConf")) {
                    Credentials cred = new Credentials();
                    JSONObject aliConf = data.getJSONObject("aliConf");
                    Logs.i(TAG, "1 access_key_id:" + aliConf.getString("access_key_id"));
                    Logs.i(TAG, "1 access_security_token: ***");
                    Logs.i(TAG, "1 access_key_secret: ***");

                    cred.accessKeyId = aliConf.getString("access_key_id");
                    cred.accessKeySecret = aliConf.getString("access_key_secret");
                    cred.securityToken = aliConf.getString("access_security_token");
                    SLSAndroid.setCredentials(cred);
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * 悬浮窗（阿里云此处不做操作）
     */
    @Override
    public void CloseFloatFrame() {

    }

    /**
     * 显示悬浮窗（阿里云此处不做操作）
     */
    @Override
    public void ShowFloatFrame() {

    }

    /**
     * Login and Pay report false, and the account and lifecycle hooks below are empty, since this
     * channel handles only network monitoring.
     */
    @Override
    public boolean Login() {
        return false;
    }

    @Override
    public boolean Pay() {
        return false;
    }

    @Override
    public void SwitchAccount() {

    }

    @Override
    public void Destroyed() {

    }

    @Override
    public void Goto_UserCenter() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    }

}
