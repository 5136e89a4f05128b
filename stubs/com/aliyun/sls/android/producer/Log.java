/*
 * Stand-in for the Aliyun SLS SDK's com.aliyun.sls.android.producer.Log (Aliyun Log Service SDK,
 * not served): one log, its key/value contents.
 */
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> mContent = new LinkedHashMap<String, String>();

    public void putContent(String key, String value) {
        mContent.put(key, value);
    }

    public Map<String, String> getContent() {
        return mContent;
    }
}
