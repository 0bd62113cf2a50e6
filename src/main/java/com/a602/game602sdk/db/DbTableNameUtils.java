package com.a602.game602sdk.db;

/**
 * Column names of the saved-accounts table (see SqlLiteUtils); also the keys of the
 * ContentValues and where-maps the callers pass in.
 */
public class DbTableNameUtils {
    public static final String USER_NAME = "user_name";
    public static final String USER_PASSWORD = "user_password";
    public static final String USER_ID = "user_id";
    public static final String USER_TOKEN = "user_token";
    public static final String USER_SESS_TOKEN = "user_sess_token";
    public static final String USER_TELE_NUMBER = "user_tele_number";
    public static final String SET_PASS = "set_pass";
    public static final String USER_REALNAME = "user_realname";
}
