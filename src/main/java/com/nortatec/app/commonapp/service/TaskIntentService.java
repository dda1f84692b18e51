/*
 * Runs background jobs through IntentService. Static start helpers build an Intent with an action
 * and extras, and onHandleIntent dispatches on that action on the service's worker thread, one
 * intent at a time. The jobs log the OSS and hot-patch database versions, ask HotPatchManager to
 * check or download a hot patch, unzip a downloaded package and save its config, or upload the
 * files in the crash log folder. Extras are keyed by private constants, so callers must build
 * intents through the start helpers for the handler to read them.
 */
package com.nortatec.app.commonapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.FileUtils;
import com.nortatec.app.common.utils.ZipUtil;
import com.nortatec.app.commonapp.hotpatch.HotPatchManager;
import com.nortatec.app.commonapp.hotpatch.database.HotPatchDbHelper;
import com.nortatec.app.commonapp.manager.CrashHandlerManager;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.oss.database.OssDatabaseHelper;

import java.io.File;

public class TaskIntentService extends IntentService {
    private static final String TAG = "TaskIntentService";
    /**
     * onHandleIntent matches actions against these strings in its switch, and any other action is
     * ignored.
     */
    private static final String ACTION_CHECK_OSS_VERSION = "com.nortatec.app.ACTION_CHECK_OSS_VERSION";
    private static final String ACTION_CHECK_HOT_PACKAGE = "com.nortatec.app.ACTION_CHECK_HOT_PACKAGE";
    private static final String ACTION_DOWNLOAD_HOT = "com.nortatec.app.ACTION_DOWNLOAD_HOT";
    private static final String ACTION_UN_ZIP_HOT_PACKAGE = "com.nortatec.app.ACTION_UN_ZIP_HOT_PACKAGE";
    private static final String ACTION_UPLOAD_CRASH_LOGS = "com.nortatec.app.ACTION_UPLOAD_CRASH_LOGS";
    private static final String EXTRA_ZIP_URL = "com.nortatec.app.commonapp.service.extra.ZIP_URL";
    private static final String EXTRA_UN_ZIP_URL = "com.nortatec.app.commonapp.service.extra.EXTRA_UN_ZIP_URL";
    private static final String EXTRA_HOT_URL = "com.nortatec.app.commonapp.service.extra.HOT_URL";
    private static final String EXTRA_PACKAGE_MD5 = "com.nortatec.app.commonapp.service.extra.EXTRA_PACKAGE_MD5";

    public TaskIntentService() {
        // The name labels the worker thread that IntentService creates.
        super("TaskIntentService");
    }

    public static void startCheckOssVersion(Context context) {
        Intent intent = new Intent(context, TaskIntentService.class);
        intent.setAction(ACTION_CHECK_OSS_VERSION);
        context.startService(intent);
    }

    public static void startCheckHotPackage(Context context) {
        Intent intent = new Intent(context, TaskIntentService.class);
        intent.setAction(ACTION_CHECK_HOT_PACKAGE);
        context.startService(intent);
    }

    /**
     * Both extras are passed on unchanged to HotPatchManager.downloadHotPatch, even when null.
     */
    public static void startDownloadHot(Context context, String hotUrl, String packageMd5) {
        Intent intent = new Intent(context, TaskIntentService.class);
        intent.setAction(ACTION_DOWNLOAD_HOT);
        intent.putExtra(EXTRA_HOT_URL, hotUrl);
        intent.putExtra(EXTRA_PACKAGE_MD5, packageMd5);
        context.startService(intent);
    }

    /**
     * zipUrl and unZipUrl are used as local file paths. The zip is opened as a File and deleted
     * afterwards, and unZipUrl is the parent folder for the versioned output.
     */
    public static void startUnZipHotPackage(Context context, String zipUrl, String unZipUrl, String packageMd5) {
        Intent intent = new Intent(context, TaskIntentService.class);
        intent.setAction(ACTION_UN_ZIP_HOT_PACKAGE);
        intent.putExtra(EXTRA_ZIP_URL, zipUrl);
        intent.putExtra(EXTRA_UN_ZIP_URL, unZipUrl);
        intent.putExtra(EXTRA_PACKAGE_MD5, packageMd5);
        context.startService(intent);
    }

    public static void startUploadCrashLogs(Context context) {
        Intent intent = new Intent(context, TaskIntentService.class);
        intent.setAction(ACTION_UPLOAD_CRASH_LOGS);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or one without an action, does nothing.
        if (intent != null && intent.getAction() != null) {
            final String action = intent.getAction();
            Logger.logWarning(TAG + " --> " + action);
            switch (action) {
                case ACTION_CHECK_OSS_VERSION:
                    OssDatabaseHelper ossDatabaseHelper = new OssDatabaseHelper(this);
                    // Opening the database through SQLiteOpenHelper creates or upgrades it first,
                    // so getVersion reports the version after any upgrade. The database is closed
                    // straight after.
                    SQLiteDatabase ossDatabase = ossDatabaseHelper.getReadableDatabase();
                    int ossDatabaseVersion = ossDatabase.getVersion();
                    ossDatabase.close();
                    Logger.logObject("OSS数据库版本号: "+ossDatabaseVersion);
                    break;
                case ACTION_CHECK_HOT_PACKAGE:
                    HotPatchDbHelper mHotPatchHelper = new HotPatchDbHelper(this);
                    SQLiteDatabase db = mHotPatchHelper.getReadableDatabase();
                    int dbNewVersion = db.getVersion();
                    db.close();
                    Logger.logObject("热更数据库版本号: "+dbNewVersion);
                    // The version is only logged. checkHotPackage runs after the hot-patch
                    // database has been opened and upgraded.
                    HotPatchManager.checkHotPackage();
                    break;
                case ACTION_DOWNLOAD_HOT:
                    final String hotUrl = intent.getStringExtra(EXTRA_HOT_URL);
                    final String md5 = intent.getStringExtra(EXTRA_PACKAGE_MD5);
                    HotPatchManager.downloadHotPatch(hotUrl, md5);
                    break;
                case ACTION_UN_ZIP_HOT_PACKAGE:
                    final String zipUrl = intent.getStringExtra(EXTRA_ZIP_URL);
                    final String unZipUrl = intent.getStringExtra(EXTRA_UN_ZIP_URL);
                    final String newMd5 = intent.getStringExtra(EXTRA_PACKAGE_MD5);
                    unzipHotPackage(zipUrl, unZipUrl, newMd5);
                    break;
                case ACTION_UPLOAD_CRASH_LOGS:
                    // This action uploads every crash log through cleanCacheFiles, and nothing is
                    // deleted here.
                    cleanCacheFiles();
                    break;
            }
        }
    }

    /**
     * 解压Hot升级包
     *
     * @param zipUrl
     * @param unZipUrl
     */
    private void unzipHotPackage(String zipUrl, String unZipUrl, String newMd5) {
        try {
            // The version is the file name text before the first hyphen. The saved name is the
            // file name without its last extension. Example: /files/hot/3-patch.zip gives the file
            // name 3-patch.zip, version 3, a folder for 3 under unZipUrl and the saved name
            // 3-patch.
            String fileName = zipUrl.substring(zipUrl.lastIndexOf("/") + 1);
            // A file name with no hyphen makes indexOf return -1 and substring throw, which the
            // catch logs. The config is saved only after the unzip succeeds.
            String version = fileName.substring(0, fileName.indexOf("-"));
            String packagePath = StorageUtils.createDirectoryPath(unZipUrl, version);
            ZipUtil.unzip(new File(zipUrl), new File(packagePath));
            HotPatchManager.saveHotPackageConfig(newMd5, fileName.substring(0, fileName.lastIndexOf(".")), version);
        } catch (Exception e) {
            Logger.logObject(TAG + " --> 解压热更包失败！");
        } finally {
            // The zip is deleted whether the unzip succeeded or not, so a failed package cannot be
            // retried from the same file.
            FileUtils.deleteFile(zipUrl);
        }
    }

    // Uploads every file found in the crash log directory
    private void cleanCacheFiles() {
        File directory = new File(StorageUtils.getCrashLogPath());
        // listFiles returns null when the folder is missing or is not a directory. Subfolders are
        // handed to uploadCrashLog just like files.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            CrashHandlerManager.getInstance().uploadCrashLog(file);
        }
    }

}
