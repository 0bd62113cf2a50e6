/*
 * The example game: it does the host game's part of the integration. It sets the switch-account
 * listener, initialises GameUSDK in onCreate, forwards every lifecycle and result callback to
 * GameUSDK, and offers login, pay, role report, logout and exit as public methods (the example run
 * and the tests call them). Every callback the game receives becomes one line "[game] ..." printed
 * to System.out and kept in events.
 */
package com.game.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUPlatformUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The static fields are shared by every instance, so both activities that ExampleRun builds write
 * into the same events list and read the same flags.
 */
public class GameActivity extends Activity {

    /** Every callback line the game received, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** Set for the init-failure run: init without a switch-account listener. */
    public static boolean withoutSwitchListener;
    /** The "island" init param: 1 landscape, anything else portrait. */
    public static int island = 1;

    /** The example's one role. */
    public static final String ROLE_ID = "10001";
    public static final String ROLE_NAME = "勇者";

    /**
     * Starts at 1 and rises by one for each 1004 report; the reported power is always the level
     * times 100.
     */
    private int roleLevel = 1;
    private String roleCTime;
    private String roleLevelMTime;
    private TextView logView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The log view is the whole screen; event appends each callback line to it.
        logView = new TextView(this);
        logView.setText("Example Game\n");
        setContentView(logView);

        // 切换账号回调必须在init之前设置 (the adapter's init fails without it)
        GameUSDK.getInstance().setSwitchAccountListener(withoutSwitchListener ? null : new GameUSwitchAccountListener() {
            @Override
            public void logoutSuccess() {
                event("logoutSuccess");
            }
        });
        GameUSDK.getInstance().onCreate(this, savedInstanceState);

        GameUParams params = new GameUParams();
        // island is static, so a test can change it before building the activity; onCreate passes
        // whatever value it holds then.
        params.put("island", island);
        GameUSDK.getInstance().init(this, params, new GameUInitListener() {
            @Override
            public void initSuccess() {
                event("initSuccess");
            }

            @Override
            public void initFail(int code, String msg) {
                // For example, a failure with code 2 and message "x" is recorded as "[game]
                // initFail 2 x".
                event("initFail " + code + " " + msg);
            }
        });
    }

    public void login() {
        GameUSDK.getInstance().login(this, new GameULoginListener() {
            @Override
            public void loginSuccess(GameUPlatformUser user) {
                // The name comes from the "name" key of the pdata JSON, through nameOf.
                event("loginSuccess uid=" + user.getPuid() + " token=" + user.getPtoken()
                        + " name=" + nameOf(user.getPdata()));
            }

            @Override
            public void loginFail(int code, String msg) {
                event("loginFail " + code + " " + msg);
            }
        });
    }

    public void pay(String productName, int amount, String orderId, String extension) {
        GameUOrder order = new GameUOrder();
        order.setProductName(productName);
        order.setAmount(amount);
        order.setOrderId(orderId);
        order.setExtension(extension);
        // The result arrives on this listener; ExampleRun closes the pay view and expects payFail.
        GameUSDK.getInstance().pay(this, order, new GameUPayListener() {
            @Override
            public void paySuccess() {
                event("paySuccess");
            }

            @Override
            public void payFail(int code, String msg) {
                event("payFail " + code + " " + msg);
            }
        });
    }

    /**
     * Reports the example role: 1002 create role, 1003 enter game, 1004 level up (the level goes up
     * by one first). A null zoneId makes a report the adapter drops.
     */
    public void reportRole(int dataType, String zoneId) {
        // Seconds, not milliseconds: 1234567 ms gives "1234".
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        // The first report of any type, and every create-role report, sets both times to now.
        if (roleCTime == null || dataType == 1002) {
            roleCTime = now;
            roleLevelMTime = now;
        }
        // Trace: after a create report at level 1, a 1004 report gives level 2, power 200, and a
        // new level time.
        if (dataType == 1004) {
            roleLevel++;
            roleLevelMTime = now;
        }
        GameUGameData data = new GameUGameData();
        data.setDataType(dataType);
        data.setZoneId(zoneId);
        // Zone "1" gives "1区"; a null zone gives an empty name.
        data.setZoneName(zoneId == null ? "" : zoneId + "区");
        data.setRoleId(ROLE_ID);
        data.setRoleName(ROLE_NAME);
        data.setRoleLevel(String.valueOf(roleLevel));
        data.setRoleType("战士");
        data.setRoleCTime(roleCTime);
        data.setRoleLevelMTime(roleLevelMTime);
        data.setVipLevel("0");
        data.setBalance("0");
        data.setConsumeCoin("0");
        data.setPartyName("");
        data.setPower(String.valueOf(roleLevel * 100));
        GameUSDK.getInstance().reportData(data);
    }

    public void logout() {
        // the result arrives on the switch-account listener
        GameUSDK.getInstance().logout(this, new GameULogoutListener() {
        });
    }

    public void exit() {
        GameUSDK.getInstance().exit(this, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                event("exitSuccess");
                // The event is recorded before finish, so it is already in events when the
                // activity goes away.
                finish();
            }
        });
    }

    /**
     * pdata {"name":"abc"} gives "abc"; a JSON object without that key gives "" from optString,
     * and text that isn't JSON also gives "".
     */
    private static String nameOf(String pdata) {
        try {
            return new JSONObject(pdata).optString("name");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * events is a synchronized list, so adds from callback threads don't collide, and Driver reads
     * it under the same lock; the TextView is changed only through runOnUiThread, which runs at
     * once on the UI thread and posts otherwise.
     */
    private void event(String text) {
        final String line = "[game] " + text;
        System.out.println(line);
        events.add(line);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logView.append(line + "\n");
            }
        });
    }

    // ---------------- lifecycle and results, forwarded to GameUSDK ----------------

    @Override
    protected void onStart() {
        // Each forward below calls super first and then the GameUSDK method of the same name, so
        // the SDK sees each event after the activity has handled it.
        super.onStart();
        GameUSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameUSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameUSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameUSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameUSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameUSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameUSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameUSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameUSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameUSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
