/*
 * Stand-in for the Aliyun SLS SDK's com.aliyun.sls.android.producer.LogProducerException (Aliyun
 * Log Service SDK, not served).
 */
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
