// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk;

/**
 * Result codes of requests.
 */
public class ResponseCode {

    public static final int RES_SUCCESS = 200;

    public static final int RES_EXCEPTION = 1000;
}
