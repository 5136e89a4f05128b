/*
 * Loads per-feature switches for the SDK from a downloaded configuration folder and answers
 * queries about them. parseConfigureFiles must run first: it sets the static storage paths,
 * derives an update URL, and on a background thread builds an assets manager whose status callback
 * calls getFunctionInfoData. That method parses function.json into mFunctionInfo and
 * mFacebookOpenIdData. The Facebook query methods call it again while mFacebookOpenIdData is null,
 * and fall back to defaults (false, or 7 days) until the file exists. These fields are written
 * from the background callback and read from whichever thread calls the queries.
 */
package brasaria.android.configure;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Configure {
    /**
     * Update URL and storage paths are assigned only in parseConfigureFiles; until then they are
     * null, so getFunctionInfoData would look for a file under a path starting with "null".
     */
    private static String ConfigureUpdateUrl;
    private static String ConfigureStoragePath;
    private static String ConfigureTempStoragePath;
    /**
     * Name of the configuration folder under the app's files directory, also passed to the assets
     * manager as the asset name.
     */
    private static final String File_Name_AssetsConfigure = "brasaria_configure";
    /**
     * Singleton created on first getInstance call.
     */
    private static Brasaria_Configure mBrasaria_Configure = null;

    private static final String File_Name_FunctionConfigure = "function.json";
    /**
     * Facebook section of function.json; it stays null until a read finds "facebook_open_id", and
     * null is what makes the query methods retry the read.
     */
    private Brasaria_Configure_FacebookOpenId_Data mFacebookOpenIdData;
    /**
     * Replaced by a new instance on every read that returns non-empty bytes, even when the file
     * contains none of the known sections.
     */
    public Brasaria_Configure_FunctionInfo mFunctionInfo;

    private String getConfigureInitUrl() {
        String res = "";

        String[] initUrl = Brasaria_Entry_Model.getInstance().localInitData.initUrl;
        // Only the first configured init URL is used.
        String localInitDataUrl = initUrl == null ? "" : initUrl[0];
        if (TextUtils.isEmpty(localInitDataUrl)) {
            return "";
        } else {
            if (localInitDataUrl.toLowerCase().startsWith("http://")) {

                String urlString = localInitDataUrl.substring(7);
                String patternStr = "/";
                int partternIndex = urlString.indexOf(patternStr);
                if (partternIndex <= 0) {
                    partternIndex = urlString.length();
                }
                res = urlString.substring(0, partternIndex);
                res = "http://" + res + "/uservice/sdk/lowVersionData";
            } else if (localInitDataUrl.toLowerCase().startsWith("https://")) {

                String urlString = localInitDataUrl.substring(8);
                String patternStr = "/";
                int partternIndex = urlString.indexOf(patternStr);
                if (partternIndex <= 0) {
                    partternIndex = urlString.length();
                }
                res = urlString.substring(0, partternIndex);
                res = "https://" + res + "/uservice/sdk/lowVersionData";
            }
        }

        Logs.i("info", "getConfigureInitUrl resUrl =" + res);
        return res;
    }

    public static Brasaria_Configure getInstance() {
        if (mBrasaria_Configure == null) {
            mBrasaria_Configure = new Brasaria_Configure();
        }
        return mBrasaria_Configure;
    }

    /**
     * True only once the current time sorts after the configured close time; the two values are
     * compared as strings, so the result follows their text order. With no Facebook data it
     * returns false.
     */
    public boolean compareFacebookCloseTime() {
        String currentTime = Brasaria_Statics.getTimeDate();
        if (mFacebookOpenIdData == null) {
            getFunctionInfoData();
        }
        boolean res = false;
        if (mFacebookOpenIdData != null && currentTime.compareTo(mFacebookOpenIdData.getCloseTime()) > 0) {
            // 在fb关闭功能的时间点之后，关闭 fb
            res = true;
        }
        Logs.i("info", "compareFacebookCloseTime  currentTime =" + currentTime + ", res =" + res);
        return res;
    }

    /**
     * Looks up an optional channel class by reflection; if the class or method is absent, or any
     * call fails, the exception is swallowed and "" is returned.
     */
    public String getChannelVersion() {
        String res = "";
        try {
            Class<?> cls = Class.forName("brasaria.android.channels.Info.Brasaria_Channels_Info");
            Method method = cls.getDeclaredMethod("getChannelsVer");
            Object obj = cls.newInstance();
            res = (String) method.invoke(obj);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Does nothing when the file is missing. Each section is read on its own, and a setter runs
     * only when its key is present. A parse error partway stops the read and leaves the fields set
     * so far. A later file without "facebook_open_id" keeps the earlier Facebook data.
     */
    public void getFunctionInfoData() {
        File file = new File(ConfigureStoragePath + "/" + File_Name_FunctionConfigure);
        if (file.exists() && file.isFile()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                byte[] byteData = Brasaria_FileUtils.read(inputStream);
                if (byteData != null && byteData.length > 0) {
                    mFunctionInfo = new Brasaria_Configure_FunctionInfo();
                    JSONObject jsonObject = new JSONObject(new String(byteData, Charset.forName("UTF-8")));
                    if (jsonObject.has("facebook_open_id")) {
                        // fb
                        JSONObject dataObject = jsonObject.getJSONObject("facebook_open_id");
                        mFacebookOpenIdData = new Brasaria_Configure_FacebookOpenId_Data(dataObject);
                        if (dataObject.has("function_show")) {
                            mFunctionInfo.setFacebookShow(dataObject.getString("function_show"));
                        }
                        Logs.i("info", "getFacebookOpenIdData data =" + jsonObject.toString());
                    }
                    if (jsonObject.has("vk_open_id")) {
                        // vk
                        JSONObject dataObject = jsonObject.getJSONObject("vk_open_id");
                        if (dataObject.has("function_show")) {
                            mFunctionInfo.setVKShow(dataObject.getString("function_show"));
                        }
                    }
                    if (jsonObject.has("twitter_open_id")) {
                        // twitter
                        JSONObject dataObject = jsonObject.getJSONObject("twitter_open_id");
                        if (dataObject.has("function_show")) {
                            mFunctionInfo.setTwitterShow(dataObject.getString("function_show"));
                        }
                    }
                    if (jsonObject.has("google_open_id")) {
                        // google
                        JSONObject dataObject = jsonObject.getJSONObject("google_open_id");
                        if (dataObject.has("function_show")) {
                            mFunctionInfo.setGoogleShow(dataObject.getString("function_show"));
                        }
                    }
                    if (jsonObject.has("sdkPrivacy_Deny_btn")) {
                        // privacy deny button
                        JSONObject dataObject = jsonObject.getJSONObject("sdkPrivacy_Deny_btn");
                        if (dataObject.has("function_show")) {
                            mFunctionInfo.setSdkPrivacyDenyBtnShow(dataObject.getString("function_show"));
                        }
                    }
                    if (jsonObject.has("channel_pay_config")) {
                        // channel pay order synchronization
                        JSONObject dataObject = jsonObject.getJSONObject("channel_pay_config");
                        if (dataObject.has("synchronizeorder")) {
                            mFunctionInfo.setSynchronizeOrder(dataObject.getString("synchronizeorder"));
                        }
                    }
                }
            } catch (Exception e) {
                Logs.i("info", "loadMainConfig e =" + e);
            }
        }
    }

    /**
     * Joins the four init fields with no separator, so values such as "12" and "3" join to the
     * same text as "1" and "23".
     */
    public String getPCode() {
        return Brasaria_Entry_Model.getInstance().localInitData.serviceId +
                Brasaria_Entry_Model.getInstance().localInitData.channelId +
                Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId +
                Brasaria_Entry_Model.getInstance().localInitData.localeId;
    }

    /**
     * True only when the notify-bind-other value is exactly "1"; any other value, or missing data,
     * gives false.
     */
    public boolean isShow() {
        if (mFacebookOpenIdData == null) {
            getFunctionInfoData();
        }
        boolean res = false;
        if (mFacebookOpenIdData != null) {
            res = "1".equals(mFacebookOpenIdData.getNotifyBindOther());
        }
        Logs.i("info", "isShow res =" + res);
        return res;
    }

    public boolean isShowFacebookBind() {
        if (mFacebookOpenIdData == null) {
            getFunctionInfoData();
        }
        boolean res = false;
        if (mFacebookOpenIdData != null) {
            res = "1".equals(mFacebookOpenIdData.getBindShow());
        }
        Logs.i("info", "isShowFacebookBind res =" + res);
        return res;
    }

    /**
     * Returns 7 when no Facebook data could be loaded, otherwise the configured interval.
     */
    public int notifyIntervalDays() {
        if (mFacebookOpenIdData == null) {
            getFunctionInfoData();
        }
        int res = 7;
        if (mFacebookOpenIdData != null) {
            Logs.i("info", "notifyIntervalDays  isShow res =" + mFacebookOpenIdData.getNotifyIntervalDays());
            res = mFacebookOpenIdData.getNotifyIntervalDays();
        }
        return res;
    }

    /**
     * Needs Brasaria_Entry_Model.mActivity to be set. The paths and URL are assigned before the
     * thread starts, so the assets manager sees final values.
     */
    public void parseConfigureFiles() {
        ConfigureStoragePath = Brasaria_Entry_Model.mActivity.getFilesDir().getAbsolutePath() + "/" + File_Name_AssetsConfigure;
        ConfigureTempStoragePath = Brasaria_Entry_Model.mActivity.getFilesDir().getAbsolutePath() + "/tempstorage";

        ConfigureUpdateUrl = getConfigureInitUrl();
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The work happens inside the constructor; the reference itself is never used.
                @SuppressWarnings("unused")
                Brasaria_Configure_AssetsManager mConfigure = new Brasaria_Configure_AssetsManager(Brasaria_Entry_Model.mActivity, ConfigureUpdateUrl, ConfigureStoragePath, ConfigureTempStoragePath, File_Name_AssetsConfigure, new Brasaria_Configure_AssetsManager.AssetsManagerListener() {
                    @Override
                    public void onGetConfigStatus(boolean configInitStatus) {
                        getFunctionInfoData();
                    }

                    @Override
                    public void onErrorDataReady(String appVersion) {

                    }

                    @Override
                    public void onDataUpdateStatus(String errorFileName, boolean isNext) {

                    }
                });
            }
        });
        mThread.start();
    }


}
