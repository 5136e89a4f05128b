/*
 * Stand-in for the Aliyun SLS SDK's com.aliyun.sls.android.core.sender.Sender (Aliyun Log Service
 * SDK, not served): Callback is told the result of each send to a logstore.
 */
package com.aliyun.sls.android.core.sender;

import com.aliyun.sls.android.producer.LogProducerResult;

public class Sender {
    public interface Callback {
        void onCall(String logstore, LogProducerResult result);
    }
}
