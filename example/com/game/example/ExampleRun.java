/*
 * Starts the example game under Robolectric against the stand-in server and plays it through:
 * init (first without a switch-account listener), register and login, role report, pay, logout,
 * login again with the saved account, exit. Each callback the game receives is printed.
 * Run: mvn -q test -Dtest=ExampleRun
 */
package com.game.example;

import static com.game.example.Driver.click;
import static com.game.example.Driver.find;
import static com.game.example.Driver.lastEvent;
import static com.game.example.Driver.text;
import static com.game.example.Driver.waitFor;
import static com.game.example.Driver.waitForEvent;

import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.SdkServer;

/**
 * The RobolectricTestRunner plays the whole game on a simulated Android, and the BrowserWebView
 * shadow lets the pay page's form post reach the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserWebView.class)
public class ExampleRun {

    @Test
    public void play() {
        // The server lives for the whole test and is stopped in finally, even when a wait ends
        // with an AssertionError.
        final SdkServer server = SdkServer.start();
        try {
            System.out.println("== init without a switch-account listener");
            // GameActivity reads this flag in onCreate, so it has to be set before setup(), which
            // runs create, start and resume.
            GameActivity.withoutSwitchListener = true;
            Robolectric.buildActivity(GameActivity.class).setup();
            waitForEvent("initFail");

            System.out.println("== init");
            GameActivity.withoutSwitchListener = false;
            // The second activity is built after the flag is cleared, and the rest of the run
            // plays against it.
            final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            waitForEvent("initSuccess");
            // Besides the initSuccess callback, the test waits until the server has counted at
            // least one startup hit.
            waitFor("startup request", new Driver.Condition() {
                @Override
                public boolean met() {
                    return server.hits("sdk/startup") > 0;
                }
            });
            System.out.println("startup requests the server got: " + server.hits("sdk/startup"));

            System.out.println("== login: register a new account");
            game.login();
            // The field returns null or empty until a shown dialog holds the register view with a
            // name filled in.
            waitFor("fast register", new Driver.Condition() {
                @Override
                public boolean met() {
                    return !TextUtils.isEmpty(text("et_register_name"));
                }
            });
            System.out.println("new account: " + text("et_register_name"));
            // Each click idles the main looper before it returns; the waits then run it further
            // until the login callback and the notice button show up.
            click("btn_register_login_in");
            waitForEvent("loginSuccess");
            waitFor("login notice", new Driver.Condition() {
                @Override
                public boolean met() {
                    return find("btn_notice_sure") != null;
                }
            });
            System.out.println("notice: " + text("tv_notice_content"));
            click("btn_notice_sure");

            System.out.println("== role report");
            // 1002 is the create-role report and "1" the zone, so the upload carries zone name
            // "1区".
            game.reportRole(1002, "1");
            waitFor("role upload", new Driver.Condition() {
                @Override
                public boolean met() {
                    return server.hits("role/upload") > 0;
                }
            });
            System.out.println("role uploads the server got: " + server.hits("role/upload"));

            System.out.println("== pay");
            // The current time makes each run's order id new, so the wait below matches only this
            // run's order on the server.
            final String orderId = "order" + System.currentTimeMillis();
            game.pay("60钻石", 6, orderId, "server1");
            waitFor("order at the pay center", new Driver.Condition() {
                @Override
                public boolean met() {
                    return server.order(orderId) != null;
                }
            });
            // The pay view is closed without paying, so the expected callback is payFail.
            click("ral_pay_view_colose");
            waitForEvent("payFail");

            System.out.println("== logout");
            // The logout result arrives through the switch-account listener, and after it the SDK
            // shows its login dialog, which the next wait looks for.
            game.logout();
            waitForEvent("logoutSuccess");

            System.out.println("== login with the saved account");
            waitFor("login dialog", new Driver.Condition() {
                @Override
                public boolean met() {
                    return find("btn_password_login_in") != null;
                }
            });
            click("btn_pass_password_layout_top");
            click("btn_password_login_in");
            // Only the newest event is checked, since the first login already left a loginSuccess
            // line that lastEvent would still find.
            waitFor("second login", new Driver.Condition() {
                @Override
                public boolean met() {
                    return GameActivity.events.size() > 0
                            && GameActivity.events.get(GameActivity.events.size() - 1).startsWith("[game] loginSuccess");
                }
            });

            System.out.println("== exit");
            game.exit();
            waitFor("exit dialog", new Driver.Condition() {
                @Override
                public boolean met() {
                    return find("btn_exit_sure") != null;
                }
            });
            // Confirming the exit dialog brings exitSuccess, after which GameActivity finishes
            // itself.
            click("btn_exit_sure");
            waitForEvent("exitSuccess");
            // An empty prefix matches any "[game] " line, so this prints the newest callback.
            System.out.println("last callback: " + lastEvent(""));
        } finally {
            server.stop();
        }
    }
}
