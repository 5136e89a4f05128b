/*
 * Carries one ping probe's target, count, timeout, callback and context in the DetectConfig
 * fields, with multiplePortsDetect switched on.
 */
package com.alibaba.netspeed.network;

public class PingConfig extends DetectConfig {
    /** Payload bytes of each echo request. */
    private int size = 64;

    public PingConfig(String taskId, String domain, int maxTimes, int timeout, DetectCallback callback, Object context) {
        this.taskId = taskId;
        this.domain = domain;
        this.maxTimes = maxTimes;
        this.timeout = timeout;
        this.callback = callback;
        this.context = context;
        this.multiplePortsDetect = true;
    }

    /**
     * Runs the shorter constructor first and then overrides size, so the payload is 64 bytes only
     * when that constructor is used alone.
     */
    public PingConfig(String taskId, String domain, int size, int maxTimes, int timeout, DetectCallback callback, Object context) {
        this(taskId, domain, maxTimes, timeout, callback, context);
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
