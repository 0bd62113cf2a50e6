/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): its logger.
 */
package com.game.usdk.xutils.tools.log;

import android.util.Log;

public class LoggerU {

    private static final String TAG = "GameUSDK";

    private LoggerU() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
