/*
 * Stores resumable-upload records in a single SQLite table, RESUME_UPLOAD. Each row links a file's
 * base64 MD5, and optionally a module, to an upload object key. insertRecord adds a row,
 * queryObjectKey returns the newest matching key, and deleteRecords removes the matching rows. The
 * database version comes from DeviceUtils.getVersionCode, and any change in it clears every stored
 * row.
 */
package com.nortatec.app.oss.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.DeviceUtils;

/**
 *
 * @why 数据库帮助类
 */
public class OssDatabaseHelper extends SQLiteOpenHelper implements DatabaseConstants {

    //lable
    private final static String DB_LABEL = "OSS数据库";



    public OssDatabaseHelper(@Nullable Context context) {
        // The version number is the value from getVersionCode, cast to int. Whenever it differs
        // from the stored version, onUpgrade or onDowngrade runs.
        super(context, DATABASE_NAME, null, (int) DeviceUtils.getVersionCode(context));
    }

    /**
     * 创建数据库表中
     * @param db 数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.logObject(DB_LABEL + " --> 数据库创建");

        //创建--------  RESUME_UPLOAD表(断点续传的记录)  -------------
        StringBuilder resumeSb = new StringBuilder();
        resumeSb.append("CREATE TABLE IF NOT EXISTS ");
        resumeSb.append(TABLE_NAME).append("(");
        // AUTOINCREMENT makes row ids keep rising and never reuses ids of deleted rows.
        resumeSb.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // SQLite does not enforce VARCHAR lengths, so longer values are still stored.
        resumeSb.append(COLUMN_MODULE).append(" VARCHAR(10), ");
        resumeSb.append(COLUMN_OBJECT_KEY).append(" VARCHAR(100), ");
        resumeSb.append(COLUMN_BASE64_MD5).append(" VARCHAR(50),");
        // The date is filled in by SQLite at insert time, which is why insertRecord does not set
        // it. queryObjectKey sorts by this column to pick the newest row.
        resumeSb.append(COLUMN_DATE).append(" TIMESTAMP NOT NULL DEFAULT (datetime('now', 'localtime'))");
        resumeSb.append(")");
        db.execSQL(resumeSb.toString());
    }

    /**
     * 数据库表更新
     * @param db
     * @param oldVersion 当前版本
     * @param newVersion 新版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.logObject(DB_LABEL +" --> 数据库更新 当前版本: "+oldVersion +"      新版本: "+newVersion);
        // Only the rows are deleted; the table and its schema stay exactly as onCreate made them.
        if(oldVersion != newVersion){
            try {
                db.beginTransaction();
                int result = db.delete(TABLE_NAME, null,null);
                db.setTransactionSuccessful();
                Logger.logObject(DB_LABEL +" --> 数据库更新 删除表"+TABLE_NAME+"数据 count: "+result);
            }catch (Exception e){
                // If the delete throws, setTransactionSuccessful is skipped, so endTransaction
                // rolls back and the old rows remain.
                e.printStackTrace();
            }finally {
                db.endTransaction();
            }

        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws. Routing it here means a lower version
        // also clears the rows and the database opens.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * 查询断点续传的objectKey
     * @param  module
     * @param  video_md5
     * @return
     */
    public String queryObjectKey(String module,@NonNull String video_md5){
        //数据过滤
        String[] projection = {COLUMN_OBJECT_KEY, COLUMN_DATE};
        // 根据什么条件 查询
        String selection;
        String[] selectionArgs;
        String objectKey = "";
        // With a null or empty module, only the MD5 is matched, so records from any module can be
        // found.
        if(TextUtils.isEmpty(module)) {
            selection = COLUMN_BASE64_MD5 + " = ? ";
            selectionArgs = new String[]{video_md5};
        }else{
            selection = COLUMN_BASE64_MD5 + " = ? " + " and " + COLUMN_MODULE + " = ? ";
            // The argument order has to match the placeholder order. For example, module "video"
            // with md5 "abc==" binds base64md5 = "abc==" and module = "video".
            selectionArgs = new String[]{video_md5, module};
        }
        //1.获得数据库的实例
        try (SQLiteDatabase db = getReadableDatabase();
             //查询
             Cursor cursor = db.query(TABLE_NAME, projection, selection, selectionArgs, null,
                     null, COLUMN_DATE + " desc")) {
            if (cursor != null) {
                // Rows are sorted by date, newest first, so the first row is the latest record.
                // The date only has one-second precision, so the order of rows inserted in the
                // same second is not fixed.
                if (cursor.moveToFirst()) {
                    objectKey = cursor.getString(cursor.getColumnIndex(COLUMN_OBJECT_KEY));
                }
            }
        } catch (Exception e) {
            // On any failure, or when no row matches, the method returns "" rather than null.
            e.printStackTrace();
        }

        Logger.logObject(DB_LABEL + " --> 断点续传数据库 查询数据objectKey: " + objectKey);

        return objectKey;
    }

    /**
     * 删除上传的数据记录
     * @param module
     * @param video_md5 文件的base64md5
     * @return
     */
    public int deleteRecords(String module, @NonNull String video_md5){

        // 要删除的 where 字段
        String whereClause = COLUMN_BASE64_MD5 + " = ? ";

        String[] selectionArgs;
        if(TextUtils.isEmpty(module)){
            selectionArgs = new String[]{video_md5};
        }else{
            whereClause += " and " + COLUMN_MODULE + " = ? ";
            selectionArgs = new String[]{video_md5, module};
        }

        // The count stays -1 if the delete throws, so callers can tell a failure apart from a
        // result of zero rows.
        int count = -1;

        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            count = db.delete(TABLE_NAME, whereClause, selectionArgs);
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
            // The database is closed after each delete, so the next call opens a fresh connection.
            db.close();
        }
        Logger.logObject(DB_LABEL + " --> 断点续传数据库 删除数据count: " + count);
        return count;
    }

    /**
     * 新增断点续传记录
     * @param module
     * @param objectKey objectKey
     * @param md5
     * @return
     */
    public long insertRecord(String module, @NonNull String objectKey, @NonNull String md5){
        // SQLiteDatabase.insert itself returns -1 on error, so both an exception and a failed
        // insert produce -1.
        long rowId = -1;
        ContentValues values = new ContentValues();
        // A null module is stored as SQL NULL. queryObjectKey can only find such rows when called
        // with an empty module, which matches on MD5 alone.
        values.put(DatabaseConstants.COLUMN_MODULE, module);
        values.put(DatabaseConstants.COLUMN_OBJECT_KEY, objectKey);
        values.put(DatabaseConstants.COLUMN_BASE64_MD5, md5);
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            rowId = db.insert(TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
            db.close();
        }
        Logger.logObject(DB_LABEL + " --> 断点续传数据库 新增数据rowID: " + rowId);
        return rowId;
    }


}
