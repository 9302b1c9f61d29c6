package com.s.core.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lua error reports that could not be sent, kept in SQLite until a later send reaches the server.
 * One row per error text with the number of failed sends.
 */
public final class SLuaErrorDataHelper {

    private static SLuaErrorDataHelper sInstance;
    private SQLiteOpenHelper sqlHelper; /** 数据库帮助类 */
    private final String DB_NAME = "s_lua_error_data.db"; /** 数据库文件名 */
    private final int DB_VERSION = 1; /** 数据库版本号 */
    private final String TBL_LUA_ERROR = "lua_error"; /** 保存lua错误信息的表名 */

    private SLuaErrorDataHelper(Context context) {

        sqlHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {

            @Override
            public void onCreate(SQLiteDatabase sdb) {

                sdb.execSQL("CREATE TABLE IF NOT EXISTS " + TBL_LUA_ERROR + " (data TEXT PRIMARY KEY, send_count INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {

            }
        };
    }

    /**
     * The first call must pass a context; a null context throws, which the callers catch.
     */
    public static synchronized SLuaErrorDataHelper getInstance(Context context) {

        if (sInstance == null)
            sInstance = new SLuaErrorDataHelper(context);
        return sInstance;
    }

    /** 获取所有未上报的lua错误信息 */
    public synchronized List<String> query() {

        List<String> list = new ArrayList<String>();
        SQLiteDatabase sdb = sqlHelper.getWritableDatabase();
        Cursor cursor = sdb.query(TBL_LUA_ERROR, new String[]{"data"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext())
                list.add(cursor.getString(0));
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 发送失败时记录：不存在则新增，已存在则提交次数加1
     */
    public synchronized void update(String data) {

        if (data == null)
            return;
        SQLiteDatabase sdb = sqlHelper.getWritableDatabase();
        sdb.execSQL("UPDATE " + TBL_LUA_ERROR + " SET send_count = send_count + 1 WHERE data = ?", new Object[]{data});
        ContentValues cv = new ContentValues();
        cv.put("data", data);
        cv.put("send_count", 1);
        // Ignored when the row already exists, so the count from the UPDATE above stays.
        sdb.insertWithOnConflict(TBL_LUA_ERROR, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** 上报完成后删除 */
    public synchronized void delete(String data) {

        if (data == null)
            return;
        SQLiteDatabase sdb = sqlHelper.getWritableDatabase();
        sdb.delete(TBL_LUA_ERROR, "data = ?", new String[]{data});
    }
}
