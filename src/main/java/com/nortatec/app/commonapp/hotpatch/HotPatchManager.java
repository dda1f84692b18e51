/*
 * Manages downloaded hot-update packages under a root folder chosen by build type: HotPatch for
 * official builds, HotPatch_DEV otherwise. A properties file in that root records the active
 * package's MD5, version and folder name; the getters reload it on every call and
 * saveHotPackageConfig rewrites it. checkHotPackage sends the local version to the server, deletes
 * any package the server names for removal, and starts a download task through TaskIntentService
 * when the remote MD5 differs. downloadHotPatch saves the archive, checks its MD5 and passes a
 * matching file to the unzip task that targets the root.
 */
package com.nortatec.app.commonapp.hotpatch;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.app.common.digest.FileHashUtils;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.FileUtils;
import com.nortatec.app.common.utils.IoUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.config.BuildVariant;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.commonapp.hotpatch.api.HotPatchApi;
import com.nortatec.app.commonapp.hotpatch.bean.HotPackageModel;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ResponseCallback;
import com.nortatec.app.commonapp.http.api.ResponseModel;
import com.nortatec.app.commonapp.http.service.DownloadService;
import com.nortatec.app.commonapp.service.TaskIntentService;
import com.nortatec.app.commonapp.storage.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 热更管理器
 */
public class HotPatchManager {

    // 日志Tag
    private static final String LOG_TAG = "热更管理器";

    /**
     * Kept in the hot-patch root rather than inside a package, and holds the active package's MD5,
     * version and folder name under the three keys below.
     */
    private static final String CONFIG_FILE_NAME = "hot_config.properties"; // 热更配置文件名

    private static final String CONFIG_COMMENT = "HotPackageConfig"; // 文件注释

    private static final String KEY_MD5 = "MD5"; // MD5键

    private static final String KEY_VERSION = "VERSION"; // 版本号键

    private static final String KEY_PACKAGE = "PACKAGE";  // 包名键

    /**
     * getHotPatchRoot picks one of these two names from the build variant, so official and test
     * builds keep separate package folders.
     */
    private static final String HOTPATCH_DIR_NAME = "HotPatch"; // 正式热更文件夹
    private static final String HOTPATCH_DEV_DIR_NAME = "HotPatch_DEV"; // 测试热更文件夹
    /**
     * Folder under the root whose htmls subfolder WebRoutes uses as the second place to look for
     * pages.
     */
    private static final String JADE_DIR_NAME = "Jade"; // Jade文件夹

    /**
     * 获取热更主目录
     *
     * @return 热更主目录
     */
    private static String getHotPatchRoot() {
        // 正式环境
        if (BuildVariant.isOfficialBuild()) {
            return StorageUtils.createDirectoryPath(StorageUtils.getGifDirectory(), HOTPATCH_DIR_NAME);
        }

        // 其他环境
        return StorageUtils.createDirectoryPath(StorageUtils.getGifDirectory(), HOTPATCH_DEV_DIR_NAME);
    }

    /**
     * 获取热更文件夹
     *
     * @return 热更文件夹路径
     */
    public static String getJadeDir() {
        return StorageUtils.getExistingFilePath(getHotPatchRoot(), JADE_DIR_NAME);
    }

    /**
     * 获取当前热更文件夹
     *
     * @return 当前热更文件夹路径
     */
    public static String getCurrentPackageDir() {
        // The config is read from disk on every call, so a package switched by
        // saveHotPackageConfig is used by the next lookup with no cached state.
        final Properties properties = loadHotPackageConfig();
        if (properties != null) {
            final String packageName = properties.getProperty(KEY_PACKAGE, "");
            if (!TextUtils.isEmpty(packageName)) {
                // The folder name comes from the config, e.g. PACKAGE=pkg_12 resolves to
                // <root>/pkg_12.
                return StorageUtils.getExistingFilePath(getHotPatchRoot(), packageName);
            }
        }

        return "";
    }

    /**
     * 热更检测
     */
    public static void checkHotPackage() {
        // These stay empty when no config exists, so a first run sends an empty version to the
        // server.
        String currentMd5 = "";     // 本地MD5值
        String packageVersion = ""; // 本地版本号
        String currentPackageName = ""; // 当前包名
        final Properties properties = loadHotPackageConfig();
        if (properties != null) {
            currentMd5 = properties.getProperty(KEY_MD5, "");
            packageVersion = properties.getProperty(KEY_VERSION, "");
            currentPackageName = properties.getProperty(KEY_PACKAGE, "");
        }

        Logger.logObject(LOG_TAG + " --> 本地MD5值：" + currentMd5 + "    本地版本号：" + packageVersion + "     当前包名：" + currentPackageName);

        // Copied into a final local so the anonymous callback can read it.
        final String localMd5 = currentMd5;

        // 热更检测
        final Call<ResponseModel<HotPackageModel>> call =
                HttpRetrofitManager.getInstance().createServiceWithAdapter(HotPatchApi.class).fetchLastVersion(packageVersion);
        // The request runs asynchronously and its result arrives in the callback below.
        call.enqueue(new ResponseCallback<HotPackageModel>(){
            @Override
            protected void onSuccess(String message, HotPackageModel data) {
                Logger.logObject(LOG_TAG + " --> 热更信息: " + JsonUtils.toJson(data));
                if (data == null) return;

                // Deleting the package the server names happens before the MD5 comparison, so it
                // runs even when no new download follows.
                if (!TextUtils.isEmpty(data.getPkg_del())) {
                    deleteHotPackage(data.getPkg_del());
                }

                // An equal MD5 means the active package is current; an empty local MD5 never
                // matches, so a missing config always leads to a download.
                if (!TextUtils.isEmpty(localMd5) && localMd5.equals(data.getPkg_md5())) {
                    return;
                }

                // The expected MD5 travels with the URL so the downloaded file can be checked
                // against it.
                TaskIntentService.startDownloadHot(BaseApplication.getInstance(), data.getPkg_url(), data.getPkg_md5());
            }

            @Override
            protected void onError(String errMsg) {
                Logger.logWithArgs(LOG_TAG + " --> onFailure errMsg: " + errMsg);
            }

            @Override
            protected void onBusinessError(int code, String message, HotPackageModel data, boolean displayTip, boolean displayAlert) {
                Logger.logWithArgs(LOG_TAG + " --> onError code: " + code);
                switch (code) {
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 下载热更包
     *
     * @param url 热更url
     * @param md5 热更包Md5
     */
    public static void downloadHotPatch(final String url, final String md5) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        HttpRetrofitManager.getInstance().createServiceWithAdapter(DownloadService.class).downloadFile(url)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            Logger.logObject(LOG_TAG + " --> 获取到热更新包。");
                            ResponseBody body = response.body();
                            if (null == body) return;
                            // The file is named after the last URL segment, e.g. ".../pkg_12.zip"
                            // becomes pkg_12.zip, and is saved in the gif directory rather than
                            // the hot-patch root.
                            int last_index = url.lastIndexOf("/");
                            String fileName = url.substring(last_index + 1);
                            File file = new File(StorageUtils.getGifDirectory(), fileName);
                            // Any earlier file with the same name is removed first so saveStream
                            // writes a fresh copy.
                            FileUtils.deleteFile(file.getAbsolutePath());
                            if (FileUtils.saveStream(body.byteStream(), file)) {
                                String fileMd5 = FileHashUtils.getMd5(file.getAbsolutePath());
                                Logger.logObject(LOG_TAG + " --> 热更包MD5：" + md5 + "      下载后文件MD5：" + fileMd5);
                                // Only a file whose computed MD5 equals the server-supplied one is
                                // passed on for unzipping into the hot-patch root.
                                if (!TextUtils.isEmpty(fileMd5) && fileMd5.equals(md5)) {
                                    TaskIntentService.startUnZipHotPackage(BaseApplication.getInstance(), file.getAbsolutePath(), getHotPatchRoot(), md5);
                                }
                            } else {
                                // A failed save can leave a partial file, so it is deleted.
                                FileUtils.deleteFile(file.getAbsolutePath());
                            }
                        } else {
                            Logger.logObject(LOG_TAG + " --> 热更新下载失败。");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Logger.logObject(LOG_TAG + " --> 热更新失败: " + t.getMessage());
                    }
                });
    }

    /**
     * 删除老的热更包
     *
     * @param name 热更包名称
     */
    private static void deleteHotPackage(String name) {
        // name is a folder under the root, the same kind of value stored under PACKAGE, here taken
        // from the server's pkg_del field.
        FileUtils.deleteFile(StorageUtils.getExistingFilePath(getHotPatchRoot(), name));
    }

    /**
     * 清理热更文件夹
     */
    public static void clearHotPatch() {
        // Targets the whole root, which holds the config file as well as every package folder.
        FileUtils.deleteFile(getHotPatchRoot());
    }

    /**
     * 写入热更新包配置
     *
     * @param md5 热更包Md5
     * @param version 版本号
     * @param packageName 包名
     */
    public static void saveHotPackageConfig(String md5, String version, String packageName) {
        // 获取properties文件路径
        String path = StorageUtils.getExistingFilePath(getHotPatchRoot(), CONFIG_FILE_NAME);
        // The existing file is tried first; createFilePath is the fallback when it is not there
        // yet.
        if (!FileUtils.fileExists(path)) {
            path = StorageUtils.createFilePath(getHotPatchRoot(), CONFIG_FILE_NAME);
        }

        // If the file can be neither found nor created, nothing is written.
        if (!FileUtils.fileExists(path)) {
            return;
        }

        // 获取当前配置
        final Properties p = loadHotPackageConfig();
        // Existing entries are kept and only the three keys below are overwritten, so other
        // entries in the file survive a save.
        Properties properties = p == null ? new Properties() : p;
        // Properties rejects null values with a NullPointerException, so all three arguments must
        // be non-null.
        properties.setProperty(KEY_MD5, md5);
        properties.setProperty(KEY_VERSION, version);
        properties.setProperty(KEY_PACKAGE, packageName);

        File file = new File(path);
        FileOutputStream outputStream = null;

        try {
            // FileOutputStream truncates the file, so the whole merged property set is written
            // back.
            outputStream = new FileOutputStream(file);
            properties.store(outputStream, CONFIG_COMMENT);
        } catch (Exception e) {
            Logger.logWithArgs(LOG_TAG + " --> 热更包配置写入错误！");
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    /**
     * 读取热更包配置
     *
     * @return 配置文件
     */
    private static Properties loadHotPackageConfig() {
        String filePath = StorageUtils.getExistingFilePath(getHotPatchRoot(), CONFIG_FILE_NAME);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        // A missing file or a directory at that path counts as no config and yields null, which
        // every caller here turns into empty values.
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        final Properties properties = new Properties();
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file);
            // If loading fails partway, the properties read so far are still returned, not null.
            properties.load(inputStream);
        } catch (Exception e) {
            Logger.logWithArgs(LOG_TAG + " --> 热更包配置读取错误！");
        } finally {
            IoUtils.closeQuietly(inputStream);
        }

        return properties;
    }

    /**
     * 获取当前热更包名
     *
     * @return 当前热更包名
     */
    public static String getPackageName() {
        final Properties properties = loadHotPackageConfig();
        if (properties != null) {
            return properties.getProperty(KEY_PACKAGE, "");
        }

        return "";
    }

    /**
     * 获取当前版本号
     *
     * @return 当前版本号
     */
    /**
     * Same as getPackageVersion, under the name the web bridge calls.
     */
    public static String getHotUpdate() {
        return getPackageVersion();
    }

    public static String getPackageVersion() {
        // Returns "" both when no config exists and when VERSION is absent from it.
        final Properties properties = loadHotPackageConfig();
        if (properties != null) {
            return properties.getProperty(KEY_VERSION, "");
        }

        return "";
    }

}
