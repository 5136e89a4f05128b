/*
 * Stand-in for the Aliyun SLS SDK's com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis
 * (Aliyun Log Service SDK, not served). Each probe is handed on to this project's
 * com.alibaba.netspeed.network.Diagnosis, which runs it and reports the result to the callback
 * (ping, tcp ping and mtr: 10 probes with a 1000 ms timeout, mtr up to 30 hops on 1 path). Its
 * native library can't be had here, so Diagnosis starts no probe and no result comes back.
 */
package com.aliyun.sls.android.network_diagnosis;

import com.alibaba.netspeed.network.DetectCallback;
import com.alibaba.netspeed.network.Diagnosis;
import com.alibaba.netspeed.network.HttpConfig;
import com.alibaba.netspeed.network.MtrConfig;
import com.alibaba.netspeed.network.PingConfig;
import com.alibaba.netspeed.network.TcpPingConfig;

public class NetworkDiagnosis implements INetworkDiagnosis {
    private static final NetworkDiagnosis INSTANCE = new NetworkDiagnosis();
    private static final int TIMES = 10;
    private static final int TIMEOUT = 1000;

    public static NetworkDiagnosis getInstance() {
        return INSTANCE;
    }

    private static DetectCallback to(final Type type, final Callback callback) {
        return new DetectCallback() {
            @Override
            public void complete(Object context, String result) {
                if (callback != null) {
                    callback.onComplete(type, result);
                }
            }
        };
    }

    @Override
    public void http(String url, Callback callback) {
        Diagnosis.startHttpPing(new HttpConfig(null, url, to(Type.HTTP, callback), null));
    }

    @Override
    public void ping(String domain, Callback callback) {
        Diagnosis.startPing(new PingConfig(null, domain, TIMES, TIMEOUT, to(Type.PING, callback), null));
    }

    @Override
    public void tcpPing(String domain, int port, Callback callback) {
        Diagnosis.startTcpPing(new TcpPingConfig(null, domain, port, TIMES, TIMEOUT, to(Type.TCPPING, callback), null));
    }

    @Override
    public void mtr(String domain, Callback callback) {
        Diagnosis.startMtr(new MtrConfig(null, domain, 30, 1, TIMES, TIMEOUT, to(Type.MTR, callback), null));
    }
}
