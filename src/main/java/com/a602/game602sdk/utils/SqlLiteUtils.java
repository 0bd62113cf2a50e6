package com.a602.game602sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saved accounts on this device, one row per user name (the login page's account list).
 * Values always go to SQLite as ? parameters; column names come from DbTableNameUtils.
 */
public class SqlLiteUtils {
    private static final String DB_NAME = "s602_accounts.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "user_account";
    private static final String COLUMN_ROW_ID = "_id";

    private static SqlLiteUtils intence;

    private DbHelper helper;
    private Context helperContext;

    private SqlLiteUtils() {
    }

    public static synchronized SqlLiteUtils getIntence() {
        if (intence == null) {
            intence = new SqlLiteUtils();
        }
        return intence;
    }

    /**
     * Saves an account. USER_NAME is unique, so saving a name again replaces its row, and the
     * replaced row becomes the newest one.
     */
    public synchronized void insert(Context context, ContentValues values) {
        getDb(context).insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void delete(Context context, String column, String value) {
        getDb(context).delete(TABLE_NAME, column + " = ?", new String[]{value});
    }

    /**
     * Number of saved rows whose column equals the value.
     */
    public synchronized int queryCount(Context context, String column, String value) {
        return (int) DatabaseUtils.queryNumEntries(getDb(context), TABLE_NAME, column + " = ?", new String[]{value});
    }

    /**
     * Saved rows whose column equals the value, newest first.
     */
    public synchronized List<UserInforBean> query(Context context, String column, String value) {
        return toBeans(getDb(context).query(TABLE_NAME, null, column + " = ?", new String[]{value},
                null, null, COLUMN_ROW_ID + " DESC"));
    }

    /**
     * All saved accounts, newest first; an empty list when there are none, never null.
     */
    public synchronized List<UserInforBean> queryAll(Context context) {
        return toBeans(getDb(context).query(TABLE_NAME, null, null, null, null, null,
                COLUMN_ROW_ID + " DESC"));
    }

    /**
     * Sets the given values on every row matching all entries of the where-map (column = value).
     */
    public synchronized void upData(Context context, ContentValues values, HashMap<String, String> where) {
        StringBuilder clause = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Map.Entry<String, String> entry : where.entrySet()) {
            if (clause.length() > 0) {
                clause.append(" AND ");
            }
            clause.append(entry.getKey()).append(" = ?");
            args.add(entry.getValue());
        }
        getDb(context).update(TABLE_NAME, values, clause.toString(), args.toArray(new String[0]));
    }

    private static List<UserInforBean> toBeans(Cursor cursor) {
        List<UserInforBean> list = new ArrayList<>();
        try {
            int nameIndex = cursor.getColumnIndexOrThrow(DbTableNameUtils.USER_NAME);
            int idIndex = cursor.getColumnIndexOrThrow(DbTableNameUtils.USER_ID);
            int tokenIndex = cursor.getColumnIndexOrThrow(DbTableNameUtils.USER_TOKEN);
            while (cursor.moveToNext()) {
                UserInforBean bean = new UserInforBean();
                bean.setUser_name(cursor.getString(nameIndex));
                bean.setUser_id(cursor.getString(idIndex));
                bean.setUser_token(cursor.getString(tokenIndex));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The helper belongs to the application context it was opened with; a new application
     * context (a new process, or a new test) gets a new helper.
     */
    private SQLiteDatabase getDb(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper == null || helperContext != appContext) {
            if (helper != null) {
                helper.close();
            }
            helper = new DbHelper(appContext);
            helperContext = appContext;
        }
        return helper.getWritableDatabase();
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                    + COLUMN_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DbTableNameUtils.USER_NAME + " TEXT NOT NULL UNIQUE, "
                    + DbTableNameUtils.USER_PASSWORD + " TEXT, "
                    + DbTableNameUtils.USER_ID + " TEXT, "
                    + DbTableNameUtils.USER_TOKEN + " TEXT, "
                    + DbTableNameUtils.USER_SESS_TOKEN + " TEXT, "
                    + DbTableNameUtils.USER_TELE_NUMBER + " TEXT, "
                    + DbTableNameUtils.SET_PASS + " TEXT, "
                    + DbTableNameUtils.USER_REALNAME + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
