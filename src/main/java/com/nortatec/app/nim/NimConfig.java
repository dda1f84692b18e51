package com.nortatec.app.nim;

import com.netease.nimlib.sdk.ServerAddresses;

/**
 * NIM app key and private server addresses. An empty key and null addresses leave the SDK
 * defaults in place.
 */
public class NimConfig {

    public static String getNimKey() {
        return "";
    }

    public static ServerAddresses getServerAddresses() {
        return null;
    }
}
