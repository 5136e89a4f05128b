/*
 * Stand-in for the APK expansion downloader library's IDownloaderService (Google Play downloader
 * library, repackaged under com.google.android.our, not served): the requests the app sends the
 * download service.
 */
package com.google.android.our.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    /** setDownloadFlags: the download may use the cellular network. */
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void requestAbortDownload();

    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);

    /** Tells the service where to report to: the client stub's messenger. */
    void onClientUpdated(Messenger clientMessenger);
}
