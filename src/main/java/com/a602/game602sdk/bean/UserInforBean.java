package com.a602.game602sdk.bean;

/**
 * One saved account (a row of SqlLiteUtils); user_token is the login token for token login.
 * String fields are never null: they start as "" and the setters turn null into "".
 */
public class UserInforBean {
    private String user_name = "";
    private String user_id = "";
    private String user_token = "";

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name == null ? "" : user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id == null ? "" : user_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token == null ? "" : user_token;
    }
}
