/*
 * Stand-in for the options of the Aliyun SLS SDK's SLSAndroid.initialize (Aliyun Log Service SDK,
 * not served): which features to start.
 */
package com.aliyun.sls.android.core.configuration;

public class Options {
    public boolean enableNetworkDiagnosis;
}
