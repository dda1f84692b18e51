/*
 * Wallet helpers: a check against one fixed account number, and a builder for a one-entry "type"
 * map.
 */
package com.nortatec.app.person.util;

import java.util.HashMap;
import java.util.Map;

public class WalletUtils {

    public static boolean isReviewAccount(String account) {
        return "100000000000".equals(account);
    }

    /**
     * The "type" key is the one the wallet base screens read back as the wallet type.
     */
    public static Map<String, Object> createTypeMap(String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", value);
        return params;
    }
}
