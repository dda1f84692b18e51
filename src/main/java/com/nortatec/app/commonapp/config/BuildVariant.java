package com.nortatec.app.commonapp.config;

/**
 * Which build this is: official (production hosts and keys) or test, and whether it is the
 * release channel (crash logs captured and uploaded).
 */
public class BuildVariant {

    private static final boolean OFFICIAL_BUILD = true;
    private static final boolean RELEASE_CHANNEL = true;

    public static boolean isOfficialBuild() {
        return OFFICIAL_BUILD;
    }

    public static boolean isReleaseChannel() {
        return RELEASE_CHANNEL;
    }
}
