/*
 * Stand-in for the APK expansion downloader library's DownloadProgressInfo (Google Play downloader
 * library, repackaged under com.google.android.our, not served): bytes done of the total, the time
 * left (ms) and the speed (bytes per ms).
 */
package com.google.android.our.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
