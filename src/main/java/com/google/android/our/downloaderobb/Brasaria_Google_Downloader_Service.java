package com.google.android.our.downloaderobb;

import com.google.android.our.vending.expansion.downloader.DownloaderService;

/**
 * The app's expansion-file download service, started and bound by Brasaria_Google_Downloader_obb.
 */
public class Brasaria_Google_Downloader_Service extends DownloaderService {
}
