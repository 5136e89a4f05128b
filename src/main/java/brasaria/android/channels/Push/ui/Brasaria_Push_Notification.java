/*
 * Posts one system notification per push message. Each call takes a new id from a static counter,
 * so notifications do not replace one another and each has its own PendingIntent. Every top-level
 * field of the message is copied as a string into the broadcast's extras. This lets the receiver
 * read command, pushId and the other fields when the notification is tapped.
 */
package brasaria.android.channels.Push.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

/**
 * 通知栏消息：显示推送的标题（title，没有时用应用名）和内容（pushMsg）。点击后发出
 * Brasaria_Push_BroadcastReceiver 接收的广播（action "brasaria.pushserver.receiver." + 包名），
 * 消息的各字段（command、commandContent、pushId、pushChannelID ...）放在 "Bundle_ket" 中。
 */
public class Brasaria_Push_Notification {
	private static final String TAG = "our_push";
	private static final String TAG_MSG = "Brasaria_Push_Notification >> ";
	private static final String CHANNEL_ID = "brasaria_push";
	/**
	 * Static, so it is shared by all instances and restarts at 0 with the process; the first id
	 * used is 1.
	 */
	private static int mNotifyId = 0;
	private Context mContext;

	public Brasaria_Push_Notification(Context context) {
		mContext = context;
	}

	/**
	 * @param type 消息来源（"1" Google 推送）
	 * @param json 消息内容
	 */
	public void setNotification(String type, JSONObject json) {
		Logs.i(TAG, TAG_MSG + "setNotification type = " + type + " json = " + json);
		Bundle bundle = new Bundle();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString turns nested objects or arrays into their JSON text, so every extra is a
			// plain string.
			bundle.putString(key, json.optString(key));
		}
		int id = ++mNotifyId;
		Intent intent = new Intent("brasaria.pushserver.receiver." + mContext.getPackageName());
		// setPackage limits the broadcast to this app's own receivers.
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("Bundle_ket", bundle);
		// The request code is the notification id, so each PendingIntent is distinct. With a
		// shared code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications.
		// FLAG_IMMUTABLE is required when targeting Android 12 or later.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels are required from Android 8. Creating the same channel id again only updates
		// its name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					Brasaria_GetResId.GetString(mContext, "brasaria_push_channel_name"), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		// The title falls back to the app's label when the message has none; auto-cancel removes
		// the notification once tapped.
		builder.setSmallIcon(Brasaria_GetResId.GetId(mContext, "brasaria_logo", "drawable"))
				.setContentTitle(json.optString("title", mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString()))
				.setContentText(json.optString("pushMsg"))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(id, builder.build());
	}
}
