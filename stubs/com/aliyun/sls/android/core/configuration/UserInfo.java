/*
 * Stand-in for the Aliyun SLS SDK's com.aliyun.sls.android.core.configuration.UserInfo (Aliyun Log
 * Service SDK, not served): extra key/values sent with every diagnosis result.
 */
package com.aliyun.sls.android.core.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserInfo {
    public final Map<String, String> ext = new LinkedHashMap<String, String>();

    public void addExt(String key, String value) {
        ext.put(key, value);
    }
}
