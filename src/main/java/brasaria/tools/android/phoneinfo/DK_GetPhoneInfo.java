/*
 * Reads device, network and hardware details through one cached instance bound to a Context,
 * drawing on system services, Build fields, Settings.Secure and files under /sys and /proc. Most
 * getters catch their own failures and fall back to "" or "0". getNetState combines getDeviceType,
 * WifiNetIsEnable, MobileNetIsEnable and ApnIsNet into a single code. getPhoneMAC tries
 * WifiManager first and then getMacAddress, which reads the wlan0 and then the eth0 address. The
 * static getters rely on readLineStartsWith and loadFirstLine to parse kernel files.
 */
package brasaria.tools.android.phoneinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.util.UUID;

import brasaria.tools.android.logs.Logs;

@SuppressLint("DefaultLocale")
public class DK_GetPhoneInfo {

	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static DK_GetPhoneInfo mDK_GetPhoneInfo = null;
	private Context mActivity;
	private TelephonyManager mTelephonyManager;
	private ConnectivityManager mConnectivityManager;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public DK_GetPhoneInfo(Context context) {
		// System services are looked up once here and reused by the network and telephony getters.
		mActivity = context;
		mTelephonyManager = (TelephonyManager) mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);// 获取系统设备相关信息
		mConnectivityManager = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取系统网络相关信息
	}

	/**
	 * 判断6.0权限是否开启 6.0READ_PHONE_STATE权限没开启的话无法获取设备信息
	 * 
	 * @return
	 */
	private boolean checkREAD_PHONEPermission() {
		boolean flag = true;
		// The SDK level string is parsed back to an int; below M (23) permissions are granted at
		// install, so the result is true.
		int sdkVersion = Integer.parseInt(getAndroidVersion());
		Logs.i("msg", "checkREAD_PHONEPermission, sdkVersion == " + sdkVersion);
		if (sdkVersion >= Build.VERSION_CODES.M) {
			if (mActivity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				flag = false;
			} else {
				flag = true;
			}
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取 DK_GetPhoneInfo(单例)
	 * 
	 * @param context
	 * @return
	 */
	public static DK_GetPhoneInfo getInstance(Context context) {
		// Not synchronized; the first context wins, and later calls return the same instance
		// whatever context they pass.
		if (mDK_GetPhoneInfo == null) {
			mDK_GetPhoneInfo = new DK_GetPhoneInfo(context);
		}
		return mDK_GetPhoneInfo;
	}

	/**
	 * 获取Mac地址
	 * 
	 * @return
	 */
	private String getMacAddress() {
		// The first non-null line printed by cat is trimmed and used; the process is destroyed in
		// finally whether or not reading succeeded.
		String mac = null;
		Process pp = null;
		try {
			pp = Runtime.getRuntime()
					.exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String line = "";
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					mac = line.trim();
					break;
				}
			}
			input.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.i("msg", "getMacAddress from wlan0, Exception ex == " + ex);
		} finally {
			if (pp != null) {
				pp.destroy();
			}
		}
		if (mac == null || "".equals(mac)) { // 上面的方式无法获取到Wifi Mac地址
			try {
				// 17 is the length of six hex pairs joined by five colons, as in
				// "AA:BB:CC:DD:EE:FF"; the first 17 characters drop the trailing newline.
				mac = loadFileAsString("/sys/class/net/eth0/address")
						.toUpperCase().substring(0, 17);
			} catch (IOException e) {
				e.printStackTrace();
				mac = null;
			}
		}
		return mac;
	}

	private String loadFileAsString(String filePath) throws java.io.IOException {
		// Reads the whole file in 1024-character chunks.
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}

	// ---------------------------------------获取网络运营商,接入方式(WAP)等-----------------------------
	/**
	 * 判断WAP接⼊方式是否可用
	 */
	@SuppressLint("DefaultLocale")
	public boolean ApnIsNet() {
		// True when the mobile network's extra info is null or does not contain "wap" in any case;
		// for example, "mywap" gives false and "mynet" gives true.
		boolean rvf = false;
		NetworkInfo Mobile = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		String netMode = Mobile.getExtraInfo();// 获得接⼊⽅式
		if (null != netMode) {
			netMode = netMode.toLowerCase();
		}
		if (netMode == null || netMode.indexOf("wap") < 0) {
			rvf = true;
		}
		return rvf;
	}

	/**
	 * 判断mobile移动⽹网路是 否可用
	 * @return
	 */
	public boolean MobileNetIsEnable() {
		boolean rv = false;
		NetworkInfo Mobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Only the CONNECTED state counts; CONNECTING or SUSPENDED give false.
		NetworkInfo.State mSt = Mobile.getState();
		if (mSt == NetworkInfo.State.CONNECTED) {
			rv = true;
		}
		return rv;
	}

	/**
	 * 判断是否可上⽹
	 */
	public boolean NetworkIsAvailable() {
		ConnectivityManager cManager = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// Uses the active network of any type and requires it to be both CONNECTED and available.
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED
				&& info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断Wifi是否可用
	 */
	public boolean WifiNetIsEnable() {
		boolean rv = false;
		NetworkInfo wifi = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mSt = wifi.getState();
		if (mSt == NetworkInfo.State.CONNECTED) {
			rv = true;
		}
		return rv;
	}

	// --------------------------------------// 获取网络运营商,接入方式(WAP)等-----------------------------

	// --------------------------------------// 获取手机相关信息-----------------------------

	/**
	 * 获取Android版本
	 */
	public String getAndroidVersion() {
		String goVersion = String.valueOf(Build.VERSION.SDK_INT);
		return goVersion;
	}

	/**
	 * 获取当前手机类型信息
	 * @return
	 */
	public String getDeviceType() {
		String deviceType = "0";
		try {
			// "1" when the device has a phone radio type, "2" for PHONE_TYPE_NONE, and the initial
			// "0" only if the call throws.
			deviceType = mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? "2" : "1";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceType;
	}

	/**
	 * 获取设备Udid
	 * @return
	 */
	public  String getDeviceUdid() {
		String strUdid = "";
		String str = Settings.Secure.getString(mActivity.getContentResolver(),
												Settings.Secure.ANDROID_ID);
		try {
			if (!"9774d56d682e549c".equals(str)) {
				// A name-based UUID from the UTF-8 bytes, so the same ANDROID_ID always yields the
				// same UUID string; the single excluded value yields "".
				java.util.UUID uuid = java.util.UUID.nameUUIDFromBytes(str
						.getBytes("utf8"));
				strUdid = uuid.toString();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strUdid;
	}

	/**
	 * 获取当前android固件版本信息
	 * @return
	 */
	public String getFirmwareOS() {
		String osver = Build.VERSION.RELEASE;
		return osver;
	}

	/**
	 * 获取当前手机网络连接状态 0:网络不可用 1：WIFI 2：NET 3：WAP
	 * 
	 * @return
	 */
	public String getNetState() {
		String flag = "0";

		// Trace: on a phone with Wi-Fi off and mobile connected, ApnIsNet returning false turns
		// "2" into "3"; when getDeviceType is "2", only Wi-Fi is checked, so the result is "1" or
		// "0".
		if (getDeviceType().equals("2")) {// 判断是否是Pad
			if (WifiNetIsEnable()) {
				flag = "1";
			}
		} else {
			if (WifiNetIsEnable()) {
				flag = "1";
			} else if (MobileNetIsEnable()) {
				flag = "2";
				if (!ApnIsNet()) {
					flag = "3";
				}
			}
		}
		return flag;
	}

	/**
	 * 获取当前手机品牌信息
	 * @return
	 */
	public String getPhoneBrand() {
		String brand = Build.BRAND;
		return brand;
	}

	/**
	 * 获取当前手机IMEI串号
	 * @return
	 */
	public String getPhoneIMEI() {
		if (checkREAD_PHONEPermission() == false) {
			return "";
		}
		String imei = "";
		return imei;
	}

	/**
	 * 获取当前手机IMSI串号
	 * @return
	 */
	public String getPhoneIMSI() {
		String imsi = "";
		return imsi;
	}

	/**
	 * 获取当前手机的MAC地址
	 * @return
	 */
	public String getPhoneMAC() {
		String strMac = "";
		try {
			WifiManager wifi = (WifiManager) mActivity
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			strMac = info.getMacAddress();
			Logs.i("msg", "info.getMacAddress(), mac == " + strMac);
			// Rejects null, empty, any length other than 17, and the two listed placeholder
			// addresses, then tries the file-based lookup, which must pass the same test or the
			// result becomes "".
			if (null == strMac || "".equals(strMac) || strMac.length() != 17 || "00:00:00:00:00:00".equals(strMac) || "02:00:00:00:00:00".equals(strMac)) {
				strMac = getMacAddress();
				Logs.i("msg", "this.getMacAddress(), mac == " + strMac);
				if (null == strMac || "".equals(strMac) || strMac.length() != 17 || "00:00:00:00:00:00".equals(strMac) || "02:00:00:00:00:00".equals(strMac)) {
					strMac = "";
				}
			}
		} catch (Exception e) {
			// Any exception in either lookup gives "" instead of a partial value.
			strMac = "";
			e.printStackTrace();
		}
		return strMac;
	}

	/**
	 * 获取当前手机型号
	 * @return
	 */
	public String getPhoneModel() {
		String phoneModel = Build.MODEL;
		return phoneModel;
	}

	/**
	 * 获取当前手机相关id,一般对于GSM,时卡号 电话号码需要此权限（“android.permission.READ_PHONE_STATE”）
	 * @return
	 */
	public String getPhoneNumber() {
		String phoneNumber = "";
		return phoneNumber;
	}

	/**
	 * 获取当前WebView UA
	 * @return
	 */
	public String getPhoneUA() {
		String UA = "";
		try {
			WebView mWebView = new WebView(mActivity);
			// A throwaway WebView is built only to read its default user-agent string; on failure
			// "" is returned.
			UA = mWebView.getSettings().getUserAgentString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return UA;
	}

	/**
	 * 获取序列号
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public String getSERIAL() {
		String phoneType = "";
		try {
			// Read inside try so a failure is logged and "" is returned.
			phoneType= Build.SERIAL;
		} catch (Exception e) {
			Log.e("msg", "getSERIAL is error, e == " + e);
		}
		return phoneType;
	}

	/**
	 * 获取当前手机sim卡信息
	 */
	public String getSimType() {
		String simType = "0";
		try {
			// The initial "0" survives only if the call throws; otherwise this is whatever
			// operator code the system reports.
			simType = mTelephonyManager.getSimOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return simType;
	}
	// --------------------------------------// 获取手机相关信息-----------------------------

	/**
	 * 获取屏幕分辨率，格式 宽*高（像素），例如 "1080*1920"
	 * @return
	 */
	public String getScreenSize() {
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		// Uses the resources' current metrics, for example widthPixels 1080 and heightPixels 1920
		// give "1080*1920".
		return String.valueOf(dm.widthPixels) + "*" + String.valueOf(dm.heightPixels);
	}

	/**
	 * 获取 ANDROID_ID，取不到时返回 ""
	 * @return
	 */
	public String getAndroidId() {
		String androidId = "";
		try {
			androidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Logs.e("msg", "getAndroidId is error, e == " + e);
		}
		// A null from Settings is mapped to "" so callers never receive null.
		return androidId == null ? "" : androidId;
	}

	/**
	 * 从网络接口 wlan0 读取 MAC 地址（AA:BB:CC:DD:EE:FF），取不到时返回 ""
	 * @return
	 */
	public String getNewMac() {
		String strMac = "";
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			// A missing interface or a missing address both lead to the "" default.
			byte[] address = wlan == null ? null : wlan.getHardwareAddress();
			if (address != null && address.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < address.length; i++) {
					if (i > 0) {
						sb.append(":");
					}
					// & 0xFF turns the signed byte into 0–255, so byte -1 becomes "FF"; a colon
					// goes before every byte except the first.
					sb.append(String.format("%02X", address[i] & 0xFF));
				}
				strMac = sb.toString();
			}
		} catch (Exception e) {
			Logs.e("msg", "getNewMac is error, e == " + e);
		}
		return strMac;
	}

	/**
	 * 获取总内存大小（/proc/meminfo 的 MemTotal，单位 kB），取不到时返回 "0"
	 * @return
	 */
	public static String getTotalMemory() {
		String memTotal = "0";
		String line = readLineStartsWith("/proc/meminfo", "MemTotal");
		if (line != null) {
			// For example, "MemTotal:  3882040 kB" gives "3882040 kB" after the colon, and
			// splitting on whitespace leaves "3882040".
			String value = line.substring(line.indexOf(':') + 1).trim();
			String[] parts = value.split("\\s+");
			if (parts.length > 0 && parts[0].length() > 0) {
				memTotal = parts[0];
			}
		}
		return memTotal;
	}

	/**
	 * 获取 CPU 核数
	 * @return
	 */
	public static int getNumCores() {
		// Returns the number of processors available to the VM at the time of the call.
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * 获取 CPU 最大主频（cpuinfo_max_freq，单位 kHz），取不到时返回 "0"
	 * @return
	 */
	public static String getMaxCpuFreq() {
		String maxFreq = "0";
		try {
			// Only the first line is used, trimmed; a missing file raises IOException and the
			// result stays "0".
			String value = loadFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			if (value != null && value.trim().length() > 0) {
				maxFreq = value.trim();
			}
		} catch (IOException e) {
			Logs.e("msg", "getMaxCpuFreq is error, e == " + e);
		}
		return maxFreq;
	}

	/**
	 * 获取 CPU 型号（/proc/cpuinfo 的 Hardware，没有时取 model name），取不到时返回 ""
	 * @return
	 */
	public static String getCpuName() {
		// The "Hardware" line is tried first and "model name" is the fallback; for example,
		// "Hardware\t: ABC123" returns "ABC123".
		String line = readLineStartsWith("/proc/cpuinfo", "Hardware");
		if (line == null) {
			line = readLineStartsWith("/proc/cpuinfo", "model name");
		}
		if (line == null || line.indexOf(':') < 0) {
			return "";
		}
		return line.substring(line.indexOf(':') + 1).trim();
	}

	private static String loadFirstLine(String filePath) throws IOException {
		// The reader is closed in finally even if the read fails; an empty file returns null.
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		try {
			return reader.readLine();
		} finally {
			reader.close();
		}
	}

	/** 返回文件中第一行以 prefix 开头的行，没有或读取失败时返回 null */
	private static String readLineStartsWith(String filePath, String prefix) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(filePath));
			String line;
			while ((line = reader.readLine()) != null) {
				// Returns the first line whose start matches the prefix, case-sensitively.
				if (line.startsWith(prefix)) {
					return line;
				}
			}
		} catch (IOException e) {
			Logs.e("msg", "read " + filePath + " is error, e == " + e);
		} finally {
			if (reader != null) {
				try {
					// Errors from close are ignored, so a line already found is still returned.
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

}
