/*
 * Routes diagnostic text either to a registered Logger or to Android's log, and uploads report
 * content to a log service through the SLS producer client. Static fields hold two parallel sets
 * of endpoint, project, logstore and temporary credentials, one domestic and one oversea, and
 * Utils.isOversea() picks the active set at each use. initSlsConfig builds the producer config
 * lazily. updateLogClient reapplies the active set and replaces the client, and the setters call
 * it only when they changed the set currently in use.
 */
package com.alibaba.netspeed.network;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

import org.json.JSONObject;

public class Log {
    /**
     * When set by register, every level method and report go to this logger instead of Android's
     * log or the producer client.
     */
    private static Logger mLogger;
    static LogProducerConfig logConfig;

    static LogProducerClient logClient;

    static String mSecurityToken;

    static String mAccessKeyId;

    static String mAccessKeySecret;

    static String mOverseaSecurityToken;

    static String mOverseaAccessKeyId;

    static String mOverseaAccessKeySecret;

    static String mEndpoint="https://cn-hangzhou.log.aliyuncs.com";

    static String mProject="ipa-business";

    static String mLogstore="ipa-business-raw";

    static String mOverseaEndpoint="https://ap-southeast-1.log.aliyuncs.com";

    static String mOverseaProject="ipa-business-sg";

    static String mOverseaLogstore="ipa-business-raw";

    /**
     * Null content is dropped silently, and the same check guards i, w, e and report.
     */
    public static void d(String class_name,String content){
        if(content==null){
            return;
        }
        if(mLogger!=null){
            mLogger.debug(class_name,content);
        }else{
            android.util.Log.d(class_name, content);
        }
    }
    public static void i(String class_name,String content){
        if(content==null){
            return;
        }
        if(mLogger!=null){
            mLogger.info(class_name,content);
        }else{
            android.util.Log.i(class_name, content);
        }
    }
    public static void w(String class_name,String content){
        if(content==null){
            return;
        }
        if(mLogger!=null){
            mLogger.warm(class_name,content);
        }else{
            android.util.Log.w(class_name, content);
        }
    }
    public static void e(String class_name,String content){
        if(content==null){
            return;
        }
        if(mLogger!=null){
            mLogger.error(class_name,content);
        }else{
            android.util.Log.e(class_name, content);
        }
    }
    /**
     * Builds a fresh producer config for the active region; if construction throws, logConfig
     * stays unchanged and no client is created.
     */
    static void initSlsConfig(Context context){
        String endpoint = Utils.isOversea()?mOverseaEndpoint:mEndpoint;
        String project = Utils.isOversea()?mOverseaProject:mProject;
        String logstore = Utils.isOversea()?mOverseaLogstore:mLogstore;
        try {
            logConfig = new LogProducerConfig(context);
        } catch (LogProducerException e) {
            e.printStackTrace();
            return;
        }
        logConfig.setEndpoint(endpoint);
        logConfig.setProject(project);
        logConfig.setLogstore(logstore);
        logConfig.setTopic("ipa-business");
        logConfig.addTag("ipa", "Android");
        // A packet is sent at 1 MiB, 1024 logs or 3000 ms, whichever comes first, with up to 64
        // MiB buffered in memory.
        logConfig.setPacketLogBytes(1024 * 1024);
        logConfig.setPacketLogCount(1024);
        logConfig.setPacketTimeout(3000);
        logConfig.setMaxBufferLimit(64 * 1024 * 1024);
        logConfig.setSendThreadCount(1);
        logConfig.setPersistent(1);
        // Logs are also persisted under the app's private files directory, in up to 10 files of 1
        // MiB each and 65536 logs in total.
        String logFile = context.getFilesDir() + "/" + ".ipa_log.dat";
        logConfig.setPersistentFilePath(logFile);
        logConfig.setPersistentForceFlush(0);
        logConfig.setPersistentMaxFileCount(10);
        logConfig.setPersistentMaxFileSize(1024 * 1024);
        logConfig.setPersistentMaxLogCount(1024 * 64);
        // logConfig is non-null here, so updateLogClient skips its own init branch and goes
        // straight to applying credentials and creating the client.
        updateLogClient();
    }
    public static void register(Logger logger){
        mLogger = logger;
    }

    /**
     * With no registered logger, content is uploaded only when Utils.isExNetInfoEnable() is true;
     * the jsonObject argument is passed on only to the logger.
     */
    public static void report(Object jsonObject,String content){
        if(content==null){
            return;
        }
        if(mLogger!=null){
            mLogger.report(jsonObject,content);
        }else{
            if(Utils.isExNetInfoEnable()){
                // The first report triggers lazy setup, and if config creation or client
                // construction fails, this report is dropped.
                if(logClient==null) {
                    Context context = Utils.getApplication().getApplicationContext();
                    initSlsConfig(context);
                    if(logClient==null){
                        return;
                    }
                }
                com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
                // Each report becomes one log whose single field "network_diagnosis" holds the
                // content.
                log.putContent("network_diagnosis", content);
                logClient.addLog(log, 1);
            }
        }
    }

    /**
     * optString yields an empty string for a missing key, so a payload lacking any of the three
     * fields is ignored and the previous credentials stay.
     */
    static void setSlsCred(JSONObject jsonObject) {
        String AccessKeyId = jsonObject.optString("AccessKeyId");
        String AccessKeySecret = jsonObject.optString("AccessKeySecret");
        String SecurityToken = jsonObject.optString("SecurityToken");
        if(Utils.isEmpty(AccessKeyId) || Utils.isEmpty(AccessKeySecret) || Utils.isEmpty(SecurityToken)){
            return;
        }
        mAccessKeyId = AccessKeyId;
        mAccessKeySecret = AccessKeySecret;
        mSecurityToken = SecurityToken;
        // The client is rebuilt only if the domestic set is active; otherwise the stored values
        // take effect at a later updateLogClient call made in domestic mode.
        if(!Utils.isOversea()) {
            updateLogClient();
        }
    }

    static void setOverseaCred(JSONObject jsonObject) {
        String AccessKeyId = jsonObject.optString("AccessKeyId");
        String AccessKeySecret = jsonObject.optString("AccessKeySecret");
        String SecurityToken = jsonObject.optString("SecurityToken");
        if(Utils.isEmpty(AccessKeyId) || Utils.isEmpty(AccessKeySecret) || Utils.isEmpty(SecurityToken)){
            return;
        }
        mOverseaAccessKeyId = AccessKeyId;
        mOverseaAccessKeySecret = AccessKeySecret;
        mOverseaSecurityToken = SecurityToken;
        if(Utils.isOversea()) {
            updateLogClient();
        }
    }

    static native void setCred(Object jsonObject);

    /**
     * Unchanged values return early, so calling again with the current endpoint, project and
     * logstore does not recreate the client.
     */
    static void setSlsInfo(String endpoint, String project, String logstore) {
        if(mEndpoint.equals(endpoint)&&mProject.equals(project)&&mLogstore.equals(logstore)){
            return;
        }
        mEndpoint = endpoint;
        mProject = project;
        mLogstore = logstore;
        if(!Utils.isOversea()) {
            updateLogClient();
        }
    }

    static void setOverseaSlsInfo(String endpoint, String project, String logstore) {
        if(mOverseaEndpoint.equals(endpoint)&&mOverseaProject.equals(project)&&mOverseaLogstore.equals(logstore)){
            return;
        }
        mOverseaEndpoint = endpoint;
        mOverseaProject = project;
        mOverseaLogstore = logstore;
        if(Utils.isOversea()) {
            updateLogClient();
        }
    }

    /**
     * Applies the active region's endpoint, project and logstore to logConfig and swaps in a new
     * client, destroying the old one first.
     */
    public static void updateLogClient(){
        if(logConfig==null){
            Context context = Utils.getApplication().getApplicationContext();
            initSlsConfig(context);
        }
        String endpoint = Utils.isOversea()?mOverseaEndpoint:mEndpoint;
        String project = Utils.isOversea()?mOverseaProject:mProject;
        String logstore = Utils.isOversea()?mOverseaLogstore:mLogstore;

        logConfig.setEndpoint(endpoint);
        logConfig.setProject(project);
        logConfig.setLogstore(logstore);


        // Credentials are applied only when all three values of the active set are non-empty;
        // otherwise the config keeps whatever token it had.
        if(Utils.isOversea()) {
            if (!Utils.isEmpty(mOverseaAccessKeyId) && !Utils.isEmpty(mOverseaAccessKeySecret) && !Utils.isEmpty(mOverseaSecurityToken)) {
                logConfig.resetSecurityToken(mOverseaAccessKeyId, mOverseaAccessKeySecret, mOverseaSecurityToken);
                Log.d("logger-debug", "set oversea ak sk token ");
            }
        }else {
            if (!Utils.isEmpty(mAccessKeyId) && !Utils.isEmpty(mAccessKeySecret) && !Utils.isEmpty(mSecurityToken)) {
                logConfig.resetSecurityToken(mAccessKeyId, mAccessKeySecret, mSecurityToken);
                Log.d("logger-debug", "set ak sk token ");
            }
        }
        // A construction failure is printed and not rethrown to callers.
        try {
            if(logClient!=null){
                logClient.destroyLogProducer();
            }
            logClient = new LogProducerClient(logConfig);
            Log.d("logger-debug", "new logClient");
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }
}
