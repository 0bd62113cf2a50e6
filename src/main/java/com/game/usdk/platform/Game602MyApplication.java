/*
 * Forwards the host's proxy application callbacks from IApplicationListener to the matching
 * Application lifecycle methods inherited from Game602Application, logging each step except
 * termination.
 */
package com.game.usdk.platform;

import android.content.Context;
import android.content.res.Configuration;

import com.a602.game602sdk.Game602Application;
import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.xutils.tools.log.LoggerU;

public class Game602MyApplication extends Game602Application implements IApplicationListener {

    @Override
    public void onProxyCreate() { 
        // Calls the inherited onCreate, so the parent application's setup runs whenever the host
        // forwards its create callback here.
        super.onCreate();
        LoggerU.i("GameApplication.onProxyCreate");
    }


    @Override
    public void onProxyAttachBaseContext(Context base) {
        // The base context reaches the parent only through this forward, and Android attaches it
        // before onCreate, so the host should call this before onProxyCreate.
        super.attachBaseContext(base);
        LoggerU.i("GameApplication.attachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LoggerU.i("GameApplication.onProxyConfigurationChanged");
    }

    @Override
    public void onProxyTerminate() {
        super.onTerminate();
    }

}
