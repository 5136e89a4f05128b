/*
 * Google push channel for the Brasaria_Base_Push lifecycle. Each lifecycle override apart from
 * Init only logs. Init reads the "our_push_flag" manifest meta-data into mBrasariaPushFlag and
 * asynchronously requests the Firebase registration token. A token that passes IsNull is uploaded
 * through Brasaria_Google_UpPushToken. When the flag is true, a background thread also hands the
 * token to com.adjust.sdk.Adjust once Brasaria_Statics reports an Adjust adid.
 */
package brasaria.android.channels.Push.Google;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Method;
import java.util.HashMap;

import brasaria.android.channels.Push.Google.net.Brasaria_Google_UpPushToken;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.push.Brasaria_Base_Push;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_Google extends Brasaria_Base_Push {
    private static final String TAG_MSG = "Brasaria_Push_Google >> ";
    private static final String TAG = "our_push";
    /**
     * Written in Init before the token is requested and read later inside the completion listener.
     * The listener therefore sees the value stored by the latest Init.
     */
    private boolean mBrasariaPushFlag;
    @Override
    public void Channel_Spreads(HashMap<String, Object> paramHashMap) {
        Logs.i(TAG, TAG_MSG + "Channel_Spreads");
    }

    @Override
    public void Destroyed() {
        Logs.i(TAG, TAG_MSG + "Destroyed");
    }

    @Override
    public void Init(final Context paramContext) {
        Logs.i(TAG, TAG_MSG + "Init");

        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA fills appInfo.metaData. When the key is absent, getBoolean falls back
            // to false, which disables the Adjust hand-off.
            appInfo = paramContext.getPackageManager().getApplicationInfo(paramContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBrasariaPushFlag = appInfo.metaData.getBoolean("our_push_flag", false);
        Logs.i(TAG, TAG_MSG + "brasariaPushFlag= " + mBrasariaPushFlag);
        // The token request is asynchronous. A failed task returns without an upload or a retry.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        Logs.i(TAG, TAG_MSG + "Init googletoken = " + token);
                        if(!Brasaria_Statics.IsNull(token)) {
                            // paramContext is final so the listener can capture it; the uploader
                            // gets the same context that was passed to Init.
                            new Brasaria_Google_UpPushToken(paramContext, null).upToken(token);

                                if(mBrasariaPushFlag) {
                                    setAdjustPushToken(token);
                                }

                        }
                    }
                });
    }

    /**
     * Polls on a new thread up to 10 times, sleeping 2000 ms before each check. The token
     * therefore reaches Adjust at the earliest after 2 seconds and at the latest after about 20.
     * The loop stops at the first check where getAdjustAdid passes IsNull. Overload choice follows
     * Brasaria_Entry_Model.mActivity: setPushToken(String) when it is null, setPushToken(String,
     * Context) with the activity otherwise. If the adid never appears, the token is not passed at
     * all.
     */
    private void setAdjustPushToken(final String googletoken) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i=0;i<10;i++) {
                            try {
                                Thread.sleep(2000);
                                if(!Brasaria_Statics.IsNull(Brasaria_Statics.getAdjustAdid())) {
                                    Class m = Class.forName("com.adjust.sdk.Adjust");
                                    Method m1 = null;
                                    if(Brasaria_Entry_Model.mActivity == null) {
                                        m1 =  m.getDeclaredMethod("setPushToken", new Class[] {String.class});
                                        m1.invoke(null, googletoken);
                                    }else {
                                        m1 =  m.getDeclaredMethod("setPushToken", new Class[] {String.class, Context.class});
                                        m1.invoke(null, googletoken, Brasaria_Entry_Model.mActivity);
                                        Logs.i(TAG, TAG_MSG + "adjust setPushToken");
                                    }
                                    // Leaves the loop after the single successful hand-off, so the
                                    // token is set once per thread.
                                    break;
                                }

                            }catch (Exception le) {
                                Logs.i(TAG, TAG_MSG + "setAdjustPushToken Exception : "+ le.getMessage());
                                break;
                            }
                        }


                    }
                }).start();


    }


    @Override
    public void onActivityResultBrasariaPay(int paramInt1, int paramInt2, Intent paramIntent) {
        Logs.i(TAG, TAG_MSG + "onActivityResultBrasariaPay");
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        Logs.i(TAG, TAG_MSG + "onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        Logs.i(TAG, TAG_MSG + "onCreate");
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        Logs.i(TAG, TAG_MSG + "onNewIntent");
    }

    @Override
    public void onPause() {
        Logs.i(TAG, TAG_MSG + "onPause");
    }

    @Override
    public void onRestart() {
        Logs.i(TAG, TAG_MSG + "onRestart");
    }

    @Override
    public void onResume() {
        Logs.i(TAG, TAG_MSG + "onResume");
    }

    @Override
    public void onStart() {
        Logs.i(TAG, TAG_MSG + "onStart");
    }

    @Override
    public void onStop() {
        Logs.i(TAG, TAG_MSG + "onStop");
    }
}
