/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushManager (XG push SDK, not served).
 * Only registerPush(Context, XGIOperateCallback) is called (com.cyvilin.game.BrasariaLifeTime).
 *
 * No XG push service can be reached here, so nothing is registered with any push server and no
 * notification will ever arrive. What the game does with the answer is keep the device token
 * (BrasariaGameSdk.XGPushToken, sent to Unity with the login), so the stand-in hands a token made
 * on the device: random, made once per install and kept in SharedPreferences, so the same
 * install gets the same token each start. Like the real SDK it answers later, not inside
 * registerPush (posted to the main looper). Without a Context there is nowhere to keep the token
 * and onFail is answered with ERROR_NO_CONTEXT.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public class XGPushManager {

    /** The stand-in's own error code: registerPush was given no Context. */
    private static final int ERROR_NO_CONTEXT = -1;

    private static final String PREFS_NAME = "xg_push_standin";
    private static final String PREFS_KEY_TOKEN = "token";

    public static void registerPush(final Context context, final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (context == null) {
                    callback.onFail(null, ERROR_NO_CONTEXT, "context is null");
                    return;
                }
                callback.onSuccess(getLocalToken(context), 0);
            }
        });
    }

    private static synchronized String getLocalToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = preferences.getString(PREFS_KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            token = builder.toString();
            preferences.edit().putString(PREFS_KEY_TOKEN, token).commit();
        }
        return token;
    }
}
