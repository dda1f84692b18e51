// Stands in for the app's push-alias helper over the JPush SDK: the push service is not part of
// this build, so the alias (the signed-in user's id) is only kept here for the session.
package com.nortatec.app.jpush;

import android.content.Context;
import android.util.Log;

import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.manager.UserManager;

/**
 * Push alias of this device: set at IM sign-in, removed at sign-out.
 */
public final class JPushAliasHelper {

    private static String alias;

    private JPushAliasHelper() {
    }

    public static void setAlias(Context context) {
        AppUserInfo user = UserManager.getInstance().getUserInfo();
        alias = user == null ? null : String.valueOf(user.getUid());
        Log.d("JPushAliasHelper", "alias: " + alias);
    }

    public static void deleteAlias(Context context) {
        Log.d("JPushAliasHelper", "alias removed: " + alias);
        alias = null;
    }
}
