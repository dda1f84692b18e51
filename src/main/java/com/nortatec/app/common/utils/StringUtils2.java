/*
 * Static, stateless string helpers: trimming that turns null into an empty string, dashless random
 * UUIDs, percent text, concatenation of any objects, lenient boolean parsing, hex-to-UTF-8
 * decoding, and masking of long card-like numbers.
 */
package com.nortatec.app.common.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class StringUtils2 {

    public static String normalize(String str){
        return org.apache.commons.lang3.StringUtils.trimToEmpty(str);
    }


    /** Generate UUID */
    public static String generateUuid(){
        // A random (version 4) UUID with its four dashes removed, giving 32 lowercase hex
        // characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static String formatPercent(float value){
        // The cast truncates toward zero, so 0.256f gives "25%" and -0.019f gives "0%".
        return String.format(Locale.US, "%d%%", (int)(value * 100));
    }

    public static String concat(Object...objects){
        StringBuilder builder = new StringBuilder();
        for (Object object : objects) {
            // String.valueOf turns null elements into the text "null" instead of throwing.
            builder.append(String.valueOf(object));
        }
        return builder.toString();
    }

    public static boolean parseBoolean(String str){
        // The comparison is case-sensitive: only "true" or "1" count, so "TRUE" gives false.
        return "true".equals(str) || "1".equals(str);
    }


    /**
     * Same as hexToString, under the name the pay dialog calls.
     */
    public static String decodeHex(String hexText) {
        return hexToString(hexText);
    }

    public static String hexToString(String hexText){

        if(hexText == null || hexText.equals("")) {
            return null;
        }
        // Spaces are removed first, then each pair of hex digits becomes one byte; with an odd
        // length, length/2 ignores the last character. A pair that fails to parse leaves its byte
        // at 0 and the loop continues.
        hexText =hexText.replace(" ","");
        byte[] baKeyword = new byte[hexText.length()/2];
        for(int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte)(0xff & Integer.parseInt(hexText.substring(i*2, i*2+2),16));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // If decoding throws, the space-stripped hex text is returned instead.
            hexText = new String(baKeyword, "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return hexText;
    }


    /**
     * 银行卡号格式
     */
    public static String maskMiddle(String bankCard){
        if (TextUtils.isEmpty(bankCard)){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Input of up to 9 characters is returned unmasked. Longer input keeps the first 2 and
        // last 4 characters, so "1234567890123456" becomes "12***3456".
        if (bankCard == null || bankCard.length() <= 9) {
            sb.append(bankCard);
        } else {
            sb.append(bankCard.subSequence(0, 2))
                    .append("***")
                    .append(bankCard.substring(bankCard.length() - 4));
        }
        return sb.toString();
    }

}
