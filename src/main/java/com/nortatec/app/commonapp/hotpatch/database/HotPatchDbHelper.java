/*
 * Opens a database whose version is the app's version code, so installing a different app version
 * triggers onUpgrade or onDowngrade, which call HotPatchManager.clearHotPatch(); no tables are
 * created.
 */
package com.nortatec.app.commonapp.hotpatch.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.DeviceUtils;
import com.nortatec.app.commonapp.hotpatch.HotPatchManager;

/**
 * @describe :数据库辅助类
 */
public class HotPatchDbHelper extends SQLiteOpenHelper implements HotPatchDbConfig {


    /**
     * 日志标签
     */
    private static final String DB_LABEL = "热更数据库";


    public HotPatchDbHelper(@Nullable Context context) {
        // SQLiteOpenHelper compares versions only when the database is first opened through this
        // helper, and it rejects a version below 1.
        super(context, DB_NAME, null, (int)DeviceUtils.getVersionCode(context));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.logObject(DB_LABEL + " --> " + "数据库创建");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logObject(DB_LABEL + " --> " + "数据库更新 当前版本: " + oldVersion + "      新版本: " + newVersion);
        if (oldVersion != newVersion){
            HotPatchManager.clearHotPatch();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade takes the same path, so the clear runs whichever way the version moves.
        onUpgrade(db, oldVersion, newVersion);
    }
}
