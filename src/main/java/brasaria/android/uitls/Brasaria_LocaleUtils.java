/*
 * Keeps the user's chosen app language in private SharedPreferences and applies it to a Context's
 * resources. saveUserLocale stores Locale.toString(), and getUserLocale maps that string back to
 * one of the fixed Locale constants, falling back to the system default. The apply methods set a
 * locale on the resource Configuration, using setLocale from API 17 and the locale field below
 * that. attachBaseContext returns a new configuration context from API 24 and otherwise updates
 * the existing resources in place. updateLocale both applies and saves, while updateEnterLocale
 * only applies what is already saved.
 */
package brasaria.android.uitls;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

@SuppressLint("NewApi")
public class Brasaria_LocaleUtils {
	public static final Locale LOCALE_CHINESE = new Locale("zh","CN");
	public static final Locale LOCALE_CHINESE_HK = new Locale("zh","HK");
	public static final Locale LOCALE_PH = new Locale("en","PH");
	public static final Locale LOCALE_TL = new Locale("tl","PH");
	public static final Locale LOCALE_IND = new Locale("in","ID");
	/**
	 * Locale turns the country code into upper case, so this constant reads back as th_TH and
	 * matches the th_TH branch in getUserLocale.
	 */
	public static final Locale LOCALE_TH = new Locale("th","Th");
	public static final Locale LOCALE_SG = new Locale("en","SG");
	public static final Locale LOCALE_English = new Locale("en","XX");
	public static final Locale LOCALE_MY = new Locale("zh","MY");
	public static final Locale LOCALE_RS = new Locale("ru","RU");
	public static final Locale LOCALE_DE = new Locale("de","DE");
	public static final Locale LOCALE_FR = new Locale("fr","FR");
	public static final Locale LOCALE_ES = new Locale("es","ES");
	public static final Locale LOCALE_PL = new Locale("pl","PL");
	public static final Locale LOCALE_BR = new Locale("pt", "BR");
	public static final Locale LOCALE_GB = new Locale("en","GB");
	public static final Locale LOCALE_IT = new Locale("it","IT");
	public static final Locale LOCALE_KR = new Locale("ko","KR");
	public static final Locale LOCALE_TR = new Locale("tr","TR");
	public static final Locale LOCALE_AR = new Locale("ar","AE");
	public static final Locale LOCALE_VI = new Locale("vi","VN");
	public static final Locale LOCALE_JP = new Locale("ja","JP");
	
	/**
	 * Preferences file and key that hold the saved locale string.
	 */
	private static final String LOCALE_FILE = "LOCALE_FILE";
	private static final String LOCALE_KEY = "LOCALE_KEY";

	/** 重置状态,只能适用于当前activity*/
	public static void OurplamonConfigurationChangedLocale(Configuration newConfig,Context context){
		// Also makes the saved locale the JVM default, and changes a copy of newConfig so the
		// caller's object is left as it was.
		Locale mylocale = getUserLocale(context);
		Locale.setDefault(mylocale);
		newConfig = new Configuration(newConfig);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			newConfig.setLocale(mylocale);
		} else {
			newConfig.locale = mylocale;
		}
		context.getResources().updateConfiguration(newConfig,
				context.getResources().getDisplayMetrics());
	}

	public static Context attachBaseContext(Context context){
		// From API 24 the caller must use the returned context; below that the same context comes
		// back with its resources updated.
		if (Build.VERSION.SDK_INT >= 24) {
			return attachBaseContext24(context);
		} else {
			Locale locale = getUserLocale(context);
			Configuration conf = context.getResources().getConfiguration();
			if(Build.VERSION.SDK_INT >=17)
				conf.setLocale(locale);
			else
				conf.locale = locale;
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			context.getResources().updateConfiguration(conf, dm);
			return context;
		}
	}

	@TargetApi(24)
	private static Context attachBaseContext24(Context context) {
		Locale locale = getUserLocale(context);
		Configuration configuration = context.getResources().getConfiguration();
		configuration.setLocale(locale);
		return context.createConfigurationContext(configuration);
	}

	@SuppressLint("NewApi") public static Locale getCurrentLocale(Context context){
		// From API 24 the first entry of the locale list counts as the current locale.
		if(Build.VERSION.SDK_INT >=24)
			return context.getResources().getConfiguration().getLocales().get(0);
		else
			return context.getResources().getConfiguration().locale;
	}
	/**根据语言环境条件,判断是否需要更新状态*/
	public static boolean needUpdateLocale(Context context,Locale locale) {
		// A null locale never needs an update. Otherwise equals is used, so en_SG and en_GB differ
		// even though they share a language.
		return locale != null && !getCurrentLocale(context).equals(locale);
	}
	
	public static Locale getUserLocale(Context context){
		SharedPreferences share = context.getSharedPreferences(LOCALE_FILE, Context.MODE_PRIVATE);
		// An empty default means nothing was saved, which leads to the system default below.
		String mLocale = share.getString(LOCALE_KEY, "");
		Log.i("msg","getUserLocale: "+mLocale);
		Locale locale = Locale.getDefault();
		// Only exact matches of the saved strings pick a constant; for example a saved en_US
		// matches no branch, and the system default is returned.
		if(!TextUtils.isEmpty(mLocale)){
			if(mLocale.equals("en_SG")){
				locale =  LOCALE_SG;
			}else if(mLocale.equals("zh_CN")){
				locale =  LOCALE_CHINESE;
			}else if(mLocale.equals("en_PH")){
				locale =  LOCALE_PH;
			}else if(mLocale.equals("th_TH")){
				locale =  LOCALE_TH;
			}else if(mLocale.equals("in_ID")){
				locale =  LOCALE_IND;
			}else if(mLocale.equals("en_XX")){
				locale =  LOCALE_English;
			}else if(mLocale.equals("zh_MY")){
				locale =  LOCALE_MY;
			}else if(mLocale.equals("ru_RU")){
				locale =  LOCALE_RS;
			}else if(mLocale.equals("de_DE")){
				locale =  LOCALE_DE;
			}else if(mLocale.equals("es_ES")){
				locale =  LOCALE_ES;
			}else if(mLocale.equals("pl_PL")){
				locale =  LOCALE_PL;
			}else if(mLocale.equals("fr_FR")){
				locale =  LOCALE_FR;
			}else if(mLocale.equals("pt_BR")){
				locale =	LOCALE_BR;
			}else if(mLocale.equals("tl_PH")){
				locale =	LOCALE_TL;
			}else if(mLocale.equals("zh_HK")){
				locale =	LOCALE_CHINESE_HK;
			}else if(mLocale.equals("it_IT")){
				locale =	LOCALE_IT;
			}else if(mLocale.equals("en_GB")){
				locale =	LOCALE_GB;
			}else if(mLocale.equals("ko_KR")){
				locale =	LOCALE_KR;
			}else if(mLocale.equals("tr_TR")){
				locale =	LOCALE_TR;
			}else if(mLocale.equals("ar_AE")){
				locale = LOCALE_AR;
			}else if(mLocale.equals("vi_VN")){
				locale = LOCALE_VI;
			}else if(mLocale.equals("ja_JP")){
				locale = LOCALE_JP;
			}
		}else {
			locale = Locale.getDefault();
		}	
		return locale;
	}
	
	/**
	 * Returns the raw saved string, or an empty string when nothing was saved.
	 */
	public static String getUserLocaleString(Context context){
		SharedPreferences share = context.getSharedPreferences(LOCALE_FILE, Context.MODE_PRIVATE);
		String mLocale = share.getString(LOCALE_KEY, "");
		return mLocale;
	}

	/**
	 * 供开发者调用更新语言
	 */
	public static void updateLocale(Context context,Locale locale){
		// locale must not be null, since toString is called on it before anything else.
		Log.i("msg","updateLocale: "+locale.toString());
		Configuration config = context.getResources().getConfiguration();
		if(Build.VERSION.SDK_INT >=17)
			config.setLocale(locale);
		else
			config.locale = locale;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		context.getResources().updateConfiguration(config, dm);
		// Saving after applying lets getUserLocale and updateEnterLocale bring this choice back
		// later.
		saveUserLocale(context,locale);
	}
	
	/**
	 * 更新到用户设置的语言
	 */
	public static void updateEnterLocale(Context context){
		// Applies the saved locale without writing it back; with nothing saved this applies the
		// system default.
		Locale locale = getUserLocale(context);
		Log.i("msg","updateEnterLocale:"+locale.toString());
		Configuration config = context.getResources().getConfiguration();
		if(Build.VERSION.SDK_INT >=17)
			config.setLocale(locale);
		else
			config.locale = locale;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		context.getResources().updateConfiguration(config, dm);
	}
	
	public static void saveUserLocale(Context context,Locale locale){
		SharedPreferences shared = context.getSharedPreferences(LOCALE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		// locale+"" stores toString(), such as ko_KR for LOCALE_KR, which is the form
		// getUserLocale compares against. apply writes the change asynchronously.
		editor.putString(LOCALE_KEY, locale+"");
		editor.apply();
	}
}
