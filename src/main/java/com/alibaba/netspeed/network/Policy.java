/*
 * Pulls a detection policy over HTTPS on a timer, applies its settings, and turns its destinations
 * into probe runs (ping, TCP, MTR, DNS, HTTP) on background threads. pullPolicy wakes every 60
 * seconds; once mCircle seconds have passed since mLastPolicyPullTime, it calls syncPolicy, which
 * sends the current policy version and hands the JSON reply to parsePolicy. parsePolicy always
 * applies geo data, log credentials and the cycle length first, then acts on "action". A periodic
 * business policy is kept in mBusinessPolicy and in a file named after the policy key, and
 * getBusinessPolicy reloads it from that file when needed. BusinessPolicy groups matching
 * destinations by interval into PolicyExecuteUnit objects, and executeBusinessPolicy asks each
 * unit to run.
 */
package com.alibaba.netspeed.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Policy {

    private static final String TAG = "ns-policy";
    // 从 .policy 文件读取后缓存在内存

    private static JSONObject mPolicy;
    /**
     * Default host for the policy request in syncPolicy. setPoilicyDomain replaces it only with a
     * non-empty value.
     */
    private static String policyDomain = "er.ns.aliyuncs.com";
    static long mLastPolicyPullTime;// 上一次拉取规则的时间
    /**
     * Updated from "circle" in every parsed policy. isPullPolicy multiplies it by 1000, so 600
     * means 600000 ms between pulls.
     */
    static int mCircle = 600; // 拉取规则的周期（秒）

    private static boolean mBusinessFirst; // 规则 priority 为 business 时为 true
    /**
     * In-memory business policy. It is null until parsePolicy builds one, and deletePolicy sets it
     * back to null; getBusinessPolicy refills it from the stored file.
     */
    private static BusinessPolicy mBusinessPolicy;

    static String getPolicyDomain() {
        return policyDomain;
    }

    /**
     * Null or empty input is ignored, so the current domain stays in use.
     */
    static void setPoilicyDomain(String domain) {
        if (domain != null && !domain.equalsIgnoreCase("")) {
            policyDomain = domain;
        }
    }

    /**
     * Called only for the "frozen" action, after deletePolicy has dropped the stored policy.
     */
    private static native void setAppFrozen();

    public static native int appValid();

    static boolean isBusinessFirst() {
        return mBusinessFirst;
    }

    /**
     * With the time at 0, the next isPullPolicy check passes as long as ex-net info is enabled, so
     * the next pullPolicy tick fetches at once.
     */
    static void resetPolicyPullTime() {
        mLastPolicyPullTime = 0;
    }

    /**
     * Sent as policyVersion in the request. getBusinessPolicy may first load and parse the stored
     * file; with no policy the version is 0.
     */
    private static int getPolicyVersion() {
        BusinessPolicy businessPolicy = Policy.getBusinessPolicy();
        if (businessPolicy != null) {
            return businessPolicy.version;
        }
        return 0;
    }

    /**
     * A pull is due once the clock passes the last pull time plus mCircle seconds. Example: last
     * pull at 1000000 ms with mCircle 600 gives a due time after 1600000 ms.
     */
    private static boolean isPullPolicy() {

        if (Utils.isExNetInfoEnable() == false) {
            return false;
        }

        long cur = System.currentTimeMillis();
        if (cur > mLastPolicyPullTime + mCircle * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Never returns, so the caller must run it on its own thread. Pulls are checked every 60
     * seconds, but they happen only once per mCircle seconds: with the default 600, about every
     * tenth tick.
     */
    public static void pullPolicy() {

        while (true) {
            try {
                if (isPullPolicy()) {
                    String policyKey = Crypto.getPolicyKey();
                    // With no policy key, no request is made and the pull time is not updated, so
                    // the next tick checks again.
                    if (!Utils.isEmpty(policyKey)) {
                        syncPolicy(policyKey);
                    }
                }
            } catch (Throwable e) {
                // Any failure, including runtime errors from syncPolicy, is logged here so the
                // loop keeps running.
                Log.e(TAG, "" + e.getMessage());
            }

            try {
                Thread.sleep(60 * 1000);
            } catch (InterruptedException e) {
                // An interrupt is printed and the loop goes on, so interrupting this thread does
                // not stop it.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the request from the policy key, the current policy version and the device
     * identifiers. Only a 200 reply changes state, and only a reply that parsePolicy accepts is
     * written to disk.
     */
    public static void syncPolicy(String policyKey) {
        if (Utils.isExNetInfoEnable() == false) {
            return;
        }
        String aliyunUid = Utils.getAliyunUid();
        String ipaAppId = Utils.getIpaAppId();
        String deviceId = Utils.getDeviceId();
        String url = "https://" + getPolicyDomain() + "/policy" + "?policyKey="
                + policyKey + "&policyVersion=" + getPolicyVersion()
                + "&aliyunId=" + aliyunUid + "&ipaAppId=" + ipaAppId
                + "&deviceId=" + deviceId;
        Log.i(TAG, "syncPolicy now");
        try {
            // The time is recorded before connecting, so a failed request still waits a full
            // mCircle before the next try from pullPolicy.
            mLastPolicyPullTime = System.currentTimeMillis();
            URL url1 = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url1
                    .openConnection();
            httpURLConnection.setConnectTimeout(10 * 1000);
            httpURLConnection.setReadTimeout(20 * 1000);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            // Any other status code leaves the cached and stored policy as they are.
            if (responseCode == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                byte[] buffer = new byte[10240];
                int readLen = 0;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    // Reads in 10 KB chunks until read returns 0 or -1 at end of stream.
                    while ((readLen = inputStream.read(buffer)) > 0) {
                        byteArrayOutputStream.write(buffer, 0, readLen);
                    }
                } finally {
                    // Runs even if a read throws, so the stream is closed and the connection
                    // released on every path through the read.
                    inputStream.close();
                    httpURLConnection.disconnect();
                }
                byte[] data = byteArrayOutputStream.toByteArray();
                String result = new String(data, "utf-8");

                JSONObject policyObj = new JSONObject(result);

                // Geo data, credentials and the cycle length are applied inside this call, even
                // when it returns false.
                boolean ok = parsePolicy(policyObj);

                if (ok) {
                    // 去除 cred 的存储
                    policyObj.remove("slsCred");
                    policyObj.remove("slsCredSg");
                    // The credentials were already handed to Log by parsePolicy4SlsCred. When
                    // getBusinessPolicy reparses this stored copy, it finds none and leaves the
                    // credentials Log already has.
                    storeBusinessPolicy(policyObj);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a periodic business policy was built, which is the only case in which
     * syncPolicy stores the reply. A null or "none" action, a "once" action, and "delete", "stop"
     * or "frozen" all return false. getBusinessPolicy also calls this with the stored JSON to
     * rebuild mBusinessPolicy.
     */
    static boolean parsePolicy(JSONObject policyObj) {
        try {
            parsePolicyGeo(policyObj);
            parsePolicy4SlsCred(policyObj);
            parsePolicyCircle(policyObj);

            // The null default means a missing key yields null and is treated like "none".
            String action = policyObj.optString("action", null);

            if (action == null || action.equalsIgnoreCase("none")) {
                return false;
            } else if (action.equalsIgnoreCase("once")) {
                // A once policy runs straight away from a temporary BusinessPolicy;
                // mBusinessPolicy and the stored file are left as they are.
                executeOncePolicy(policyObj.optJSONObject("policy"));
                return false;
            } else if (action.equalsIgnoreCase("delete")
                    || action.equalsIgnoreCase("stop")
                    || action.equalsIgnoreCase("frozen")) {

                // Removes the stored file and the cache, so getBusinessPolicy returns null until a
                // new business policy arrives.
                deletePolicy();

                if(action.equalsIgnoreCase("frozen")){
                    setAppFrozen();
                }

                return false;
            } else {

                // Any other action reads a nested layout: the outer "policy" object holds the log
                // settings, and its own "policy" object holds the BusinessPolicy fields (switcher,
                // version, whitelist, destination).
                JSONObject businessObject = policyObj.optJSONObject("policy");

                if (businessObject == null) {
                    return false;
                }

                parsePolicy4Sls(businessObject);

                JSONObject policyObj2 = businessObject.optJSONObject("policy");
                if (policyObj2 == null) {
                    return false;
                }
                // A missing periodicity is accepted; only an explicit false is rejected here.
                if (policyObj2.has("periodicity")
                        && policyObj2.optBoolean("periodicity") == false) {
                    Log.e(TAG, "the policy not once and not periodicity, check policy config");
                    return false;
                }
                // A missing priority clears mBusinessFirst and "business" sets it. Any other value
                // leaves the earlier setting unchanged.
                String execute = policyObj.optString("priority", null);
                if (execute == null) {
                    mBusinessFirst = false;
                } else if (execute.equalsIgnoreCase("business")) {
                    mBusinessFirst = true;
                }
                // Replaces the cached policy. Units of the old policy are dropped with it, so
                // their timing state starts over.
                mBusinessPolicy = new BusinessPolicy(policyObj2);
            }

            return true;
        } catch (Throwable t) {
            // Any error inside parsing returns false, so a half-parsed reply is never stored by
            // syncPolicy.
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Passes the geo object to the channel delegate under the key "default", then stores its
     * ip_country_id through Utils.setCountryId. BusinessPolicy compares the country id with a
     * destination's siteId when no site id is set.
     */
    private static void parsePolicyGeo(JSONObject policyObj) {
        JSONObject geoObj = policyObj.optJSONObject("geo");
        if (geoObj == null) {
            return;
        }
        Channel.ConnectivityManagerDelegate.setIpInfoWithCode("default",
                geoObj);

        String countryId = geoObj.optString("ip_country_id");
        if (countryId == null) {
            return;
        }
        Utils.setCountryId(countryId);
    }

    /**
     * Each credential is applied on its own. An absent one leaves the credential Log already
     * holds.
     */
    private static void parsePolicy4SlsCred(JSONObject policyObj) {
        if (policyObj == null) {
            return;
        }
        JSONObject slsCred = policyObj.optJSONObject("slsCred");
        if (slsCred != null) {
            Log.setSlsCred(slsCred);
        }
        JSONObject slsCredSg = policyObj.optJSONObject("slsCredSg");
        if (slsCredSg != null) {
            Log.setOverseaCred(slsCredSg);
        }
    }

    /**
     * Each group of endpoint, project and logstore is applied only when all three are non-empty; a
     * partial group is ignored.
     */
    private static void parsePolicy4Sls(JSONObject policyObj) {
        if (policyObj == null) {
            return;
        }
        String slsEndpoint = policyObj.optString("slsEndpoint");
        String slsProject = policyObj.optString("slsProject");
        String slsLogstore = policyObj.optString("slsLogstore");
        if (!Utils.isEmpty(slsEndpoint) && !Utils.isEmpty(slsProject)
                && !Utils.isEmpty(slsLogstore)) {
            Log.setSlsInfo(slsEndpoint, slsProject, slsLogstore);
        }
        String slsOverseaEndpoint = policyObj.optString("slsOverseaEndpoint");
        String slsOverseaProject = policyObj.optString("slsOverseaProject");
        String slsOverseaLogstore = policyObj.optString("slsOverseaLogstore");
        if (!Utils
                .isEmpty(slsOverseaEndpoint)
                && !Utils.isEmpty(slsOverseaProject)
                && !Utils.isEmpty(slsOverseaLogstore)) {
            Log.setOverseaSlsInfo(slsOverseaEndpoint, slsOverseaProject,
                    slsOverseaLogstore);
        }
    }

    /**
     * Example: "circle": 300 makes a pull due 300 seconds after the last one, though it is still
     * noticed only at the next 60-second tick. A value that is not an integer falls back to the
     * current mCircle.
     */
    private static void parsePolicyCircle(JSONObject policyObj) {
        if (policyObj == null) {
            return;
        }

        if (policyObj.has("circle")) {
            mCircle = policyObj.optInt("circle", mCircle);
        }
    }

    /**
     * The file name depends on the current policy key, so this removes the file for the active key
     * only.
     */
    static void deletePolicy() {
        String policyKey = Crypto.getPolicyKey();
        Utils.deleteFile(Utils.getStoragePath() + "/.business_policy_"
                + policyKey);
        mBusinessPolicy = null;
    }

    /**
     * Works as read, change, write on the persistent config. If the config cannot be read, nothing
     * is saved.
     */
    public static void saveLastPolicyExecuteTime(long millis) {
        JSONObject persistentConfig = getPersistentConfig();
        if (persistentConfig != null) {
            try {
                persistentConfig.put("lastPolicyExecuteTime", millis);
                Policy.savePersistentConfig(persistentConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void savePersistentConfig(JSONObject jsonObj) {
        Utils.storeJsonObject(jsonObj, Utils.getStoragePath()
                + "/.persistent_config");
    }

    public static JSONObject getPersistentConfig() {
        return Utils.readJsonObject(Utils.getStoragePath()
                + "/.persistent_config");
    }

    /**
     * Returns 0 when the config file is missing or has no lastPolicyExecuteTime, because getLong
     * throws in that case.
     */
    public static long getLastPolicyExecuteTime() {
        JSONObject persistentConfig = getPersistentConfig();
        if (persistentConfig != null) {
            try {
                return persistentConfig.getLong("lastPolicyExecuteTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * The new units start with lastExecuteTime 0, so each one runs on this first call instead of
     * waiting for its interval.
     */
    private static void executeOncePolicy(JSONObject policyObj) {
        if (policyObj == null) {
            return;
        }
        BusinessPolicy businessPolicy = new BusinessPolicy(policyObj);
        executeBusinessPolicy(businessPolicy);
    }

    /**
     * Expects a non-null policy. Each unit's execute returns at once, either by skipping or by
     * starting its own thread. HashMap key order is unspecified, so units start in no fixed order.
     */
    public static void executeBusinessPolicy(BusinessPolicy currentPolicy) {
        if (currentPolicy.switcher != true) {
            return;
        }
        if (currentPolicy.destinations.size() <= 0) {
            return;
        }
        Iterator<Integer> iterator = currentPolicy.executeMap.keySet()
                .iterator();
        while (iterator.hasNext()) {
            Integer next = iterator.next();
            PolicyExecuteUnit unit = currentPolicy.executeMap.get(next);
            unit.execute();
        }
    }

    private static void storeBusinessPolicy(JSONObject jsonObj) {
        String policyKey = Crypto.getPolicyKey();
        Utils.storeJsonObject(jsonObj, Utils.getStoragePath()
                + "/.business_policy_" + policyKey);
    }

    static BusinessPolicy getBusinessPolicy() {
        if (mBusinessPolicy == null) {

            String policyKey = Crypto.getPolicyKey();
            if (policyKey == null || policyKey.equalsIgnoreCase("")) {
                return null;
            }

            JSONObject jsonObject = Utils.readJsonObject(Utils
                    .getStoragePath() + "/.business_policy_" + policyKey);
            if (jsonObject != null) {
                parsePolicy(jsonObject);
            }
        }
        return mBusinessPolicy;
    }

    /**
     * Holds one parsed policy. Only destinations that match this device's site and sample are
     * kept, grouped by interval into execute units.
     */
    static class BusinessPolicy {
        public boolean switcher;
        public boolean periodicity;
        public int version;
        public String traceId;
        public ArrayList<Destination> destinations = new ArrayList<>();
        private Map<Integer, PolicyExecuteUnit> executeMap = new HashMap<Integer, PolicyExecuteUnit>();
        public ArrayList<String> whiteList = new ArrayList<>();

        public BusinessPolicy(JSONObject jsonObj) {
            // Any switcher value other than "on" turns the policy off. The constructor then stops
            // early, leaving destinations and units empty.
            this.switcher = jsonObj.optString("switcher", "on")
                    .equalsIgnoreCase("on");
            this.periodicity = jsonObj.optBoolean("periodicity", false);
            this.version = jsonObj.optInt("version", 0);
            if (this.switcher != true) {
                return;
            }
            this.traceId = jsonObj.optString("traceId", null);
            try {
                boolean hit = false;
                String deviceId = Utils.getDeviceId();
                // Sampling bucket. Example: a hash of -123456 becomes 123456, then 456 after %
                // 1000. With the default ratio 10, only buckets 0 to 10 pass, which is about 11
                // devices in 1000.
                int hashCode = deviceId.hashCode();
                if (hashCode < 0) {
                    hashCode = -hashCode;
                }

                hashCode = hashCode % 1000;
                JSONArray whitelistArray = jsonObj.optJSONArray("whitelist");
                if (whitelistArray != null) {
                    // Every entry is recorded in whiteList. The device is a hit when any entry
                    // equals its id exactly, case included.
                    for (int i = 0; i < whitelistArray.length(); i++) {
                        String itemDeviceId = whitelistArray.getString(i);
                        if (itemDeviceId.equals(deviceId)) {
                            hit = true;
                        }

                        this.whiteList.add(itemDeviceId);
                    }
                }

                JSONArray destinationsArray = jsonObj
                        .optJSONArray("destination");
                if (destinationsArray == null) {
                    return;
                }
                for (int i = 0; i < destinationsArray.length(); i++) {

                    JSONObject destinationObj = destinationsArray
                            .getJSONObject(i);
                    // "public" matches every device. Otherwise the siteId is compared with the
                    // configured site id, or with the country id when no site id is set.
                    String siteId = destinationObj
                            .optString("siteId", "public");
                    String testSiteId = Utils.getSiteId();

                    boolean policeMatch = siteId.equalsIgnoreCase("public");

                    if (!policeMatch) {
                        if (testSiteId == null || testSiteId.equalsIgnoreCase("")) {

                            //  从 countryId 获取siteId
                            policeMatch = siteId.equalsIgnoreCase(Utils
                                    .getCountryId());
                        } else {
                            // 直接使用 SiteId 匹配
                            policeMatch = testSiteId.equalsIgnoreCase(siteId);
                        }
                    }

                    if (!policeMatch) {
                        continue;
                    }

                    // Whitelisted devices skip the ratio check, so they get every destination that
                    // matches their site.
                    if (hit == false
                            && hashCode > destinationObj.optInt("ratio", 10)) {
                        continue;
                    }

                    Destination destination = new Destination(destinationObj);
                    // Destinations with no usable targets add nothing to destinations or to the
                    // units.
                    if (destination.targets.size() > 0) {
                        this.destinations.add(destination);

                        Integer interval = destination.interval;
                        // Destinations with the same interval share one unit. Example: two
                        // 600-second destinations with 3 and 2 targets make one unit of 5 targets.
                        if (!this.executeMap.containsKey(interval)) {
                            PolicyExecuteUnit eUnit = new PolicyExecuteUnit(
                                    destination);
                            eUnit.traceId = this.traceId;
                            this.executeMap.put(interval, eUnit);
                        } else {
                            PolicyExecuteUnit eUnit = this.executeMap
                                    .get(interval);
                            eUnit.addList(destination.targets);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the targets of one interval. The executing flag stops a new run from starting while the
     * previous thread is still working through the list.
     */
    private static class PolicyExecuteUnit {
        ArrayList<Target> list = new ArrayList<>();
        int interval;
        long lastExecuteTime;
        boolean executing;
        String traceId;

        public PolicyExecuteUnit(Destination destination) {
            this.interval = destination.interval;
            this.lastExecuteTime = 0;
            this.executing = false;
            this.list.addAll(destination.targets);
            shuffleList();
        }

        /**
         * Performs size random pair swaps. It runs again on every addList, so targets merged from
         * later destinations are mixed in.
         */
        private void shuffleList() {
            int size = this.list.size();
            Random random = new Random();
            for (int i = 0; i < size; i++) {
                int index1 = random.nextInt(size);
                int index2 = random.nextInt(size);
                Target temp = this.list.get(index1);
                this.list.set(index1, this.list.get(index2));
                this.list.set(index2, temp);
            }
        }

        public void addList(ArrayList<Target> list1) {
            if (list1 == null || list1.size() == 0) {
                return;
            }
            this.list.addAll(list1);
            shuffleList();
        }

        /**
         * Synchronized, so the time check and the executing flag change happen together on each
         * call. Example with interval 600: after a run at T, a call at T+300 s returns, and a call
         * at T+600 s runs.
         */
        public synchronized void execute() {
            long currentTime = System.currentTimeMillis();
            // If the clock has moved backward, the last time is pulled back to now so the unit
            // waits one interval instead of a very long time.
            if (currentTime < this.lastExecuteTime) {
                this.lastExecuteTime = currentTime;
            }
            if (currentTime < this.lastExecuteTime + this.interval * 1000) {
                return;
            }
            if (this.executing) {
                return;
            }

            this.executing = true;
            // Set when the run starts, so the interval is measured from one start to the next, not
            // from the end of the previous run.
            this.lastExecuteTime = currentTime;

            if (this.traceId == null || this.traceId.equalsIgnoreCase("")) {
                Log.i(TAG, "run policy execute unit: " + this.interval);
            } else {
                Log.i(TAG, "run once policy execute unit: " + this.interval
                        + ", traceId: " + this.traceId);
            }

            Thread taskThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // Spreads the probes across the interval. Example: 600 s with 4 targets gives
                    // 150000 ms between starts; 1200 targets would give 500 ms, which is raised to
                    // 1000. The list is never empty, because units are only built from
                    // destinations that have targets.
                    int delay = interval * 1000 / list.size();
                    if (delay < 1000) {
                        delay = 1000;
                    }

                    for (int i = 0; i < list.size(); i++) {
                        Target target = list.get(i);
                        try {

                            // A target with several items probes one of them, chosen at random, on
                            // each run.
                            String item = target.items.get(0);
                            if (target.items.size() > 1) {
                                Random random = new Random();
                                int index = random.nextInt(target.items
                                        .size());
                                item = target.items.get(index);
                            }

                            if (traceId == null
                                    || traceId.equalsIgnoreCase("")) {
                                Log.i(TAG, "start detect " + item + "(at " + i
                                                + ") by protool " + target.protocol
                                                + " with interval " + delay);
                            } else {
                                Log.i(TAG, "start detect " + item + "(at " + i
                                                + ") by protool " + target.protocol
                                                + " with interval " + delay
                                                + " with traceId: " + traceId
                                );
                            }

                            // Each protocol builds its own config. A non-empty traceId marks the
                            // probe as "oncePolicy" and sets its taskId.
                            switch (target.protocol.toLowerCase()) {
                                case "ping": {
                                    DetectConfig pingConfig = new PingConfig(null, item,
                                            16, 10, 1000, null, null);
                                    pingConfig.prefer = target.prefer;
                                    pingConfig.src = "policy";

                                    if (traceId != null
                                            && !traceId.equalsIgnoreCase("")) {
                                        pingConfig.taskId = traceId;
                                        pingConfig.src = "oncePolicy";
                                    }

                                    pingConfig
                                            .setMultiplePortsDetect(target.multiPort);
                                    Diagnosis.startPing((PingConfig) pingConfig);
                                    break;
                                }
                                case "tcpping":
                                case "tcp": {
                                    String itemIp = null;
                                    int itemPort = 0;
                                    // Bracketed form: "[host]:443" splits into "", "host" and
                                    // "443". Fewer than three parts skips the target, and continue
                                    // also skips that target's sleep.
                                    if (item.startsWith("[")) {
                                        String[] ayy = item.split("\\[|\\]\\:");
                                        if (ayy.length < 3) {
                                            continue;
                                        }
                                        itemIp = ayy[1];
                                        itemPort = Integer
                                                .parseInt(ayy[2]);
                                    } else {
                                        // Plain "host:port". Without a port, ayy[1] throws, which
                                        // the catch below handles.
                                        String[] ayy = item.split(":");
                                        itemIp = ayy[0];
                                        itemPort = Integer
                                                .parseInt(ayy[1]);
                                    }

                                    DetectConfig tcpPingConfig = new TcpPingConfig(null, itemIp,
                                            itemPort, 10, 1000, null, null);
                                    tcpPingConfig.prefer = target.prefer;
                                    tcpPingConfig.src = "policy";

                                    if (traceId != null
                                            && !traceId.equalsIgnoreCase("")) {
                                        tcpPingConfig.taskId = traceId;
                                        tcpPingConfig.src = "oncePolicy";
                                    }

                                    tcpPingConfig
                                            .setMultiplePortsDetect(target.multiPort);
                                    Diagnosis.startTcpPing((TcpPingConfig) tcpPingConfig);
                                    break;
                                }
                                case "mtr": {
                                    DetectConfig mtrConfig = new MtrConfig(null, item, 30,
                                            1, 10, 1000, null, null);
                                    mtrConfig.prefer = target.prefer;
                                    mtrConfig.src = "policy";

                                    if (traceId != null
                                            && !traceId.equalsIgnoreCase("")) {
                                        mtrConfig.taskId = traceId;
                                        mtrConfig.src = "oncePolicy";
                                    }

                                    mtrConfig.setMultiplePortsDetect(target.multiPort);
                                    Diagnosis.startMtr((MtrConfig) mtrConfig);
                                    break;
                                }
                                case "dns":
                                case "dnsa":
                                case "dnsaaaa": {
                                    // "dns" and "dnsa" query A records; only "dnsaaaa" queries
                                    // AAAA.
                                    String qType = "A";
                                    if (target.protocol
                                            .equalsIgnoreCase("dnsaaaa")) {
                                        qType = "AAAA";
                                    }

                                    DetectConfig dnsConfig = new DnsConfig(null, null, item, qType, 3000,
                                            null, null);
                                    dnsConfig.prefer = target.prefer;
                                    dnsConfig.src = "policy";

                                    if (traceId != null
                                            && !traceId.equalsIgnoreCase("")) {
                                        dnsConfig.taskId = traceId;
                                        dnsConfig.src = "oncePolicy";
                                    }

                                    dnsConfig.setMultiplePortsDetect(target.multiPort);
                                    Diagnosis.startDns((DnsConfig) dnsConfig);
                                    break;
                                }
                                case "http":
                                case "httpping": {

                                    DetectConfig httpConfig = new HttpConfig(null, item,
                                            null, null, null);
                                    httpConfig.prefer = target.prefer;
                                    httpConfig.src = "policy";

                                    if (traceId != null
                                            && !traceId.equalsIgnoreCase("")) {
                                        httpConfig.taskId = traceId;
                                        httpConfig.src = "oncePolicy";
                                    }
                                    httpConfig.setMultiplePortsDetect(target.multiPort);
                                    Diagnosis.startHttpPing((HttpConfig) httpConfig);
                                    break;
                                }
                                // An unknown protocol is only logged, and the loop still sleeps
                                // before the next target.
                                default: {
                                    Log.e(TAG, "protocol: " + target.protocol
                                            + " no recognize");
                                }
                            }

                            // The sleep is inside the try, so a target that throws moves on to the
                            // next target with no delay.
                            Thread.sleep(delay);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared only after the whole list is done, so execute calls made during the
                    // run return early.
                    executing = false;
                }
            });
            taskThread.start();
        }
    }

    /**
     * Parses one destination. Defaults are ratio 10, interval 600 seconds, multiPort true and
     * prefer "preferV4".
     */
    private static class Destination {
        public String siteId;
        public int ratio;
        public int interval;
        public boolean multiPort;
        public int prefer;

        public ArrayList<Target> targets = new ArrayList<>();

        public Destination(JSONObject jsonObject) {
            this.siteId = jsonObject.optString("siteId");
            this.ratio = jsonObject.optInt("ratio", 10);
            this.interval = jsonObject.optInt("interval", 600);
            this.multiPort = jsonObject.optBoolean("multiPort", true);
            String prefer = jsonObject.optString("prefer", "preferV4")
                    .toLowerCase();
            // An unrecognized prefer value leaves the field at 0, which equals PREFER_V4.
            switch (prefer) {
                case "preferv4":
                    this.prefer = PREFER_V4;
                    break;
                case "preferv6":
                    this.prefer = PREFER_V6;
                    break;
                case "onlyv4":
                    this.prefer = ONLY_V4;
                    break;
                case "onlyv6":
                    this.prefer = ONLY_V6;
                    break;
            }
            JSONArray targetArray = jsonObject.optJSONArray("target");
            if (targetArray == null) {
                return;
            }
            try {
                for (int i = 0; i < targetArray.length(); i++) {
                    String targetString = targetArray.getString(i);
                    String[] ay = targetString.split("://");
                    if (ay.length < 2) {
                        Log.e(TAG, "parse destination failed, target: "
                                + targetString);
                        continue;
                    }
                    String protocol = ay[0];
                    String items = ay[1];
                    if (ay[0].startsWith("http")) {
                        protocol = "http";
                        items = targetString;
                    }
                    String[] ay2 = items.split(",");
                    Target target = new Target();
                    target.multiPort = this.multiPort;
                    target.protocol = protocol;
                    target.prefer = this.prefer;
                    for (String s : ay2) {
                        target.items.add(s);
                    }
                    if (target.items.size() > 0) {
                        this.targets.add(target);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Codes stored in Destination.prefer and Target.prefer, and copied to each probe config's
     * prefer field.
     */
    private static final int PREFER_V4 = 0;
    private static final int PREFER_V6 = 1;
    private static final int ONLY_V4 = 2;
    private static final int ONLY_V6 = 3;

    /**
     * One protocol with a set of items to choose from; each run probes one item.
     */
    private static class Target {
        public String protocol;
        public boolean multiPort;
        public int prefer;
        public ArrayList<String> items = new ArrayList<>();
    }

    /**
     * Loads the file lazily. While the file is missing, mPolicy stays null and every call tries to
     * read it again.
     */
    static JSONObject getPolicy() {
        if (mPolicy == null) {
            JSONObject jsonObject = Utils.readJsonObject(Utils.getStoragePath()
                    + "/.policy");
            if (jsonObject != null) {
                Policy.mPolicy = jsonObject;
            }
        }

        return mPolicy;
    }
}
