/*
 * Keeps network diagnosis results waiting to be reported in a private SQLite database through a
 * lazily created singleton, with every public method synchronized. update keeps the latest result
 * per host name, query returns every stored JSON text for sending, delete drops one host's row
 * once reported, and clean empties the table. Each method opens the writable database itself, so
 * no setup call is needed before the first use.
 */
package com.s.core.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.s.core.entity.SNetConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Network diagnosis results waiting to be reported, kept in SQLite with one row per host name.
 * Each row holds the SNetConfig as its JSON text (SNetConfig.toString), which new SNetConfig(text)
 * reads back.
 */
public final class SNetworkConfigHelper {

    private static SNetworkConfigHelper sInstance;
    private SQLiteOpenHelper sqlHelper; /** 数据库帮助类 */
    private final String DB_NAME = "s_network_config.db"; /** 数据库文件名 */
    private final int DB_VERSION = 1; /** 数据库版本号 */
    private final String TBL_NETWORK = "network_config"; /** 保存网络诊断结果的表名 */

    private SNetworkConfigHelper(Context context) {

        // The long-lived singleton keeps the application context rather than the caller's.
        sqlHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {

            @Override
            public void onCreate(SQLiteDatabase sdb) {

                // host_name being the primary key is what lets the CONFLICT_REPLACE insert in
                // update overwrite an older row.
                sdb.execSQL("CREATE TABLE IF NOT EXISTS " + TBL_NETWORK + " (host_name TEXT PRIMARY KEY, config TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {

            }
        };
    }

    /**
     * The first call must pass a context; a null context throws, which the callers catch.
     */
    public static synchronized SNetworkConfigHelper getInstance(Context context) {

        if (sInstance == null)
            sInstance = new SNetworkConfigHelper(context);
        return sInstance;
    }

    /** 获取所有缓存的网络诊断结果(JSON文本) */
    public synchronized List<String> query() {

        List<String> list = new ArrayList<String>();
        SQLiteDatabase sdb = sqlHelper.getWritableDatabase();
        // No selection or ordering, so every row comes back in whatever order SQLite returns.
        Cursor cursor = sdb.query(TBL_NETWORK, new String[]{"config"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext())
                list.add(cursor.getString(0));
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 保存诊断结果，同一域名只保留最新一条 */
    public synchronized void update(SNetConfig config) {

        // A row can't be keyed without a host name, so such configs are skipped.
        if (config == null || config.hostName == null)
            return;
        SQLiteDatabase sdb = sqlHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("host_name", config.hostName);
        cv.put("config", config.toString());
        // CONFLICT_REPLACE deletes the existing row for the host and inserts the new one; two
        // diagnoses of the same host leave only the second.
        sdb.insertWithOnConflict(TBL_NETWORK, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 上报完成后删除该域名的记录 */
    public synchronized void delete(SNetConfig config) {

        if (config == null || config.hostName == null)
            return;
        SQLiteDatabase sdb = sqlHelper.getWritableDatabase();
        sdb.delete(TBL_NETWORK, "host_name = ?", new String[]{config.hostName});
    }

    /** 清空所有记录 */
    public synchronized void clean() {

        SQLiteDatabase sdb = sqlHelper.getWritableDatabase();
        // A null where clause deletes every row.
        sdb.delete(TBL_NETWORK, null, null);
    }
}
