/*
 * Stand-in for the phone maker's OAID (anonymous device id) service. The real service answers
 * asynchronously with the id the system keeps; this stand-in answers the same way (a worker thread,
 * then the main looper) with an id derived from Settings.Secure.ANDROID_ID (its MD5 hex), or ""
 * when the device has no ANDROID_ID.
 */
package oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.a602.game602sdk.utils.MD5Util;


public class OaidService {

    public interface Callback {
        void onOaid(String oaid);
    }

    private OaidService() {
    }

    public static void getOaid(Context context, final Callback callback) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String oaid = deriveOaid(appContext);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOaid(oaid);
                    }
                });
            }
        }, "oaid-service").start();
    }

    private static String deriveOaid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        return MD5Util.MD5(androidId);
    }
}
