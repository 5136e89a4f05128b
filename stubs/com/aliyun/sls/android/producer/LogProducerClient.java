/*
 * Stand-in for the Aliyun SLS SDK's com.aliyun.sls.android.producer.LogProducerClient (Aliyun Log
 * Service SDK, not served). The Log Service can't be reached from here: added logs wait in the
 * client's buffer (up to the config's packet log count, the oldest dropped first) and none is sent.
 */
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

public class LogProducerClient {
    private final LogProducerConfig mConfig;
    private final List<Log> mBuffer = new ArrayList<Log>();

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        mConfig = config;
    }

    /** flush 1 asks for the log to be sent at once; it still waits, nothing can be sent. */
    public synchronized LogProducerResult addLog(Log log, int flush) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        mBuffer.add(log);
        if (mConfig.packetLogCount > 0 && mBuffer.size() > mConfig.packetLogCount) {
            mBuffer.remove(0);
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    /** Ends the client: the logs still waiting are dropped. */
    public synchronized void destroyLogProducer() {
        mBuffer.clear();
    }
}
