/*
 * Stand-in for the Aliyun SLS SDK's com.aliyun.sls.android.producer.LogProducerResult (Aliyun Log
 * Service SDK, not served): the result of adding or sending logs.
 */
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_INVALID,
    LOG_PRODUCER_SEND_NETWORK_ERROR,
    LOG_PRODUCER_SEND_UNAUTHORIZED,
    LOG_PRODUCER_PARAMETERS_INVALID
}
