package com.nortatec.app.commonapp.config;

/**
 * Which build this is: official (production hosts and keys) or test, and whether it is the
 * release channel (crash logs captured and uploaded). The system property SERVER_PROPERTY
 * ("host=http://127.0.0.1:port,...") points the app's hosts at servers on this machine.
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
     * The host URL as given, or, when SERVER_PROPERTY names its host, the same path on the server
     * given for it: with "api.example=http://127.0.0.1:8080", https://api.example/p/ becomes
     * http://127.0.0.1:8080/p/.
     */
    public static String host(String url) {
        java.net.URI uri = java.net.URI.create(url);
        for (String pair : System.getProperty(SERVER_PROPERTY, "").split(",")) {
            if (pair.startsWith(uri.getHost() + "=")) {
                return pair.substring(uri.getHost().length() + 1) + uri.getRawPath();
            }
        }
        return url;
    }
}
