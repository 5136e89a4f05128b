/*
 * OkHttp calls these hooks in request order: callStart stamps the start, and connectStart keeps
 * the remote address. requestHeadersEnd and responseHeadersStart stamp the end of sending and the
 * first response byte, and responseHeadersEnd keeps the status code. callEnd or callFailed then
 * builds the shared fields through result and adds either timings or an error. The fields are
 * plain instance state, so one instance tracks one call.
 */
package com.alibaba.netspeed.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Times one http probe (milliseconds from the call's start) and hands the result to
 * Diagnosis.notify with the probe's key when the call ends or fails.
 */
public class HttpEventListener extends EventListener {
    private final HttpConfig mConfig;
    private long mStart;
    private long mRequestEnd;
    private long mFirstByte;
    private int mHttpCode;
    private String mRemoteIp = "";

    public HttpEventListener(HttpConfig config) {
        mConfig = config;
    }

    @Override
    public void callStart(Call call) {
        mStart = System.currentTimeMillis();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // Skips socket addresses without a resolved InetAddress; after several attempts host_ip
        // names the latest one tried.
        if (inetSocketAddress.getAddress() != null) {
            mRemoteIp = inetSocketAddress.getAddress().getHostAddress();
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
    }

    @Override
    public void requestHeadersEnd(Call call, okhttp3.Request request) {
        mRequestEnd = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersStart(Call call) {
        mFirstByte = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        mHttpCode = response.code();
    }

    @Override
    public void callEnd(Call call) {
        JSONObject json = result(call);
        try {
            // Values are strings and times are wall-clock milliseconds since callStart. For
            // example, start 1000, headers sent 1030, first byte 1080 and end 1100 give
            // requestTime "30", firstByteTime "80" and allByteTime "100".
            json.put("httpCode", String.valueOf(mHttpCode));
            json.put("requestTime", String.valueOf(mRequestEnd - mStart));
            json.put("firstByteTime", String.valueOf(mFirstByte - mStart));
            json.put("allByteTime", String.valueOf(System.currentTimeMillis() - mStart));
        } catch (JSONException e) {
            Log.e("ns-http", "callEnd: " + e.getMessage());
        }
        Diagnosis.notify(mConfig.taskId, mConfig.key, json.toString());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        JSONObject json = result(call);
        try {
            json.put("errCode", "-1");
            // String.valueOf turns a null message into the text "null".
            json.put("errMessage", String.valueOf(ioe.getMessage()));
        } catch (JSONException e) {
            Log.e("ns-http", "callFailed: " + e.getMessage());
        }
        Diagnosis.notify(mConfig.taskId, mConfig.key, json.toString());
    }

    private JSONObject result(Call call) {
        JSONObject json = new JSONObject();
        try {
            json.put("method", "http");
            json.put("url", mConfig.url);
            // The domain comes from the call's request URL, not from the config.
            json.put("domain", call.request().url().host());
            json.put("host_ip", mRemoteIp);
            json.put("interface", mConfig.connectionType);
        } catch (JSONException e) {
            Log.e("ns-http", "result: " + e.getMessage());
        }
        return json;
    }
}
