/*
 * Stand-in for the APK expansion downloader library's DownloaderServiceMarshaller (Google Play
 * downloader library, repackaged under com.google.android.our, not served): sends the app's
 * requests to the download service's messenger.
 */
package com.google.android.our.vending.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Wraps the service's messenger in an IDownloaderService whose every request becomes one Message
 * carrying a request code plus an int or a Bundle; a RemoteException on sending is logged and
 * swallowed, never thrown.
 */
public class DownloaderServiceMarshaller {
    static final int MSG_REQUEST_ABORT_DOWNLOAD = 1;
    static final int MSG_REQUEST_PAUSE_DOWNLOAD = 2;
    static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 3;
    static final int MSG_SET_DOWNLOAD_FLAGS = 4;
    static final int MSG_REQUEST_CLIENT_UPDATE = 5;
    static final String PARAM_MESSENGER = "EMH";

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            private void send(int what, int arg1, Bundle data) {
                Message m = Message.obtain(null, what, arg1, 0);
                if (data != null) {
                    m.setData(data);
                }
                try {
                    service.send(m);
                } catch (RemoteException e) {
                    Log.e("DownloaderService", "send " + what + ": " + e);
                }
            }

            @Override
            public void requestAbortDownload() {
                send(MSG_REQUEST_ABORT_DOWNLOAD, 0, null);
            }

            @Override
            public void requestPauseDownload() {
                send(MSG_REQUEST_PAUSE_DOWNLOAD, 0, null);
            }

            @Override
            public void requestContinueDownload() {
                send(MSG_REQUEST_CONTINUE_DOWNLOAD, 0, null);
            }

            @Override
            public void setDownloadFlags(int flags) {
                send(MSG_SET_DOWNLOAD_FLAGS, flags, null);
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Bundle b = new Bundle();
                b.putParcelable(PARAM_MESSENGER, clientMessenger);
                send(MSG_REQUEST_CLIENT_UPDATE, 0, b);
            }
        };
    }
}
