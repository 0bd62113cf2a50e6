package com.a602.game602sdk.brodcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;

/**
 * Watches the network: when it comes back and the startup request has not got through yet,
 * sends the startup request again.
 */
public class NetworkReceiver extends BroadcastReceiver {

    /** True once the startup request got an answer. */
    public static boolean requestInt = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!requestInt && CommonUtils.isNetworkConnected(context)
                && ToolsBeanUtils.getIntence().getStatistic() != null) {
            HttpUtils.postAppStartup(context, ToolsBeanUtils.getIntence().getStatistic());
        }
    }
}
