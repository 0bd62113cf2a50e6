/*
 * A single lazily made instance holds the game's activity, its result receiver, the login state
 * and the float ball. regest must run first: it registers the receiver for ACTION and stores the
 * activity that initSdk, login, pay, exit and the dialogs use. Every outcome goes back as a
 * broadcast from setAction that carries a code and is limited to the app's own package. Login
 * state and the notice flag together gate the float ball; SwichLogin clears them and reopens the
 * login dialog, and onDestroy unregisters both receivers and drops the activity.
 */
package com.a602.game602sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.a602.game602sdk.activity.PayWebViewDialog;
import com.a602.game602sdk.activity.SetRealNameDialog;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.brodcast.NetworkReceiver;
import com.a602.game602sdk.enumtion.GameOrientation;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.view.FloatWindow;
import com.a602.game602sdk.view.LoginView;

import java.util.HashMap;

/**
 * The SDK's entry: the adapter registers its receiver, starts the SDK, and calls login, pay,
 * role report, logout and exit here. Results go back to the receiver through setAction.
 */
public class Game602Sdk {

    /**
     * Sent in the startup descriptor and returned by getVersion.
     */
    private static final String VERSION = "1.0.0";

    private static Game602Sdk game602Sdk;

    private Activity activity;
    private Game602BrocastReceiver receiver;
    private NetworkReceiver networkReceiver;
    private FloatWindow floatWindow;
    private UserInfor userInfor;
    private boolean loginState;
    private boolean showNotice;
    private boolean mustRealName;
    private boolean showSwich = true;

    private Game602Sdk() {
    }

    /**
     * Created on the first call and kept for the rest of the process; every caller shares its
     * fields.
     */
    public static Game602Sdk getIntence() {
        if (game602Sdk == null) {
            game602Sdk = new Game602Sdk();
        }
        return game602Sdk;
    }

    public Activity getActivity() {
        return activity;
    }

    public void regest(Activity activity, Game602BrocastReceiver receiver) {
        // A second regest first unregisters the old receiver from the old activity, so only one
        // receiver at a time gets the SDK's results; onDestroy nulls both fields, so a regest
        // after it skips this step.
        if (this.receiver != null) {
            this.activity.unregisterReceiver(this.receiver);
        }
        this.activity = activity;
        // Fills the static context only when Game602Application.onCreate has not already set it,
        // so setAction still has a context if the app uses another application class.
        if (Game602Application.application == null) {
            Game602Application.application = activity.getApplicationContext();
        }
        this.receiver = receiver;
        activity.registerReceiver(receiver, new IntentFilter(Game602BrocastReceiver.ACTION));
    }

    /**
     * Builds the device and game descriptor from the manifest's meta-data and sends the startup
     * request; the adapter hears init success, or init failure when the settings can't be read.
     */
    public void initSdk(GameOrientation orientation) {
        Log.i("Game602Sdk", "initSdk " + orientation);
        try {
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle is treated like a missing package: both end in INIT_FAIL
            // below.
            if (meta == null) {
                throw new PackageManager.NameNotFoundException("no meta-data");
            }
            // Only the exact value "1" turns real-name checking on, and only "0" hides the switch
            // option; an absent key reads as "", so it leaves mustRealName false and showSwich
            // true.
            mustRealName = "1".equals(meta(meta, "GAME602_MUST_REAL_NAME"));
            showSwich = !"0".equals(meta(meta, "GAME602_SHOW_SWITCH"));
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // The empty-string prefix turns a null id into the text "null", so the descriptor
            // always gets a string.
            String androidId = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            Statistic statistic = new Statistic();
            statistic.setUid(meta(meta, "GAME602_UID"));
            statistic.setSuid(meta(meta, "GAME602_SUID"));
            statistic.setGameid(meta(meta, "GAME602_GAME_ID"));
            statistic.setGameName(meta(meta, "GAME602_GAME_NAME"));
            statistic.setPromote_id(meta(meta, "GAME602_PROMOTE_ID"));
            statistic.setGame_package_id(meta(meta, "GAME602_GAME_PACKAGE_ID"));
            statistic.setDeviceId(androidId);
            statistic.setAndroidId(androidId);
            statistic.setVersion(VERSION);
            statistic.setPackage_name(activity.getPackageName());
            statistic.setOs("1");
            // A 1080 by 1920 display gives "1080x1920".
            statistic.setResolution(dm.widthPixels + "x" + dm.heightPixels);
            statistic.setDpi("" + dm.densityDpi);
            HttpUtils.postAppStartup(activity, statistic);
            // Registered only on the first successful init, so running initSdk again adds no
            // second network receiver.
            if (networkReceiver == null) {
                networkReceiver = new NetworkReceiver();
                activity.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
            // This method sends INIT_SUCCESS without checking any result of postAppStartup.
            setAction(Game602BrocastReceiver.INIT_SUCCESS);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Game602Sdk", "initSdk: " + e.getMessage());
            setAction(Game602BrocastReceiver.INIT_FAIL);
        }
    }

    /**
     * Manifest meta-data can hold numbers, so the value goes through String.valueOf: an integer 1
     * becomes "1", and an absent key becomes "".
     */
    private static String meta(Bundle meta, String key) {
        Object value = meta.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The game's login signs in the newest saved account by itself; a switch shows the dialog. */
    public void login(boolean isSwitch) {
        // Called before regest, login has no activity to show a dialog on and reports LOGIN_FAIL
        // at once.
        if (activity == null) {
            setAction(Game602BrocastReceiver.LOGIN_FAIL);
            return;
        }
        if (isSwitch) {
            LoginView.getIntence(activity).show();
        } else {
            LoginView.getIntence(activity).fastLogin();
        }
    }

    public UserInfor getUserInfor() {
        return userInfor;
    }

    public void setUserInfor(UserInfor userInfor) {
        this.userInfor = userInfor;
    }

    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
        // Only a change to logged in sends the login log; setting false sends nothing.
        if (loginState) {
            HttpUtils.updataLoginInLog();
        }
    }

    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }

    /** The float ball shows once a user is logged in and the login notice is done with. */
    public void showFloatView() {
        // All three must hold; the first call that passes creates the window, and later calls only
        // show the existing one again.
        if (!loginState || !showNotice || activity == null) {
            return;
        }
        if (floatWindow == null) {
            floatWindow = new FloatWindow(activity);
        } else {
            floatWindow.showViews();
        }
    }

    public void hintFloatView() {
        if (floatWindow != null) {
            floatWindow.hintView();
        }
    }

    /** The ball decides itself whether the badge shows; before it exists, the flag waits for it. */
    public void showFloatViewIcon() {
        if (floatWindow != null) {
            floatWindow.showIcon();
        } else {
            CommonUtils.showIcon = true;
        }
    }

    public void hintFloatIcon() {
        if (floatWindow != null) {
            floatWindow.hintIcon();
        } else {
            CommonUtils.showIcon = false;
        }
    }

    public void pay(HashMap<String, String> info) {
        PayWebViewDialog.getIntence(activity, info).showDia();
    }

    /** Logs the user out and shows the login dialog again. */
    public void SwichLogin() {
        // A logout with no logged-in user sends LOGOUT_FAIL and leaves every field as it was.
        if (!loginState) {
            setAction(Game602BrocastReceiver.LOGOUT_FAIL);
            return;
        }
        // The logout log goes out first, while userInfor and the login state still describe the
        // old session; everything after this step clears it.
        HttpUtils.updataLoginOutLog();
        hintFloatView();
        RealNameTimeHandler.getIntence().destoryHandler();
        loginState = false;
        showNotice = false;
        userInfor = null;
        CommonUtils.iconJson = null;
        // The game hears LOGOUT_SUCCESS before the login dialog opens, and login(true) always
        // shows the full dialog instead of the automatic login with the saved account.
        setAction(Game602BrocastReceiver.LOGOUT_SUCCESS);
        login(true);
    }

    public void upRoleInfor(RoleInfo roleInfo) {
        // postRoleInfor gets only the activity, so the role has to be stored in ToolsBeanUtils
        // before it is called.
        ToolsBeanUtils.getIntence().setRoleInfo(roleInfo);
        HttpUtils.postRoleInfor(activity);
    }

    /** Asks the server for the exit dialog; its buttons report exit success or cancel. */
    public void exit() {
        // An activity that is missing or already finishing can't show the exit dialog, so the game
        // gets EXIT_FAIL.
        if (activity == null || activity.isFinishing()) {
            setAction(Game602BrocastReceiver.EXIT_FAIL);
            return;
        }
        HttpUtils.postAppExit(activity);
    }

    public void callRealNameVertify() {
        // The dialog opens only for a logged-in user who is not yet real-named; with no user the
        // call does nothing.
        if (userInfor != null && !RealNameTimeHandler.getIntence().isRealName()) {
            SetRealNameDialog.getIntence(activity).showDia();
        }
    }

    public boolean isMustRealName() {
        return mustRealName;
    }

    public boolean isShowSwich() {
        return showSwich;
    }

    public String getVersion() {
        return VERSION;
    }

    public void setAction(int code) {
        // After onDestroy or before regest there is no activity, so the broadcast goes through the
        // application context; setPackage keeps it inside this app.
        Context context = activity != null ? activity : Game602Application.application;
        Intent intent = new Intent(Game602BrocastReceiver.ACTION);
        intent.putExtra(Game602BrocastReceiver.CODE, code);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void onNewIntent(Intent intent) {
        Log.i("Game602Sdk", "onNewIntent " + intent);
    }

    public void onRestart() {
        Log.i("Game602Sdk", "onRestart");
    }

    public void onStart() {
        Log.i("Game602Sdk", "onStart");
    }

    public void onResume() {
        Log.i("Game602Sdk", "onResume");
    }

    public void onPause() {
        Log.i("Game602Sdk", "onPause");
    }

    public void onStop() {
        Log.i("Game602Sdk", "onStop");
    }

    /** The game's activity is gone: remove the float ball and the receivers. */
    public void onDestroy() {
        // The handler and the float ball are stopped first, and the receivers are unregistered
        // while the activity is still held; only then are all references dropped, so a later
        // regest starts from nothing.
        RealNameTimeHandler.getIntence().destoryHandler();
        if (floatWindow != null) {
            floatWindow.hintView();
            floatWindow.destroy();
            floatWindow = null;
        }
        if (activity != null) {
            if (receiver != null) {
                activity.unregisterReceiver(receiver);
            }
            if (networkReceiver != null) {
                activity.unregisterReceiver(networkReceiver);
            }
        }
        receiver = null;
        networkReceiver = null;
        activity = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Game602Sdk", "onActivityResult " + requestCode + " " + resultCode);
    }

    /** A rotation changes the screen size the float ball docks in. */
    public void onConfigurationChanged(Configuration newConfig) {
        // After a rotation the float ball measures the screen again, so it docks to the new width
        // and height.
        if (floatWindow != null) {
            floatWindow.getScrenAndHeadSize();
        }
    }
}
