package com.alibaba.netspeed.network;

/**
 * Version of this module, sent with every result as sdkVer and sdkBuild.
 */
public class Version {
    private static final String VERSION = "1.0.0";
    private static final String BUILD_TIME = "20240101";

    public static String getVersion() {
        return VERSION;
    }

    public static String getBuildTime() {
        return BUILD_TIME;
    }
}
