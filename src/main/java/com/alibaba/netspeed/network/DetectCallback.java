package com.alibaba.netspeed.network;

/**
 * Receives one detection result: the context given with the config and the result JSON text.
 */
public interface DetectCallback {
    void complete(Object context, String result);
}
