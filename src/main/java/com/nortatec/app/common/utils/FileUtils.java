/*
 * File system helpers: existence checks, copying an InputStream or a file to disk, scanning a
 * directory, and reading UTF-8 text with an optional byte cap. Both saving methods take ownership
 * of the input stream and close it together with the output. The progress variant reports through
 * ActivityCallback: onProgress per chunk, then onSaved, or onError on failure.
 */
package com.nortatec.app.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nortatec.app.common.callback.ActivityCallback;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    public static void deleteFile(String filePath) {
        IoUtils.deleteFile(filePath);
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    public static boolean isFileAt(String fileDir, String fileName) {
        if (TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(fileName)) {
            return false;
        }

        File file = new File(fileDir, fileName);
        if (file.exists() && file.isFile()) {
            return true;
        }

        return false;
    }

    public static boolean isDirectoryAt(String fileDir, String fileName) {
        if (TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(fileName)) {
            return false;
        }

        File file = new File(fileDir, fileName);
        if (file.exists() && file.isDirectory()) {
            return true;
        }

        return false;
    }

    /**
     * 保存流方法
     **/
    public static boolean saveStream(InputStream inputStream, File file) {
        // Once past the null check, both streams are closed in finally, even when the catch
        // returns false, so the caller must not reuse inputStream.
        if (inputStream == null) {
            return false;
        }

        FileOutputStream outputStream = null;
        try {
            byte[] temp = new byte[4096];
            outputStream = new FileOutputStream(file);
            while(true) {

                int len = inputStream.read(temp);
                if (len == -1) {
                    break;
                }

                outputStream.write(temp, 0, len);

            }

            outputStream.flush();
        }catch (Exception e){
            System.out.println("文件保存失败!");
            return false;
        }
        finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
        return true;
    }

    /**
     * 保存流方法, 回调保存进度
     **/
    public static void saveStreamWithProgress(Context context, InputStream inputStream,
                                              long sourceSize, File file,
                                              ActivityCallback callback) {
        if (inputStream == null) {
            callback.onError("保存失败");
            return;
        }

        // Missing parent directories are created before the output is opened.
        if (!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }

        FileOutputStream outputStream = null;
        try {

            outputStream = new FileOutputStream(file);
            long total = 0;
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, len);
                total += len;
                // Progress is a percentage of sourceSize: 2048 of 8192 bytes reports 25. A
                // sourceSize of 0 throws ArithmeticException, which the catch turns into deleting
                // the file and calling onError.
                callback.onProgress((int) (total * 100 / sourceSize));
            }

            // onSaved fires before the flush and the media-scan broadcast, so an exception after
            // it still deletes the file and reports onError.
            callback.onSaved(file.getParent(), file.getAbsolutePath());

            outputStream.flush();

            // 最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(file.getPath())));
            context.sendBroadcast(intent);
        }catch (Exception ex){
            // 删除已经保存的文件
            FileUtils.deleteFile(file.getAbsolutePath());
            callback.onError("保存失败");
        }
        finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }
    }

    /**
     * 复制文件
     **/
    public static boolean copyFile(File src, File dest) {

        FileChannel sourceChannel = null;
        FileChannel targetChannel = null;
        try {
            if (!dest.getParentFile().exists()){
                dest.getParentFile().mkdirs();
            }

            sourceChannel = new FileInputStream(src).getChannel();
            targetChannel = new FileOutputStream(dest).getChannel();
            // A single transferTo call copies from position 0 for the source's size; the method
            // returns true whenever no exception is thrown.
            sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        finally {
            IoUtils.closeQuietly(sourceChannel);
            IoUtils.closeQuietly(targetChannel);
        }
        return true;
    }

    public static String getLastFilePath(String fileDir) {

        if (TextUtils.isEmpty(fileDir)) return "";
        File file = new File(fileDir);
        if (!file.exists() || !file.isDirectory()) return "";
        String[] files = file.list();
        if (files == null || files.length == 0) return "";
        // Scans the names from the end of the File.list array, whose order the API does not
        // define, and returns the first non-empty regular file; subdirectories and empty files are
        // skipped.
        for (int i = files.length - 1; i >= 0; i--) {
            String fileName = files[i];
            File subFile = new File(fileDir, fileName);
            if (subFile.exists() && subFile.isFile() && subFile.length() != 0) {
                return subFile.getAbsolutePath();
            }
        }

        return "";
    }

    public static int getFileCount(String fileDir) {
        if (TextUtils.isEmpty(fileDir)) return 0;
        File file = new File(fileDir);
        if (!file.exists() || !file.isDirectory()) return 0;
        String[] files = file.list();
        // Counts every entry, directories included.
        return files != null ? files.length : 0;
    }

    public static String readText(File file) throws FileNotFoundException {
        // A limit of -1 disables the length cap.
        return readText(file, -1L);
    }

    public static String readText(File file, long maxLength) throws FileNotFoundException {
        // A null or missing file returns an empty string instead of throwing;
        // FileNotFoundException can still come from opening the stream.
        if (file == null || !file.exists()) {
            return "";
        }
        return readTextFromStream(new FileInputStream(file), maxLength);
    }

    public static String readTextFromStream(InputStream inputStream, long maxLength) {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder stringBuilder = new StringBuilder();

        String line;
        try {
            long calcedLength = 0;
            while ((line = bufferedReader.readLine()) != null) {
                int recordBegin = stringBuilder.length();
                // Every line, including the last, gets a "\n", and readLine strips "\r\n" or "\r",
                // so line endings come back normalised to "\n".
                stringBuilder.append(line).append("\n");

                if (maxLength > 0) {
                    // Only line content counts toward maxLength, not the added newlines. With
                    // maxLength 10 and lines of 6 and 5 bytes, the second line pushes the total to
                    // 11, so it is removed and reading stops, leaving the first line plus "\n". A
                    // limit of 0 or less reads everything.
                    calcedLength += line.getBytes(StandardCharsets.UTF_8).length;

                    // 超过最大字节数时丢弃当前行
                    if (calcedLength > maxLength) {
                        stringBuilder.delete(recordBegin, stringBuilder.length());
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // On IOException, the text read so far is still returned.
            e.printStackTrace();
        } finally {
            // Closing the buffered reader also closes the wrapped reader and stream.
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(inputStreamReader);
        }
        return stringBuilder.toString();
    }

}
