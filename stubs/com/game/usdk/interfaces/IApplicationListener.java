/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the interface of the
 * adapter's Application, driven by the host's proxy Application (GameUApplication).
 */
package com.game.usdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
