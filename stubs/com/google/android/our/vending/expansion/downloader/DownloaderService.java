/*
 * Stand-in for the APK expansion downloader library's DownloaderService (Google Play downloader
 * library, repackaged under com.google.android.our, not served), the service the app's download
 * service extends. The expansion files' URLs come from Google Play's licensing server, which can't
 * be reached here: each download (started, or continued on request) goes through
 * STATE_FETCHING_URL to STATE_FAILED_FETCHING_URL. Pause and abort requests are answered with
 * STATE_PAUSED_BY_REQUEST and STATE_FAILED_CANCELED; each state goes to the client that last
 * sent its messenger.
 */
package com.google.android.our.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public abstract class DownloaderService extends Service {
    private Messenger mClient;
    private int mState = IDownloaderClient.STATE_IDLE;
    private int mFlags;

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    mClient = msg.getData().getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER);
                    report(mState);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                    download();
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                    report(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_ABORT_DOWNLOAD:
                    report(IDownloaderClient.STATE_FAILED_CANCELED);
                    stopSelf();
                    break;
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    mFlags = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        download();
        return START_NOT_STICKY;
    }

    private void download() {
        report(IDownloaderClient.STATE_FETCHING_URL);
        Log.w("DownloaderService", "Google Play's licensing server can't be reached: no expansion file URL (flags " + mFlags + ")");
        report(IDownloaderClient.STATE_FAILED_FETCHING_URL);
    }

    private void report(int state) {
        mState = state;
        if (mClient == null) {
            return;
        }
        try {
            mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            Log.e("DownloaderService", "report " + state + ": " + e);
        }
    }
}
