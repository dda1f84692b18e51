/*
 * Opens the SQLite file for search history: one table with an autoincrement search_id and a
 * required, unique name declared nvarchar(50). getInstance shares a single helper built on the
 * application context.
 */
package com.nortatec.app.svideo.searchhistory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryDbHelper extends SQLiteOpenHelper {
    private static SearchHistoryDbHelper instance;
    private static final String DATABASE_NAME = "search_history.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "search";
    public static final String ID_COLUMN = "search_id";

    /**
     * synchronized so two threads calling at once cannot each build a helper; the static field
     * holds only the application context.
     */
    public static synchronized SearchHistoryDbHelper getInstance(Context context) {

        if (instance == null) {
            instance = new SearchHistoryDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    public SearchHistoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The UNIQUE name lets SearchHistoryManager's replace swap out an existing keyword row
        // instead of adding a duplicate.
        String sql = "create table " + TABLE_NAME + "(" +
                ID_COLUMN + " integer primary key autoincrement," +
                "name nvarchar(50) not null UNIQUE" + ");";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // 每次成功打开数据库后首先被执行
        if (db.isReadOnly()) {
        }
    }
}
