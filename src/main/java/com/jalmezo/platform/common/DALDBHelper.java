package com.jalmezo.platform.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALUser;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the users who logged in on this device, one row per user id, in the order of
 * their latest login (the latest last). getInstance() opens it with DALDataCenter.mContext, so
 * DALOverSeasSDK.init must have run.
 */
public class DALDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dal_platform_users.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "dal_user";

    private static final String COL_UID = "uid";
    private static final String COL_USERNAME = "username";
    private static final String COL_MOBILE = "mobile";
    private static final String COL_EMAIL = "email";
    private static final String COL_REG_TYPE = "reg_type";
    private static final String COL_LOGIN_TIME = "login_time";

    private static DALDBHelper mInstance;

    private final Context appContext;

    private DALDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.appContext = context;
    }

    /**
     * One helper per application context: a new context given to DALOverSeasSDK.init (a new app
     * process, or a new test application) reopens the store under it.
     */
    public static synchronized DALDBHelper getInstance() {
        Context context = DALDataCenter.getInstance().mContext.getApplicationContext();
        if (mInstance == null || mInstance.appContext != context) {
            if (mInstance != null) {
                mInstance.close();
            }
            mInstance = new DALDBHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COL_UID + " TEXT PRIMARY KEY, "
                + COL_USERNAME + " TEXT, "
                + COL_MOBILE + " TEXT, "
                + COL_EMAIL + " TEXT, "
                + COL_REG_TYPE + " TEXT, "
                + COL_LOGIN_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies user into dbUser and saves it as the latest login: the row of the same user id is
     * replaced, or a new row is added. A user without an id is not stored.
     */
    public synchronized void update(DALDBUser dbUser, DALUser user) {
        if (dbUser == null || user == null || DALUtils.isNullOrEmpty(user.userId)) {
            return;
        }
        dbUser.userId = user.userId;
        dbUser.userName = user.userName;
        dbUser.mobile = user.mobile;
        dbUser.email = user.email;
        dbUser.regType = user.regType;

        ContentValues values = new ContentValues();
        values.put(COL_UID, dbUser.userId);
        values.put(COL_USERNAME, dbUser.userName);
        values.put(COL_MOBILE, dbUser.mobile);
        values.put(COL_EMAIL, dbUser.email);
        values.put(COL_REG_TYPE, dbUser.regType);
        values.put(COL_LOGIN_TIME, System.currentTimeMillis());

        // Removed and added again, so the row order (rowid) is the login order even when two logins
        // fall in the same millisecond or the clock was set back.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, COL_UID + " = ?", new String[]{dbUser.userId});
        db.insert(TABLE, null, values);
    }

    /**
     * Every stored user, ordered by latest login with the most recent last (so a loop that keeps
     * the last match, as the guest login does, keeps the most recent); empty when there is none.
     */
    public synchronized List<DALDBUser> query() {
        List<DALDBUser> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{COL_UID, COL_USERNAME, COL_MOBILE, COL_EMAIL, COL_REG_TYPE},
                null, null, null, null, "rowid ASC");
        try {
            while (cursor.moveToNext()) {
                DALDBUser dbUser = new DALDBUser();
                dbUser.userId = cursor.getString(0);
                dbUser.userName = cursor.getString(1);
                dbUser.mobile = cursor.getString(2);
                dbUser.email = cursor.getString(3);
                dbUser.regType = cursor.getString(4);
                list.add(dbUser);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
