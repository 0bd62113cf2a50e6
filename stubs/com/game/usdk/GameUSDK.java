/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the game's single entry point.
 * It loads the channel adapter named by the manifest meta-data USDK_PLATFORM (a Platform subclass
 * with a (Context) constructor) and forwards the game's calls and Activity lifecycle to it.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.platform.Platform;
import com.game.usdk.xutils.tools.log.LoggerU;

public class GameUSDK {

    private static final String META_PLATFORM = "USDK_PLATFORM";

    private static GameUSDK instance;

    private GameUParams params;
    private GameUSwitchAccountListener switchAccountListener;
    /** The adapter, loaded for the Activity in platformActivity. */
    private Platform platform;
    private Activity platformActivity;

    private GameUSDK() {
    }

    public static synchronized GameUSDK getInstance() {
        if (instance == null) {
            instance = new GameUSDK();
        }
        return instance;
    }

    public void setSwitchAccountListener(GameUSwitchAccountListener listener) {
        this.switchAccountListener = listener;
    }

    public GameUSwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public GameUParams getParams() {
        return params;
    }

    public void init(Activity activity, GameUParams params, GameUInitListener listener) {
        this.params = params;
        Platform p;
        try {
            p = loadPlatform(activity);
        } catch (Exception e) {
            LoggerU.i("[GameUSDK] init: adapter not loaded: " + e);
            listener.initFail(-1, "渠道适配器加载失败：" + e.getMessage());
            return;
        }
        p.init(activity, listener);
    }

    public void login(Activity activity, GameULoginListener listener) {
        if (platform == null) {
            listener.loginFail(-1, "请先调用init");
            return;
        }
        platform.login(activity, listener);
    }

    public void pay(Activity activity, GameUOrder order, GameUPayListener listener) {
        if (platform == null) {
            listener.payFail(-1, "请先调用init");
            return;
        }
        platform.pay(activity, order, listener);
    }

    public void logout(Activity activity, GameULogoutListener listener) {
        if (platform == null) {
            LoggerU.i("[GameUSDK] logout before init, ignored");
            return;
        }
        platform.logout(activity, listener);
    }

    public void reportData(GameUGameData data) {
        if (platform == null) {
            LoggerU.i("[GameUSDK] reportData before init, ignored");
            return;
        }
        platform.reportData(data);
    }

    public void exit(Activity activity, GameUExitListener listener) {
        if (platform == null) {
            LoggerU.i("[GameUSDK] exit before init, ignored");
            return;
        }
        platform.exit(activity, listener);
    }

    // ---------------- Activity lifecycle ----------------

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        try {
            loadPlatform(activity).onCreate(activity, savedInstanceState);
        } catch (Exception e) {
            LoggerU.i("[GameUSDK] onCreate: adapter not loaded: " + e);
        }
    }

    public void onStart() {
        if (platform != null) {
            platform.onStart();
        }
    }

    public void onRestart() {
        if (platform != null) {
            platform.onRestart();
        }
    }

    public void onResume() {
        if (platform != null) {
            platform.onResume();
        }
    }

    public void onPause() {
        if (platform != null) {
            platform.onPause();
        }
    }

    public void onStop() {
        if (platform != null) {
            platform.onStop();
        }
    }

    public void onDestroy() {
        if (platform != null) {
            platform.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (platform != null) {
            platform.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (platform != null) {
            platform.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (platform != null) {
            platform.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The adapter for this Activity: the one already loaded for it, else a new instance of the
     * USDK_PLATFORM class.
     */
    private Platform loadPlatform(Activity activity) throws Exception {
        if (platform != null && platformActivity == activity) {
            return platform;
        }
        ApplicationInfo info = activity.getPackageManager()
                .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        String className = info.metaData == null ? null : info.metaData.getString(META_PLATFORM);
        if (className == null || className.isEmpty()) {
            throw new IllegalStateException("meta-data " + META_PLATFORM + " missing");
        }
        Platform p = (Platform) Class.forName(className)
                .getConstructor(Context.class)
                .newInstance(activity);
        LoggerU.i("[GameUSDK] adapter loaded: " + className);
        platform = p;
        platformActivity = activity;
        return p;
    }
}
