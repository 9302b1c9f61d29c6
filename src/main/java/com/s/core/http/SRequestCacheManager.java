/*
 * Persists requests in a single SQLite table so they can be re-sent later, and keeps an in-memory
 * list of pending SRequest objects matched by identity. init must run before any database method;
 * until then those methods return false or null. startAll loads every stored row and re-executes
 * it. A success deletes the row; a failure raises its retry count, and the row is deleted once the
 * count reaches maxRetryTimes.
 */
package com.s.core.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SRequestCacheManager {

    private static SRequestCacheManager sInstance;
    private SQLiteOpenHelper sqlHelper; /** 数据库帮助类 */
    private final String DB_NAME = "ht_game_failed_request_cache.db"; /** 预存数据库文件名 */
    private final int DB_VERSION = 1; /** 预存数据库版本号 */
    private final String TBL_HISTORY = "history"; /** 缓存数据库中保存历史记录的表名 */
    private int maxRetryTimes = 5; /** 最大重试次数 */
    /**
     * In memory only. Entries are matched by reference, never by content.
     */
    private List<SRequest> tempRequests = new ArrayList<SRequest>();

    private SRequestCacheManager() {
    }

    public static SRequestCacheManager getInstance() {

        if (sInstance == null)
            sInstance = new SRequestCacheManager();
        return sInstance;
    }

    public void init(Context context) {

        // Creating the helper opens nothing. The database file and table are made on the first
        // getReadableDatabase call, in isValidDB.
        sqlHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

            @Override
            public void onCreate(SQLiteDatabase sdb) {

                // Column order matters, because getAllRequestCaches reads columns by index 0 to 4
                // in this order.
                sdb.execSQL("CREATE TABLE IF NOT EXISTS " + TBL_HISTORY + " (req_id CHAR(30), http_mode INTEGER, url TEXT, params TEXT, retry_count INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {

            }
        };
    }

    /** 设置最大重试次数 */
    public void setMaxRetryTimes(int times) {

        // Values of 0 or below are ignored, keeping the current limit (5 unless changed).
        if (times > 0) this.maxRetryTimes = times;
    }

    public void addTempRequest(SRequest request) {

        // Removing first keeps each instance in the list only once and moves a re-added one to the
        // end. The removal also clears the listener of the instance being re-added.
        removeTempRequest(request);
        tempRequests.add(request);
    }

    public boolean removeTempRequest(SRequest request) {

        for (SRequest req : tempRequests) {

            if (req == request) {

                req.clearListener();
                // Returning right after remove ends the loop before the iterator sees the change,
                // which avoids a ConcurrentModificationException.
                return tempRequests.remove(req);
            }
        }
        return false;
    }

    /** 新增一个请求缓存 */
    public boolean addRequestCache(String id, SRequest request) {

        return addRequestCache(new SRequestCache(id, request));
    }

    /** 新增一个请求缓存 */
    public boolean addRequestCache(SRequestCache reqCache) {

        if (!isValidDB() || reqCache == null)
            return false;
        // Deleting any row with the same id first keeps req_id unique and resets retry_count to 0
        // for a re-added request.
        removeRequestCache(reqCache.id);
        SQLiteDatabase sdb = sqlHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("req_id", reqCache.id);
        cv.put("http_mode", reqCache.method);
        cv.put("url", reqCache.url);
        // Params are stored as JSON text, or as an empty string when null, which str2map reads
        // back as an empty map.
        cv.put("params", reqCache.params != null ? new JSONObject(reqCache.params).toString() : "");
        cv.put("retry_count", 0);
        // insert returns -1 on failure, so false here means the row was not written.
        long id = sdb.insert(TBL_HISTORY, null, cv);
        if (id != -1)
            return true;
        return false;
    }

    /** 获取所有请求缓存 */
    public List<SRequestCache> getAllRequestCaches() {

        if (!isValidDB())
            return null;
        List<SRequestCache> reqCaches = new ArrayList<SRequestCache>();
        SQLiteDatabase sdb = sqlHelper.getReadableDatabase();
        // Selects all columns in table order, matching the index-based reads below. Every row is
        // returned, whatever its retry count.
        Cursor query = sdb.query(TBL_HISTORY, null, null, null, null, null, null);
        while (query.moveToNext()) {

            SRequestCache reqCache = new SRequestCache();
            reqCache.id = query.getString(0).trim();
            reqCache.method = query.getInt(1);
            reqCache.url = query.getString(2).trim();
            reqCache.params = str2map(query.getString(3).trim());
            reqCache.retryTimes = query.getInt(4);
            reqCaches.add(reqCache);
        }
        query.close();
        return reqCaches;
    }

    /** 删除某一条请求缓存记录 */
    public boolean removeRequestCache(String id) {

        if (!isValidDB())
            return false;
        SQLiteDatabase sdb = sqlHelper.getReadableDatabase();
        long deletedRows = sdb.delete(TBL_HISTORY, "req_id = ?", new String[]{id});
        if (deletedRows > 0)
            return true;
        return false;
    }

    /** 更新某一条请求缓存记录中重试的次数 */
    public boolean updateRequestCache(String id, int times) {

        if (!isValidDB())
            return false;
        SQLiteDatabase sdb = sqlHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("retry_count", times);
        long updatedRows = sdb.update(TBL_HISTORY, cv, "req_id = ?", new String[]{id});
        if (updatedRows > 0)
            return true;
        return false;
    }

    /** 更新某一条请求缓存记录中重试的次数 */
    public boolean updateRequestCache(SRequestCache reqCache) {

        return updateRequestCache(reqCache.id, reqCache.retryTimes);
    }

    /** 启动某一个请求缓存 */
    public void startRequestCache(final SRequestCache requestCache) {

        if (requestCache == null)
            return;
        requestCache.clearListener();
        // The listener is replaced, so results only update or delete this cache row.
        requestCache.setListener(new SRequestListener() {

            @Override
            public void onSuccess(String result) {

                removeRequestCache(requestCache.id);
            }

            @Override
            public void onFailure(int reqNo, String msg) {

                // For example, with maxRetryTimes 5, a row at retry count 4 that fails again is
                // deleted, while one at count 2 is updated to 3.
                int times = requestCache.retryTimes + 1;
                if (times >= maxRetryTimes)
                    removeRequestCache(requestCache.id);
                else
                    updateRequestCache(requestCache.id, times);
            }
        });
        requestCache.asyncExecute();
    }

    /** 启动所有请求缓存 */
    public void startAll() {

        List<SRequestCache> allCaches = getAllRequestCaches();
        if (allCaches != null)
            for (SRequestCache cache : allCaches)
                startRequestCache(cache);
    }

    /** 判断数据库是否可用 */
    private boolean isValidDB() {

        // getReadableDatabase opens the file and, on first use, runs onCreate. The same handle
        // serves the inserts, updates and deletes in this class.
        return sqlHelper != null && sqlHelper.getReadableDatabase() != null;
    }

    private Map<String, String> str2map(String paramString) {

        Map<String, String> map = new HashMap<String, String>(16);
        try {

            JSONObject json = new JSONObject(paramString);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {

                String key = keys.next();
                // getString turns non-string JSON values into text, so every value comes back as a
                // String.
                map.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            // no params were stored ("") or the entry is malformed: it carries no pair
        }
        return map;
    }
}
