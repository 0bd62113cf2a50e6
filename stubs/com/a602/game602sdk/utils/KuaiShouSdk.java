/*
 * Stand-in for the KuaiShou ad-attribution SDK wrapper: the real one reports these events to the ad
 * network; this stand-in only logs the event it would report.
 */
package com.a602.game602sdk.utils;

import android.util.Log;

public class KuaiShouSdk {

    private static final String TAG = "KuaiShouSdk";
    private static final KuaiShouSdk INSTANCE = new KuaiShouSdk();

    private KuaiShouSdk() {
    }

    public static KuaiShouSdk getKuaiShouSdk() {
        return INSTANCE;
    }

    public void registerSuccess() {
        Log.i(TAG, "register");
    }

    public void paySuccess(String payType) {
        Log.i(TAG, "pay payType=" + payType);
    }

    public void paySuccessAlone(String money, String payType) {
        Log.i(TAG, "pay money=" + money + " payType=" + payType);
    }
}
