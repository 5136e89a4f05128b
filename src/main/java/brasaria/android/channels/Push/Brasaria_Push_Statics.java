/*
 * Reads push settings from assets/brasaria.cfg and reports push events to the push server.
 * parseLocalData reopens and parses the file on every call. SendPushLog builds the JSON body and
 * hands it to PushLogNet, a Brasaria_Push_BaseNet built with a null callback. Because of that, a
 * send's outcome is never reported back to the caller.
 */
package brasaria.android.channels.Push;

import android.content.Context;

import java.io.BufferedInputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Push.net.Brasaria_Push_BaseNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * 推送公用：读取 brasaria.cfg 中的推送配置，发送推送日志（展示、点击等）到推送服务器。
 */
public class Brasaria_Push_Statics {
	private static final String TAG = "our_push";
	private static final String TAG_MSG = "Brasaria_Push_Statics >> ";

	/**
	 * 读取 assets/brasaria.cfg 中 key 的值，没有时返回 null
	 */
	public static String parseLocalData(Context context, String key) {
		Properties properties = new Properties();
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(context.getAssets().open("brasaria.cfg"));
			properties.load(in);
			String value = properties.getProperty(key);
			// Properties.load decodes bytes as ISO-8859-1; re-encoding them that way and decoding
			// as UTF-8 recovers values the file stores as raw UTF-8, such as Chinese text.
			return value == null ? null : new String(value.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			Logs.e(TAG, TAG_MSG + "parseLocalData, e == " + e);
			// A missing file or any other failure returns null, just as a missing key does.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 发送推送日志
	 *
	 * @param logId         日志 id（70002 点击推送）
	 * @param pushChannelID 推送渠道 id
	 * @param pushId        推送 id
	 * @param pushType      推送类型
	 * @param actionType    操作类型
	 * @param pushMsg       推送内容
	 * @param extend        扩展字段
	 */
	public static void SendPushLog(Context context, int logId, String pushChannelID, String pushId,
			String pushType, String actionType, String pushMsg, String extend) {
		Logs.i(TAG, TAG_MSG + "SendPushLog logId = " + logId + " pushId = " + pushId);
		JSONObject params = new JSONObject();
		try {
			params.put("service", "palm.platform.push.pushLog");
			// logId goes out as a string, for example "70002".
			params.put("logId", String.valueOf(logId));
			params.put("pushChannelID", pushChannelID);
			params.put("pushId", pushId);
			params.put("pushType", pushType);
			params.put("actionType", actionType);
			params.put("pushMsg", pushMsg);
			params.put("extend", extend);
			params.put("packageId", context.getPackageName());
			// serviceId and channelId are added only once local init data exists; before that, the
			// log is sent without them.
			if (Brasaria_Entry_Model.getInstance().localInitData != null) {
				params.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
				params.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
			}
		} catch (JSONException e) {
			// A failed put is only printed; whatever was added so far is still sent.
			e.printStackTrace();
		}
		new PushLogNet(context).send(params.toString());
	}

	private static class PushLogNet extends Brasaria_Push_BaseNet {
		PushLogNet(Context context) {
			// Null callback: there is no one to receive the server's reply.
			super(context, null);
		}

		void send(String params) {
			// With no push URL configured, nothing is sent and no error is raised.
			if (IsUrl()) {
				net_execute(params);
			}
		}
	}
}
