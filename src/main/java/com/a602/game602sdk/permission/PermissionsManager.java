package com.a602.game602sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for one runtime permission:
 * {@code PermissionsManager.getManager(activity).request(permission).execute(callback)}.
 * A permission already held is answered at once; otherwise the system asks the user and the answer
 * arrives through {@link #onRequestPermissionsResult}, which the activity's result must reach
 * (Game602Sdk forwards it).
 */
public class PermissionsManager {
    private static final Map<Integer, PermissionsCallback> PENDING = new HashMap<>();
    private static int nextRequestCode = 602;

    private final Activity activity;
    private String permission;

    private PermissionsManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionsManager getManager(Activity activity) {
        return new PermissionsManager(activity);
    }

    public PermissionsManager request(String permission) {
        this.permission = permission;
        return this;
    }

    public void execute(PermissionsCallback callback) {
        // before Android 6 every permission of the manifest is granted at install time
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(true);
            return;
        }
        int requestCode = nextRequestCode++;
        PENDING.put(requestCode, callback);
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    /** Hands the user's answer to the callback that asked with this request code. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsCallback callback = PENDING.remove(requestCode);
        if (callback != null) {
            callback.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
