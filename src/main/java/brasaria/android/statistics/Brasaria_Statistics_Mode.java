/*
 * Builds one statistics log as JSON text and posts it over HTTP on the calling thread, with no
 * retry of its own. createLog reads the user, role and channel from the shared entry model at the
 * moment of the call. sendHeartBeatLog combines building and sending for one heartbeat.
 */
package brasaria.android.statistics;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.GameInfo;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 生成并发送一条统计日志。
 * 日志为 JSON：logId、logKey、logTime、launchUUID、serviceId、channelId、userId、roleId、roleName、
 * gameServerId、logValue（日志内容）、specialAttributes（游戏设置的特殊属性）；
 * 以 jsonStr=<URL 编码的 JSON> 发往统计地址，应答 code 为 200 时成功，应答中的 interval（秒）更新心跳间隔。
 */
public class Brasaria_Statistics_Mode {
	private static final String TAG = "Brasaria_Statistics_Mode";

	public static final String LOGID_HEARTBEAT = "8";
	public static final String LOGKEY_HEARTBEAT = "heart-beat";

	/** 生成日志 JSON 文本，生成时记下当时的用户和角色 **/
	public String createLog(String logId, String logKey, Map<String, ?> logValue) {
		JSONObject log = new JSONObject();
		try {
			// isStringNull turns null into an empty string, so every one of these fields is
			// present in the JSON.
			log.put("logId", isStringNull(logId));
			log.put("logKey", isStringNull(logKey));
			log.put("logTime", Brasaria_Statics.getTimeDate());
			log.put("launchUUID", isStringNull(Brasaria_Statics.launchUUID));
			// localInitData is used without a null check, so it must be set before any log is
			// built. A NullPointerException here is not a JSONException and escapes the catch
			// below.
			log.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			log.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			Brasaria_UserInfo userInfo = Brasaria_Entry_Model.getInstance().userInfo;
			log.put("userId", userInfo == null ? "" : isStringNull(userInfo.getUserID()));
			GameInfo gameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;
			log.put("roleId", gameInfo == null ? "" : isStringNull(gameInfo.getRoleId()));
			log.put("roleName", gameInfo == null ? "" : isStringNull(gameInfo.getRoleName()));
			log.put("gameServerId", gameInfo == null ? "" : isStringNull(gameInfo.getGameServerId()));

			JSONObject value = new JSONObject();
			if (logValue != null) {
				for (Map.Entry<String, ?> item : logValue.entrySet()) {
					// A value that JSONObject rejects, such as a NaN double, throws JSONException.
					// The log then keeps only the fields put before it.
					value.put(item.getKey(), item.getValue());
				}
			}
			log.put("logValue", value);
			log.put("specialAttributes", new JSONObject(Brasaria_Statistics_Data.getSpecialAttributes()));
		} catch (JSONException e) {
			Logs.e("info", TAG + " createLog e =" + e);
		}
		// The text is returned even after a JSONException, so it may lack logValue and
		// specialAttributes.
		return log.toString();
	}

	/** 发送一条日志（在调用线程上联网），返回是否发送成功 **/
	public boolean sendLog(String logStr) {
		String url = Brasaria_Statistics_Data.getStatisticsUrl();
		if (Brasaria_Statics.IsNull(url) || Brasaria_Statics.IsNull(logStr)) {
			return false;
		}
		try {
			// Example: the log {"a":1} is sent as jsonStr=%7B%22a%22%3A1%7D.
			String data = "jsonStr=" + URLEncoder.encode(logStr, "UTF-8");
			Logs.i("info", TAG + " sendLog url = " + url + ", log = " + logStr);
			String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, data, false, true,
					Brasaria_Statics.getHeader(), 0);
			Logs.i("info", TAG + " sendLog response = " + res);
			if (Brasaria_Statics.IsNull(res)) {
				return false;
			}
			JSONObject reply = new JSONObject(res);
			// The interval is applied even when code is not 200, and setLogPeriod ignores values
			// that are not above zero.
			if (reply.has("interval")) {
				Brasaria_Statistics_Data.setLogPeriod(reply.optInt("interval"));
			}
			// A missing or non-numeric code reads as 0 and counts as failure. A reply that is not
			// valid JSON goes to the catch and also returns false.
			return reply.optInt("code") == 200;
		} catch (Exception e) {
			Logs.e("info", TAG + " sendLog e =" + e);
			return false;
		}
	}

	/** 心跳日志：带上当前角色等级，发送失败不保留 **/
	public void sendHeartBeatLog() {
		HashMap<String, Object> value = new HashMap<String, Object>();
		GameInfo gameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;
		value.put("roleLevel", gameInfo == null ? "" : isStringNull(gameInfo.getRoleLv()));
		value.put("roleVipLevel", gameInfo == null ? "" : isStringNull(gameInfo.getRoleVipLv()));
		// This is the period as it stood before this send. An interval in the reply shows up in
		// the next heartbeat's period field.
		value.put("period", Brasaria_Statistics_Data.getLogPeriod());
		boolean res = sendLog(createLog(LOGID_HEARTBEAT, LOGKEY_HEARTBEAT, value));
		Logs.i("info", TAG + " sendHeartBeatLog res = " + res);
	}

	private String isStringNull(String str) {
		return str == null ? "" : str;
	}
}
