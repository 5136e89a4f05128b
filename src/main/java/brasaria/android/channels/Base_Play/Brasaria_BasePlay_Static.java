package brasaria.android.channels.Base_Play;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * The login settings of the Base_Play channel and the bind state of the account logged in.
 * ParserLoginJsonData reads the settings file in assets: LoginModeType (1 Account_Play, 2 Quick_Play,
 * 3 JPBrasaria_Play), LoginTypeInfo (the third-party logins offered) and UserCenterInfo (the rows of the
 * user center, in order).
 */
public class Brasaria_BasePlay_Static {
	public static final String LoginJsonFile = "brasaria_login.json";

	public static int LoginModeType = 0;
	public static String[] LoginTypeInfo = null;
	public static String[] UserCenterInfo = null;

	/** platformId -> thirdUserId of the third-party accounts bound to the account logged in. */
	public static Map<String, String> mBindMap = new HashMap<String, String>();
	public static String BindEmail = "";
	public static String BindAccount = "";
	public static String JPBindEmail = "";
	/** The returnJson of the last third-party account bound. */
	public static JSONObject returnJson = null;

	public interface OnBindCompleteListener {
		void onComplete_Success();

		void onComplete_Fail(int code, String msg);
	}

	public static void ParserLoginJsonData() {
		try {
			JSONObject json = new JSONObject(Brasaria_Statics.getFile_Assets(LoginJsonFile));
			LoginModeType = json.optInt("LoginModeType", 0);
			LoginTypeInfo = toArray(json.optJSONArray("LoginTypeInfo"));
			UserCenterInfo = toArray(json.optJSONArray("UserCenterInfo"));
		} catch (Exception e) {
			Logs.e("info", "ParserLoginJsonData e =" + e);
		}
		Logs.i("info", "ParserLoginJsonData LoginModeType =" + LoginModeType);
	}

	private static String[] toArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		String[] items = new String[array.length()];
		for (int i = 0; i < items.length; i++) {
			items[i] = array.optString(i);
		}
		return items;
	}

	/**
	 * True when the Facebook channel class is in the build.
	 */
	public static boolean CheckFacebookClass() {
		try {
			Class.forName("brasaria.android.channels.FB.Brasaria_FB_Charging");
			return true;
		} catch (Throwable e) {
			Logs.i("info", "CheckFacebookClass e =" + e);
		}
		return false;
	}

	/**
	 * A login answer for an account the server is destroying (reset 1210, in the answer or in its
	 * "data") is not passed on: the destroy reminder is shown instead and true is returned.
	 */
	public static boolean recoverState(String data, boolean isChange) {
		try {
			JSONObject json = new JSONObject(data);
			boolean destroying = "1210".equals(json.optString("reset"));
			if (!destroying && json.has("data")) {
				json = new JSONObject(json.getString("data"));
			}
			if ("1210".equals(json.optString("reset"))) {
				final Activity activity = Brasaria_Entry_Model.mActivity;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Brasaria_BasePlay_DestoryReminder(activity).show();
					}
				});
				return true;
			}
		} catch (Exception e) {
			Logs.i("info", "recoverState isChange =" + isChange + ", e =" + e);
		}
		return false;
	}
}
