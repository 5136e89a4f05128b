/*
 * Answers whether the screen has a notch and how large it is, by upper-casing Build.BRAND and
 * routing to the check for the brand matched by BRAND_HUAWEI or BRAND_HONOR, BRAND_OPPO,
 * BRAND_VIVO or BRAND_MI. Any other brand gets false or 0. The per-brand checks use reflection on
 * system classes, a package-manager feature, or a system property read through getInt, and turn
 * each caught failure into false or the default. hasNotchInScreen_CurrentState adds a display
 * setting: for the BRAND_HUAWEI/BRAND_HONOR and BRAND_MI branches a setting value of 1 makes it
 * report no notch, and IsNotchSwitchOpen returns that setting test directly.
 */
package brasaria.android.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

@SuppressLint("DefaultLocale")
public class Brasaria_HasNotchInScreen {

	// 华为刘海标识
	private final static String DISPLAY_NOTCH_STATUS = "display_notch_status";
	
	/**
	 * Global setting read for the BRAND_MI branch by hasNotchInScreen_CurrentState and
	 * IsNotchSwitchOpen.
	 */
	private final static String FORCE_BLACK = "force_black";
	private static final String BRAND_HUAWEI = "HUAWEI";
	private static final String BRAND_HONOR = "HONOR";
	private static final String BRAND_OPPO = "OPPO";
	private static final String BRAND_VIVO = "VIVO";
	private static final String BRAND_MI = "XIAOMI";

	public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;// 是否有圆角
	/**
	 * Flag passed to FtFeature.isFeatureSupport in hasNotchInScreen_vivo.
	 */
	public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;// 是否有刘海

	/** 刘海的宽度 */
	public static int getNotchPixelSize_width(Context context) {
		// Width comes from index 0 of the reflected size array or from the notch_width framework
		// dimension; the BRAND_OPPO and BRAND_VIVO branches fall through to 0.
		String BRAND = Build.BRAND.toUpperCase();
		// Matching checks whether the constant contains the device brand, not the reverse: a brand
		// of "MI" matches BRAND_MI as a substring of it, while "REDMI" matches no constant.
		if (BRAND_HUAWEI.contains(BRAND) || BRAND_HONOR.contains(BRAND)) {
			return getNotchSize_huawei(context)[0];
		} else if (BRAND_OPPO.contains(BRAND)) {

		} else if (BRAND_VIVO.contains(BRAND)) {

		} else if (BRAND_MI.contains(BRAND)) {
			// getIdentifier returns 0 when the framework has no such dimension, and the method
			// then returns 0.
			int is_rest = context.getResources().getIdentifier("notch_width", "dimen", "android");
			if (is_rest > 0) {
				return context.getResources().getDimensionPixelSize(is_rest);
			}
		}
		return 0;
	}	
	
	/** 刘海的高度 */
	public static int getNotchPixelSize_height(Context context) {
		String BRAND = Build.BRAND.toUpperCase();
		if (BRAND_HUAWEI.contains(BRAND) || BRAND_HONOR.contains(BRAND)) {
			return getNotchSize_huawei(context)[1];
		} else if (BRAND_OPPO.contains(BRAND)) {

			// The BRAND_OPPO height is a fixed 80 pixels at every density, while the BRAND_VIVO
			// height is 27 dp converted by dp2px.
			return 80;

		} else if (BRAND_VIVO.contains(BRAND)) {			
						
			return dp2px(context, 27);

		} else if (BRAND_MI.contains(BRAND)) {			
			int is_rest = context.getResources().getIdentifier("notch_height", "dimen", "android");
			if (is_rest > 0) {
				return context.getResources().getDimensionPixelSize(is_rest);
			}
		}
		return 0;
	}

	/** 模拟 dp转 px */
	private static int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 27 dp at density 1.5 is 40.5, plus 0.5
		// gives 41.0, so 41 rather than 40.
		return (int) (dp * scale + 0.5f);
	}



	/** 华为刘海大小 */
	private static int[] getNotchSize_huawei(Context context) {
		// Stays {0, 0} when the class or method is missing or the call throws; callers read
		// indexes 0 and 1, so a returned array needs at least two entries.
		int[] ret = new int[] { 0, 0 };
		try {
			ClassLoader cl = context.getClassLoader();
			Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			// The class object is passed as receiver, which Method.invoke ignores for static
			// methods.
			ret = (int[]) get.invoke(HwNotchSizeUtil);
		} catch (Throwable e) {
			// 无法获取时返回 {0, 0}
		}
		return ret;
	}

	public static boolean hasNotchInScreen(Context context) {
		String BRAND = Build.BRAND.toUpperCase();
		
		Log.i("hasNotch_info", " hasNotchInScreen BRAND = " + BRAND);
		
		// Brands are tested in this order and the first match decides.
		if (BRAND_HUAWEI.contains(BRAND) || BRAND_HONOR.contains(BRAND)) {
			return hasNotchInScreen_huawei(context);
		} else if (BRAND_OPPO.contains(BRAND)) {
			return hasNotchInScreen_oppo(context);
		} else if (BRAND_VIVO.contains(BRAND)) {
			return hasNotchInScreen_vivo(context);
		} else if (BRAND_MI.contains(BRAND)) {
			return hasNotchInScreen_mi(context);
		}
		return false;
	}
	
	/***
	 * 判断运行设备的刘海屏幕开关是否打开状态 
	 * @param context
	 * @return true:拥有刘海屏幕,且刘海开关值不为1 false:没有刘海屏幕或开关值为1
	 */
	public static boolean hasNotchInScreen_CurrentState(Context context) {
		String BRAND = Build.BRAND.toUpperCase();
		
		Log.i("hasNotch_info", " hasNotchInScreen_CurrentState BRAND = " + BRAND);
		
		if (BRAND_HUAWEI.contains(BRAND) || BRAND_HONOR.contains(BRAND)) {
			int isOpen = Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
			
			Log.i("hasNotch_info", " hasNotchInScreen BRAND_HUAWEI IsNotchSwitchOpen = " + isOpen);
			
			// A setting of 1 returns false without the reflective query; 0 or a missing setting
			// (default 0) returns the hardware answer.
			return isOpen == 1 ? false : hasNotchInScreen_huawei(context);
			
		} else if (BRAND_OPPO.contains(BRAND)) {
			// These two branches read no setting, so they report presence only.
			return hasNotchInScreen_oppo(context);
		} else if (BRAND_VIVO.contains(BRAND)) {
			return hasNotchInScreen_vivo(context);
		} else if (BRAND_MI.contains(BRAND)) {
			int isOpen = Settings.Global.getInt(context.getContentResolver(), FORCE_BLACK, 0);
			
			Log.i("hasNotch_info", " hasNotchInScreen BRAND_MI IsNotchSwitchOpen = " + isOpen);
			
			return isOpen == 1 ? false : hasNotchInScreen_mi(context);			
		}
		return false;
	}
	
	/***
	 * 读取华为/小米设备的刘海设置开关
	 * @param context
	 * @return 开关值为1时返回true，否则返回false
	 */
	@SuppressLint("NewApi")
	public static boolean IsNotchSwitchOpen(Context context) {		
		String BRAND = Build.BRAND.toUpperCase();
		
		Log.i("hasNotch_info", " IsNotchSwitchOpen BRAND = " + BRAND);
		
		if (BRAND_HUAWEI.contains(BRAND) || BRAND_HONOR.contains(BRAND)) {			
		
	        int ret = Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);        	
	        Log.i("hasNotch_info", "IsNotchSwitchOpen BRAND_HUAWEI = " + ret);
	        return ret == 1 ? true : false;  
	        
		} else if (BRAND_OPPO.contains(BRAND)) {
			
		} else if (BRAND_VIVO.contains(BRAND)) {
			
		} else if (BRAND_MI.contains(BRAND)) {			
			
			int ret = Settings.Global.getInt(context.getContentResolver(), FORCE_BLACK, 0);
			
			Log.i("hasNotch_info", " IsNotchSwitchOpen BRAND_MI = " + ret);
			
			return ret == 1 ? true : false;
		}		
		
		// Reached for BRAND_OPPO, BRAND_VIVO and unmatched brands, whose branches read no setting.
		return false;		
	}
	
	/**
	 * 华为是否有刘海屏
	 */
	private static boolean hasNotchInScreen_huawei(Context context) {

		boolean ret = false;
		
		Log.i("hasNotch_info", " hasNotchInScreen_huawei ");
		
		try {
			ClassLoader cl = context.getClassLoader();
			Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			// The reflective result is unboxed to boolean; a null or non-boolean result throws and
			// is caught below.
			ret = (boolean) get.invoke(HwNotchSizeUtil);
			
		} catch (ClassNotFoundException e) {
			
			Log.i("hasNotch_info", " huawei ClassNotFoundException e = " + e.getMessage());
			
		} catch (NoSuchMethodException e) {
			
			Log.i("hasNotch_info", " huawei NoSuchMethodException e = " + e.getMessage());
			
		} catch (Exception e) {
			
			Log.i("hasNotch_info", " huawei Exception  e = " + e.getMessage());
			
		} finally {
			
			Log.i("hasNotch_info", " huawei ret = " + ret);
			
			// Returning from finally also discards any throwable not caught above, so the method
			// completes with ret even then.
			return ret;
		}
	}

	/**
	 * oppo是否有刘海屏
	 */
	private static boolean hasNotchInScreen_oppo(Context context) {
		boolean ret = false;

		try {
			PackageManager packageManager = context.getPackageManager();
			// Presence is the system feature reported by the package manager; no size comes from
			// this branch.
			ret = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
		} catch (Throwable e) {
			// 查询失败时视为没有刘海
		}
		return ret;
	}

	/**
	 * vivo是否有刘海屏
	 */
	private static boolean hasNotchInScreen_vivo(Context context) {
		boolean ret = false;
		
		Log.i("hasNotch_info", " hasNotchInScreen_vivo ");
		
		try {
			ClassLoader classLoader = context.getClassLoader();
			Class<?> FtFeature = classLoader.loadClass("android.util.FtFeature");
			Method method = FtFeature.getMethod("isFeatureSupport", int.class);
			// The class object is passed as receiver with flag 0x20 (NOTCH_IN_SCREEN_VOIO).
			ret = (boolean) method.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
		} catch (ClassNotFoundException e) {

			e.printStackTrace();
		} catch (NoSuchMethodException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} catch (Throwable e) {
			// 其他错误时视为没有刘海
		}

		// The final Throwable catch also covers Errors, so any failure leaves ret false.
		return ret;
	}

	/**
	 * 小米是否有刘海屏
	 */
	private static boolean hasNotchInScreen_mi(Context mContext) {
		// Reads system property ro.miui.notch with default 0; only the value 1 counts as a notch.
		int result = getInt(mContext, "ro.miui.notch", 0);
		return result == 1;
	}

	/**
	 * 从class SystemProperties中反射方法 getInt,获得的一些性质
	 */
	@SuppressLint("UseValueOf")
	public static Integer getInt(Context context, String key, int def) {
		// def is both the fallback when reflection fails and the default handed to the reflected
		// getInt.
		Integer ret = def;
		try {
			ClassLoader classLoader = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
			@SuppressWarnings("rawtypes")
			Class[] typeArgs = new Class[2];
			typeArgs[0] = String.class;
			// Integer.TYPE is int.class, so the lookup finds getInt(String, int) rather than an
			// Integer overload.
			typeArgs[1] = Integer.TYPE;

			Log.i("hasNotch_info", " getInt1 key = " + key + " def = " + def);
			
			Method method = SystemProperties.getMethod("getInt", typeArgs);
			Object[] valueArgs = new Object[2];
			valueArgs[0] = new String(key);
			valueArgs[1] = new Integer(def);
			
			Log.i("hasNotch_info", " getInt2 key = " + key + " def = " + def);
			
			
			ret = (Integer) method.invoke(SystemProperties, valueArgs);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			
			Log.i("hasNotch_info", " IllegalArgumentException e " + e.getMessage());
			
		} catch (Exception e) {
			e.printStackTrace();
			
			Log.i("hasNotch_info", " Exception e " + e.getMessage());
			
		} 
		return ret;
	}	

}
