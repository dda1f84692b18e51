/*
 * Stores search keywords in the SearchHistoryDbHelper table. addKeyword writes with replace, so a
 * keyword already stored is deleted and inserted again under a higher search_id, and getHistory
 * orders by search_id descending, newest first. A positive maxCount caps the table by dropping one
 * row before a new keyword goes in; the one-argument constructor leaves maxCount at 0, meaning no
 * cap.
 */
package com.nortatec.app.svideo.searchhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nortatec.app.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {

    private SearchHistoryDbHelper dbHelper;
    /**
     * 0 or negative turns the cap in addKeyword off.
     */
    private int maxCount;

    public SearchHistoryManager(Context context, int maxCount) {
        this.maxCount = maxCount;
        dbHelper = SearchHistoryDbHelper.getInstance(context);
    }

    public SearchHistoryManager(Context context) {
        dbHelper = SearchHistoryDbHelper.getInstance(context);
    }

    public void addKeyword(String keyword) {
        SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
        if (writeDB == null || TextUtils.isEmpty(keyword)) {
            return;
        }

        // At the limit, a keyword not yet stored first drops one oldest row before the insert.
        if (maxCount > 0 && getCount() >= maxCount && findByKeyword(keyword).isEmpty()) {
            removeOldest();
        }
        // With maxCount 10 and 10 rows, a new keyword "dog" removes one row and is inserted,
        // leaving 10; a stored "cat" skips removeOldest and replace swaps its row, also leaving
        // 10.
        writeDB.replace(SearchHistoryDbHelper.TABLE_NAME, null, buildValues(keyword));
    }

    private long getCount() {
        SQLiteDatabase writeDB = dbHelper.getReadableDatabase();
        long count = 0L;
        // count(*) always yields exactly one row, so moveToFirst and getLong(0) need no empty
        // check.
        Cursor countCursor = writeDB.query(SearchHistoryDbHelper.TABLE_NAME, new String[]{"count(*)"}, null, null, null, null, null);
        countCursor.moveToFirst();
        count = countCursor.getLong(0);
        countCursor.close();
        return count;
    }

    private void removeOldest() {
        try {
            SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
            // Deletes by search_id the first row of an unordered full-table query; any exception
            // is logged and swallowed, so addKeyword still inserts.
            Cursor deleteCursor = writeDB.query(SearchHistoryDbHelper.TABLE_NAME, null, null, null, null, null, null);
            if (deleteCursor.moveToFirst()) {
                //第一条为最早添加的条目
                writeDB.delete(SearchHistoryDbHelper.TABLE_NAME,
                        SearchHistoryDbHelper.ID_COLUMN + "=?",
                        new String[]{deleteCursor.getString(deleteCursor.getColumnIndex(SearchHistoryDbHelper.ID_COLUMN))});
            }
            deleteCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logWithArgs("数据库删除第一条异常");
        }
    }

    /**
     * 获取搜索记录
     */
    public List<String> getHistory(int limit) {
        // limit is appended to the order text: 5 gives "search_id desc limit 5", while 0 or less
        // gives "search_id desc " and returns every row.
        SQLiteDatabase readDB = dbHelper.getReadableDatabase();
        List<String> list = new ArrayList<>();
        if (readDB == null) {
            return list;
        }
        // 排序与分页处理
        Cursor searchCursor = readDB.query(SearchHistoryDbHelper.TABLE_NAME, null, null, null, null, null, SearchHistoryDbHelper.ID_COLUMN + " desc " + ((limit > 0) ? ("limit " + limit) : ""));

        while (searchCursor.moveToNext()) {
            list.add(searchCursor.getString(searchCursor.getColumnIndex("name")));
        }
        searchCursor.close();
        return list;
    }

    private List<String> findByKeyword(String keyword) {
        // Used by addKeyword only to check whether the keyword is stored; the UNIQUE name allows
        // at most one match.
        SQLiteDatabase readDB = dbHelper.getReadableDatabase();
        List<String> list = new ArrayList<>();
        if (readDB == null) {
            return list;
        }
        Cursor searchCursor = readDB.query(SearchHistoryDbHelper.TABLE_NAME, null,
                "name=?", new String[]{keyword},
                null, null, null);
        while (searchCursor.moveToNext()) {
            list.add(searchCursor.getString(searchCursor.getColumnIndex("name")));
        }
        searchCursor.close();
        return list;
    }

    public void clearAll() {
        SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
        if (writeDB == null) {
            return;
        }

        // SQLite AUTOINCREMENT does not reuse ids after rows are deleted, so keywords added after
        // clearing still get higher search_id values.
        writeDB.delete(SearchHistoryDbHelper.TABLE_NAME, null, null);
    }

    public void removeKeyword(String keyword) {
        SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
        if (writeDB == null) {
            return;
        }
        // Matches the name exactly; nothing changes if the keyword is not stored.
        writeDB.delete(SearchHistoryDbHelper.TABLE_NAME, "name=?", new String[]{keyword});
    }

    private ContentValues buildValues(String keyword) {
        // Only name is set; SQLite assigns search_id.
        ContentValues values = new ContentValues();
        values.put("name", keyword);
        return values;
    }
}
