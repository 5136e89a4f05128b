/*
 * Adds HTTP target fields to the detection settings. Both constructors set the task id, URL,
 * callback and context and turn on multiple-port detection, and the second one also sets a fixed
 * IP.
 */
package com.alibaba.netspeed.network;

public class HttpConfig extends DetectConfig {
    public String connectionType;
    public String ip;
    public String key;
    public String url;

    public HttpConfig(String taskId, String url, DetectCallback callback, Object context) {
        this.taskId = taskId;
        this.url = url;
        this.callback = callback;
        this.context = context;
        this.multiplePortsDetect = true;
    }

    public HttpConfig(String taskId, String url, String ip, DetectCallback callback, Object context) {
        this.taskId = taskId;
        this.url = url;
        this.ip = ip;
        this.callback = callback;
        this.context = context;
        this.multiplePortsDetect = true;
    }
}
