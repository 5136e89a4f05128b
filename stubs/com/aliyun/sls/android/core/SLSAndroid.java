/*
 * Stand-in for the Aliyun SLS SDK's com.aliyun.sls.android.core.SLSAndroid (Aliyun Log Service SDK,
 * not served). Only the members channels/aliyun/Brasaria_aliyun_Charging calls. With network
 * diagnosis on, initialize hands the secret key, the device id (utdid) and the user extension to
 * this project's com.alibaba.netspeed.network.Diagnosis and registers the logger that takes its
 * results. Each result is a send to the diagnosis logstore: without an access key, secret and
 * token the credentials callback is told LOG_PRODUCER_PARAMETERS_INVALID; with them, the Log
 * Service can't be reached from here and it is told LOG_PRODUCER_SEND_NETWORK_ERROR.
 */
package com.aliyun.sls.android.core;

import android.app.Application;
import android.content.Context;

import com.alibaba.netspeed.network.Diagnosis;
import com.alibaba.netspeed.network.Logger;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.Options;
import com.aliyun.sls.android.core.configuration.UserInfo;
import com.aliyun.sls.android.core.sender.Sender;
import com.aliyun.sls.android.producer.LogProducerResult;

public class SLSAndroid {
    private static final String LOGSTORE = "network_diagnosis";
    private static String mUtdid;
    private static UserInfo mUserInfo;
    private static Credentials.NetworkDiagnosisCredentials mCredentials;
    private static Sender.Callback mCredentialsCallback;

    public interface OptionConfiguration {
        void onConfiguration(Options options);
    }

    public static void setUtdid(Context context, String utdid) {
        mUtdid = utdid;
    }

    public static boolean initialize(Context context, Credentials credentials, OptionConfiguration configuration) {
        if (context == null || credentials == null) {
            return false;
        }
        Options options = new Options();
        if (configuration != null) {
            configuration.onConfiguration(options);
        }
        mCredentials = credentials.getNetworkDiagnosisCredentials();
        if (options.enableNetworkDiagnosis) {
            Context app = context.getApplicationContext();
            if (app instanceof Application) {
                com.alibaba.netspeed.network.Utils.storeApplication((Application) app);
            }
            Diagnosis.init(mCredentials.secretKey, mUtdid, null, mUserInfo == null ? null : mUserInfo.ext);
            Diagnosis.registerLogger(context, new Logger() {
                @Override
                public void debug(String tag, String content) {
                    android.util.Log.d(tag, content);
                }

                @Override
                public void info(String tag, String content) {
                    android.util.Log.i(tag, content);
                }

                @Override
                public void warm(String tag, String content) {
                    android.util.Log.w(tag, content);
                }

                @Override
                public void error(String tag, String content) {
                    android.util.Log.e(tag, content);
                }

                @Override
                public void report(Object ctx, String content) {
                    send();
                }
            });
        }
        return true;
    }

    private static void send() {
        Credentials.NetworkDiagnosisCredentials c = mCredentials;
        LogProducerResult result = c == null || isEmpty(c.accessKeyId) || isEmpty(c.accessKeySecret)
                || isEmpty(c.securityToken) || isEmpty(c.endpoint) || isEmpty(c.project)
                ? LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID : LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR;
        if (mCredentialsCallback != null) {
            mCredentialsCallback.onCall(LOGSTORE, result);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static void registerCredentialsCallback(Sender.Callback callback) {
        mCredentialsCallback = callback;
    }

    /** New STS credentials for the sends that follow. */
    public static void setCredentials(Credentials credentials) {
        if (mCredentials == null || credentials == null) {
            return;
        }
        mCredentials.accessKeyId = credentials.accessKeyId;
        mCredentials.accessKeySecret = credentials.accessKeySecret;
        mCredentials.securityToken = credentials.securityToken;
    }

    /** Sent with every result from now on. */
    public static void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        if (userInfo != null) {
            Diagnosis.updateExtension(userInfo.ext);
        }
    }
}
