package com.alibaba.netspeed.network;

/**
 * Takes the messages and reports of Log once registered through Diagnosis.registerLogger.
 */
public interface Logger {
    void debug(String tag, String content);

    void info(String tag, String content);

    void warm(String tag, String content);

    void error(String tag, String content);

    void report(Object context, String content);
}
