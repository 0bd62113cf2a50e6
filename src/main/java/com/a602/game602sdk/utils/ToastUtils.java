package com.a602.game602sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.a602.game602sdk.Game602Application;

/**
 * Short toasts from anywhere, shown with the application context on the main thread.
 */
public class ToastUtils {
    private static final String TAG = "ToastUtils";

    public static void showText(final String text) {
        final Context context = Game602Application.application;
        if (context == null) {
            // the Application has not started yet: nothing to show the toast with
            Log.w(TAG, "no application context, toast dropped: " + text);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
