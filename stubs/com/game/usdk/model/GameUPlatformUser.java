/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the channel user the adapter
 * hands to the host's sign-in check, and the user the game receives in loginSuccess.
 */
package com.game.usdk.model;

import android.content.Context;

public class GameUPlatformUser {

    private String puid = "";
    private String ptoken = "";
    private String pdata = "";

    public GameUPlatformUser(Context context) {
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getPtoken() {
        return ptoken;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    public String getPdata() {
        return pdata;
    }

    public void setPdata(String pdata) {
        this.pdata = pdata;
    }
}
