/*
 * Collects device details for one Activity and returns them as strings: build fields, screen size,
 * SIM operator, IMEI, a MAC address and a derived device identifier. A lazily created static
 * instance, obtained through getInstance, holds the Activity and its TelephonyManager, so the
 * first Activity passed is the one used for later calls. The identifier normally comes from
 * ANDROID_ID. In one special case it comes instead from the IMEI, a random UUID kept as a file on
 * external storage, or the build serial. The MAC is tried from WifiInfo first, then from the wlan0
 * and eth0 sysfs files, rejecting the all-zero and one fixed placeholder address. Permission-gated
 * getters return "" when the runtime check fails on API 23 and above.
 */
package brasaria.android.servicecode.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.UUID;

public class Brasaria_ServiceCode_GetPhoneInfo {
    /**
     * Shared instance created by getInstance; later calls with a different Activity still get this
     * first instance.
     */
    private static Brasaria_ServiceCode_GetPhoneInfo mDK_GetPhoneInfo;
    private Activity mActivity;
    private TelephonyManager mTelephonyManager;
    /**
     * File name under SD_Path where getRandomUUID stores its generated UUID so that later calls
     * reread the same value.
     */
    private static final String RandomUUIDFileName = "UUIDFile";
    /**
     * Appended to the external storage root; the trailing slash lets a file name be concatenated
     * directly.
     */
    private static final String SD_Path = "/DCIM/data/o_our/";

    public Brasaria_ServiceCode_GetPhoneInfo(Activity activity) {
        mActivity = activity;
        mTelephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Reads the whole file byte by byte into memory. Returns null when storage is not mounted, the
     * file is missing or unreadable, or the file is empty, so callers treat null as "no stored
     * value".
     */
    private byte[] GetDataFromSD(String fileName) {
        String sdCardPath = GetSDCardPath();
        if (sdCardPath != null) {
            FileInputStream fis = null;
            try {
                ByteArrayOutputStream dos = new ByteArrayOutputStream();
                String strPath = sdCardPath + SD_Path;
                File file = new File(strPath+fileName);
                fis = new FileInputStream(file);
                while (true) {
                    int read = fis.read();
                    if (read == -1) {
                        break;
                    }
                    dos.write(read);
                }
                // An empty file yields null rather than a zero-length array.
                byte[] targets = null;
                if (dos.size() > 0) {
                    targets = dos.toByteArray();
                }
                dos.close();
                fis.close();
                return targets;
            } catch (Exception e) {
                Log.i("msg", "GetDataFromSD is err,e == " + e);
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e2) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the storage root only in the MEDIA_MOUNTED state; any other state gives null, which
     * both SD helpers treat as failure.
     */
    private String GetSDCardPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Creates the directory chain and the file if needed, then overwrites the file with data.
     * Returns true only after the write and close succeed, and false on unmounted storage or any
     * exception. The results of mkdirs and createNewFile are not checked, so a failure there
     * surfaces as an exception from the stream.
     */
    private boolean SaveDataToSD(byte[] data, String fileName) {
        String sdCardPath = GetSDCardPath();
        if (sdCardPath != null) {
            FileOutputStream fout = null;
            try {
                String strPath = sdCardPath + SD_Path;
                File file = new File(strPath);
                File myFile = new File(strPath+fileName);
                if (!file.exists()) {
                    Log.i("msg", "create DataFilePath");
                    file.mkdirs();
                }
                if (!myFile.exists()) {
                    Log.i("msg", "create DataFilePath/"+fileName);
                    myFile.createNewFile();
                }
                fout = new FileOutputStream(myFile);
                fout.write(data);
                fout.close();
                return true;
            } catch (Exception e) {
                Log.i("msg", "SaveDataToSD is err,e == " + e);
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e2) {
                    }
                }
            }
        }
        return false;
    }

    /**
     * The runtime check only applies from API 23; below that the method returns true without
     * checking.
     */
    private boolean checkREAD_PHONEPermission() {
        if (Integer.parseInt(getAndroidVersion()) >= 23) {
            return mActivity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    private boolean check_WRITE_EXTERNAL_STORAGE_Permission() {
        if (Integer.parseInt(getAndroidVersion()) >= 23) {
            return mActivity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Lazy singleton; the activity argument is ignored once an instance exists.
     */
    public static Brasaria_ServiceCode_GetPhoneInfo getInstance(Activity activity) {
        if (mDK_GetPhoneInfo == null) {
            mDK_GetPhoneInfo = new Brasaria_ServiceCode_GetPhoneInfo(
                    activity);
        }
        return mDK_GetPhoneInfo;
    }

    /**
     * Reads the first line of /sys/class/net/wlan0/address through a shell cat and trims it. If
     * that gives null, empty or one of the two rejected addresses, it falls back to eth0 and keeps
     * the first 17 characters upper-cased, so "aa:bb:cc:dd:ee:ff\n" becomes "AA:BB:CC:DD:EE:FF".
     * If the eth0 read throws, the wlan0 value is returned unchanged, even a rejected one.
     */
    @SuppressLint("DefaultLocale")
    private String getMacAddress() {
        String mac = null;
        String line ="";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");

            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // The loop stops at the first non-null line, so only the first line of output is used.
            for (; null != line;) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    Log.i("msg", "getMacAddress from wlan0, mac == " + mac);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("msg", "getMacAddress from wlan0, Exception ex == " + ex);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Ends the child process even when reading failed.
            if (pp != null) {
                pp.destroy();
            }
        }
        if (mac == null || "".equals(mac) || "00:00:00:00:00:00".equals(mac) || "02:00:00:00:00:00".equals(mac)) {
            try {
                String path = "/sys/class/net/eth0/address";
                // substring(0, 17) throws on content shorter than 17 characters, and the catch
                // below absorbs that.
                mac = loadFileAsString(path).toUpperCase().substring(0, 17);
                Log.i("msg", "getMacAddress from eth0, mac == " + mac);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("msg", "getMacAddress from eth0, Exception ex == " + e);
            }
        }
        return mac;
    }

    /**
     * Returns "" without write permission. Otherwise it reuses the stored UUID, or generates and
     * saves a new one. If saving fails it returns "", so a value that was never stored is not
     * handed out.
     */
    private String getRandomUUID() {
        if (!check_WRITE_EXTERNAL_STORAGE_Permission()) {
            return "";
        }
        String uuid = null;
        byte[] data = GetDataFromSD(RandomUUIDFileName);
        if (data != null) {
            uuid = new String(data);
        } else {
            uuid = UUID.randomUUID().toString();
            if (!SaveDataToSD(uuid.getBytes(), RandomUUIDFileName)) {
                return "";
            }
        }
        return uuid;
    }

    /**
     * On an exception the failure is only logged and "" is returned.
     */
    @SuppressLint("NewApi")
    private String getSERIAL() {
        String SERIAL = "";
        try {
            SERIAL = android.os.Build.SERIAL;
        } catch (Exception e) {
            Log.e("msg", "getSERIAL is error, e == " + e);
        }
        return SERIAL;
    }

    // file to string //
    private String loadFileAsString(String filePath) throws java.io.IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(filePath));
        char[] buf = new char[1024];
        int numRead = 0;
        // Appends chunks of up to 1024 characters until read returns -1 at end of file.
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }

    /**
     * SDK_INT as a decimal string; the permission checks parse it back to an int.
     */
    public String getAndroidVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Each branch passes its source bytes through UUID.nameUUIDFromBytes, so the same input always
     * gives the same UUID string. The one exception is the stored random UUID, which is returned
     * as it is. Any exception, including a null ANDROID_ID reaching getBytes, leaves "" as the
     * result.
     */
    public String getDeviceUdid() {
        String m_szUniqueID = "";
        try {
            String m_szAndroidID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Only this exact ANDROID_ID value starts the fallback chain; any other value is
            // hashed directly in the else branch.
            if ("9774d56d682e549c".equals(m_szAndroidID)) {
                String m_szIMEI = null;
                if (checkREAD_PHONEPermission()) {
                    m_szIMEI = ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                }
                // With no permission, or a null IMEI, the code falls back to the stored random
                // UUID.
                if (m_szIMEI != null) {
                    UUID deviceUuid = UUID.nameUUIDFromBytes(m_szIMEI.getBytes("UTF-8"));
                    m_szUniqueID = deviceUuid.toString();
                } else {
                    m_szUniqueID = getRandomUUID();
                }
                // An empty result from getRandomUUID (no permission or a failed save) falls
                // through to hashing the build serial.
                if (m_szUniqueID == null || "".equals(m_szUniqueID)) {
                    String SERIAL = getSERIAL();
                    UUID deviceUuid = UUID.nameUUIDFromBytes(SERIAL.getBytes("UTF-8"));
                    m_szUniqueID = deviceUuid.toString();
                }
            } else {
                UUID deviceUuid = UUID.nameUUIDFromBytes(m_szAndroidID.getBytes("UTF-8"));
                m_szUniqueID = deviceUuid.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("msg", "getDeviceUdid is error, e == " + e);
        }
        return m_szUniqueID;
    }

    // OS Type
    public String getFirmwareOS() {
        return android.os.Build.VERSION.RELEASE;
    }

    // PhoneBrand
    public String getPhoneBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Returns "" without permission or on an exception; a null from getDeviceId is passed through.
     */
    public String getPhoneIMEI() {
        if (!checkREAD_PHONEPermission()) {
            return "";
        }
        try {
            return mTelephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getPhoneIMSI() {
        return "";
    }

    /**
     * A candidate is accepted only if it is 17 characters long, the length of "xx:xx:xx:xx:xx:xx",
     * and is not either rejected constant. WifiInfo is tried first, then getMacAddress; "" is
     * returned if neither passes or anything throws.
     */
    public String getPhoneMAC() {
        try {
            WifiManager mWifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);

            WifiInfo info = mWifiManager.getConnectionInfo();
            String mac = info.getMacAddress();
            Log.i("msg", "info.getMacAddress(), mac == " + mac);
            if (mac != null && mac.length() == 17 &&
                    !"00:00:00:00:00:00".equals(mac) &&
                    !"02:00:00:00:00:00".equals(mac)) {
                return mac;
            }
            mac = getMacAddress();
            if (mac != null && mac.length() == 17 &&
                    !"00:00:00:00:00:00".equals(mac) &&
                    !"02:00:00:00:00:00".equals(mac)) {
                return mac;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getPhoneModel() {
        return android.os.Build.MODEL;
    }

    public String getPhoneNumber() {
        return "";
    }

    /**
     * Width then height of the default display's metrics, so a 1080 by 2340 display gives
     * "1080*2340".
     */
    public String getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return String.valueOf(screenWidth) + "*" + String.valueOf(screenHeight);
    }

    public String getSimType() {
        // "0" survives only if getSimOperator throws; otherwise its MCC+MNC string, which may be
        // empty, is returned.
        String SimType = "0";
        try {
            SimType = mTelephonyManager.getSimOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SimType;
    }
}
