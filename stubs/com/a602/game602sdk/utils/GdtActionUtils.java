/*
 * Stand-in for the GDT user-action SDK wrapper: the real one reports these events to
 * the ad network; this stand-in only logs the event it would report.
 */
package com.a602.game602sdk.utils;

import android.util.Log;

public class GdtActionUtils {

    private static final String TAG = "GdtActionUtils";
    private static final GdtActionUtils INSTANCE = new GdtActionUtils();

    private GdtActionUtils() {
    }

    public static GdtActionUtils getIntence() {
        return INSTANCE;
    }

    public void gdtRegisterAPP(String uid) {
        Log.i(TAG, "REGISTER uid=" + uid);
    }

    public void gdtPayAPP(String payType) {
        Log.i(TAG, "PURCHASE payType=" + payType);
    }

    public void gdtPayAPPAlone(String money, String orderSn, String payType) {
        Log.i(TAG, "PURCHASE money=" + money + " orderSn=" + orderSn + " payType=" + payType);
    }
}
