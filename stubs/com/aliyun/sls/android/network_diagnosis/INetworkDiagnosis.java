/*
 * Stand-in for the Aliyun SLS SDK's com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis
 * (Aliyun Log Service SDK, not served): the probes and their result callback.
 */
package com.aliyun.sls.android.network_diagnosis;

public interface INetworkDiagnosis {

    enum Type {
        HTTP,
        PING,
        TCPPING,
        MTR
    }

    interface Callback {
        /** result is the probe's result JSON text. */
        void onComplete(Type type, String result);
    }

    void http(String url, Callback callback);

    void ping(String domain, Callback callback);

    void tcpPing(String domain, int port, Callback callback);

    void mtr(String domain, Callback callback);
}
