/*
 * Base for the SDK tests under Robolectric. Before each test it clears the SDK's static state by
 * reflection and starts a fresh SdkServer, and after each test it stops that server. Subclasses
 * call startGame to build and set up GameActivity and wait for the SDK's initSuccess event. They
 * call locked to learn whether HttpUtils is still inside a request. The order matters: resetSdk
 * must run before the server starts and before any activity is built, so that no SDK class holds
 * values from an earlier test.
 */
package com.game.example;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.CusServersViewDialog;
import com.a602.game602sdk.activity.HbYqmViewDialog;
import com.a602.game602sdk.activity.PayWebViewDialog;
import com.a602.game602sdk.activity.PersonCenterViewDialog;
import com.a602.game602sdk.activity.SetPasswprdViewDialog;
import com.a602.game602sdk.activity.SetPhoneNumDialog;
import com.a602.game602sdk.activity.SetRealNameDialog;
import com.a602.game602sdk.activity.WebViewDialog;
import com.a602.game602sdk.activity.WebViewHbDialog;
import com.a602.game602sdk.brodcast.NetworkReceiver;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.permission.PermissionsManager;
import com.a602.game602sdk.servers.NetServer;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.view.LoginView;
import com.game.usdk.GameUSDK;
import com.game.usdk.platform.Game602PlatformSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import stubserver.SdkServer;

/**
 * Base of the tests: a fresh stand-in server and a fresh SDK for each test (the SDK keeps its
 * state in statics, which Robolectric keeps from one test to the next).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserWebView.class)
public abstract class GameTest {

    /**
     * Every SDK and test class whose static fields carry state between tests. A class left out of
     * this list keeps its values from the previous test.
     */
    private static final Class<?>[] STATEFUL = {Game602Sdk.class, LoginView.class, HttpUtils.class,
            CommonUtils.class, ToolsBeanUtils.class, RealNameTimeHandler.class, NetworkReceiver.class,
            NetServer.class, GameUSDK.class, Game602PlatformSDK.class, PermissionsManager.class,
            SqlLiteUtils.class, JavaScriptObject.class, GameActivity.class, CusServersViewDialog.class,
            HbYqmViewDialog.class, PayWebViewDialog.class, PersonCenterViewDialog.class,
            SetPasswprdViewDialog.class, SetPhoneNumDialog.class, SetRealNameDialog.class,
            WebViewDialog.class, WebViewHbDialog.class};

    protected SdkServer server;

    @Before
    public void startServer() throws Exception {
        resetSdk();
        server = SdkServer.start();
    }

    /** Forgets the SDK's state, as a new start of the game's process does; saved accounts stay. */
    protected static void resetSdk() throws Exception {
        // Only static, non-final fields are touched. Booleans become false, ints become 0, and
        // reference fields outside java.util become null. java.util objects keep their contents,
        // which is why the events list is cleared by hand below. The accounts database is not
        // touched, so saved accounts stay.
        for (Class<?> type : STATEFUL) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> kind = field.getType();
                if (kind == boolean.class) {
                    field.setBoolean(null, false);
                } else if (kind == int.class) {
                    field.setInt(null, 0);
                } else if (!kind.getName().startsWith("java.util")) {
                    field.set(null, null);
                }
            }
        }
        // Reset after the loop, because the loop has just nulled these fields: the ball position
        // gets the value "1" and island gets 1.
        CommonUtils.FLOAT_VIEW_LOCATION = "1";
        GameActivity.island = 1;
        GameActivity.events.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The example game, started and initialised. */
    protected GameActivity startGame() {
        // setup() takes the activity through create, start, postCreate, resume and visible. The
        // SDK's init then runs, and its success is awaited as an event.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Driver.waitForEvent("initSuccess");
        return game;
    }

    /** Whether HttpUtils holds this request lock (null: any of its locks). */
    protected static boolean locked(String name) {
        // Scans HttpUtils' declared fields whose names end in "Lock", optionally only the one
        // named. It returns true as soon as one of them reads true, so null asks whether any
        // request is still running.
        try {
            for (Field field : HttpUtils.class.getDeclaredFields()) {
                if (field.getName().endsWith("Lock") && (name == null || field.getName().equals(name))) {
                    field.setAccessible(true);
                    if (field.getBoolean(null)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
