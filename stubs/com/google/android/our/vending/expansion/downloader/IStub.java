/*
 * Stand-in for the APK expansion downloader library's IStub (Google Play downloader library,
 * repackaged under com.google.android.our, not served): the client's end of the link to the
 * download service.
 */
package com.google.android.our.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
