/*
 * Keeps the application as a static context that Game602Sdk.setAction falls back to when it holds
 * no activity. It also puts a crash reporter in front of whatever default uncaught-exception
 * handler was installed before onCreate. For a crash, the reporter posts the thread name, the
 * stack trace and the package name on a separate thread and waits up to 3 s for it. It then passes
 * the same crash on to the previous handler.
 */
package com.a602.game602sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.a602.game602sdk.utils.HttpUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's application: keeps the application context for the parts that have none, and sends
 * an uncaught crash to the server before the app's own handler runs.
 */
public class Game602Application extends Application {

    public static Context application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Read before the replacement below, so the chain keeps the earlier handler; when none was
        // set this is null and nothing runs after the upload.
        final Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter trace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(trace));
                final Map<String, String> map = new HashMap<>();
                map.put("thread", thread.getName());
                map.put("crash", trace.toString());
                map.put("package_name", getPackageName());
                Thread upload = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtils.postUpCrash(map);
                    }
                });
                upload.start();
                try {
                    // Holds the crashing thread at most 3000 ms, so a slow or unreachable server
                    // delays the app's own handler by no more than that.
                    upload.join(3000);
                } catch (InterruptedException e) {
                    Log.e("Game602Application", "crash upload interrupted");
                }
                if (appHandler != null) {
                    appHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
