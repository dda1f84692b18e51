package com.nortatec.app.commonapp.config;

/**
 * Which build this is: official (production hosts and keys) or test, and whether it is the
 * release channel (crash logs captured and uploaded). The system property SERVER_PROPERTY
 * ("http://127.0.0.1:port") points the app's hosts at a server on this machine.
 */
public class BuildVariant {

    public static final String SERVER_PROPERTY = "nortatec.server";

    private static final boolean OFFICIAL_BUILD = true;
    private static final boolean RELEASE_CHANNEL = true;

    public static boolean isOfficialBuild() {
        return OFFICIAL_BUILD;
    }

    public static boolean isReleaseChannel() {
        return RELEASE_CHANNEL;
    }

    /**
     * The host URL as given, or, when SERVER_PROPERTY is set, the same path under that server,
     * after a segment naming the original host: https://api.example/p/ → <server>/api.example/p/.
     */
    public static String host(String url) {
        String server = System.getProperty(SERVER_PROPERTY, "");
        if (server.isEmpty()) {
            return url;
        }
        java.net.URI uri = java.net.URI.create(url);
        return server + "/" + uri.getHost() + uri.getRawPath();
    }
}
