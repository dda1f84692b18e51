/*
 * Package-private names for the preference file and its keys, which AppPreferences takes in by
 * implementing this interface.
 */
package com.nortatec.app.commonapp.preference;

interface PreferenceKeys {

    String PREF_NAME       = "NortaTec";
    String KEY_USER_INFO       = "user_info";
    String KEY_ATTACH_TIME     = "app_attach_time";

    String KEY_NOTIFICATION_SUGGESTED = "app_notification_suggested";

}
