/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the host's proxy Application
 * (named in the manifest). It creates the adapter's Application named by the meta-data
 * USDK_APPLICATION and forwards the Application callbacks to it through IApplicationListener:
 * onProxyAttachBaseContext first, then onProxyCreate.
 */
package com.game.usdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.xutils.tools.log.LoggerU;

public class GameUApplication extends Application {

    private static final String META_APPLICATION = "USDK_APPLICATION";

    private IApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        listener = createListener(base);
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (listener != null) {
            listener.onProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (listener != null) {
            listener.onProxyTerminate();
        }
    }

    /**
     * A new instance of the USDK_APPLICATION class, or null when the manifest names none. The
     * application is not set up yet, so the meta-data is read through the base context.
     */
    private IApplicationListener createListener(Context base) {
        String className;
        try {
            ApplicationInfo info = base.getPackageManager()
                    .getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
            className = info.metaData == null ? null : info.metaData.getString(META_APPLICATION);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("own package not found: " + base.getPackageName(), e);
        }
        if (className == null || className.isEmpty()) {
            LoggerU.i("[GameUApplication] no " + META_APPLICATION + " meta-data");
            return null;
        }
        try {
            IApplicationListener created = (IApplicationListener) Class.forName(className)
                    .getDeclaredConstructor().newInstance();
            LoggerU.i("[GameUApplication] proxy application: " + className);
            return created;
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + META_APPLICATION + " " + className, e);
        }
    }
}
