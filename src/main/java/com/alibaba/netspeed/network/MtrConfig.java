/*
 * Carries one mtr probe's target, hop and path limits, per-hop probe count, timeout, callback and
 * context in the fields of DetectConfig, with multiplePortsDetect switched on.
 */
package com.alibaba.netspeed.network;

public class MtrConfig extends DetectConfig {
    public int maxTtl;
    public int maxPaths;

    /**
     * maxTimes is the number of probes sent to each hop.
     */
    public MtrConfig(String taskId, String domain, int maxTtl, int maxPaths, int maxTimes, int timeout, DetectCallback callback, Object context) {
        this.taskId = taskId;
        this.domain = domain;
        this.maxTtl = maxTtl;
        this.maxPaths = maxPaths;
        this.maxTimes = maxTimes;
        this.timeout = timeout;
        this.callback = callback;
        this.context = context;
        this.multiplePortsDetect = true;
    }
}
