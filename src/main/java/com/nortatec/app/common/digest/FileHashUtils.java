/*
 * Computes MD5 digests as lowercase hex, either of a file's bytes or of a text's UTF-8 bytes. Both
 * methods return an empty string on failure instead of throwing.
 */
package com.nortatec.app.common.digest;

import com.nortatec.app.common.utils.IoUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class FileHashUtils {

    /**
     * 文件内容的 MD5 (32 位小写十六进制), 读取失败时返回空字符串
     */
    public static String getMd5(String filePath) {
        InputStream inputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(filePath);
            // Reads in 8192-byte chunks, so a large file never has to fit in memory at once.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            // Runs whether reading succeeded or not; inputStream is still null here when the MD5
            // lookup failed first.
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * 文本 (如文件地址) 的 MD5, 用于生成文件名; 文本为 null 时返回空字符串
     */
    public static String fileMd5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
            // digits, so byte 0x0a gives "0a" and the 16 digest bytes give 32 characters.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
