/*
 * Keeps a static map of device details keyed by the "p_info_"-prefixed constants, along with small
 * string helpers for encoding and formatting. setPhoneInfo fills the map at once from the
 * GetPhoneInfo singleton, using the Activity held in Brasaria_ServiceCode_Entry_Model.mActivity.
 * It then starts a background thread that adds the advertising ID. Readers should expect the
 * UserAdvId key to appear only later, or never if the lookup fails, because that thread replaces
 * the map reference rather than changing the existing map.
 */
package brasaria.android.servicecode.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import brasaria.android.commons.codec.binary.Base64;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry_Model;
import brasaria.tools.android.phoneinfo.Brasaria_AdvertisingIdClient;

public class Brasaria_ServiceCode_Info {
    public static final String VER = "4.0.0";

    /**
     * Replaced as a whole by setPhoneInfo and by the advertising-ID thread; volatile so that
     * readers on other threads see the latest reference.
     */
    public static volatile HashMap<String, String> mMapPhoneInfo;

    public static final String mPhoneInfoBaseSign = "p_info_";
    public static final String mPhoneInfo_ScreenSize = mPhoneInfoBaseSign + "screensize";
    public static final String mPhoneInfo_UdId = mPhoneInfoBaseSign + "udid";
    public static final String mPhoneInfo_FirmwareOS = mPhoneInfoBaseSign + "os";
    public static final String mPhoneInfo_PhoneModel = mPhoneInfoBaseSign + "model";
    public static final String mPhoneInfo_PhoneBrand = mPhoneInfoBaseSign + "brand";
    public static final String mPhoneInfo_SimType = mPhoneInfoBaseSign + "simtype";
    public static final String mPhoneInfo_IMEI = mPhoneInfoBaseSign + "imei";
    public static final String mPhoneInfo_MAC = mPhoneInfoBaseSign + "mac";
    public static final String mPhoneInfo_PhoneNumber = mPhoneInfoBaseSign + "number";
    public static final String mPhoneInfo_NetState = mPhoneInfoBaseSign + "netstate";
    public static final String mPhoneInfo_DeviceType = mPhoneInfoBaseSign + "devicetype";
    public static final String mPhoneInfo_AndroidVersion = mPhoneInfoBaseSign + "androidversion";
    public static final String mPhoneInfo_UserAdvID = mPhoneInfoBaseSign + "UserAdvId";

    /**
     * Treats null and "" alike.
     */
    public static boolean IsNull(String string) {
        return string == null || "".equals(string);
    }

    /**
     * Base64-encodes the platform-default-charset bytes, then URL-encodes the result so that '+',
     * '/' and '=' survive in a query string; "ab" becomes "YWI=" and then "YWI%3D". A null input
     * gives null, and any failure is logged and also returns null.
     */
    public static String base64encode(String MI) {
        if (MI == null) {
            return null;
        }
        String ret = null;
        try {
            ret = new String(Base64.encodeBase64(MI.getBytes()));
            ret = URLEncoder.encode(ret, "UTF-8");
        } catch (Exception e) {
            Brasaria_ServiceCode_Logs.i("info", MI + " base64encode is err, e == " + e);
            return null;
        }
        return ret;
    }

    /**
     * Returns the calling package's versionName, or "" if the lookup throws.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Formats one field of a pipe-delimited record: "abc" gives "abc|", while null or "" gives
     * "-|".
     */
    public static String getValue(String value) {
        if (!TextUtils.isEmpty(value))
            return value + "|";
        else
            return "-|";
    }

    /**
     * Synchronized on the class, the same lock the background thread takes. Each put calls
     * getInstance again; the first call creates the singleton from the Entry Model Activity.
     */
    public static synchronized void setPhoneInfo() {
        mMapPhoneInfo = new HashMap<String, String>();
        mMapPhoneInfo.put(mPhoneInfo_MAC, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
                Brasaria_ServiceCode_Entry_Model.mActivity).getPhoneMAC());
        mMapPhoneInfo.put(mPhoneInfo_PhoneModel, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
                Brasaria_ServiceCode_Entry_Model.mActivity).getPhoneModel());
        mMapPhoneInfo.put(mPhoneInfo_FirmwareOS, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
                Brasaria_ServiceCode_Entry_Model.mActivity).getFirmwareOS());
        mMapPhoneInfo.put(mPhoneInfo_ScreenSize, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
                Brasaria_ServiceCode_Entry_Model.mActivity).getScreenSize());
        mMapPhoneInfo.put(mPhoneInfo_UdId, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
                Brasaria_ServiceCode_Entry_Model.mActivity).getDeviceUdid());
        mMapPhoneInfo.put(mPhoneInfo_PhoneBrand, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
                Brasaria_ServiceCode_Entry_Model.mActivity).getPhoneBrand());
        mMapPhoneInfo.put(mPhoneInfo_SimType, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
                Brasaria_ServiceCode_Entry_Model.mActivity).getSimType());
        mMapPhoneInfo.put(mPhoneInfo_IMEI, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
                Brasaria_ServiceCode_Entry_Model.mActivity).getPhoneIMEI());
        mMapPhoneInfo.put(mPhoneInfo_PhoneNumber, Brasaria_ServiceCode_GetPhoneInfo.getInstance(
                Brasaria_ServiceCode_Entry_Model.mActivity).getPhoneNumber());

        // The advertising ID is fetched off the calling thread, so setPhoneInfo returns before it
        // is known.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String id = Brasaria_AdvertisingIdClient
                            .getAdvertisingIdInfo(Brasaria_ServiceCode_Entry_Model.mActivity).getId();
                    synchronized (Brasaria_ServiceCode_Info.class) {
                        // Copies whichever map is current under the lock, so if setPhoneInfo ran
                        // again in the meantime, the ID is added to the newer map.
                        HashMap<String, String> map = new HashMap<String, String>(mMapPhoneInfo);
                        map.put(mPhoneInfo_UserAdvID, id);
                        mMapPhoneInfo = map;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
