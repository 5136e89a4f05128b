/*
 * Fetches the current Firebase registration token on request, uploads it through
 * Brasaria_Google_UpPushToken and passes it to com.adjust.sdk.Adjust.setPushToken by reflection.
 * Because of the reflection, the class still runs when that library is not packaged. The
 * no-argument onNewToken is an overload, not the FirebaseMessagingService onNewToken(String)
 * callback, so Firebase never calls it; it must be invoked explicitly. The work continues
 * asynchronously after onNewToken returns.
 */
package brasaria.android.channels.Push.Google;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import brasaria.android.channels.Push.Google.net.Brasaria_Google_UpPushToken;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_InstanceIDListenerService extends FirebaseMessagingService {
    private static final String TAG_MSG = "Brasaria_InstanceIDListenerService >> ";
    private static final String TAG = "our_push";

    /**
     * 获取当前FCM token并上传
     *
     * */
    public void onNewToken(){
        // getToken returns at once, and the listener runs when the task completes. A failed task
        // returns silently, so neither the upload nor the Adjust call happens.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Logs.i(TAG, TAG_MSG + "Refreshed token: " + token);
                        // Both steps receive the same token. sendToken may skip it after the
                        // IsNull check, but setAdjustPushToken is called regardless.
                        sendToken(token);
                        setAdjustPushToken(token);
                    }
                });
    }

    private void sendToken(String token){
        if (!Brasaria_Statics.IsNull(token)) {
            new Brasaria_Google_UpPushToken(this, null).upToken(token);
        }
    }

    /**
     * Picks the overload from Brasaria_Entry_Model.mActivity. With no activity it looks up
     * setPushToken(String); otherwise it looks up setPushToken(String, Context) and passes the
     * activity. invoke(null, ...) makes a static call. Each failure, including a missing class or
     * method, is only logged, so nothing is thrown to the caller.
     */
    private void setAdjustPushToken(String token) {
        try {
            Class m = Class.forName("com.adjust.sdk.Adjust");
            Method m1 = null;
            if(Brasaria_Entry_Model.mActivity == null) {
                m1 =  m.getDeclaredMethod("setPushToken", new Class[] {String.class});
                m1.invoke(null, token);
            }else {
                m1 =  m.getDeclaredMethod("setPushToken", new Class[] {String.class, Context.class});
                m1.invoke(null, token, Brasaria_Entry_Model.mActivity);
            }
        }catch (ClassNotFoundException le) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken ClassNotFoundException : "+ le.getMessage());
        }catch (NoSuchMethodException le) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken NoSuchMethodException : "+ le.getMessage());
        }catch (IllegalAccessException le) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken IllegalAccessException : "+ le.getMessage());
        }catch (IllegalArgumentException le) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken IllegalArgumentException : "+ le.getMessage());
        }catch (InvocationTargetException le) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken InvocationTargetException : "+ le.getMessage());
        }catch (Exception le) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken Exception : "+ le.getMessage());
        }
    }
}
