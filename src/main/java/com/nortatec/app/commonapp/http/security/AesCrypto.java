/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carried as Base64 text,
 * and wraps payloads in a JSON envelope carrying pid. encrypt and decrypt apply the class-wide key
 * and iv chosen by build type. openEnvelope parses the envelope and decrypts its mag field, while
 * buildEnvelope only wraps the given text.
 */
package com.nortatec.app.commonapp.http.security;

import android.util.Base64;

import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.config.BuildVariant;
import com.nortatec.app.commonapp.http.HttpEncryptModel;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p> json字符串在http请求或返回数据时，如果要对其加密，则使用
 * AES/CBC/PKCS5Padding的加密算法。
 *
 * 缺点：AES加密算法，密钥长度固定
 */
public class AesCrypto {

    /**
     * Chosen once at class load from BuildVariant; aesEncrypt and aesDecrypt require it to be 32
     * characters after trimming.
     */
    private static final String key = BuildVariant.isOfficialBuild() ? "" : "";

    /**
     * Its UTF-8 bytes become the CBC IV, and the Cipher accepts only a 16-byte IV for AES.
     */
    private static final String iv = BuildVariant.isOfficialBuild() ? "" : "";

    private static final String pid = BuildVariant.isOfficialBuild() ? "" : "";

    /**
     * 包装为可用请求参数（JSON）
     */
    public static String buildEnvelope(String src) {
        HttpEncryptModel encryptModel = new HttpEncryptModel();
        encryptModel.setPid(pid);
        // src is stored in mag as given; no encryption happens in this method.
        encryptModel.setMag(src);
        return JsonUtils.toJson(encryptModel);
    }

    public static String openEnvelope(String dst) {
        HttpEncryptModel encryptModel = JsonUtils.fromJson(dst, HttpEncryptModel.class);
        // If parsing yields null or an envelope without mag, the input is returned unchanged.
        if (encryptModel != null && encryptModel.getMag() != null) {
            return decrypt(encryptModel.getMag());
        }
        return dst;
    }

    public static String encrypt(String src) {
        return aesEncrypt(src, key, iv);
    }

    public static String decrypt(String src) {
        return aesDecrypt(src, key, iv);
    }

    /**
     * 字符串使用AES加密，然后使用Base64编码文本
     *
     * @param data 原文
     * @param key  密钥
     * @param iv   向量
     * @return 密文
     * @throws RuntimeException Exception
     */
    private static String aesEncrypt(final String data,
                                     final String key,
                                     final String iv) throws RuntimeException {
        if (data == null || data.trim().length() == 0) {
            throw new RuntimeException("请求参数有误");
        }
        // The length is counted in characters. With ASCII text, 32 characters become 32 key bytes,
        // so AES-256; a 16-character key, valid for AES-128, is still rejected here.
        if (key == null || key.trim().length() != 32) {
            throw new RuntimeException("请求参数有误");
        }
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));
            byte[] bytesData = data.getBytes(StandardCharsets.UTF_8);
            byte[] bytes = cipher.doFinal(bytesData);
            // PKCS5 padding always adds 1 to 16 bytes, so doFinal returns at least one 16-byte
            // block and toBase64 never takes its null path here; e.g. a 5-byte input yields 16
            // bytes, which become 24 Base64 characters.
            return toBase64(bytes);
        } catch (Exception e) {
            // Every cipher, padding or key failure is rethrown as an unchecked RuntimeException
            // without the original cause.
            throw new RuntimeException("");
        }
    }

    /**
     * 字符串先使用Base64解码文本，然后使用AES解密
     *
     * @param data 密文
     * @param key  密钥
     * @param iv   向量
     * @return 原文
     * @throws RuntimeException Exception
     */
    private static String aesDecrypt(final String data,
                                     final String key,
                                     final String iv) throws RuntimeException {
        if (data == null || data.trim().length() == 0) {
            throw new RuntimeException("请求参数有误");
        }
        if (key == null || key.trim().length() != 32) {
            throw new RuntimeException("请求参数有误");
        }
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));
            byte[] bytesData = fromBase64(data);
            byte[] bytes = cipher.doFinal(bytesData);
            return new String(bytes);
        } catch (Exception e) {
            throw new RuntimeException("");
        }
    }

    /**
     * NO_WRAP keeps the Base64 text free of line breaks, so it fits in one JSON string value.
     */
    private static String toBase64(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] fromBase64(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
