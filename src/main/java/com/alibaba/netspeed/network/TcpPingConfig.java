/*
 * Carries one tcp ping probe's target, port, count, timeout, callback and context in the
 * DetectConfig fields, with multiplePortsDetect switched on.
 */
package com.alibaba.netspeed.network;

public class TcpPingConfig extends DetectConfig {
    public int port;

    public TcpPingConfig(String taskId, String domain, int port, int maxTimes, int timeout, DetectCallback callback, Object context) {
        this.taskId = taskId;
        this.domain = domain;
        this.port = port;
        this.maxTimes = maxTimes;
        this.timeout = timeout;
        this.callback = callback;
        this.context = context;
        this.multiplePortsDetect = true;
    }
}
