/*
 * Turns one entry of the server's props array into a PropInfo holding only its propId. It returns
 * null when the entry is null or has no propId key.
 */
package brasaria.android.info;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * 一个计费道具，由服务器返回的 props 数组中的一项解析而来
 */
public class PropInfo {
	// 计费道具ID
	public String propId;

	/**
	 * @return 没有 propId 时返回 null
	 */
	public static PropInfo praseToPropInfo(JSONObject prop) {
		if (prop == null || !prop.has("propId")) {
			Logs.e("info", "praseToPropInfo no propId, prop = " + prop);
			return null;
		}
		PropInfo info = new PropInfo();
		// optString turns a numeric propId such as 1001 into the text "1001".
		info.propId = prop.optString("propId");
		return info;
	}
}
