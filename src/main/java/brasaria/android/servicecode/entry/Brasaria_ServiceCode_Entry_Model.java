/*
 * Lazily created singleton that holds the game version, the resource version and four values read
 * from the asset file brasaria.cfg, which the service code is built from. parseLocalData needs the
 * static mActivity set beforehand, and if it fails the fields keep their earlier values, "" at
 * first.
 */
package brasaria.android.servicecode.entry;

import android.app.Activity;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Properties;

import brasaria.android.servicecode.info.Brasaria_ServiceCode_Logs;

/**
 * Holds the brasaria.cfg values and the game versions that the service code is built from.
 */
public class Brasaria_ServiceCode_Entry_Model {

	private static Brasaria_ServiceCode_Entry_Model mBrasaria_ServiceCode_Entry_Model = null;

	public static boolean IsNull(String str) {

		return str == null || "".equals(str);
	}

	public static Brasaria_ServiceCode_Entry_Model getInstance() {
		// Created on first use with no lock, unlike the entry classes.
		if (mBrasaria_ServiceCode_Entry_Model == null) {
			mBrasaria_ServiceCode_Entry_Model = new Brasaria_ServiceCode_Entry_Model();
		}
		return mBrasaria_ServiceCode_Entry_Model;
	}

	public static String getPropertyString(Properties pro, String key) {
		String value = pro.getProperty(key);
		try {
			// Properties.load reads ISO-8859-1, so each UTF-8 byte becomes its own char;
			// re-encoding and decoding as UTF-8 restores the text, e.g. "Ã©" becomes "é". If the
			// key is missing, value is null, the exception is printed and null is returned.
			value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;

	}

	public String mPCode;
	/**
	 * Static and set by Brasaria_ServiceCode_Entry.getInstance, so it is shared by every user of
	 * the model.
	 */
	public static Activity mActivity;
	public LocalInitData localInitData = new LocalInitData();
	private String gameVersion;
	private String gameResVersion;

	public String getGameResVersion() {
		return gameResVersion;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	/**
	 * 解析Assets目录下的ourpalm.cfg文件
	 */
	public void parseLocalData() {

		Properties properties = new Properties();
		InputStream is = null;
		try {
			is = mActivity.getAssets().open("brasaria.cfg");
			BufferedInputStream bis = new BufferedInputStream(is);
			properties.load(bis);
			// A null from a missing key is stored as is, and toString then appends the text "null"
			// in its place.
			localInitData.serviceId = getPropertyString(properties,
					"serviceId");
			localInitData.channelId = getPropertyString(properties,
					"channelId");
			localInitData.deviceGroupId = getPropertyString(properties,
					"deviceGroupId");
			localInitData.localeId = getPropertyString(properties,
					"localeId");

		} catch (Exception e) {
			e.printStackTrace();
			Brasaria_ServiceCode_Logs.e(
					"info",
					"parseLocalData, e == " + e);
		} finally {
			// Closing the asset stream also releases the buffered wrapper, which is not closed
			// itself.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置游戏资源版本号
	 * 
	 * @param gameResVersion
	 */
	public void setGameResVersion(String gameResVersion) {
		this.gameResVersion = gameResVersion;
	}

	/**
	 * 设置游戏版本号
	 * 
	 * @param gameVersion
	 */
	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}

	/**
	 * 存放从ourpalm.cfg解析出的静态数据
	 */
	public class LocalInitData {
		/**
		 * Empty defaults keep toString free of "null" until a parse stores a missing key.
		 */
		public String serviceId = "";
		public String channelId = "";
		public String deviceGroupId = "";
		public String localeId = "";

		public String toString() {
			return new StringBuilder().append(serviceId).append(channelId)
					.append(deviceGroupId).append(localeId).toString();
		}
	}
}
