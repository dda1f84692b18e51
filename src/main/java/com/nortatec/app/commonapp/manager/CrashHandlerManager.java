/*
 * Intercepts uncaught exceptions for the whole process. install() places this singleton in front
 * of the previous default handler. On a crash in a release-channel build, it collects package and
 * Build fields into infoMap, writes them with the stack trace to a crash log on external storage,
 * enqueues an upload of that log, then waits three seconds and exits the process. Other builds,
 * and a null throwable, are passed to the previous handler. The log is deleted only after the
 * server reports success.
 */
package com.nortatec.app.commonapp.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.nortatec.app.common.utils.DateUtils;
import com.nortatec.app.common.utils.FileUtils;
import com.nortatec.app.common.utils.IoUtils;
import com.nortatec.app.commonapp.config.BuildVariant;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ResponseCallback;
import com.nortatec.app.commonapp.http.service.LogService;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,
 * 并记录发送错误报告.
 */
public class CrashHandlerManager implements Thread.UncaughtExceptionHandler {
    /**
     * debug Log tag
     */
    private static final String TAG = "CrashHandlerManage";
    /**
     * Created lazily in the synchronized getInstance(), so concurrent first calls still get a
     * single instance.
     */
    private static CrashHandlerManager instance;

    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * 存储设备信息
     */
    private Map<String, String> infoMap = new HashMap<>();

    private CrashHandlerManager() {

    }

    public synchronized static CrashHandlerManager getInstance() {
        if (instance == null) {
            instance = new CrashHandlerManager();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void install() {
        // The previous handler must be read before it is replaced; after the next line,
        // getDefaultUncaughtExceptionHandler would return this object instead.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean handCrash = shouldHandleCrash(ex);

        // If the crash was not handled and there is no previous handler, control still falls into
        // the else branch, so the process exits anyway.
        if (!handCrash && defaultHandler != null) {
            //如果没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The upload in shouldHandleCrash is only enqueued, so this pause gives it up to
                // three seconds to run before exitProcess ends the process.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            BaseApplication.getInstance().exitProcess();
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean shouldHandleCrash(final Throwable ex) {
        // Returning false sends the crash to the previous handler. Device info is collected before
        // the log is saved because saveCrashLog builds its header from infoMap.
        if (ex == null) {
            return false;
        }

        //仅在非debug使用处理
        if (!BuildVariant.isReleaseChannel()) {
            return false;
        }

        //收集设备参数信息
        collectDeviceInfo(BaseApplication.getInstance());
        //保存日志文件
        final File file = saveCrashLog(ex);

        //发送报告
        uploadCrashLog(file);
        return true;
    }

    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {

                // A missing versionName is stored as the text "null". versionCode becomes a string
                // through concatenation.
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                infoMap.put("versionName", versionName);
                infoMap.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "获取设置信息失败");
        }

        // Reflects over every declared field of android.os.Build, keyed by field name, such as
        // MODEL. For static fields, get ignores the object passed in, so get("") returns the class
        // value. Repeated crashes overwrite the same keys.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infoMap.put(field.getName(), String.valueOf(field.get("")));
                Logger.d(field.getName() + ":" + field.get(""));
            } catch (IllegalAccessException | IllegalArgumentException e) {
                // A field that can't be read from the class alone (an instance field) is skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回日志文件, 外部存储不可用时返回null
     */
    private File saveCrashLog(Throwable ex) {
        // Each infoMap entry becomes one key=value line ending in CRLF; for example, versionCode
        // 12 gives "versionCode=12\r\n". The stack trace text follows these lines.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : infoMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key)
                    .append("=")
                    .append(value)
                    .append("\r\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        printWriter.close();
        // 记录异常信息
        String result = writer.toString();
        sb.append(result);

        String logs = sb.toString();

        //存储文件中
        String time = DateUtils.getToday();
        String now = String.valueOf(DateUtils.getNow());
        // The name is built as crash-<getToday()>-<getNow()>.log, so two crashes on the same day
        // get different names whenever getNow differs.
        String fileName = "crash-" + time + "-" + now + ".log";
        FileOutputStream fos = null;

        File tempFile = null;
        // When external storage is not mounted, nothing is written and null is returned.
        // uploadCrashLog treats null as nothing to send.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = StorageUtils.getCrashDirectory();
            String filePath = StorageUtils.createFilePath(path, fileName);

            tempFile = new File(filePath);
            // A write failure is only printed; the file may then exist empty or partial, and it is
            // still returned.
            try {
                fos = new FileOutputStream(tempFile);
                fos.write(logs.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fos);
            }
        }

        return tempFile;
    }

    /**
     * 发送崩溃日志到服务器
     */
    public void uploadCrashLog(final File file) {
        // Returns early for a null file (no external storage) or a file that no longer exists.
        if (file == null || !file.exists()) {
            return;
        }

        String logs = "";
        try {
            // FileUtils.readText receives 64000 as its second argument. If reading throws
            // FileNotFoundException, logs stays empty and the upload below is skipped.
            logs = FileUtils.readText(file, 64000L);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "logs: " + logs);

        if (TextUtils.isEmpty(logs)) {
            return;
        }

        HttpRetrofitManager
                .getInstance()
                .createServiceWithAdapter(LogService.class)
                .postLog(logs)
                .enqueue(new ResponseCallback<Object>() {
                    @Override
                    protected void onSuccess(String message, Object data) {
                        // Only a successful response deletes the log. onError and onBusinessError
                        // just log, so the file stays on disk.
                        boolean delete = file.delete();
                        Log.d(TAG, "delete " + delete);
                    }

                    @Override
                    protected void onError(String errMsg) {
                        Log.d(TAG, "errMsg: " + errMsg);
                    }

                    @Override
                    protected void onBusinessError(int code, String message, Object data, boolean displayTip, boolean displayAlert) {
                        Log.d(TAG, "code: " + code + "   message: " + message + "   data: " + data);
                    }
                });

    }

}
