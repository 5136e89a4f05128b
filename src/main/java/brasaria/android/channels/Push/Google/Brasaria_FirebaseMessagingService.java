/*
 * Receives Firebase Cloud Messaging callbacks and turns data messages into custom notifications.
 * For each message it reads the boolean "our_push_flag" from the app's manifest meta-data. When
 * that flag is false and the message has a data payload, the payload goes as JSON to
 * Brasaria_Push_Notification. Notification payloads are only logged. Token refreshes from
 * onNewToken are handed to Brasaria_Google_UpPushToken for upload.
 */
package brasaria.android.channels.Push.Google;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Push.Google.net.Brasaria_Google_UpPushToken;
import brasaria.android.channels.Push.ui.Brasaria_Push_Notification;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_FirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG_MSG = "Brasaria_FirebaseMessagingService >> ";
    private static final String TAG = "our_push";

    /**
     * 提交新注册上来的FCM Token
     * @param token
     * */
    private void sendToken(String token){
        // The upload is skipped when Brasaria_Statics.IsNull rejects the token. A null callback is
        // passed, so the outcome of upToken is never reported back here.
        if (!Brasaria_Statics.IsNull(token)) {
            new Brasaria_Google_UpPushToken(this, null).upToken(token);
        }
    }

    /**
     * 创建并显示通知栏消息
     * @param value 消息
     * */
    private void showNotification(Map<String, String> value){
        // Builds a JSON object from the data key/value pairs and then adds a fixed pushChannelID.
        // If put throws, the exception is only printed, and the notification is still shown
        // without that key.
        JSONObject jsonObject = new JSONObject(value);
        try {
            jsonObject.put("pushChannelID", "210339000214000051014300");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logs.i(TAG, TAG_MSG + "收到一条推送 value : " + value.toString());
        new Brasaria_Push_Notification(this).setNotification("1", jsonObject);
    }

    /**
     * 收到消息
     * @param message 一个可以被发送到设备的远程消息。
     * */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Logs.i(TAG, TAG_MSG + "From: " + message.getFrom());

        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is what makes appInfo.metaData hold the manifest meta-data entries
            // that are read on the next lines.
            appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //true时不显示自定义的通知栏消息
        boolean brasariaPushFlag = appInfo.metaData.getBoolean("our_push_flag", false);
        Logs.i(TAG, TAG_MSG + "brasariaPushFlag= " + brasariaPushFlag);
        Logs.i(TAG, TAG_MSG + "brasariaPush getData size= " + message.getData().size());
        // 检查消息中是否有数据
        if (message.getData().size() > 0) {
            if(!brasariaPushFlag) {
                showNotification(message.getData());
            }

        }

        // 检查消息中是否有通知
        if (message.getNotification() != null) {
            Logs.i(TAG, TAG_MSG + "Message Notification Body: " + message.getNotification().getBody());
        }
    }
    /**
     * 将在新注册或已有注册刷新token时调用
     * */
    @Override
    public void onNewToken(String token) {
        // Firebase calls this with the new registration token; it is logged and then uploaded.
        Logs.d(TAG, "Refreshed token: " + token);
        sendToken(token);
    }
}
