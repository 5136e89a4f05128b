/*
 * Checks for, downloads and verifies an Android expansion (OBB) file, and reports to a
 * Downloader_Progress listener. setDownload first asks Helpers whether the file exists at the
 * expected size. If it does not, setDownload starts the downloader service and connects a client
 * stub, and the service then calls back through onServiceConnected, onDownloadProgress and
 * onDownloadStateChanged. If the file is already present, or the service reports state 5,
 * validateXAPKZipFiles runs an AsyncTask that CRC-checks the zip entries and reports progress
 * through the same onDownloadProgress path. expansionFilesDelivered stores the file parameters
 * that validation later reads, and mRemoteService is set only once the service connects.
 */
package com.google.android.our.downloaderobb;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.our.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.our.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.our.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.our.vending.expansion.downloader.Helpers;
import com.google.android.our.vending.expansion.downloader.IDownloaderClient;
import com.google.android.our.vending.expansion.downloader.IDownloaderService;
import com.google.android.our.vending.expansion.downloader.IStub;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Google_Downloader_obb implements IDownloaderClient {
    private static final String LOG_TAG = "Downloader_obb 》》 ";
    /**
     * 正在下载
     */
    public static final int Downloader_State_Downloading     = 0;
    /**
     * 下载完成
     */
    public static final int Downloader_State_Completed       = 1;
    /**
     * 暂停下载
     */
    public static final int Downloader_State_Paused          = 2;
    /**
     * 暂停下载 = 网络原因
     */
    public static final int Downloader_State_Paused_Wifi     = 3;
    /**
     * 准备中
     */
    public static final int Downloader_State_Preparation     = 4;
    /**
     * 下载失败
     */
    public static final int Downloader_State_Failed          = 5;
    /**
     * 暂停下载 = 网络不可用
     */
    public static final int Downloader_State_Paused_NETWORK_UNAVAILABLE = 6;
    /**
     * obb 下载状态未知
     */
    public static final int Downloader_State_Unknown         = -1;



    /** 校验速度的平滑系数 */
    private static final float SMOOTHING_FACTOR = 0.005f;
    /**
     * Holds the validation task so that onStop can cancel it; onStop or the task's own
     * onPostExecute clears it.
     */
    private AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask;
    /**
     * 取消校验
     */
    private boolean       mCancelValidation     = false;
    /**
     * Null until onServiceConnected runs; the pause, continue, abort and flag methods below use it
     * without a null check, so they need a connected service.
     */
    private IDownloaderService   mRemoteService;
    /**
     * Created only when startDownloadServiceIfRequired returns non-zero; onStart, onStop and
     * onServiceConnected depend on it.
     */
    private IStub                mDownloaderClientStub;
    private Activity             mActivity;
    private Downloader_Progress  mBrasaria_Downloader_Progress;
    /**
     * mFileVersion, mIsMain, mFileSize and mDeleteFileOnMismatch are written by
     * expansionFilesDelivered and read again by the validation task on its background thread.
     */
    private int                  mFileVersion;
    private Boolean              mIsMain;
    private long                 mFileSize;
    private boolean              mDeleteFileOnMismatch;


    /**
     *   obb 下载进度
     */
    public interface Downloader_Progress{
         /**
          * Receives download progress and also validation progress, which arrives with
          * mCurrentSpeed set to zero.
          */
         void onDownloadProgress(DownloadProgressInfo progress);
         /**
          * Called once per validation run with its result; the value is also true when validation
          * stops through mCancelValidation.
          */
         void onDownload( Boolean success );
         /**
          * Receives one of the Downloader_State_ constants, including Downloader_State_Unknown for
          * service codes that are not mapped.
          */
         void onDownloadStateChanged( int newState );
    }

    /**
     * The listener may be null, because every callback checks it before use.
     */
    public Brasaria_Google_Downloader_obb(Activity activity , Downloader_Progress mDownloader_Progress) {
        mActivity = activity;
        Logs.i( "info", LOG_TAG + " onStart " );
        mBrasaria_Downloader_Progress = mDownloader_Progress;
    }

    /**
     * 设置下载 奥布
     *
     * @param isMain main 主OBB
     * @param fileVersion 版本号VERSION CODE
     * @param fileSize  obb大小 字节
     * @param deleteFileOnMismatch 大小不符时是否删除文件
     */
    public void setDownload( Boolean isMain ,int fileVersion , long fileSize , boolean deleteFileOnMismatch ){
        // A missing or wrong-sized file launches the service; an existing file goes straight to
        // CRC validation.
        if ( !expansionFilesDelivered(isMain,fileVersion,fileSize ,deleteFileOnMismatch) ){
            try {
                Intent launchIntent = mActivity.getIntent();
                // The PendingIntent relaunches this same activity class with the launch intent's
                // action and categories, so the service can bring the user back to it; CLEAR_TOP
                // reuses an existing instance instead of stacking a new one.
                Intent intent = new Intent( mActivity ,mActivity.getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(launchIntent.getAction());

                if (launchIntent.getCategories() != null) {
                    for (String category : launchIntent.getCategories()) {
                        intent.addCategory(category);
                    }
                }

                PendingIntent pendingIntent =
                        PendingIntent.getActivity( mActivity, 0, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                int startResult =
                        DownloaderClientMarshaller.startDownloadServiceIfRequired(mActivity,
                                pendingIntent, Brasaria_Google_Downloader_Service.class);
                // A zero result means no download was started, so no stub is created and nothing
                // connects.
                if ( 0 != startResult ){
                    Logs.i( "info", LOG_TAG + "开始下载了。。。。。。");
                    mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this ,  Brasaria_Google_Downloader_Service.class);
                    // Connecting the stub leads to onServiceConnected, which sets mRemoteService.
                    onStart();
                }
            } catch ( PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }
        }else{
            validateXAPKZipFiles();
        }
    }

    /**
     * 如果obb不存在返回 false
     *
     * @param isMain 是否主 obb
     * @param fileVersion ver
     * @param fileSize filesize
     * @param deleteFileOnMismatch  is fail sdk delete file
     * @return obb 是否存在
     */

    public boolean expansionFilesDelivered( Boolean isMain  ,int fileVersion , long fileSize ,boolean deleteFileOnMismatch ) {
        // The parameters are stored before the check, so validation reads the same file settings
        // even when this method returns true.
        mIsMain = isMain;
        mFileVersion = fileVersion;
        mFileSize = fileSize;
        mDeleteFileOnMismatch = deleteFileOnMismatch;

        String fileName = Helpers.getExpansionAPKFileName( mActivity ,
                isMain, fileVersion);
        if (!Helpers.doesFileExist(  mActivity , fileName , fileSize  , deleteFileOnMismatch))
            return false;

        return true;
    }



    public void onDestroy() {
        onStop();
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        Logs.i( "info", LOG_TAG + " onDownloadProgress ");
        // Progress beyond the total is not passed on; the service is asked to pause and then
        // continue instead.
        if ( progress.mOverallProgress <= progress.mOverallTotal ){
            if ( null != mBrasaria_Downloader_Progress ){
                mBrasaria_Downloader_Progress.onDownloadProgress(  progress );
            }
        }else{
            mRemoteService.requestPauseDownload();
            mRemoteService.requestContinueDownload();
        }
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        Logs.i( "info", LOG_TAG + " onDownloadStateChanged newState newState = " + newState );
        // Codes not listed below stay at Downloader_State_Unknown and are still reported to the
        // listener.
        int result = Downloader_State_Unknown;
        // newState 为下载服务的状态码
        switch ( newState ){
            case 1:
            case 2:
            case 3:
                result = Downloader_State_Preparation;
                break;
            case 4:
                result = Downloader_State_Downloading;
                break;
            // Code 5 starts validation and returns without forwarding a state; the listener gets
            // Downloader_State_Completed from the task's onPreExecute instead.
            case 5:
                validateXAPKZipFiles();
            return;
            case 6:
                result = Downloader_State_Paused_NETWORK_UNAVAILABLE;
                break;
            case 7:
            case 12:
            case 14:
                result = Downloader_State_Paused;
                break;
            case 8:
            case 9:
                result = Downloader_State_Paused_Wifi;
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                result = Downloader_State_Failed;
                break;
            default:
                break;
        }

        if ( null != mBrasaria_Downloader_Progress ){
            mBrasaria_Downloader_Progress.onDownloadStateChanged( result );
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
        Logs.i( "info", LOG_TAG + " onServiceConnected m ");
        // Registers this client's messenger with the service so that updates flow back; the stub
        // is non-null here because connecting it is what leads to this callback.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    public void onStart(){
        Logs.i( "info", LOG_TAG + " onStart ");
        if ( mDownloaderClientStub != null ){
            mDownloaderClientStub.connect( mActivity );
        }
    }
    /**
     * Besides disconnecting, this pauses and aborts the service download and cancels any
     * unfinished validation, so onDestroy ends all work.
     */
    public void onStop(){
        Logs.i( "info", LOG_TAG + " onStop ");
        if ( mDownloaderClientStub != null ){
            mDownloaderClientStub.disconnect( mActivity );
        }

        if ( mRemoteService != null ){
            mRemoteService.requestPauseDownload();
            mRemoteService.requestAbortDownload();
        }

        if ( validationTask != null && validationTask.getStatus() != AsyncTask.Status.FINISHED ){
            validationTask.cancel(true);
            validationTask = null;
        }
    }

    /**
     * Needs mRemoteService to be set; it sets download flag 1 and then asks the service to
     * continue.
     */
    public void SetDownload_Net_Cellula(){
        // 1 = 允许使用移动网络下载
        mRemoteService.setDownloadFlags(1);
        requestContinueDownload();
    }

    public void requestPauseDownload(){
        mRemoteService.requestPauseDownload();
    }
    public void requestContinueDownload(){
        mRemoteService.requestContinueDownload();
    }
    public void setStopDownload(){
        mRemoteService.requestAbortDownload();
    }

    /**
     * 校验obb
     */
    void validateXAPKZipFiles()
    {
        // The task is anonymous, so it reads the outer fields directly and reports progress
        // through the outer onDownloadProgress.
        validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if ( null != mBrasaria_Downloader_Progress ){
                    // Completed is reported before checking starts and means that the download
                    // step is over; the check result arrives later through onDownload.
                    mBrasaria_Downloader_Progress.onDownloadStateChanged( Downloader_State_Completed );
                }
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                // 读取缓冲区大小
                int BUFFER_SIZE = 256 * 1024;

                String fileName = Helpers.getExpansionAPKFileName(
                        mActivity,
                        mIsMain, mFileVersion);

                // The existence check is repeated on the background thread, and the task returns
                // false if the file is gone or no longer matches mFileSize.
                if (!Helpers.doesFileExist(mActivity, fileName,
                        mFileSize, mDeleteFileOnMismatch ))
                    return false;


                // Turns the bare expansion file name into the full save path that ZipResourceFile
                // opens.
                fileName = Helpers.generateSaveFileName(mActivity, fileName);
                ZipResourceFile zrf;
                byte[] buf = new byte[BUFFER_SIZE];
                try {
                    zrf = new ZipResourceFile( fileName );

                    ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
                    /**
                     * 计算总大小
                     */
                    long totalUncompressedLength = 0;
                    // The sum of all uncompressed lengths is the total reported as progress.
                    for (ZipResourceFile.ZipEntryRO entry : entries ){
                        totalUncompressedLength += entry.mUncompressedLength;
                    }

                    float averageVerifySpeed = 0;
                    long totalBytesRemaining = totalUncompressedLength;
                    long timeRemaining;

                    for ( ZipResourceFile.ZipEntryRO entry : entries ){
                        // Entries whose mCRC32 is -1 carry no checksum to compare and are skipped.
                        if ( -1 != entry.mCRC32 ){
                            long length = entry.mUncompressedLength;
                            CRC32 crc = new CRC32();
                            DataInputStream dis = null;
                            try {
                                dis = new DataInputStream( zrf.getInputStream(entry.mFileName));

                                long startTime = SystemClock.uptimeMillis();
                                int numBytesRead = 0;
                                // Reads the entry in chunks of at most 256 KiB; a 600 KiB entry,
                                // for example, is read as 256, 256 and 88 KiB.
                                while( length > 0 ){
                                    // The cast cannot overflow because the value is at most
                                    // buf.length.
                                    int daxie = (int)( length > buf.length ? buf.length : length );
                                    // readFully throws if the entry ends early; the catch below
                                    // then turns that into a false result.
                                    dis.readFully( buf , 0  , daxie );
                                    crc.update( buf , 0 ,daxie );
                                    length -= daxie;
                                    numBytesRead = daxie;
                                    long newTime = SystemClock.uptimeMillis();
                                    long duration = newTime - startTime;

                                    if ( duration > 0 ){
                                        float fduration = (float)duration;

                                        // Gives bytes per millisecond for the last chunk only,
                                        // because startTime is reset after each chunk.
                                        float averageSpeed = ( float )numBytesRead / fduration;
                                        if ( 0.0f != averageVerifySpeed ){
                                            // Exponential smoothing: 262144 bytes in 100 ms gives
                                            // 2621.44, which becomes the first average; a next
                                            // chunk at 1310.72 gives 0.005*1310.72 + 0.995*2621.44
                                            // = 2614.89.
                                            averageVerifySpeed = SMOOTHING_FACTOR * averageSpeed + ( 1 - SMOOTHING_FACTOR ) * averageVerifySpeed;
                                        }else{
                                            averageVerifySpeed = averageSpeed;
                                        }

                                        // Only chunks with a measurable duration are subtracted,
                                        // so a chunk read within the same millisecond is not
                                        // counted in progress.
                                        totalBytesRemaining -= numBytesRead;

                                        // Remaining bytes divided by bytes per millisecond gives
                                        // milliseconds; 10485760 bytes left at 2614.89 gives about
                                        // 4010 ms.
                                        timeRemaining = (long)( totalBytesRemaining / averageVerifySpeed );

                                        this.publishProgress( new DownloadProgressInfo( totalUncompressedLength, (totalUncompressedLength - totalBytesRemaining), timeRemaining, averageVerifySpeed) );
                                    }

                                    startTime = newTime;

                                    // When cancelled, the task stops reading and reports true
                                    // rather than a mismatch.
                                    if ( mCancelValidation ){
                                        return true;
                                    }
                                }

                                // A single mismatching entry ends validation with false, and the
                                // remaining entries are not checked.
                                if ( crc.getValue() != entry.mCRC32 ){
                                    Logs.i( "info", LOG_TAG + " 不相同的文件名 "+entry.mFileName );
                                    Logs.i( "info", LOG_TAG + "  zip 文件名 "+entry.getZipFileName() );
                                    return false;
                                }
                            } finally {
                                // Closes each entry stream even on an exception or an early
                                // return.
                                if ( null != dis ){
                                    dis.close();
                                }
                            }
                        }else {
                            continue;
                        }
                    }
                } catch ( IOException e) {
                    e.printStackTrace();
                    return  false;
                }
                return true;
            }

            @Override
            protected void onProgressUpdate(DownloadProgressInfo... values) {
                super.onProgressUpdate(values);
                // The computed verify speed is replaced with zero before the value reaches the
                // listener.
                values[0].mCurrentSpeed = 0;
                // Completed bytes never exceed the total here, so onDownloadProgress passes this
                // straight to the listener.
                onDownloadProgress( values[0] );
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute( aBoolean );
                if ( null != mBrasaria_Downloader_Progress ){
                    // aBoolean is true when every checksummed entry matched or validation was
                    // cancelled, and false on a mismatch, a missing file or an IOException.
                    mBrasaria_Downloader_Progress.onDownload( aBoolean );
                }

                // Drops validationTask when it still refers to this task, so onStop does not hold
                // or cancel a task that has already delivered its result.
                if ( validationTask == this && validationTask.getStatus() != AsyncTask.Status.FINISHED ){
                    validationTask.cancel(true);
                    validationTask = null;
                }
            }
        };
        // The argument is unused, because doInBackground takes everything it needs from fields.
        validationTask.execute( new Object() );

    }

}
