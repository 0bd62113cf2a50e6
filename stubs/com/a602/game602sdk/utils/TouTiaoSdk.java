/*
 * Stand-in for the TouTiao ad-attribution SDK wrapper: the real one reports these
 * events to the ad network; this stand-in only logs the event it would report.
 */
package com.a602.game602sdk.utils;

import android.util.Log;

public class TouTiaoSdk {

    private static final String TAG = "TouTiaoSdk";
    private static final TouTiaoSdk INSTANCE = new TouTiaoSdk();

    private TouTiaoSdk() {
    }

    public static TouTiaoSdk getTouTiaoSdk() {
        return INSTANCE;
    }

    public void loginSuccess(String uid) {
        Log.i(TAG, "login uid=" + uid);
    }

    public void registerSuccess(String uid) {
        Log.i(TAG, "register uid=" + uid);
    }

    public void paySuccess(String payType) {
        Log.i(TAG, "purchase payType=" + payType);
    }

    public void paySuccessAlone(String money, String orderSn, String payType) {
        Log.i(TAG, "purchase money=" + money + " orderSn=" + orderSn + " payType=" + payType);
    }
}
