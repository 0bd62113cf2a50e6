/*
 * Drives the example game through the SDK's account-lifecycle flows: the timed real-name prompt,
 * the login notice, the float-ball badges, the invite-code and red-packet pages, the login
 * dialog's web pages, the login, logout and crash logs, and resending startup when the network
 * returns. Each test starts the game, then walks the UI with the static Driver helpers and checks
 * the result through the server's recorded hits and logs, toasts, ShadowLog lines and window
 * views. Account helpers share the logins counter, so every login in a test must go through
 * register or loginSaved for the login-log waits to line up.
 */
package com.game.example;

import static com.game.example.Driver.click;
import static com.game.example.Driver.find;
import static com.game.example.Driver.text;
import static com.game.example.Driver.type;
import static com.game.example.Driver.waitFor;
import static com.game.example.Driver.waitForEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.game.usdk.platform.Game602MyApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.SdkServer;

public class ExtrasTest extends GameTest {

    /**
     * One minute in milliseconds, used to step the main looper's clock past the real-name timers.
     */
    private static final long MINUTE = 60 * 1000L;
    /**
     * An 18-character identity number built by idCard from 17 fixed digits, so its check character
     * always matches.
     */
    private static final String ADULT = idCard("11010119900307001");

    /**
     * Running count of logins made in this test. JUnit creates a new instance per test, so it
     * starts at 0, and each waitForLoginLog raises it to the login-log size the server should
     * reach.
     */
    private int logins;

    /**
     * After registration the real-name form opens with a back button. Leaving it starts a
     * 90-minute timer: at 89 minutes the form is still absent and one more minute brings it back.
     * Once the form succeeds, a further 90 minutes brings nothing.
     */
    @Test
    public void realNamePromptAfterRegistrationReturnsNinetyMinutesAfterBack() {
        register(startGame());
        closeNotice();
        assertTrue(shown("submit"));
        assertEquals(View.VISIBLE, find("iv_public_back").getVisibility());

        // Opening the title's help notice and confirming it must leave the form in place.
        click("tv_public_title_wh");
        click("btn_rz_notice_sure");
        assertTrue(shown("submit"));

        click("iv_public_back");
        assertFalse(shown("submit"));
        // The failure line is read from the GameUSDK log tag and matched by suffix in logged.
        waitFor("realNameFial", () -> logged("实名认证失败！"));
        idle(89 * MINUTE);
        assertFalse(shown("submit"));
        idle(MINUTE);
        assertTrue(shown("submit"));

        realName();
        waitFor("realNameSucess", () -> logged("实名认证成功！"));
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        idle(90 * MINUTE);
        assertFalse(shown("submit"));
    }

    /**
     * Logging out cancels the pending prompt, so 90 idle minutes show nothing. A saved-account
     * login starts a 60-minute timer (59 minutes: nothing, 60: form). Once the server's fcm field
     * reads "0", the next login starts no timer.
     */
    @Test
    public void loginStartsTheHourTimerUnlessFcmSaysRealNamedAndLogoutStopsIt() {
        GameActivity game = startGame();
        String name = register(game);
        closeNotice();
        click("iv_public_back");
        logout(game);
        idle(90 * MINUTE);
        assertFalse(shown("submit"));

        loginSaved(name);
        idle(59 * MINUTE);
        assertFalse(shown("submit"));
        idle(MINUTE);
        assertTrue(shown("submit"));

        realName();
        assertEquals("0", server.findUserByName(name).get("fcm"));
        logout(game);
        loginSaved(name);
        idle(90 * MINUTE);
        assertFalse(shown("submit"));
    }

    /**
     * Sets the GAME602_MUST_REAL_NAME meta-data in the application's package info before the game
     * starts, so the SDK reads it when it builds the form, which then shows no back button.
     */
    @Test
    public void mustRealNameHidesBack() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("GAME602_MUST_REAL_NAME", "1");
        register(startGame());
        assertTrue(shown("submit"));
        assertEquals(View.GONE, find("iv_public_back").getVisibility());
    }

    /**
     * The notice comes first and the ball stays off screen until it is confirmed. Both menu slots
     * start badged. Opening only the gift slot clears the gift badge, but the message badge keeps
     * the ball badged after a new login.
     */
    @Test
    public void loginNoticeThenFloatBallWithNewMessageBadges() {
        GameActivity game = startGame();
        String name = register(game);
        waitFor("notice", () -> shown("btn_notice_sure"));
        assertEquals("欢迎来到游戏！新服今日开启，登录即可领取新手礼包。", text("tv_notice_content"));
        assertNull(ball());
        click("btn_notice_sure");
        // With the notice emptied, relogin's later login skips the notice, which is why relogin
        // waits for the ball alone.
        server.setNotice("");
        // Waiting until no HttpUtils lock is held makes sure the new-message reply has arrived
        // before the badges are read.
        waitFor("float ball and new messages", () -> ballReady() && !locked(null));
        assertTrue(badged());
        openMenu();
        assertEquals(View.VISIBLE, find("iv_icon_flow_child").getVisibility());
        assertEquals(View.VISIBLE, find("iv_icon_flow_child_gg").getVisibility());

        // gift seen, message not: message badge only
        click("iv_dia_flow_massage_lb");
        click("iv_public_back");
        relogin(game, name);
        assertTrue(badged());
        openMenu();
        assertEquals(View.GONE, find("iv_icon_flow_child").getVisibility());
        assertEquals(View.VISIBLE, find("iv_icon_flow_child_gg").getVisibility());
    }

    /**
     * An empty notice puts the ball up straight after login. Here the message page is fetched
     * through browse, so the server counts it as read. After relogin only the gift badge and the
     * ball's own badge remain.
     */
    @Test
    public void emptyNoticeShowsTheBallAtOnceAndAnUnseenGiftAloneIsBadged() {
        server.setNotice("");
        GameActivity game = startGame();
        String name = register(game);
        waitFor("float ball", ExtrasTest::ballReady);
        assertFalse(shown("btn_notice_sure"));

        // messages read, gift not
        openMenu();
        click("iv_dia_flow_massage_gg");
        browse(find("web_view"));
        click("iv_public_back");
        relogin(game, name);
        assertTrue(badged());
        openMenu();
        assertEquals(View.VISIBLE, find("iv_icon_flow_child").getVisibility());
        assertEquals(View.GONE, find("iv_icon_flow_child_gg").getVisibility());
    }

    /**
     * Registers a first account only to use its user_id as an invite code, then registers a second
     * account from the registration page. With this startup reply the ball is 70 dp tall and its
     * tap opens a side menu. The menu's invite page refuses an empty code locally, and refuses the
     * player's own id through the server's errno 1001. It then accepts the first account's id and
     * stores it as invite_code. The red-packet page opens with the token and game id, carries the
     * bridge, and prompts to bind an account, which the server stores.
     */
    @Test
    public void redPacketBallMenuInviteCodePageAndWeChat() {
        server.setStartup("1", "1", "1");
        GameActivity game = startGame();
        String inviter = server.findUserByName(register(game)).get("user_id");
        closeNotice();
        click("iv_public_back");
        logout(game);
        click("btn_reg_password_layout_top");
        String name = register(game);
        Map<String, String> user = server.findUserByName(name);
        closeNotice();
        click("iv_public_back");
        waitFor("float ball", ExtrasTest::ballReady);
        assertEquals(CommonUtils.dp2px(game, 70), ball().getLayoutParams().height);

        tap(ball());
        click("btn_left_yqm");
        assertNull(ball());
        click("tv_set_password_set");
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        type("clt_set_password", user.get("user_id"));
        click("tv_set_password_set");
        waitFor("refused", () -> "errno=1001----msg=邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        type("clt_set_password", inviter);
        click("tv_set_password_set");
        waitFor("invite code accepted", () -> !shown("tv_set_password_set"));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals(inviter, server.findUserByName(name).get("invite_code"));
        waitFor("float ball back", ExtrasTest::ballReady);

        tap(ball());
        click("btn_left_hb");
        WebView page = find("web_view");
        assertEquals(UrlUtils.OPEN_HB + "?login_token=" + user.get("login_token") + "&game_id=g1001",
                shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("AndroidObject") instanceof JavaScriptObject);
        assertOnlyItsOwnSiteStays(game, page);
        waitFor("WeChat prompt", () -> shown("btn_bind_wx_sure"));
        type("et_bind_wx", "wx_player1");
        click("btn_bind_wx_sure");
        waitFor("WeChat bound", () -> "微信绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wx_player1", server.findUserByName(name).get("wechat"));

        // On the second opening the bind-state request is made again (hit 2). The wait ends either
        // when the prompt reappears or when the latest dialog closes, so a prompt that wrongly
        // reappears fails the assertion below instead of timing out.
        click("iv_public_back");
        click("btn_left_close");
        waitFor("float ball back", ExtrasTest::ballReady);
        tap(ball());
        click("btn_left_hb");
        waitFor("bind state", () -> server.hits("user/bind_wx_state") == 2
                && (shown("btn_bind_wx_sure") || !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(shown("btn_bind_wx_sure"));
    }

    /**
     * Each of the three links in the login dialog opens the shared web dialog with its title, its
     * address and the AndroidObject bridge, and back closes it. For the find-password page two
     * history entries and a form post are set up. Back then steps the page back once instead of
     * closing it, and the post reaches the server once.
     */
    @Test
    public void loginDialogPagesOpenAtTheirAddressesWithTheBridge() {
        GameActivity game = startGame();
        game.login();
        waitFor("login dialog", () -> !TextUtils.isEmpty(text("et_register_name")));
        String[][] links = {{"tv_register_zcxy", "用户协议", UrlUtils.OPEN_DEAL},
                {"tv_register_yszc", "隐私政策", UrlUtils.OPEN_YSZC},
                {"tv_find_password", "找回密码", UrlUtils.OPEN_FIND_PASSWORD}};
        for (String[] link : links) {
            click(link[0]);
            WebView page = find("web_view");
            assertEquals(link[1], text("tv_public_title"));
            assertEquals(link[2], shadowOf(page).getLastLoadedUrl());
            assertTrue(shadowOf(page).getJavascriptInterface("AndroidObject") instanceof JavaScriptObject);
            if (link[2].equals(UrlUtils.OPEN_FIND_PASSWORD)) {
                // Robolectric's WebView keeps no history: the page, then the form's answer
                shadowOf(page).pushEntryToHistory(link[2]);
                page.postUrl(link[2], "mobile=13800000000&send=1".getBytes());
                shadowOf(page).pushEntryToHistory(link[2]);
                assertEquals(1, server.hits("page/find_password"));
                click("iv_public_back");
                assertTrue(shown("web_view"));
                assertEquals(1, shadowOf(page).getGoBackInvocations());
                assertOnlyItsOwnSiteStays(game, page);
            }
            click("iv_public_back");
            assertFalse(shown("web_view"));
        }
        assertTrue(shown("btn_register_login_in"));
    }

    /**
     * The user_id sent with the first login and first logout logs must be the registered one. For
     * the crash, a recording handler is installed as the default before the application object
     * installs its own. The recorded list then shows that the application's handler ran, that one
     * crash record was on the server by the time it passed the throwable on, and that it passed it
     * on once.
     */
    @Test
    public void loginLogoutAndCrashAreSent() throws Exception {
        GameActivity game = startGame();
        String uid = server.findUserByName(register(game)).get("user_id");
        assertEquals(uid, server.logs("login").get(0).get("user_id"));
        logout(game);
        assertEquals(uid, server.logs("logout").get(0).get("user_id"));

        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Integer> crashesSentBeforeAppHandler = new ArrayList<>();
        try {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashesSentBeforeAppHandler.add(server.logs("crash").size()));
            Game602MyApplication app = new Game602MyApplication();
            app.onProxyAttachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
            app.onProxyCreate();
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("boom");
            }, "game-logic");
            crash.start();
            // Bounded join, so a thread that never ends cannot hang the test past ten seconds.
            crash.join(10000);
        } finally {
            // The previous default handler is restored even on failure, because the handler is
            // process-wide and would outlive this test.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.singletonList(1), crashesSentBeforeAppHandler);
        Map<String, String> record = server.logs("crash").get(0);
        assertEquals("game-logic", record.get("thread"));
        assertTrue(record.get("crash").contains("IllegalStateException: boom"));
    }

    /**
     * With the server stopped, startup fails with an errorCode toast. A fresh server is started
     * and kept in the field, so the base class stops it afterwards. A disconnected broadcast sends
     * nothing. A connected one resends startup and its reply sets isHbFanLi. A further connected
     * broadcast after that success leaves the hit count at 1.
     */
    @Test
    public void startupIsSentAgainWhenTheNetworkComesBack() {
        server.stop();
        startGame();
        waitFor("startup failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("errorCode="));
        server = SdkServer.start();
        server.setStartup("1", "1", "1");
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("broadcast handled", () -> !locked(null));
        assertEquals(0, server.hits("sdk/startup"));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("startup reply", () -> CommonUtils.isHbFanLi && !locked(null));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("broadcast handled", () -> !locked(null));
        assertEquals(1, server.hits("sdk/startup"));
    }

    @After
    public void finishRequests() {
        waitFor("requests", () -> !locked(null));
    }

    /** Registers the account fast register offers; returns its name. */
    private String register(GameActivity game) {
        // Reuses a login dialog already on screen, for example after a logout, and only asks the
        // SDK to open one otherwise.
        if (find("btn_register_login_in") == null) {
            game.login();
        }
        // The fast-register form fills in a generated name once the SDK has one. The value read
        // here is what the server will know the account by.
        waitFor("fast register", () -> !TextUtils.isEmpty(text("et_register_name")));
        String name = text("et_register_name");
        click("btn_register_login_in");
        waitForEvent("loginSuccess");
        waitForLoginLog();
        return name;
    }

    /**
     * Expects the saved-account dialog to be prefilled with this name, then logs in with it and
     * waits for both the login event and the server's login log.
     */
    private void loginSaved(String name) {
        waitFor("login dialog", () -> shown("btn_password_login_in"));
        assertEquals(name, text("et_pass_login_name"));
        click("btn_password_login_in");
        waitForEvent("loginSuccess");
        waitForLoginLog();
    }

    private void waitForLoginLog() {
        int count = ++logins;
        waitFor("login log", () -> server.logs("login").size() == count);
    }

    /**
     * Waits for the server's logout log to grow by one from its current size. It then clears the
     * recorded events, so the following waitForEvent calls start from an empty list.
     */
    private void logout(GameActivity game) {
        int count = server.logs("logout").size() + 1;
        game.logout();
        waitForEvent("logoutSuccess");
        waitFor("logout log", () -> server.logs("logout").size() == count);
        GameActivity.events.clear();
    }

    /** Closes the float menu, logs out and in again with the saved account, waits for the new-message reply. */
    private void relogin(GameActivity game, String name) {
        // Closes the menu first, since logout and login are done from the game, not from the open
        // menu. The new-message hit count is taken before logout, so the wait needs a request from
        // the new session.
        click("ral_dia_flow_colose");
        int asked = server.hits("user/new_message");
        logout(game);
        loginSaved(name);
        waitFor("float ball and new messages", () -> ballReady() && server.hits("user/new_message") > asked && !locked(null));
    }

    /**
     * Fills the real-name form with a fixed name and ADULT, then waits for the form to close.
     */
    private void realName() {
        type("edit_user_real_name", "张三");
        type("edt_user_real_name_id", ADULT);
        click("submit");
        waitFor("real name accepted", () -> !shown("submit"));
    }

    private static void closeNotice() {
        waitFor("notice", () -> shown("btn_notice_sure"));
        click("btn_notice_sure");
    }

    private static boolean shown(String idName) {
        return find(idName) != null;
    }

    /**
     * Matches by suffix because the SDK's log lines carry a prefix before the message.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameUSDK")) {
            if (item.msg.endsWith(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Advances the main looper's clock, running every task due within the interval, so timers of
     * 60 or 90 minutes pass at once.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Looks up a view id by resource name in the application's package, as the SDK's layouts
     * define them.
     */
    private static int id(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The float ball's window, or null while it is off screen. */
    private static View ball() {
        // The ball lives in its own window, not in the activity's view tree, so each root view the
        // WindowManagerGlobal knows is searched for the iv_show child.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.findViewById(id("iv_show")) != null) {
                return root;
            }
        }
        return null;
    }

    /** On screen and docked (it takes no touch while it slides). */
    private static boolean ballReady() {
        // Calls ball() twice; between the two calls nothing runs on the looper.
        return ball() != null && ball().isEnabled();
    }

    /**
     * Either side's badge counts, because which badge view shows depends on the edge the ball is
     * docked to.
     */
    private static boolean badged() {
        return ball().findViewById(id("iv_icon_right")).getVisibility() == View.VISIBLE
                || ball().findViewById(id("iv_icon_lift")).getVisibility() == View.VISIBLE;
    }

    /**
     * A down and up at (5, 5) with the same timestamp count as a tap. Idling the looper afterwards
     * lets the click's posted work run.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openMenu() {
        tap(ball());
        waitFor("float menu", () -> shown("iv_icon_flow_child"));
    }

    /** A link to another site opens in the system browser, away from the page's bridge. */
    private static void assertOnlyItsOwnSiteStays(GameActivity game, WebView page) {
        // Returning false keeps a page of the SDK's BASE_URL inside the web view. Returning true
        // hands another site's address to the system, which the shadow records as the next started
        // activity with that data string.
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(page, UrlUtils.BASE_URL + "page/web"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(game).getNextStartedActivity().getDataString());
    }

    /** Loads the page as a browser would (Robolectric's WebView fetches nothing). */
    private static void browse(WebView page) {
        // Reading to the end makes the server handle the whole request, which is what it counts as
        // the page being seen. An IOException fails the test.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            while (in.read() != -1) {
                continue;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The 17 digits and their GB 11643 check character. */
    private static String idCard(String digits) {
        // Each digit is multiplied by its weight, and the sum modulo 11 picks the check character
        // from the lookup string. For example a remainder of 0 gives '1' and a remainder of 2
        // gives 'X'. The input must be exactly 17 ASCII digits.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (digits.charAt(i) - '0') * weights[i];
        }
        return digits + "10X98765432".charAt(sum % 11);
    }
}
