package com.alibaba.netspeed.network;

public class DnsConfig extends DetectConfig {
    /** The DNS server asked; empty means the probed network's own. */
    public String server;
    /** The query type, "A" or "AAAA". */
    public String type;

    public DnsConfig(String taskId, String server, String domain, String type, int timeout, DetectCallback callback, Object context) {
        this.taskId = taskId;
        this.server = server;
        this.domain = domain;
        this.type = type;
        this.timeout = timeout;
        this.callback = callback;
        this.context = context;
        this.multiplePortsDetect = true;
    }
}
