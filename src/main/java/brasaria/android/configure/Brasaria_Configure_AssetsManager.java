/*
 * Runs the whole check synchronously from the constructor, so every listener call happens before
 * the constructor returns and the listener must be ready by then. checkConfigure compares the
 * stored version file with the app version. On a mismatch, copyAssets fills a fresh temp
 * directory, writeVersion stamps it, and the temp directory is renamed into place, with the old
 * one kept as a backup until the rename succeeds. deleteFile clears the temp and backup
 * directories around these steps.
 */
package brasaria.android.configure;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 把 assets/<assetsDirName> 下的配置文件复制到存储目录（先复制到临时目录，全部成功后替换存储目录）。
 * 存储目录中记录复制时的应用版本；版本未变且存储目录已有配置时不再复制。
 * 结果经 AssetsManagerListener 在调用线程上回报：
 * onDataUpdateStatus(复制失败的文件名, 是否继续)，复制失败时 onErrorDataReady(应用版本)，最后 onGetConfigStatus(配置是否可用)。
 */
public class Brasaria_Configure_AssetsManager {
    private static final String TAG = "Brasaria_Configure_AssetsManager";
    /**
     * The version file is written last into the temp directory, so its presence marks a complete
     * copy.
     */
    private static final String File_Name_Version = "configure_app_version";

    private Context mContext;
    private String mUpdateUrl;
    private String mStoragePath;
    private String mTempStoragePath;
    private String mAssetsDirName;
    private AssetsManagerListener mListener;

    public interface AssetsManagerListener {
        void onGetConfigStatus(boolean configInitStatus);

        void onErrorDataReady(String appVersion);

        void onDataUpdateStatus(String errorFileName, boolean isNext);
    }

    public Brasaria_Configure_AssetsManager(Context context, String updateUrl, String storagePath, String tempStoragePath,
                                            String assetsDirName, AssetsManagerListener listener) {
        mContext = context;
        mUpdateUrl = updateUrl;
        mStoragePath = storagePath;
        mTempStoragePath = tempStoragePath;
        mAssetsDirName = assetsDirName;
        mListener = listener;
        Logs.i("info", TAG + " storagePath =" + mStoragePath + ", updateUrl =" + mUpdateUrl);
        checkConfigure();
    }

    private void checkConfigure() {
        String appVersion = Brasaria_Statics.getAppVersion(mContext);
        File storageDir = new File(mStoragePath);
        String storedVersion = readVersion(new File(storageDir, File_Name_Version));
        // A missing or unreadable version file gives null, so a first install always copies;
        // stored "1.2" against app "1.3" copies as well.
        if (appVersion.equals(storedVersion)) {
            Logs.i("info", TAG + " configure is ready, appVersion =" + appVersion);
            mListener.onGetConfigStatus(true);
            return;
        }

        File tempDir = new File(mTempStoragePath, mAssetsDirName);
        // Clears leftovers from an earlier interrupted run so the copy starts in an empty
        // directory.
        deleteFile(tempDir);
        boolean copyOk = copyAssets(mContext.getAssets(), mAssetsDirName, tempDir);
        if (copyOk) {
            // The version is written only after every file has copied, so a partial copy never
            // looks current.
            copyOk = writeVersion(new File(tempDir, File_Name_Version), appVersion);
        }
        if (copyOk) {
            File backupDir = new File(storageDir.getPath() + "_old");
            deleteFile(backupDir);
            // The current directory is moved aside first so it can be restored if the swap fails.
            storageDir.renameTo(backupDir);
            // If the move aside failed, this removes the current directory so the rename below can
            // take its path.
            deleteFile(storageDir);
            // Creates the parent in case the storage directory never existed, since renameTo does
            // not create parents.
            storageDir.getParentFile().mkdirs();
            copyOk = tempDir.renameTo(storageDir);
            // On a failed swap the backup is renamed back, so the previous files stay in place.
            if (!copyOk && backupDir.exists()) {
                backupDir.renameTo(storageDir);
            }
            deleteFile(backupDir);
        }
        deleteFile(tempDir);
        Logs.i("info", TAG + " copy configure from assets, result =" + copyOk);
        if (!copyOk) {
            // Reports the app version whose copy failed, before the final status call.
            mListener.onErrorDataReady(appVersion);
        }
        // 复制失败时仍可使用存储目录中原有的配置
        mListener.onGetConfigStatus(copyOk || readVersion(new File(storageDir, File_Name_Version)) != null);
    }

    /** 复制 assets 目录（含子目录），单个文件失败时回报并继续复制其余文件 **/
    private boolean copyAssets(AssetManager assetManager, String assetsPath, File destDir) {
        boolean res = true;
        try {
            String[] names = assetManager.list(assetsPath);
            if (names == null || names.length == 0) {
                Logs.e("info", TAG + " no assets in " + assetsPath);
                // An assets path with no entries counts as a failure, with no per-file report.
                return false;
            }
            destDir.mkdirs();
            for (String name : names) {
                String childPath = assetsPath + "/" + name;
                String[] children = assetManager.list(childPath);
                // A name is treated as a directory when listing it returns entries; anything else
                // is opened as a file.
                if (children != null && children.length > 0) {
                    // The recursive call comes first in the && so that subdirectories are still
                    // copied after an earlier failure.
                    res = copyAssets(assetManager, childPath, new File(destDir, name)) && res;
                } else if (!copyAssetFile(assetManager, childPath, new File(destDir, name))) {
                    res = false;
                    // Reports the failed file's name with isNext true, since copying goes on.
                    mListener.onDataUpdateStatus(name, true);
                }
            }
        } catch (IOException e) {
            Logs.e("info", TAG + " copyAssets e =" + e);
            // A listing error stops this directory and reports its path with isNext false.
            mListener.onDataUpdateStatus(assetsPath, false);
            res = false;
        }
        return res;
    }

    private boolean copyAssetFile(AssetManager assetManager, String assetsPath, File destFile) {
        try {
            InputStream in = assetManager.open(assetsPath);
            byte[] data = Brasaria_FileUtils.read(in);
            FileOutputStream out = new FileOutputStream(destFile);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Logs.e("info", TAG + " copyAssetFile " + assetsPath + " e =" + e);
            return false;
        }
    }

    private String readVersion(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            // The whole file is taken as the version, with no trimming, so it must match
            // getAppVersion exactly.
            return new String(Brasaria_FileUtils.read(new FileInputStream(file)), Charset.forName("UTF-8"));
        } catch (IOException e) {
            return null;
        }
    }

    private boolean writeVersion(File file, String appVersion) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(appVersion.getBytes(Charset.forName("UTF-8")));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Logs.e("info", TAG + " writeVersion e =" + e);
            return false;
        }
    }

    private void deleteFile(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }
}
