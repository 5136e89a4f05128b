package brasaria.android.channels.Account_Play.USLoginUi.uitls;

import android.content.Context;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * Helpers of the login modes' dialogs (both modes use this one class).
 */
public class Brasaria_US_static {

	/**
	 * The text of a user-centre error code (string brasaria_us_ui_string_errorcode_<code>), or null
	 * when there is none.
	 */
	public static String GetToast_Ucenter_us(Context context, int code) {
		int id = Brasaria_GetResId.GetId(context, "brasaria_us_ui_string_errorcode_" + code, "string");
		if (id > 0) {
			return context.getResources().getString(id);
		}
		return null;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
