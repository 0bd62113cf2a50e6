/*
 * Gathers the login result that the game reads after a successful login. SDK code fills it through
 * the setters. The game can read back session_token, user_id, user_name and isRealName. Each
 * setter turns null into "", so every getter returns a non-null string.
 */
package com.a602.game602sdk.bean;

/**
 * The login result handed to the game (Game602Sdk.getUserInfor).
 * String fields are never null: they start as "" and the setters turn null into "".
 */
public class UserInfor {
    /**
     * session_token is readable here; user_token, although set alongside it, has no getter in this
     * class.
     */
    private String session_token = "";
    private String telephone_number = "";
    private String user_id = "";
    private String user_name = "";
    private String user_token = "";
    private String isRealName = "";

    public String getSession_token() {
        return session_token;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token == null ? "" : session_token;
    }

    /**
     * telephone_number has a setter but no getter, so this class does not expose the phone number
     * to the game.
     */
    public void setTelephone_number(String telephone_number) {
        this.telephone_number = telephone_number == null ? "" : telephone_number;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id == null ? "" : user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name == null ? "" : user_name;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token == null ? "" : user_token;
    }

    /**
     * Returns the real-name flag as the string it was given; "" means no value was ever set.
     */
    public String getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(String isRealName) {
        this.isRealName = isRealName == null ? "" : isRealName;
    }
}
