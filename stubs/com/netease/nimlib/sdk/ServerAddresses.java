// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk;

/**
 * Private server addresses; the in-process client has no servers, so it holds nothing.
 */
public class ServerAddresses {
}
