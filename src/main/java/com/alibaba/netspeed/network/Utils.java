package com.alibaba.netspeed.network;

import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The module's settings (application, app key, device, site, country, Aliyun user, user extension)
 * and its small JSON files under the application's files directory.
 */
public class Utils {
    private static Application mApplication;
    private static String mAppKey;
    private static String mDeviceId;
    private static String mSiteId;
    private static String mCountryId;
    private static String mAliyunUid;
    private static String mIpaAppId;
    private static Map<String, String> mUserEx;
    private static boolean mExNetInfoEnable = true;

    public static void storeApplication(Application application) {
        mApplication = application;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public static String getAppKey() {
        return mAppKey;
    }

    public static void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public static String getDeviceId() {
        return mDeviceId;
    }

    public static void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public static String getSiteId() {
        return mSiteId;
    }

    public static void setSiteId(String siteId) {
        mSiteId = siteId;
    }

    public static String getCountryId() {
        return mCountryId;
    }

    public static void setCountryId(String countryId) {
        mCountryId = countryId;
    }

    /** Outside mainland China (by the policy's geo country id), the oversea SLS region is used. */
    public static boolean isOversea() {
        return !isEmpty(mCountryId) && !mCountryId.equalsIgnoreCase("CN");
    }

    /** Kept once the secret key has been verified (Crypto.verifySDKSecretKey). */
    static void saveAliyunUserInfo(String aliyunUid, String ipaAppId) {
        mAliyunUid = aliyunUid;
        mIpaAppId = ipaAppId;
    }

    public static String getAliyunUid() {
        return mAliyunUid;
    }

    public static String getIpaAppId() {
        return mIpaAppId;
    }

    public static void setUserEx(Map<String, String> userEx) {
        mUserEx = new HashMap<String, String>(userEx);
    }

    /** The user extension as JSON, or null when none was set. */
    public static JSONObject getUserEx() {
        return mUserEx == null ? null : new JSONObject(mUserEx);
    }

    public static void setDisableExNetInfo() {
        mExNetInfoEnable = false;
    }

    public static boolean isExNetInfoEnable() {
        return mExNetInfoEnable;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The application's files directory, or null before an application is stored. */
    public static String getStoragePath() {
        return mApplication == null ? null : mApplication.getFilesDir().getAbsolutePath();
    }

    /** The JSON object kept in the file, or null when the file is missing or holds no JSON object. */
    public static JSONObject readJsonObject(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e("ns-utils", "readJsonObject " + path + ": " + e.getMessage());
            return null;
        }
    }

    /** Writes the object to the file; nothing is written when its directory does not exist. */
    public static void storeJsonObject(JSONObject json, String path) {
        File file = new File(path);
        if (json == null || file.getParentFile() == null || !file.getParentFile().isDirectory()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("ns-utils", "storeJsonObject " + path + ": " + e.getMessage());
        }
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }
}
