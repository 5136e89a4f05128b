/*
 * Works as a value holder: the probe settings and context are fixed at construction. taskId and
 * type start null and are filled in later through their setters.
 */
package com.alibaba.netspeed.network;

/**
 * One interval detection session: a ping address and a tcp address:port probed every intervalMs
 * (0 or less: only the opening synthesized detection), results tagged with roomId.
 */
public class IntervalDetectionConfig {
    private final int intervalMs;
    private final String roomId;
    private final String pingAddress;
    private final String tcpPingAddress;
    private final int tcpPort;
    private final Object context;
    /**
     * Null until setTaskId is called; together with type, it is one of the only two mutable
     * fields.
     */
    private String taskId;
    private String type;

    public IntervalDetectionConfig(int intervalMs, String roomId, String pingAddress, String tcpPingAddress, int tcpPort, Object context) {
        this.intervalMs = intervalMs;
        this.roomId = roomId;
        this.pingAddress = pingAddress;
        this.tcpPingAddress = tcpPingAddress;
        this.tcpPort = tcpPort;
        this.context = context;
    }

    public int getIntervalMs() {
        return intervalMs;
    }

    /**
     * Ping and tcp ping share one interval: both getters return intervalMs widened to long, so
     * 2000 gives 2000L.
     */
    public long getPingInterval() {
        return intervalMs;
    }

    public long getTcpPingInterval() {
        return intervalMs;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getPingAddress() {
        return pingAddress;
    }

    public String getTcpPingAddress() {
        return tcpPingAddress;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public Object getContext() {
        return context;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
