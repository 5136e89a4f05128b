/*
 * Holds the settings for one detection task in public fields that a caller fills before the task
 * runs. setPrefer stores the enum's ordinal, so PREFER_IPV4 becomes 0 and ONLY_IPV6 becomes 3.
 */
package com.alibaba.netspeed.network;

public class DetectConfig {
    public DetectCallback callback;
    public boolean combineCallback;
    public Object context;
    public String domain;
    public int maxTimes;
    public boolean multiplePortsDetect;
    public int prefer;
    public String src;
    public String taskId;
    public int timeout;

    public enum PROTOCOL_PREFER {
        PREFER_IPV4,
        PREFER_IPV6,
        ONLY_IPV4,
        ONLY_IPV6
    }

    public void setCombineCallback(boolean combineCallback) {
        this.combineCallback = combineCallback;
    }

    public void setMultiplePortsDetect(boolean multiplePortsDetect) {
        this.multiplePortsDetect = multiplePortsDetect;
    }

    /**
     * A null argument throws NullPointerException.
     */
    public void setPrefer(PROTOCOL_PREFER prefer) {
        this.prefer = prefer.ordinal();
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
