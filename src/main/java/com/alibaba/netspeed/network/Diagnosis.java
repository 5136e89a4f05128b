/*
 * Runs network probes (ping, TCP ping, MTR, DNS and HTTP) over one or more Android networks. The
 * probes are driven by direct calls, pushed JSON messages, stored policies and timed interval
 * sessions. Each start method hands a DetectionFunc to startDetect, which picks the networks and
 * invokes it once per network. The function registers a TaskConfig under a random key in taskMap
 * and starts the native or OkHttp probe with that key. Results return through notify, which looks
 * the key up, enriches the JSON, merges combined results and reports them. An init method must
 * load the library and set the identities first; startTask then drives the policy loop every
 * second.
 */
package com.alibaba.netspeed.network;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every caller in the process shares one task map, one policy cache and at
 * most one interval session.
 */
public class Diagnosis {
    private static final String TAG = Diagnosis.class.getCanonicalName();
    /**
     * Set by registerLogger and kept for the life of the process.
     */
    private static Object mContext = null;
    private static boolean mInited = false;
    /**
     * In-memory copies of the stored policy and the on/off switch record. Each is loaded lazily by
     * getPolicy or getSwitchPolicy, and is replaced whenever storePolicy or storeSwitchPolicy
     * writes a new one.
     */
    private static JSONObject mPolicy = null;
    private static JSONObject mSwitchPolicy = null;
    /**
     * Seconds since the epoch when a policy last passed the interval gate. It starts from the
     * persisted value so that a restart does not run the policy again early.
     */
    private static long mLastExecutePolicy = Policy.getLastPolicyExecuteTime();
    /**
     * Number of cellular network requests issued since the last reset. It rises in requestCellular
     * and is set back to zero by any onAvailable callback.
     */
    private static int mCurrNetworkRequestNum = 0;
    private static final int IPPROTO_IP = 0;
    /**
     * IP protocol numbers as used in IP headers. startMtr passes the ICMP and UDP values so that
     * each network gets one trace of each kind.
     */
    private static final int IPPROTO_ICMP = 1;
    private static final int IPPROTO_UDP = 17;

    /**
     * True while no interval session is running. startIntervalDetection clears it and
     * stopIntervalDetection sets it. The worker loop and procOncePingDetection read it to decide
     * whether to keep collecting.
     */
    private static boolean intervalDetectionFinished = true;
    /**
     * Per-session accumulators. Each record's "result" object is filled per interface by
     * procOncePingDetection and summarised at stop. intervalDetectionMap maps each single-shot
     * probe's task id to its ts, count and size metadata.
     */
    private static JSONObject intervalPing = null;
    private static JSONObject intervalTcpPing = null;
    private static Map<String, JSONObject> intervalDetectionMap = null;
    private static IntervalDetectionConfig intervalDetectionConfig = null;
    /**
     * Guards intervalPing, intervalTcpPing and intervalDetectionMap. The worker thread and notify
     * touch them concurrently, and stop swaps them to null.
     */
    private static Object intervalDetectionLock = new Object();

    private static synchronized void addCurrNetReqNum() {
        mCurrNetworkRequestNum += 1;
    }
    /**
     * The check runs before the increment, so the count goes 0 through 20 while requests are
     * allowed and the 22nd attempt is refused. That means up to 21 requests between resets.
     */
    private static synchronized boolean isNetReqOverflow() {
        if (mCurrNetworkRequestNum > 20) {
            return true;
        }
        return false;
    }
    /**
     * Called from onAvailable, so a single network becoming available reopens the full allowance.
     */
    private static synchronized void cleanNetReqNum() {
        mCurrNetworkRequestNum = 0;
    }

    /**
     * Shared by every task that one startDetect call creates. counter is the number of registered
     * but unanswered tasks; addToTaskMap raises it and getAndDelTaskConfig lowers it. results
     * collects each answer in arrival order in a fixed array of eight slots, and resultCount is
     * the next free slot.
     */
    private static class CombineResult {
        public int resultCount;
        public int counter;
        public String[] results;

        public CombineResult() {
            this.resultCount = 0;
            this.counter = 0;
            this.results = new String[8];
        }
    }

    /**
     * startDetect calls the SocketFactory overload for HttpConfig and the netId overload for every
     * other config. Each anonymous implementation fills in only the overload it needs and leaves
     * the other empty.
     */
    private interface DetectionFunc {
        void detection(String taskId, String connectionType, SocketFactory socketFactory, JSONObject netInfo, Object config, CombineResult combineResult);
        void detection(String taskId, String connectionType, long netId, JSONObject netInfo, Object config, CombineResult combineResult);
    }

    /**
     * One registered probe run, kept in taskMap from launch until notify removes it. ts is stamped
     * by addToTaskMap and later written into the result. combineResult is stored only when combine
     * is true, so uncombined runs never touch a counter.
     */
    private static class TaskConfig {
        public String taskId;
        public String net;
        public JSONObject netInfo;
        public DetectCallback callback;
        public long ts;
        public boolean combineCallback;
        public CombineResult combineResult;
        public Object context;
        public String src;
        public TaskConfig(String taskId, String net, JSONObject netInfo, DetectCallback callback, boolean combine, CombineResult result, Object context, String src) {
            this.taskId = taskId;
            this.net = net;
            this.src = src;
            this.netInfo = netInfo;
            this.callback = callback;
            this.combineCallback = combine;
            if (combine) {
                this.combineResult = result;
            }
            this.context = context;
        }
    }
 	/**
 	 * Keyed by a random UUID per run. It is created lazily and used only from methods synchronized
 	 * on this class, so add, remove and notify do not interleave.
 	 */
 	private static Map<String, TaskConfig> taskMap = null;

    /**
     * Makes OkHttp connect to one fixed address for any host name. The URL keeps its host (for the
     * Host header and TLS) while the socket goes to the mapped IP. For a literal IP,
     * InetAddress.getByName only parses it and does no lookup.
     */
    private static class DetectionDns implements Dns {
        private String ip = "";
        public DetectionDns(String ip){
            this.ip = ip;
        }
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            InetAddress inetAddress = InetAddress.getByName(ip);
            List<InetAddress> inetAddressList = new ArrayList<InetAddress>();
            inetAddressList.add(inetAddress);
            return inetAddressList;
        }
    };

    /**
     * Delegates whose cellular request is still pending. waitCellularActive reuses the first one,
     * and each is removed 30 seconds after its request by the thread in requestCellular.
     */
    private static List<Channel.ConnectivityManagerDelegate> mCmdList = new ArrayList<>();

    /**
     * If the native library cannot be loaded, the key is not checked at all.
     */
    private static void init(String secretKey) {
        if (!loadLib()) {
            return;
        }
        Crypto.verifySDKSecretKey(secretKey);
    }

    /**
     * Every public entry calls this first. System.loadLibrary returns quickly once the library is
     * loaded. Any Throwable, such as an UnsatisfiedLinkError, becomes false, and the caller
     * returns without doing anything.
     */
    private static boolean loadLib() {
        try {
            System.loadLibrary("alinetworkdiagnosis");
        } catch (Throwable t) {
            Log.e(TAG, "" + t.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Dispatches one policy target. MTR uses maxTtl 30, one path, 10 probes per hop and a 1000 ms
     * timeout; ping uses 10 probes with a 1000 ms timeout. Callback and context are null, so
     * results only reach Log.report. Any other method name, including "http", starts nothing here.
     */
    private static void executeDetectMethod(String method, String taskId, String address, String src) {
        if (method.equalsIgnoreCase("mtr")) {
            MtrConfig mtrConfig = new MtrConfig(taskId, address, 30, 1, 10, 1000, null, null);
            mtrConfig.setSrc(src);
            startMtr(mtrConfig);
        } else if (method.equalsIgnoreCase("ping")) {
            PingConfig pingConfig = new PingConfig(taskId, address, 10, 1000, null, null);
            pingConfig.setSrc(src);
            startPing(pingConfig);
        } else if (method.equalsIgnoreCase("tcpping")) {
            executeTcpPing(taskId, address, src);
        }
    }

    private static void executeTcpPing(String taskId, String destination, String src) {
        String address[] = destination.split(":");
        String ip = address[0];
        String ports[] = address[1].split("/");
        for(int i=0; i < ports.length; i++) {
            int port = Integer.parseInt(ports[i]);
            TcpPingConfig tcpPingConfig = new TcpPingConfig(taskId, ip, port, 10, 1000, null, null);
            tcpPingConfig.setSrc(src);
            startTcpPing(tcpPingConfig);
        }
    }

    /**
     * Walks the policy's destinations for one method. If once is true, every listed IP is probed;
     * otherwise one IP is drawn at random per destination. Any JSON or runtime error is logged and
     * ends the pass for this method only.
     */
    private static void executeDetect(JSONObject policy, String method, boolean once) {
        try {
            Log.d(TAG, "executeDetect: method=" + method + ", detectAll=" + once);
            JSONArray botharray = null;
            // getJSONArray throws when the key is absent. A policy without "destination" therefore
            // probes nothing, including for tcpping, which then reads the "tcpdest" array that
            // procTcpDetectPolicy derived.
            JSONArray destinationArray = policy.getJSONArray("destination");
            if (method.equalsIgnoreCase("tcpping")) {
                botharray = policy.getJSONArray("tcpdest");
                destinationArray = botharray;
            }

            if (destinationArray == null) {
                return;
            }

            JSONObject destination;
            String taskId = null;
            // Both fields are optional. Without taskId, startDetect later generates a UUID;
            // without src, results are labelled "policy".
            if (policy.has("taskId")) {
                taskId = policy.getString("taskId");
            }
            String source = "policy";
            if (policy.has("src")) {
                source = policy.getString("src");
            }

            for (int i = 0; i < destinationArray.length(); i++) {
                destination = destinationArray.getJSONObject(i);
                // Site filtering applies only when a local site id is set. A destination tagged
                // "public" or with the local id (case-insensitive) is kept, and any other tag is
                // skipped.
                if (Utils.getSiteId() != null && destination.has("siteId")) {
                    String siteId = destination.getString("siteId");
                    if (!siteId.equalsIgnoreCase("public") &&
                            !siteId.equalsIgnoreCase(Utils.getSiteId())) {
                        Log.d(TAG, "executeDetect: ignore policy siteId " + siteId + ", local is " + Utils.getSiteId());
                        continue;
                    }
                }
                // A 200 ms pause between destinations on the calling thread, which for stored
                // policies is the one-second policy loop.
                sleep(200);
                // HTTP targets come from "urls" (normal resolution) and "urlips" (each URL forced
                // to the paired IP through DetectionDns). Both can be present.
                if (method.equalsIgnoreCase("http") && destination.has("urls")) {
                    JSONArray urlArray = destination.getJSONArray("urls");
                    for (int uin = 0; uin < urlArray.length(); ++uin) {
                        String url = urlArray.getString(uin);
                        HttpConfig httpPing = new HttpConfig(taskId, url, null, null);
                        httpPing.setSrc(source);
                        startHttpPing(httpPing);
                    }
                }
                if (method.equalsIgnoreCase("http") && destination.has("urlips")) {
                    JSONArray urlipArray = destination.getJSONArray("urlips");
                    for (int urlin = 0; urlin < urlipArray.length(); ++urlin) {
                        JSONObject mapobject = urlipArray.getJSONObject(urlin);
                        String mapurl = mapobject.getString("url");
                        String mapip = mapobject.getString("ip");
                        HttpConfig httpPing = new HttpConfig(taskId, mapurl, mapip, null, null);
                        httpPing.setSrc(source);
                        startHttpPing(httpPing);
                    }
                }
                if (destination.has("ips") == true) {
                    JSONArray serverArray = destination.getJSONArray("ips");
                    // nextInt throws for an empty "ips" array, and the outer catch then stops the
                    // remaining destinations.
                    if (once) {
                        for (int j = 0; j < serverArray.length(); j++) {
                            executeDetectMethod(method, taskId, serverArray.getString(j), source);
                        }
                    } else {
                        int rand = new Random().nextInt(serverArray.length());
                        String server = serverArray.getString(rand);
                        executeDetectMethod(method, taskId, server, source);
                    }
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "executeDetect" + t.getMessage());
        }
    }

    /**
     * Handles a pushed "ping" message. The fields are target, trace_id, maxTimes (default 10) and
     * timeout in ms (default 1000). The caller's context travels in the config so results are
     * reported against it.
     */
    private static void callPing(Object context, String sign, JSONObject msg) {
        String host = msg.optString("target");
        String traceId = msg.optString("trace_id");
        int ping_times = msg.optInt("maxTimes", 10);
        int timeout = msg.optInt("timeout", 1000);
        if (host == null) {
            Log.e(TAG, "callMtr host null");
            return;
        }

        PingConfig pingConfig = new PingConfig(traceId, host, ping_times, timeout, null, context);
        Log.i(TAG, "handleMessage: ping " + host + " with traceId: " + traceId);
        startPing(pingConfig);
    }

    /**
     * Same as callPing, with a "port" field that defaults to 80.
     */
    private static void callTcpPing(Object context, String sign, JSONObject msg) {
        String host = msg.optString("target");
        String traceId = msg.optString("trace_id");
        int ping_times = msg.optInt("maxTimes", 10);
        int tcpPort = msg.optInt("port", 80);
        int timeout = msg.optInt("timeout", 1000);
        if (host == null) {
            Log.e(TAG, "callMtr host null");
            return;
        }

        TcpPingConfig tcpPingConfig = new TcpPingConfig(traceId, host, tcpPort, ping_times, timeout, null, context);
        Log.i(TAG, "handleMessage: tcpping " + host + ":" + tcpPort + " with traceId: " + traceId);
        startTcpPing(tcpPingConfig);
    }

    /**
     * Defaults are one path, 10 probes per hop, a maximum TTL of 30 and a 1000 ms timeout. The
     * values go into MtrConfig in the order maxTtl, maxPaths, maxTimes, timeout.
     */
    private static void callMtr(Object context, String sign, JSONObject msg) {
        String host = msg.optString("target");
        String traceId = msg.optString("trace_id");
        int maxPaths = msg.optInt("maxPaths", 1);
        int maxTimesEachIP = msg.optInt("maxTimesEachIP", 10);
        int maxTtl = msg.optInt("maxTtl", 30);
        int timeout = msg.optInt("timeout", 1000);
        if (host == null) {
            Log.e(TAG, "callMtr host null");
            return;
        }
        MtrConfig mtrConfig = new MtrConfig(traceId, host, maxTtl, maxPaths, maxTimesEachIP, timeout, null, context);
        Log.i(TAG, "handleMessage: mtr " + host + " with traceId: " + traceId);
        startMtr(mtrConfig);
    }

    /**
     * Unlike the other handlers, this one reads "taskId" rather than "trace_id" and requires both
     * fields; a missing one throws and is logged. No context is passed, so the result is only
     * reported, not delivered to a caller.
     */
    private static void callHttpPing(Object context, String sign, JSONObject msg) {
        try {
            String taskId = msg.getString("taskId");
            String url = msg.getString("url");
            HttpConfig httpPing = new HttpConfig(taskId, url, null, null);
            startHttpPing(httpPing);
        } catch (Throwable t) {
            Log.e(TAG, "" + t.getMessage());
        }
    }

    /**
     * Registers the logger and starts the background task. startTask's own guard keeps repeated
     * calls from starting more threads.
     */
    public static void registerLogger(final Object context, Logger cb) {
        if (!loadLib()) {
            return;
        }
        mContext = context;
        Log.register(cb);
        startTask();
    }

    public static void enableDebug(boolean debug) {
        if (!loadLib()) {
            return;
        }
        // The native side takes 1 to enable debug logging and 0 to disable it.
        enableLogDebug(debug ? 1 : 0);
    };

    static private native void enableLogDebug(int enable);
    static private native int netspeedInit(String appkey, String channel);

    public static void refreshSecretKey(String secretKey){
        Crypto.refreshSecretKey(secretKey);
    }

    /**
     * Synchronized and guarded by mInited, so the two threads start once per process. mInited is
     * set after both threads are launched, still under the class lock.
     */
    private static synchronized void startTask() {
        if (mInited) {
            return;
        }

        // Fetches the remote policy once, off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Policy.pullPolicy();
            }
        }).start();

        Log.d(TAG, "start netspeed task");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The outer loop restarts the inner one after any Throwable, so a failing policy
                // pass is logged and retried one second later. The loop never ends.
                while (true) {
                    try {
                        while (true) {
                            doTask();
                            Thread.sleep(1000);
                        }
                    } catch (Throwable t) {
                        Log.e(TAG, "startTask exception: " + t.getMessage());
                    }
                }
            }
        }).start();

        mInited = true;
    }

    public static void setPolicyDomain(String domain) {
        Policy.setPoilicyDomain(domain);
    }

    /**
     * Strips a port only when the string has exactly one colon. For example, "example.com:8080"
     * becomes "example.com". An IPv6 literal such as "fe80::1" splits into three parts and is left
     * unchanged. Null is returned as is.
     */
    private static String fixDomain(String domain) {
        if (domain == null) {
            return domain;
        }
        if (domain.contains(":")) {
            String parts[] = domain.split(":");
            if (parts.length == 2) {
                domain = parts[0];
            }
        }
        return domain;
    }

    /**
     * getString("method") throws when the result has no method. notify catches that and forwards
     * the native text unchanged, so only results with a method are enriched.
     */
    private static void fillExtensionInfo(JSONObject json, TaskConfig taskConfig) throws JSONException {
        json.getString("method");
        // The source label defaults to "app" when the config gives none or an empty one.
        String src = "app";
        if (taskConfig.src != null && !taskConfig.src.equalsIgnoreCase("")) {
            src = taskConfig.src;
        }

        if (taskConfig.netInfo != null) {
            json.put("netInfo", taskConfig.netInfo);
        }
        if (Utils.getAliyunUid() != null && !Utils.getAliyunUid().equalsIgnoreCase("")) {
            json.put("aliyunId", Utils.getAliyunUid());
        }
        if (Utils.getIpaAppId() != null && !Utils.getIpaAppId().equalsIgnoreCase("")) {
            json.put("ipaAppId", Utils.getIpaAppId());
        }
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("brand", Build.BRAND);
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("os_type", "Android");
        deviceInfo.put("osv", Build.VERSION.RELEASE);
        deviceInfo.put("api", Build.VERSION.SDK_INT);
        json.put("deviceInfo", deviceInfo);
        // Any failure while reading the app label, version or package is printed and only appInfo
        // is omitted; the other fields are still written.
        try {
            PackageInfo packInfo = Utils.getApplication().getPackageManager().getPackageInfo(Utils.getApplication().getPackageName(),0);
            int pack_int =packInfo.applicationInfo.labelRes;
            String app_name = Utils.getApplication().getResources().getString(pack_int);
            String app_version_name = packInfo.versionName;
            int app_version_code = packInfo.versionCode;
            String app_id = packInfo.packageName;

            JSONObject appInfo = new JSONObject();
            appInfo.put("appName", app_name);
            appInfo.put("appId", app_id);
            appInfo.put("appVersion", app_version_name);
            appInfo.put("appVersionCode", app_version_code);
            json.put("appInfo", appInfo);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if(Utils.getUserEx() != null) {
            json.put("userEx", Utils.getUserEx());
        }
        // ts is the registration time stamped by addToTaskMap, not the time the result arrived.
        json.put("trace_id", taskConfig.taskId);
        json.put("deviceId", Utils.getDeviceId());
        json.put("src", src);
        json.put("ts", taskConfig.ts);
        json.put("sdkVer", Version.getVersion());
        json.put("sdkBuild", Version.getBuildTime());
    }

    /**
     * Removing the entry means a second notify for the same key finds nothing and is dropped.
     * Lowering the counter here, before notify stores the result, is what lets the last result see
     * a counter of zero.
     */
    private static synchronized TaskConfig getAndDelTaskConfig(String context) {
        if (taskMap == null) {
            return null;
        }
        if (taskMap.containsKey(context)) {
            TaskConfig taskConfig = taskMap.remove(context);
            if (taskConfig.combineResult != null) {
                synchronized (taskConfig.combineResult) {
                    taskConfig.combineResult.counter--;
                }
            }
            return taskConfig;
        }
        return null;
    }
    /**
     * Called with the task key that the probe was started with. It turns the raw JSON result into
     * the delivered one. Single-shot interval probes are absorbed into the session, synthesized
     * runs get room tags, combined runs wait for their siblings, and then the result is reported
     * and passed to the callback.
     */
    static public synchronized void notify(String taskId, String context, String result) {
        try {
            Log.d(TAG, "notify taskId " + taskId + ", key " + context + ", result: " + result);
            TaskConfig taskConfig = getAndDelTaskConfig(context);
            if (taskConfig == null) {
                return;
            }
            JSONObject json = null;
            // A null or non-JSON result skips enrichment and goes out as received.
            if (result != null) {
                try {
                    json = new JSONObject(result);
                    fillExtensionInfo(json, taskConfig);
                    result = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Interval processing applies only to uncombined runs with parsed JSON.
            // procOncePingDetection returns true when it has stored the result in the active
            // session, and then nothing is reported or called back.
            if (taskConfig.combineCallback == false && json != null) {
                if (procOncePingDetection(taskId, json)) {
                    return;
                }
                if (taskConfig.context != null && taskConfig.context instanceof IntervalDetectionConfig) {
                    result = procSynthesizeDetection((IntervalDetectionConfig)taskConfig.context, json);
                }
            }
            // Example: a combined ping on Wi-Fi and cellular registers two tasks, so the counter
            // is 2. The first notify lowers it to 1, stores the result in slot 0 and returns. The
            // second lowers it to 0, stores slot 1 and emits "[r0,r1]". Only that joined array is
            // reported.
            if (taskConfig.combineCallback && taskConfig.combineResult != null) {
                synchronized (taskConfig.combineResult) {
                    taskConfig.combineResult.results[taskConfig.combineResult.resultCount++] = result;
                    Log.d(TAG, "combine: resultCount " + taskConfig.combineResult.resultCount + ", counter " + taskConfig.combineResult.counter);
                    if (taskConfig.combineResult.counter > 0) {
                        return;
                    }
                    String combine = "";
                    for (int i = 0; i < taskConfig.combineResult.resultCount - 1; i++) {
                        Log.d(TAG, "combine " + (i + 1) + ": " + taskConfig.combineResult.results[i]);
                        combine += taskConfig.combineResult.results[i] + ",";
                    }
                    result = "[" + combine + taskConfig.combineResult.results[taskConfig.combineResult.resultCount - 1] + "]";
                    Log.d(TAG, "combine " + taskConfig.combineResult.resultCount + ": " + taskConfig.combineResult.results[taskConfig.combineResult.resultCount - 1]);
                }
            }
            // Every delivered result is reported with the task's context, whether or not a
            // callback exists.
            Log.report(taskConfig.context, result);
            Log.d(TAG, "callback with context:" + taskConfig.context + ", and result:" + result);
            if (taskConfig.callback != null) {
                taskConfig.callback.complete(taskConfig.context, result);
            }
        } catch (Throwable t) {
            Log.e(TAG, "notify exception: " + t.getMessage());
        }
    }

    /**
     * The anonymous function registers one task per chosen network and starts the native ping with
     * the task key and the network's netId. fixPrefer may already have changed config.prefer for
     * that network.
     */
    public static void startPing(PingConfig config) {
        if (!loadLib()) {
            return;
        }
        config.domain = fixDomain(config.domain);
        startDetect(new DetectionFunc() {
            @Override
            public void detection(String taskId, String connectionType, SocketFactory socketFactory, JSONObject netInfo, Object oconfig, CombineResult combineResult) {
            }

            @Override
            public void detection(String taskId, String connectionType, long netId, JSONObject netInfo, Object oconfig, CombineResult combineResult) {
                PingConfig config = (PingConfig)oconfig;
                String context = Diagnosis.addToTaskMap(new TaskConfig(taskId, connectionType, netInfo, config.callback, config.combineCallback, combineResult, config.context, config.src));
                if (context != null) {
                    Diagnosis.startPing(context, taskId, netId, connectionType, config.domain, config.getSize(), config.maxTimes, config.timeout, config.prefer);
                    Log.i("Diagnosis", "start ping " + config.domain + ", times: " + config.maxTimes+ " by " + connectionType + " with netId: " + netId);
                }
            }
        }, config, config.taskId);
    }

    /**
     * Same flow as startPing, with the port passed through to the native TCP ping.
     */
    public static void startTcpPing(TcpPingConfig config) {
        if (!loadLib()) {
            return;
        }
        config.domain = fixDomain(config.domain);
        startDetect(new DetectionFunc() {
            @Override
            public void detection(String taskId, String connectionType, SocketFactory socketFactory, JSONObject netInfo, Object oconfig, CombineResult combineResult) {
            }

            @Override
            public void detection(String taskId, String connectionType, long netId, JSONObject netInfo, Object oconfig, CombineResult combineResult) {
                TcpPingConfig config = (TcpPingConfig) oconfig;
                String context = Diagnosis.addToTaskMap(new TaskConfig(taskId, connectionType, netInfo, config.callback, config.combineCallback, combineResult, config.context, config.src));
                if (context != null) {
                    Diagnosis.startTcpPing(context, taskId, netId, connectionType, config.domain, config.port, config.maxTimes, config.timeout, config.prefer);
                    Log.i("Diagnosis", "start tcpping " + config.domain + ":" + config.port + " by " + connectionType + " with netId: " + netId);
                }
            }
        }, config, config.taskId);
    }

    /**
     * Same flow as startPing, but when the config names no DNS server, each network's own "dns"
     * entry from netInfo is used. If that entry is missing, the error is printed and the native
     * call gets the empty or null server.
     */
    static public void startDns(DnsConfig config) {
        if (!loadLib()) {
            return;
        }
        config.domain = fixDomain(config.domain);
        startDetect(new DetectionFunc() {
            @Override
            public void detection(String taskId, String connectionType, SocketFactory socketFactory, JSONObject netInfo, Object oconfig, CombineResult combineResult) {
            }

            @Override
            public void detection(String taskId, String connectionType, long netId, JSONObject netInfo, Object oconfig, CombineResult combineResult) {
                DnsConfig config = (DnsConfig)oconfig;
                String context = Diagnosis.addToTaskMap(new TaskConfig(taskId, connectionType, netInfo, config.callback, config.combineCallback, combineResult, config.context, config.src));
                if (context != null) {
                    String server = config.server;
                    // The server is resolved per network, so a single call can query a different
                    // resolver on each network.
                    if(server == null || server.equalsIgnoreCase("")) {
                        try {
                            server = netInfo.getString("dns");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Diagnosis.startDns(context, taskId, netId, connectionType, config.domain, server, config.type, config.timeout);
                    Log.i("Diagnosis", "start dns " + config.domain +  ", server: " + server + ", type: " + config.type + " by " + connectionType + " with netId: " + netId);
                }
            }
        }, config, config.taskId);
    }

    /**
     * HTTP runs use the network's SocketFactory so the request leaves through that network.
     * fixDomain is not applied here because the config carries a full URL.
     */
    public static void startHttpPing(HttpConfig config) {
        if (!loadLib()) {
            return;
        }
        startDetect(new DetectionFunc() {
            @Override
            public void detection(String taskId, String connectionType, long netId, JSONObject netInfo, Object oconfig, CombineResult combineResult) {
            }

            @Override
            public void detection(String taskId, String connectionType, SocketFactory socketFactory, JSONObject netInfo, Object oconfig, CombineResult combineResult) {
                HttpConfig config = (HttpConfig)oconfig;
                String context = Diagnosis.addToTaskMap(new TaskConfig(taskId, connectionType, netInfo, config.callback, config.combineCallback, combineResult, config.context, config.src));
                if (context != null) {
                    // The run's task id, key and connection type are written into the shared
                    // config before startHttp builds its event listener from it.
                    config.taskId = taskId;
                    config.key = context;
                    config.connectionType = connectionType;
                    startHttp(socketFactory, config);
                    Log.i("Diagnosis", "start http ping " + config.url + " by " + connectionType + " with connectionType: " + connectionType + ", key: " + context);
                }
            }
        }, config,config.taskId);
    }

    /**
     * Each chosen network gets two traces, one with ICMP and one with UDP. Each has its own key,
     * so a combined MTR waits for two results per network.
     */
    static public void startMtr(MtrConfig config) {
        Log.d(TAG, "startMtr with context:" + config.context);
        if (!loadLib()) {
            return;
        }
        config.domain = fixDomain(config.domain);
        startDetect(new DetectionFunc() {
            @Override
            public void detection(String taskId, String connectionType, SocketFactory socketFactory, JSONObject netInfo, Object oconfig, CombineResult combineResult) {
            }

            @Override
            public void detection(String taskId, String connectionType, long netId, JSONObject netInfo, Object oconfig, CombineResult combineResult) {
                MtrConfig config = (MtrConfig)oconfig;
                String context = Diagnosis.addToTaskMap(new TaskConfig(taskId, connectionType, netInfo, config.callback, config.combineCallback, combineResult, config.context, config.src));
                if (context != null) {
                    Diagnosis.startMtr(context, taskId, IPPROTO_ICMP, netId, connectionType, config.domain, config.maxTtl, config.maxPaths, config.maxTimes, config.timeout, config.prefer);
                }
                context = Diagnosis.addToTaskMap(new TaskConfig(taskId, connectionType, netInfo, config.callback, config.combineCallback, combineResult, config.context, config.src));
                if (context != null) {
                    Diagnosis.startMtr(context, taskId, IPPROTO_UDP, netId, connectionType, config.domain, config.maxTtl, config.maxPaths, config.maxTimes, config.timeout, config.prefer);
                    Log.i("Diagnosis", "start mtr " + config.domain + " by " + connectionType + " with netId: " + netId);
                }
            }
        }, config, config.taskId);
    }

    /**
     * Builds a fresh OkHttp client per probe. It has no retry and a connection pool holding zero
     * idle connections, so every probe opens its own connection instead of reusing one. The call
     * is asynchronous; these callbacks only log, and the timing data is gathered by the
     * HttpEventListener built from the config.
     */
    private static void startHttp(SocketFactory socketFactory, HttpConfig httpConfig) {
        try {
            String url = httpConfig.url;
            // startHttpPing always sets taskId from startDetect's id, so a UUID is made here only
            // when startHttp is given a config without one.
            if(httpConfig.taskId == null || httpConfig.taskId.isEmpty()) {
                httpConfig.taskId = UUID.randomUUID().toString();
            }

            HttpEventListener httpEventListener = new HttpEventListener(httpConfig);
            OkHttpClient client = null;
            // With a mapped IP, DetectionDns pins the connection to that address; otherwise the
            // system resolver is used.
            if (httpConfig.ip != null && !httpConfig.ip.equalsIgnoreCase("")) {
                client = new OkHttpClient.Builder()
                        .eventListener(httpEventListener)
                        .socketFactory(socketFactory)
                        .retryOnConnectionFailure(false)
                        .dns(new DetectionDns(httpConfig.ip))
                        .connectionPool(new ConnectionPool(0,5, TimeUnit.SECONDS))
                        .build();
            } else {
                client = new OkHttpClient.Builder()
                        .eventListener(httpEventListener)
                        .socketFactory(socketFactory)
                        .retryOnConnectionFailure(false)
                        .connectionPool(new ConnectionPool(0,5, TimeUnit.SECONDS))
                        .build();
            }

            Request req = new Request.Builder().url(url).build();
            client.newCall(req).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "startHttpPing:\n" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "startHttpPing code: " + response.code());
                    // Reads up to 64 KiB of the body before closing, so the event listener also
                    // sees a body transfer.
                    response.peekBody(1024 * 64);
                    response.close();
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "startHttpPing: " + t.getMessage());
        }
    }

    /**
     * Processes a policy received as a message. A "switch" value is persisted first. TCP targets
     * are then derived. A periodic policy is stored for the one-second loop; any other policy is
     * executed at once through the same gates.
     */
    static private void procPolicy(JSONObject policy) {
        if (policy == null) {
            return;
        }

        Log.d(TAG, "########### start proc policy");
        try {
            if (policy.has("switch")) {
                String value = policy.getString("switch");
                JSONObject policySwitch = new JSONObject();
                policySwitch.put("switch", value);
                procSwitchPolicy(policySwitch);
            }
            policy = procTcpDetectPolicy(policy);
            boolean onceDetect = false;
            if (policy.has("periodicity")) {
                onceDetect = policy.getBoolean("periodicity");
            }
            // A stored business policy that takes precedence makes periodic policies from messages
            // ignored entirely.
            if (onceDetect) {
                if (Policy.getBusinessPolicy() != null &&
                        Policy.isBusinessFirst()) {
                    return;
                }
                // Replacing a stored policy requires a strictly larger "version". For example,
                // with version 3 stored, an incoming 3 is dropped and a 4 is stored. A newcomer
                // without a version is dropped, and a stored policy without a version makes getInt
                // throw, which is logged.
                if (mPolicy == null) {
                    storePolicy(policy);
                } else {
                    if (!policy.has("version")) {
                        return;
                    }
                    int ver = policy.getInt("version");
                    if (ver <= mPolicy.getInt("version")) {
                        return;
                    }
                    storePolicy(policy);
                }
            } else {
                executePolicy(policy);
            }
        } catch (Throwable t) {
            Log.e(TAG, "procPolicy: " + t.getMessage());
        }
    }

    static private void procSwitchPolicy(JSONObject policy) {
        storeSwitchPolicy(policy);
    }

    private static JSONObject procTcpDetectPolicy(JSONObject policy) {
        if (policy == null) {
            return policy;
        }

        if (!policy.has("destination")) {
            return policy;
        }

        try {
            JSONArray destArray = policy.getJSONArray("destination");
            JSONArray tcpdest = new JSONArray();
            for (int i = 0; i < destArray.length(); i++) {
                JSONObject eachdest = destArray.getJSONObject(i);
                if (eachdest.has("ips") == false) {
                    continue;
                }
                // The JSON round-trip copies siteId and the URL lists along with the destination,
                // so tcpdest entries obey the same site filter.
                JSONObject tcpeachdest = new JSONObject(eachdest.toString());
                tcpeachdest.remove("ips");
                JSONArray ips = eachdest.getJSONArray("ips");
                JSONArray newips = new JSONArray();
                for(int j = 0; j < ips.length(); j++) {
                    String ip = ips.getString(j);
                    // Entries without a colon are plain addresses for ping and MTR and have no
                    // port to connect to.
                    if(ip == null || ip.contains(":") == false) {
                        continue;
                    }
                    newips.put(ip);
                }
                if (newips.length() > 0) {
                    tcpeachdest.put("ips", newips);
                    tcpdest.put(tcpeachdest);
                }
            }
            if (tcpdest.length() > 0) {
                policy.put("tcpdest", tcpdest);
            }
        } catch (JSONException e) {
            Log.e(TAG, "procTcpDetectPolicy: " + e.getMessage());
        }
        return policy;
    }

    /**
     * The gates read the stored policy from getPolicy(), not the argument. A policy arriving by
     * message therefore runs only while the stored one is valid, selects this device and is due.
     * Interval is checked last because it records the run time, so a failure at an earlier gate
     * leaves the timestamp untouched.
     */
    static private void executePolicy(JSONObject policy) {
        if (policy == null) {
            return;
        }

        if (!policySwitch()) {
            return;
        }
        if (!policyValid()) {
            return;
        }
        if (!policyGray()) {
            return;
        }
        if (!policyInterval()) {
            return;
        }

        Log.d(TAG, "execute policy");
        try {

            boolean detectAll = false;
            // executeDetect receives the inverse. A periodic policy probes one random IP per
            // destination on each pass, and a non-periodic one probes every IP once.
            if (policy.has("periodicity")) {
                detectAll = policy.getBoolean("periodicity");
            }
            JSONArray methodArray = policy.getJSONArray("methods");
            for (int i = 0; i < methodArray.length(); i++) {
                // The cast throws for a non-string entry, and the catch then skips the remaining
                // methods.
                String method = (String)methodArray.get(i);
                executeDetect(policy, method, !detectAll);
            }
        } catch (Throwable t) {
            Log.e(TAG, "executePolicy: " + t.getMessage());
        }
    }

    /**
     * A missing switch file leaves the cache null, and policySwitch then treats detection as on.
     */
    private static JSONObject getSwitchPolicy() {
        if (mSwitchPolicy == null) {
            mSwitchPolicy = Utils.readJsonObject(Utils.getStoragePath() + "/" + ".switch");
        }
        return mSwitchPolicy;
    }

    private static JSONObject getPolicy() {
        if (mPolicy == null) {
            mPolicy = Policy.getPolicy();
        }
        return mPolicy;
    }

    /**
     * Written to the file before the cache, so the policy survives a restart.
     */
    private static void storePolicy(JSONObject policy) {
        if (policy == null) {
            return;
        }
        Utils.storeJsonObject(policy, Utils.getStoragePath() + "/" + ".policy");
        mPolicy = policy;
    }

    private static void storeSwitchPolicy(JSONObject policy) {
        if (policy == null) {
            return;
        }
        Utils.storeJsonObject(policy, Utils.getStoragePath() + "/" + ".switch");
        mSwitchPolicy = policy;
    }

    /**
     * Only the value "on" (any case) enables detection once a switch record exists; for example,
     * "off" disables it. A record without a usable "switch" key falls through to enabled.
     */
    static private boolean policySwitch() {
        JSONObject policy = getSwitchPolicy();
        if (policy == null) {
            return true;
        }

        try {
            String onoff = policy.getString("switch");
            if (onoff != null) {
                return onoff.equalsIgnoreCase("on");
            }
        } catch (Throwable t) {
            Log.e(TAG, "" + t.getMessage());
        }
        return true;
    }

    /**
     * expiration is seconds since the epoch. For example, expiration 1000 is valid at 999 and
     * expired at 1000. Without an expiration key the exception is swallowed and the policy counts
     * as valid; without any policy it is invalid.
     */
    static private boolean policyValid() {
        JSONObject policy = getPolicy();
        if (policy == null) {
            return false;
        }
        try {
            long expiration = policy.getLong("expiration");
            long curr = System.currentTimeMillis() / 1000;
            if (expiration - curr > 0) {
                return true;
            }
            return false;
        } catch (Throwable t) {
        }
        return true;
    }

    /**
     * Selects devices for a gradual rollout. A device id on the whitelist always passes; otherwise
     * the absolute hash of the id modulo 1000 must be below ratio. For example, ratio 100 admits
     * hashes 0 to 99, about a tenth of devices. Both whitelist and ratio must be present: a
     * missing key throws, is logged, and excludes the device.
     */
    static private boolean policyGray() {
        JSONObject policy = getPolicy();
        if (policy == null) {
            return false;
        }
        try {
            String curr = Utils.getDeviceId();
            JSONArray whiteArray = policy.getJSONArray("whitelist");
            if (whiteArray != null) {
                for (int i = 0; i < whiteArray.length(); i++) {
                    if (whiteArray.getString(i).equalsIgnoreCase(curr)) {
                        Log.d(TAG, "policyGray hit the whitelist");
                        return true;
                    }
                }
            }

            int ratio = policy.getInt("ratio");
            int hash = curr.hashCode();
            if (hash < 0) {
                hash = -hash;
            }
            hash = hash % 1000;
            if (hash < ratio) {
                return true;
            }
        } catch (Throwable t) {
            Log.e(TAG, "policyGray: " + t.getMessage());
        }
        return false;
    }

    /**
     * interval is in seconds. For example, with the last run at 1000 and interval 600, time 1500
     * is skipped while 1600 runs and records 1600. If the stored time lies in the future, it fails
     * the first test, and the policy runs and resets it.
     */
    static private boolean policyInterval() {
        JSONObject policy = getPolicy();
        if (policy == null) {
            return false;
        }
        try {
            long interval = policy.getLong("interval");
            long curr = System.currentTimeMillis() / 1000;
            if (mLastExecutePolicy <= curr &&
                    mLastExecutePolicy + interval > curr) {
                return false;
            }

            mLastExecutePolicy = curr;
            Policy.saveLastPolicyExecuteTime(curr);
            return true;
        } catch (Throwable t) {
            Log.e(TAG, "policyInterval: " + t.getMessage());
        }
        return false;
    }

    /**
     * Entry point for pushed JSON commands. A "type" containing "policy" is handed to procPolicy.
     * Otherwise "method" selects mtr, ping, tcpping or http, and any other method is ignored. Text
     * that is not JSON prints a stack trace and does nothing.
     */
    public static void handleMessage(Object context, String sign, String message) {
        try {
            Log.i(TAG, "handleMessage: " + message);

            JSONObject json = new JSONObject(message);

            String method = null;

            if (json.has("type")) {
                String type = json.getString("type");
                if (type != null && type.contains("policy")) {
                    Diagnosis.procPolicy(json);
                    return;
                }
            }
            if (!json.has("method")) {
                return;
            }

            method = json.getString("method");
            if (method == null) {
                Log.e(TAG, "handleMessage method null");
                return;
            }

            Log.i(TAG, "handleMessage: call " + method);
            if (method.equalsIgnoreCase("mtr")) {
                callMtr(context, sign, json);
            } else if (method.equalsIgnoreCase("ping")) {
                callPing(context, sign, json);
            } else if (method.equalsIgnoreCase("tcpping")) {
                callTcpPing(context, sign, json);
            } else if (method.equalsIgnoreCase("http")) {
                callHttpPing(context, sign, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void disableExNetworkInfo() {
        Utils.setDisableExNetInfo();
    }

    /**
     * Stores the Application first, because startDetect and fillExtensionInfo read the context and
     * package data through Utils.
     */
    private static void init(Application application, String appKey, String deviceId, String siteId) {
        Utils.storeApplication(application);
        Diagnosis.init(appKey, deviceId, siteId);
    }

    /**
     * Only non-empty arguments overwrite stored values, so a later call with nulls keeps the
     * earlier app key, device id and site id. Native initialisation always receives the current
     * stored app key and device id. The method ends by starting the policy loop.
     */
    private static void init(String appKey, String deviceId, String siteId) {
        if (!loadLib()) {
            return;
        }
        if (appKey != null && !appKey.equalsIgnoreCase("")) {
            Utils.setAppKey(appKey);
        }
        if (deviceId != null && !deviceId.equalsIgnoreCase("")) {
            Utils.setDeviceId(deviceId);
        }
        if (siteId != null && !siteId.equalsIgnoreCase("")) {
            Utils.setSiteId(siteId);
        }
        Diagnosis.netspeedInit(Utils.getAppKey(), Utils.getDeviceId());
        Utils.setAppKey(Utils.getAppKey());
        Log.d(Diagnosis.TAG, "init set appKey:" + Utils.getAppKey() + ", deviceId:" + Utils.getDeviceId() + ", siteId:" + siteId);

        android.util.Log.d(TAG, "version: " + Version.getVersion() +", init set appKey:" + Utils.getAppKey() + ", deviceId:" + Utils.getDeviceId()+ ", siteId:" + Utils.getSiteId());
        Diagnosis.startTask();
    }

    /**
     * The device id is stored before the key check and the library load. The extension map is kept
     * as userEx, which fillExtensionInfo attaches to every result. The app key handed to the
     * three-argument init is Utils.getIpaAppId().
     */
    public static void init(String secretKey, String deviceId, String siteId,
                            Map<String, String> extension) {
        Utils.setDeviceId(deviceId);
        Diagnosis.init(secretKey);
        if(extension != null) {
            for(String key: extension.keySet()){
                android.util.Log.d(TAG + "-extension", key + ":" + extension.get(key));
            }
            Utils.setUserEx(extension);
        }
        Diagnosis.init(Utils.getIpaAppId(), deviceId, siteId);
    }

    /**
     * Interruption is printed and swallowed, so callers always continue after the pause.
     */
    static private void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the networks for one probe request and calls func once per network, with a shared id
     * and one CombineResult. Without authorisation the caller gets error -90002. Below API 21,
     * where the Network APIs used here do not exist, it gets -90003. Without a usable network it
     * gets -9004.
     */
    static private void startDetect(DetectionFunc func, Object configObj, String taskId) {
        if (Policy.appValid() == 0) {
            directCallback((DetectConfig) configObj, -90002, "not authorization");
            return;
        }
        if (Build.VERSION.SDK_INT < 21) {
            directCallback((DetectConfig) configObj, -90003, "not support, android api must >= 21");
            return;
        }

        try {
            String id;
            // The caller's task id is reused for every network so their results share one trace
            // id; without one, a UUID is generated.
            if (taskId == null || taskId.isEmpty()) {
                id = UUID.randomUUID().toString();
            } else {
                id = taskId;
            }
            CombineResult combineResult = new CombineResult();
            Channel.ConnectivityManagerDelegate connectivityManagerDelegate = new Channel.ConnectivityManagerDelegate(Utils.getApplication().getApplicationContext());
            Channel.NetworkState state = connectivityManagerDelegate.getNetworkState();
            Channel.ConnectionType type = Channel.getConnectionType(state.isConnected(), state.getNetworkType(), state.getNetworkSubType());
            String typeStr = Channel.stringConnectionType(type);
            Log.d(TAG, "current network " + typeStr + ", netId: " + connectivityManagerDelegate.getDefaultNetId());
            DetectConfig config = (DetectConfig) configObj;

            // In single-network mode only the default network is probed. A default netId of -1
            // means none is connected and produces the -9004 callback.
            if (!config.multiplePortsDetect) {
                Log.i(TAG, "multiplePortsDetect not on");

                if (connectivityManagerDelegate.getDefaultNetId() != -1) {
                    Network network = connectivityManagerDelegate.getDefaultNetwork();
                    JSONObject netInfo = connectivityManagerDelegate.getNetInfo(network);
                    fixPrefer(config, connectivityManagerDelegate, network);
                    if(configObj instanceof HttpConfig) {
                        func.detection(id, Channel.stringConnectionType(type), network.getSocketFactory(), netInfo, configObj, combineResult);
                    } else {
                        func.detection(id, Channel.stringConnectionType(type), connectivityManagerDelegate.getDefaultNetId(), netInfo, configObj, combineResult);
                    }
                    return;
                }
                directCallback((DetectConfig) configObj, -9004, "current network NONE");
                return;
            }

            boolean hasCellular = false;

            Network[] networks = Channel.getAllNetworks();
            if (networks.length == 0) {
                directCallback((DetectConfig) configObj, -9004, "NONE valid Network");
                return;
            }

            // In multi-network mode, each network must have internet capability and be Wi-Fi, VPN
            // or 2G to 5G cellular. Only connected ones are probed.
            for (Network network : networks) {
                Channel.NetworkState networkState = connectivityManagerDelegate.getNetworkState(network);
                Channel.ConnectionType connectionType = Channel.getConnectionType(networkState.isConnected(), networkState.getNetworkType(), networkState.getNetworkSubType());
                long netId = Channel.networkToNetId(network);

                Log.d(TAG, "detect " + Channel.stringConnectionType(connectionType) + " isConnected: " + networkState.isConnected() +" type: " + networkState.getNetworkType() + ", subType: "+ networkState.getNetworkSubType() +  ", netId: " + netId);

                if(connectivityManagerDelegate.hasInternetCapability(network) == false) {
                    Log.d(TAG, "not has internet capability");
                    continue;
                }

                if (connectionType != Channel.ConnectionType.CONNECTION_WIFI &&
                        connectionType != Channel.ConnectionType.CONNECTION_VPN &&
                        connectionType != Channel.ConnectionType.CONNECTION_2G &&
                        connectionType != Channel.ConnectionType.CONNECTION_3G &&
                        connectionType != Channel.ConnectionType.CONNECTION_4G &&
                        connectionType != Channel.ConnectionType.CONNECTION_5G ) {
                    continue;
                }
                // hasCellular is set before the connection check, so a known but inactive cellular
                // network also prevents the cellular request below.
                if (connectionType == Channel.ConnectionType.CONNECTION_2G ||
                        connectionType == Channel.ConnectionType.CONNECTION_3G ||
                        connectionType == Channel.ConnectionType.CONNECTION_4G ||
                        connectionType == Channel.ConnectionType.CONNECTION_5G) {
                    hasCellular = true;
                }

                if (!networkState.isConnected()) {
                    Log.w(TAG, "startDetect connection type " + connectionType + " is not active");
                    continue;
                }
                String netType = Channel.stringConnectionType(connectionType);
                JSONObject netInfo = connectivityManagerDelegate.getNetInfo(network);
                fixPrefer(config, connectivityManagerDelegate, network);
                if(configObj instanceof HttpConfig) {
                    func.detection(id, netType, network.getSocketFactory(), netInfo, configObj, combineResult);
                } else {
                    func.detection(id, netType, netId, netInfo, configObj, combineResult);
                }
            }

            if (hasCellular) {
                return;
            }

            // When no cellular network was seen, the code first tries to reuse a pending cellular
            // request. Only if that finds nothing does it issue a new one, whose onAvailable
            // probes the network later with the same id and CombineResult.
            final String finalId = id;
            Network network = waitCellularActive();
            if (network != null) {
                long netId = Channel.networkToNetId(network);
                Channel.NetworkState networkState = connectivityManagerDelegate.getNetworkState(network);
                Channel.ConnectionType connectionType = Channel.getConnectionType(networkState.isConnected(), networkState.getNetworkType(), networkState.getNetworkSubType());
                String netType = Channel.stringConnectionType(connectionType);
                JSONObject netInfo = connectivityManagerDelegate.getNetInfo(network);
                fixPrefer(config, connectivityManagerDelegate, network);
                if(configObj instanceof HttpConfig) {
                    func.detection(id, netType, network.getSocketFactory(), netInfo, configObj, combineResult);
                } else {
                    func.detection(id, netType, netId, netInfo, configObj, combineResult);
                }
                return;
            }

            Channel.ConnectivityManagerDelegate finalConnectivityManagerDelegate = connectivityManagerDelegate;
            requestCellular(connectivityManagerDelegate, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Any available network resets the request count, reopening requestCellular
                    // for later calls.
                    cleanNetReqNum();
                    try {
                        long netId = Channel.networkToNetId(network);
                        Channel.NetworkState networkState = finalConnectivityManagerDelegate.getNetworkState(network);
                        // A network reported available but not connected is skipped with only a
                        // log line, so that probe yields no result.
                        if (!networkState.isConnected()) {
                            Log.e(TAG, "startDetect can not active cellular");
                            return;
                        }
                        Channel.ConnectionType connectionType =  Channel.getConnectionType(networkState.isConnected(), networkState.getNetworkType(), networkState.getNetworkSubType());
                        String netType = Channel.stringConnectionType(connectionType);
                        JSONObject netInfo = finalConnectivityManagerDelegate.getNetInfo(network);

                        Log.w(TAG, "startDetect active " + finalConnectivityManagerDelegate + " connection type " + connectionType + " with netId: " + netId);
                        fixPrefer(config, finalConnectivityManagerDelegate, network);
                        if(configObj instanceof HttpConfig) {
                            func.detection(finalId, netType, network.getSocketFactory(), netInfo, configObj, combineResult);
                        } else {
                            func.detection(finalId, netType, netId, netInfo, configObj, combineResult);
                        }
                    } catch (Throwable t) {
                        Log.e(TAG, "onAvailable exception:" + t.getMessage());
                    }
                }
            });

        } catch (Throwable t) {
            Log.e(TAG, "startDetect exception: " + t.getMessage());
        }
    }

    /**
     * A network counts as having IPv6 when any of its link addresses contains a colon.
     */
    static private void fixPrefer(DetectConfig config, Channel.ConnectivityManagerDelegate connectivityManagerDelegate, Network network) {
        boolean hasIpv6 = false;
        String[] addresses = Channel.ConnectivityManagerDelegate.getLinkAddress(network);
        for (String address : addresses) {
            if (address.contains(":")) {
                hasIpv6 = true;
            }
        }
        // fall back to IPv4 when the network has no IPv6 address
        if(hasIpv6 == false && config.prefer == DetectConfig.PROTOCOL_PREFER.PREFER_IPV6.ordinal()) {
            config.prefer = DetectConfig.PROTOCOL_PREFER.PREFER_IPV4.ordinal();
        }
    }

    /**
     * Used when another request has already asked for cellular. It waits 500 ms for the network to
     * come up, then returns the first connected cellular network with internet capability. It
     * returns null when no request is pending or none is connected yet.
     */
    static private Network waitCellularActive() {
        Channel.ConnectivityManagerDelegate delegate = null;
        synchronized (mCmdList) {
            if (mCmdList.size() > 0) {
                delegate = mCmdList.get(0);
            }
        }
        if (delegate == null) {
            return null;
        }

        sleep(500);
        Network[] networks = Channel.getAllNetworks();
        for (Network network : networks) {
            Channel.NetworkState networkState = delegate.getNetworkState(network);
            Channel.ConnectionType connectionType = Channel.getConnectionType(networkState.isConnected(), networkState.getNetworkType(), networkState.getNetworkSubType());

            Channel.networkToNetId(network);

            if(delegate.hasInternetCapability(network) == false) {
                Log.d(TAG, "not has internet capability");
                continue;
            }

            if (connectionType == Channel.ConnectionType.CONNECTION_2G ||
                    connectionType == Channel.ConnectionType.CONNECTION_3G ||
                    connectionType == Channel.ConnectionType.CONNECTION_4G ||
                    connectionType == Channel.ConnectionType.CONNECTION_5G) {
                if (networkState.isConnected()) {
                    return network;
                }
            }
        }
        return null;
    }

    /**
     * Issues a cellular network request, unless either argument is null or the request count is
     * over its limit. In both refused cases the probe for cellular is silently not run. The
     * delegate is listed for reuse, and a helper thread releases the callback and removes the
     * delegate after 30 seconds. The count is not lowered there; only onAvailable resets it.
     */
    static private void requestCellular(final Channel.ConnectivityManagerDelegate cmd, final  ConnectivityManager.NetworkCallback callback) {
        if (cmd == null || callback == null) {
            return;
        }
        if (isNetReqOverflow()) {
            return;
        }
        synchronized (mCmdList) {
            mCmdList.add(cmd);
        }
        addCurrNetReqNum();
        cmd.requestMobileNetwork(callback);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(30*1000);
                    cmd.releaseCallback();
                    synchronized (mCmdList) {
                        mCmdList.remove(cmd);
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "requestCellular thread exception: " + t.getMessage());
                }
            }
        }).start();
    }

    /**
     * Reports a failure that happens before any task is registered. The JSON has the method name
     * chosen by config type, the domain, errCode and errMsg, and goes straight to the callback.
     * Unlike notify, it does not pass through Log.report, and a config of an unlisted type gets no
     * callback.
     */
    static private void directCallback(DetectConfig config, int errcode, String errString) {
        if (config.callback == null) {
            return;
        }

        try {
            JSONObject json = new JSONObject();
            if (config instanceof DnsConfig) {
                json.put("method", "dns");
            } else if (config instanceof MtrConfig) {
                json.put("method", "mtr");
            } else if (config instanceof PingConfig) {
                json.put("method", "ping");
            } else if (config instanceof TcpPingConfig) {
                json.put("method", "tcpping");
            } else if (config instanceof HttpConfig) {
                json.put("method", "http");
            } else {
                return;
            }

            json.put("domain", config.domain);
            json.put("errCode", errcode);
            json.put("errMsg", errString);
            config.callback.complete(config.context, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The random key is what the probe is started with and what notify later looks up. Raising the
     * combine counter here, under the same class lock as notify, counts each registered task.
     */
    static private synchronized String addToTaskMap(TaskConfig taskConfig) {
        String res = UUID.randomUUID().toString();
        if (taskMap == null) {
            taskMap = new HashMap<>();
        }
        taskConfig.ts = System.currentTimeMillis();
        taskMap.put(res, taskConfig);
        if (taskConfig.combineResult != null) {
            synchronized (taskConfig.combineResult) {
                taskConfig.combineResult.counter += 1;
            }
        }
        return res;
    }

    /**
     * Runs once a second from startTask. A business policy runs instead of the regular one when it
     * is marked as first or when no regular policy is stored; otherwise the stored policy goes
     * through executePolicy's gates.
     */
    static private void doTask() {
        if(Policy.getBusinessPolicy() != null && (Policy.isBusinessFirst() || getPolicy() == null)) {
            Policy.executeBusinessPolicy(Policy.getBusinessPolicy());
            return;
        }
        executePolicy(getPolicy());
    }

    /**
     * Only JSON whose "action" is "once" (any case) is passed to Policy.parsePolicy; other text is
     * ignored and parse errors are printed.
     */
    public static void executeOncePolicy(String policy) {
        try {
            JSONObject json = new JSONObject(policy);
            String action = json.optString("action", "");
            if(action.equalsIgnoreCase("once")) {
                Policy.parsePolicy(json);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Replaces the extension map attached to later results; null leaves the current one.
     */
    static public void updateExtension(Map<String, String> extension) {
        if(extension != null) {
            for(String key: extension.keySet()){
                android.util.Log.d(TAG + "-upextension", key + ":" + extension.get(key));
            }
            Utils.setUserEx(extension);
        }
    }

    /**
     * Each native start receives the taskMap key first; notify uses that key to find the run's
     * TaskConfig.
     */
    static private native int startDns(String context, String taskId, long netId, String iface, String domain, String server, String type, int timeout);
    static private native int startPing(String context, String taskId, long netId, String iface, String domain, int size, int maxTimes, int timeout, int prefer);
    static private native int startTcpPing(String context, String taskId, long netId, String iface, String domain, int port, int maxTimes, int timeout, int prefer);
    static private native int startMtr(String context, String taskId, int protocol, long netId, String iface, String domain, int maxTtl, int maxPaths, int maxTimes, int timeout, int prefer);

    /**
     * Starts a new session only when none has been configured or the ping address differs
     * (case-insensitive). A changed TCP address alone, or the same ping address after a session
     * ended, leaves things as they are. The running session is stopped with its report but without
     * the final synthesized run.
     */
    public static void updateIntervalDetectionConfig(IntervalDetectionConfig config) {
        if(config == null || config.getPingAddress() == null) {
            Log.w(TAG, "updateIntervalDetectionConfig config is null");
            return;
        }
        Log.i(TAG, "updateIntervalDetectionConfig roomId: " + config.getRoomId() + ", ping addr: " +
                config.getPingAddress() + ", tcp addr: "+ config.getTcpPingAddress() + ":" + config.getTcpPort());
        if (intervalDetectionConfig == null ||
                !intervalDetectionConfig.getPingAddress().equalsIgnoreCase(config.getPingAddress())) {
            stopIntervalDetection(config.getRoomId(), false);
            startIntervalDetection(config);
        }
    }

    /**
     * Runs one synthesized MTR, ping and TCP ping round tagged "trigger" without starting an
     * interval session. The interval of -1 marks it as a one-off.
     */
    public static void triggerDetection(String roomId, String pingAddr, String tcpAddr, int tcpPort, Object context) {
        Log.i(TAG, "triggerDetection roomId: " + roomId + ", ping addr: " +
                pingAddr + ", tcp addr: "+ tcpAddr + ":" + tcpPort);
        IntervalDetectionConfig config = new IntervalDetectionConfig(-1, roomId, pingAddr, tcpAddr, tcpPort, context);
        config.setType("trigger");
        synthesizedDetection(config);
    }

    /**
     * @param config interval detection settings
     * @return true if started, false if config is null or the previous detection has not finished
     */
    public static synchronized boolean startIntervalDetection(final IntervalDetectionConfig config) {
        // Only one session runs at a time. While one is unfinished, new starts are refused rather
        // than queued.
        if (config == null) {
            Log.w(TAG, "startIntervalDetection config is null");
            return false;
        }
        if (!intervalDetectionFinished) {
            Log.w(TAG, "startIntervalDetection last detection not finished");
            return false;
        }

        // The fresh task id identifies this session. The worker loop compares against it and exits
        // once another session has replaced the config.
        intervalDetectionConfig = config;
        intervalDetectionConfig.setTaskId(UUID.randomUUID().toString());

        Log.i(TAG, "startIntervalDetection with taskId: " + intervalDetectionConfig.getTaskId() + ", ping address:" +
                config.getPingAddress() +", and tcpping address:" + config.getTcpPingAddress() + ":" + config.getTcpPort() + ", roomId: " + config.getRoomId());

        // Accumulators are rebuilt under the lock so notify never sees a half-reset session.
        synchronized (intervalDetectionLock) {
            intervalDetectionFinished = false;
            intervalPing = genIntervalPing(config);
            intervalTcpPing = genIntervalTcpPing(config);
            intervalDetectionMap = new HashMap<>();
        }

        // Each session begins with a synthesized round of 20 probes per method on a separate
        // thread.
        Diagnosis.synthesizedDetection(intervalDetectionConfig);

        // With a non-positive interval only the initial round runs, but the session stays marked
        // unfinished until stopIntervalDetection is called.
        if (config.getIntervalMs() <= 0) {
            Log.i(TAG, "startIntervalDetection do not start interval detection");
            return true;
        }

        final String sessionTaskId = intervalDetectionConfig.getTaskId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The worker starts 200 ms after the synthesized round is launched.
                    Diagnosis.sleep(200);
                    int pingCount = 0;
                    int tcpPingCount = 0;
                    long pingInterval= 0;
                    long tcpPingInterval = 0;

                    long startTime = System.currentTimeMillis();
                    while (true) {
                        // The flag and config are read without the lock, so a stop or replacement
                        // is noticed on the next one-second tick.
                        if (Diagnosis.intervalDetectionFinished ||
                                !sessionTaskId.equals(Diagnosis.intervalDetectionConfig.getTaskId())) {
                            break;
                        }

                        long currTime = System.currentTimeMillis();
                        // A session is stopped after two hours, which also reports it and runs the
                        // final synthesized round.
                        if (currTime > (startTime + 2 * 60 * 60 * 1000)) {
                            stopIntervalDetection(config.getRoomId());
                            break;
                        }

                        // Deadlines start at zero so both probes fire on the first tick. Ping
                        // sizes alternate: count 0 sends 64 bytes, count 1 sends 1024, count 2
                        // sends 64, and so on.
                        if (currTime >= pingInterval) {
                            int size = 64;
                            if (pingCount % 2 == 1) {
                                size = 1024;
                            }
                            Diagnosis.startPingOnce(pingCount, Diagnosis.intervalDetectionConfig.getTaskId(), config.getPingAddress(),size,1000);
                            pingInterval = currTime + config.getPingInterval();
                            ++pingCount;
                        }

                        if (currTime > tcpPingInterval) {
                            Diagnosis.startTcpPingOnce(tcpPingCount, Diagnosis.intervalDetectionConfig.getTaskId(), config.getTcpPingAddress(), config.getTcpPort(), 1000);
                            tcpPingInterval = currTime + config.getTcpPingInterval();
                            ++tcpPingCount;
                        }

                        try {
                            // Because the loop ticks once a second, an interval below a tick is
                            // stretched. For example, a 1500 ms ping interval fires at 0 ms,
                            // misses 1000 ms and fires again at 2000 ms.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "startIntervalDetection exception: " + t.getMessage());
                }
            }
        }).start();
        return true;
    }

    /**
     * Skeleton session record whose "result" object procOncePingDetection fills per interface.
     * trace_id is the session task id set just before. On a JSON error the record is null.
     */
    static private JSONObject genIntervalPing(IntervalDetectionConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.put("method", "intervalPing");
            json.put("host", config.getPingAddress());
            json.put("roomId", config.getRoomId());
            json.put("trace_id", config.getTaskId());
            json.put("result", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }
    static private JSONObject genIntervalTcpPing(IntervalDetectionConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.put("method", "intervalTcpPing");
            json.put("host", config.getTcpPingAddress());
            json.put("port", config.getTcpPort());
            json.put("roomId", config.getRoomId());
            json.put("trace_id", config.getTaskId());
            json.put("result", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Turns the session's accumulated single-shot results into one report per interface, first for
     * ping and then for TCP ping. Each report is tagged with the room id and reported against the
     * session context. stopIntervalDetection calls this before clearing the accumulators.
     */
    private static void reportIntervalDetection() {
        List<JSONObject> jsons = preReportProcIntervalDetection(intervalPing);
        for(JSONObject json : jsons) {
            try {
                json.put("roomId", intervalDetectionConfig.getRoomId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.report(intervalDetectionConfig.getContext(), json.toString());
        }

        jsons = preReportProcIntervalDetection(intervalTcpPing);
        for(JSONObject json : jsons) {
            try {
                json.put("roomId", intervalDetectionConfig.getRoomId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.report(intervalDetectionConfig.getContext(), json.toString());
        }

    }

    /**
     * Detaches the "result" map from the record, then for each interface key, skipping the hostIp
     * and netInfo side maps, copies the record and adds that interface's host IP, netInfo, raw
     * samples and summary statistics. Without results it returns an empty list.
     */
    private static List<JSONObject> preReportProcIntervalDetection(JSONObject intervalPing) {
        List<JSONObject> result = new ArrayList<>();
        try {
             synchronized (intervalDetectionLock) {
                 JSONObject rttResult = intervalPing.optJSONObject("result");
                 intervalPing.remove("result");
                 if (rttResult == null) {
                     return result;
                 }
                 Iterator li = rttResult.keys();
                 while (li.hasNext()) {
                     String key = (String)li.next();
                     if (key == null || key.equalsIgnoreCase("hostIp") || key.equalsIgnoreCase("netInfo")) {
                         continue;
                     }
                     // The copy is taken after "result" was removed, so each per-interface report
                     // carries only its own samples.
                     JSONObject profileResult = new JSONObject(intervalPing.toString());
                     result.add(profileResult);
                     JSONArray rttArray = rttResult.getJSONArray(key);
                     JSONObject hostIpMap = rttResult.optJSONObject("hostIp");
                     if (hostIpMap != null) {
                         String hostIp = hostIpMap.optString(key);
                         if (hostIp != null) {
                             profileResult.put("host_ip", hostIp);
                         }
                     }
                     JSONObject netinfoMap = rttResult.optJSONObject("netInfo");
                     if (netinfoMap != null) {
                         String netInfo = netinfoMap.optString(key);
                         if (netInfo != null) {
                             profileResult.put("netInfo", netInfo);
                         }
                     }
                     profileResult.put("interface", key);
                     profileResult.put("result", rttArray);

                     // The total is the highest probe count plus one, because counts start at 0.
                     // An rtt of zero or less counts as a loss. For example, counts 0 to 4 with
                     // rtts 10, 0, 20, -1, 30 give total 5, three successes, loss 0.4, avg 20, min
                     // 10, max 30.
                     int maxCount = 0;
                     double min = -1;
                     double max = -1;
                     double total = -1;
                     int succCount = 0;
                     for (int i = 0; i < rttArray.length(); i++) {
                         JSONObject rttObject = rttArray.optJSONObject(i);
                         if (rttObject == null) {
                             continue;
                         }
                         int tempCount = rttObject.getInt("count");
                         if (tempCount > maxCount) {
                             maxCount = tempCount;
                         }
                         double rtt = rttObject.getDouble("rtt");
                         if (rtt <= 0) {
                             continue;
                         }
                         ++succCount;
                         if (min < 0 || rtt < min) {
                             min = rtt;
                         }
                         if (max < 0 || rtt > max) {
                             max = rtt;
                         }
                         if (total < 0) {
                             total = rtt;
                         } else {
                             total += rtt;
                         }
                     }
                     ++maxCount;
                     profileResult.put("total", maxCount);
                     double lossRate = 1.0 - (double) succCount / (double) maxCount;
                     profileResult.put("loss", lossRate);
                     double avg = succCount > 0 ? total / succCount : 0.0;
                     // Population standard deviation over successful samples. For the rtts 10, 20
                     // and 30 with avg 20, the squared deviations sum to 200, and sqrt(200/3) is
                     // about 8.16. With no successes, avg and stddev are 0 while min and max stay
                     // -1.
                     double sd = 0.0;
                     for (int i = 0; i < rttArray.length(); i++) {
                         JSONObject rttObject = rttArray.optJSONObject(i);
                         if (rttObject == null) {
                             continue;
                         }
                         double rtt = rttObject.getDouble("rtt");
                         if (rtt <= 0) {
                             continue;
                         }
                         sd += (avg - rtt) * (avg - rtt);
                     }
                     sd = succCount > 0 ? sd / succCount : 0.0;
                     sd = Math.sqrt(sd);
                     profileResult.put("avg", avg);
                     profileResult.put("min", min);
                     profileResult.put("max", max);
                     profileResult.put("stddev", sd);
                 }
            }

        } catch (JSONException e) {
             e.printStackTrace();
             return result;
        }
        return result;
    }

    /**
     * Stops the session and ends with a final synthesized round; id is used only for logging.
     */
    public static synchronized void stopIntervalDetection(String id) {
        stopIntervalDetection(id, true);
    }

    /**
     * Setting the flag first makes the worker loop and procOncePingDetection stop taking new
     * samples before the report is built. The accumulators are then dropped, so late single-shot
     * results fall through notify as ordinary results.
     */
    public static synchronized void stopIntervalDetection(String id, boolean synthesizedEnable) {
        if(intervalDetectionFinished) {
            Log.w(TAG, "stopIntervalDetection already has finished");
            return;
        }
        Log.i(TAG, "stopIntervalDetection roomId " + id);
        intervalDetectionFinished = true;

        Diagnosis.reportIntervalDetection();

        synchronized (intervalDetectionLock) {
            intervalDetectionMap = null;
            intervalPing = null;
            intervalTcpPing = null;
        }
        if (synthesizedEnable) {
            // The final round reuses the last session config and therefore its room id and
            // context.
            Diagnosis.synthesizedDetection(intervalDetectionConfig);
        }
    }

    /**
     * Starts one ping probe for the interval session. The fresh UUID is both the map key and the
     * probe's task id, so notify's taskId argument matches it in procOncePingDetection. The
     * session task id travels as the config context.
     */
    private static void startPingOnce(int count, String taskId, String host, int size, int timeout) {
        if (host == null || host.equalsIgnoreCase("")) {
            return;
        }

        String context = UUID.randomUUID().toString();
        JSONObject mapObject = new JSONObject();
        try {
            mapObject.put("ts", System.currentTimeMillis());
            mapObject.put("count", count);
            mapObject.put("size", size);
            synchronized (intervalDetectionLock) {
                intervalDetectionMap.put(context, mapObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here the arguments mean task id, host, packet size, one probe, timeout, no callback and
        // the session id as context.
        Diagnosis.startPing(new PingConfig(context, host, size, 1, timeout, null, taskId));
    }

    /**
     * Same as startPingOnce for a TCP probe. Once stopIntervalDetection has dropped the map, the
     * metadata is not stored, and the result is then handled as an ordinary result.
     */
    private static void startTcpPingOnce(int count, String taskId, String host, int port, int timeout) {
        if (host == null || host.equalsIgnoreCase("")) {
            return;
        }

        String context = UUID.randomUUID().toString();
        JSONObject mapObject = new JSONObject();
        try {
            mapObject.put("ts", System.currentTimeMillis());
            mapObject.put("count", count);
            synchronized (intervalDetectionLock) {
                if (intervalDetectionMap != null) {
                    intervalDetectionMap.put(context, mapObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Diagnosis.startTcpPing(new TcpPingConfig(context, host, port, 1, timeout, null, taskId));
    }

    /**
     * Returns true when the result belongs to the running session, including cases where it is
     * dropped for having another method, no accumulator or bad JSON. notify then neither reports
     * it nor calls back. It returns false when no session is running or the task id is not a
     * single-shot probe.
     */
    private static boolean procOncePingDetection(String context, JSONObject json) {
        try {
            synchronized (intervalDetectionLock) {
                if (Diagnosis.intervalDetectionFinished || Diagnosis.intervalDetectionMap == null) {
                    return false;
                }
                JSONObject mapObject = Diagnosis.intervalDetectionMap.get(context);
                if (mapObject == null) {
                    return false;
                }
                // The sample is the probe's metadata (ts, count, size) plus the result's avg as
                // rtt. size is taken from the result, and optInt gives 0 when the result has none.
                JSONObject onceResult = new JSONObject(mapObject.toString());
                String method = json.optString("method");
                String iface = json.optString("interface");
                String netinfo = json.optString("netInfo");
                String host_ip = json.optString("host_ip");
                int dataSize = json.optInt("size");
                onceResult.put("rtt", json.getDouble("avg"));
                onceResult.put("size", dataSize);
                JSONObject inpingResult;
                if (method.equalsIgnoreCase("ping")) {
                    inpingResult = intervalPing;
                } else if (method.equalsIgnoreCase("tcpping")) {
                    inpingResult = intervalTcpPing;
                } else {
                    return true;
                }
                JSONObject rttResult = inpingResult.optJSONObject("result");
                if (rttResult == null) {
                    Log.e(TAG, "procOncePingDetection get detection result failed");
                    return true;
                }

                // hostIp and netInfo are kept as side maps keyed by interface name, next to the
                // per-interface sample arrays. preReportProcIntervalDetection skips them by those
                // key names.
                JSONObject ipResult = rttResult.optJSONObject("hostIp");
                if (ipResult == null) {
                    ipResult = new JSONObject();
                    rttResult.put("hostIp", ipResult);
                }
                ipResult.put(iface, host_ip);

                JSONObject netinfoResult = rttResult.optJSONObject("netInfo");
                if (netinfoResult == null) {
                    netinfoResult = new JSONObject();
                    rttResult.put("netInfo", netinfoResult);
                }
                netinfoResult.put(iface, netinfo);

                JSONArray rttArray = rttResult.optJSONArray(iface);
                if (rttArray == null) {
                    rttArray = new JSONArray();
                    rttResult.put(iface, rttArray);
                }
                rttArray.put(onceResult);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Tags a synthesized result with the room id and, when set, the run type such as "trigger". If
     * tagging fails, whatever was written is still returned as text.
     */
    static private String procSynthesizeDetection(IntervalDetectionConfig ctx, JSONObject json) {
        String result;
        try {
            json.put("roomId", ctx.getRoomId());
            String type = ctx.getType();
            if (type != null) {
                json.put("type", type);
            }
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = json.toString();
        }
        return result;
    }

    /**
     * Runs one synthesized round on a new thread so the caller, which may hold the class lock,
     * does not wait for network setup. The round has MTR (TTL 30, one path, 20 probes per hop),
     * then ping, then TCP ping, each with 20 probes and a 1000 ms timeout. Passing config as the
     * context is what makes notify apply procSynthesizeDetection.
     */
    static private void synthesizedDetection(IntervalDetectionConfig config) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String taskId = config.getTaskId();
                    // Ping and MTR need a ping address, and the TCP ping needs its own address; an
                    // empty address skips that part.
                    if (config.getPingAddress() != null && !config.getPingAddress().equalsIgnoreCase("")) {
                        Diagnosis.startMtr(new MtrConfig(taskId, config.getPingAddress(), 30, 1, 20, 1000, null, config));
                        // A 100 ms gap separates the MTR start from the ping start.
                        Diagnosis.sleep(100);
                        Diagnosis.startPing(new PingConfig(taskId, config.getPingAddress(), 20, 1000, null, config));
                    }
                    if (config.getTcpPingAddress() != null && !config.getTcpPingAddress().equalsIgnoreCase("")) {
                        Diagnosis.startTcpPing(new TcpPingConfig(taskId, config.getTcpPingAddress(), config.getTcpPort(), 20, 1000, null, config));
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "synthesizedDetection exception: " + t.getMessage());
                }
            }
        }).start();
    }

}
