/*
 * Resolves files for a named animation inside the current hot-patch package directory: it reads
 * the animation's JSON as one string and finds the folder of its frame images. Both methods ask
 * HotPatchManager for the package directory on every call and build paths under
 * "animations/<name>". Each returns an empty string when the package directory, the name, or the
 * target file or folder is missing.
 */
package com.nortatec.app.commonapp.hotpatch;

import android.text.TextUtils;
import android.util.Log;

import com.nortatec.app.common.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 动画文件工具类
 */
class AnimationFiles {

    private static final String TAG = "a";

    // 动画文件目录名
    private static final String ANIMATIONS_DIR_NAME = "animations";

    /**
     * 读取动画Json文件
     *
     * @param name 动画名称
     * @return json内容
     */
    static String readAnimationJson(String name) {
        final String packageDir = HotPatchManager.getCurrentPackageDir();
        if (TextUtils.isEmpty(packageDir))  {
            return "";
        }

        if (TextUtils.isEmpty(name)) {
            return "";
        }

        // The JSON sits in a folder named after the animation, so name "fire" resolves to
        // <packageDir>/animations/fire/fire.json.
        final File animationDir = new File(packageDir, ANIMATIONS_DIR_NAME + File.separator + name);
        if (!animationDir.exists()) {
            return "";
        }

        final File jsonFile = new File(animationDir, name + ".json");
        if (!jsonFile.exists() || !jsonFile.isFile()) {
            return "";
        }

        Log.d(TAG, "readJson: " + jsonFile.getAbsolutePath());

        final StringBuilder stringBuilder = new StringBuilder();
        FileInputStream inputStream = null;
        BufferedReader bufferedReader = null;

        try {
            inputStream  = new FileInputStream(jsonFile);
            bufferedReader =
                    new BufferedReader(new InputStreamReader(inputStream));

            String line;
            // readLine drops line terminators and the lines are joined with nothing between them,
            // which JSON tolerates because line breaks there are only whitespace.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            // After a read failure the lines already appended are still returned below, so a
            // caller can get partial content rather than "".
            Log.e(TAG, "读取json：" + name + " 失败!");
        } finally {
            // Only the file stream is closed; it is the source under the reader chain.
            IoUtils.closeQuietly(inputStream);
        }

        return stringBuilder.toString().trim();
    }

    /**
     * 获取动画各帧图片目录绝对路径
     *
     * @param name 动画名称
     * @param framePath 动画帧路径(含场景)
     * @return 动画各帧图片目录绝对路径
     */
    static String getAnimationPath(String name, String framePath) {
        final String packageDir = HotPatchManager.getCurrentPackageDir();

        if (TextUtils.isEmpty(packageDir))  {
            return "";
        }

        if (TextUtils.isEmpty(name))  {
            return "";
        }

        if (TextUtils.isEmpty(framePath))  {
            return "";
        }

        // framePath may itself contain separators, e.g. name "fire" with framePath "scene1/frames"
        // gives <packageDir>/animations/fire/scene1/frames.
        final File pngDir =
                new File(packageDir, ANIMATIONS_DIR_NAME + File.separator + name + File.separator + framePath);
        if (pngDir.exists() && pngDir.isDirectory()) {
            return pngDir.getAbsolutePath();
        }

        return "";
    }

}
