/*
 * Runs the SDK's account flows end to end under Robolectric: a GameActivity plays the game side,
 * the inherited server field answers and records the SDK's requests, and each test presses SDK
 * views by resource id. Results are read three ways: "[game] ..." lines in GameActivity.events,
 * log messages by tag through ShadowLog, and toasts through ShadowToast. Because requests finish
 * asynchronously, most checks go through waitFor, which repeats its condition until it holds. The
 * private helpers register, logout and waitForFloatBall chain these waits, so a test can stack
 * several accounts before checking the saved list.
 */
package com.game.example;

import static com.game.example.Driver.click;
import static com.game.example.Driver.find;
import static com.game.example.Driver.lastEvent;
import static com.game.example.Driver.text;
import static com.game.example.Driver.type;
import static com.game.example.Driver.waitFor;
import static com.game.example.Driver.waitForEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.activity.PersonCenterViewDialog;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.brodcast.NetworkReceiver;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.game.usdk.platform.Game602MyApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountTest extends GameTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test: it takes the login and logout success counts first, then waits until
     * locked(null) is false and the server has logged at least that many login and logout reports,
     * so no request is still running when the next test starts.
     */
    @After
    public void waitForRequests() {
        final int logins = count("loginSuccess");
        final int logouts = count("logoutSuccess");
        waitFor("the test's requests", () -> !locked(null)
                && server.logs("login").size() >= logins && server.logs("logout").size() >= logouts);
    }

    @Test
    public void appStartSetsUpTheSdkApplicationFirst() {
        // The platform's application subclass must be the static application the SDK uses.
        assertTrue(Game602Application.application instanceof Game602MyApplication);
        assertEquals(app.getPackageName(), Game602Application.application.getPackageName());
        List<String> steps = logs("GameUSDK");
        // indexOf gives -1 for a missing step, so this fails if attachBaseContext is absent or
        // logged after onProxyCreate.
        int attach = steps.indexOf("GameApplication.attachBaseContext");
        assertTrue(attach >= 0 && attach < steps.indexOf("GameApplication.onProxyCreate"));
    }

    @Test
    public void initPicksTheOrientationAndAppliesTheFloatSettings() {
        // island picks the orientation: 0 is expected to log "initSdk PORTRAIT", 1 "initSdk
        // LANDSCAPE".
        GameActivity.island = 0;
        server.setStartup("0", "3", "0");
        ActivityController<GameActivity> portrait = Robolectric.buildActivity(GameActivity.class).setup();
        waitForEvent("initSuccess");
        // With these startup values FLOAT_VIEW_LOCATION becomes "0", which the wait describes as
        // the float ball switched off.
        waitFor("float ball switched off", () -> "0".equals(CommonUtils.FLOAT_VIEW_LOCATION));
        assertFalse(logs("Game602Sdk").contains("initSdk LANDSCAPE"));
        assertTrue(logs("Game602Sdk").contains("initSdk PORTRAIT"));
        portrait.pause().stop().destroy();

        GameActivity.island = 1;
        server.setStartup("1", "5", "0");
        Robolectric.buildActivity(GameActivity.class).setup();
        // events keeps the first activity's initSuccess, so the second init is the count reaching
        // 2.
        waitFor("second init", () -> count("initSuccess") == 2);
        waitFor("float location", () -> "5".equals(CommonUtils.FLOAT_VIEW_LOCATION));
        // One sdk/startup request for each activity built.
        assertEquals(2, server.hits("sdk/startup"));
        assertTrue(logs("Game602Sdk").contains("initSdk LANDSCAPE"));
    }

    @Test
    public void registerCreatesSavesAndLogsInTheNewAccount() {
        final GameActivity game = startGame();
        game.login();
        // Login with no saved account opens the fast-register form, which counts as ready once the
        // random name is filled in.
        waitFor("fast register", () -> !TextUtils.isEmpty(text("et_register_name")));
        assertEquals(View.VISIBLE, find("lin_register_layout").getVisibility());
        String name = text("et_register_name");
        String password = text("et_register_password");
        click("btn_register_login_in");
        waitForEvent("loginSuccess");

        // The server's stored password must equal the one the form showed.
        Map<String, String> user = server.findUserByName(name);
        assertEquals(password, user.get("password"));
        // The game event carries the server's user id and session token and the shown name.
        assertEquals("[game] loginSuccess uid=" + user.get("user_id") + " token=" + user.get("session_token")
                + " name=" + name, lastEvent("loginSuccess"));
        assertEquals(Arrays.asList(name), savedNames());
        // After login, payExtData is set to the new user id.
        assertTrue(logs("GameUSDK").contains("[game602] log: set payExtData:{\"userId\":\"" + user.get("user_id") + "\"}"));
        // Registering must not report any purchase under that tag.
        assertTrue(logs("TouTiaoSdk").stream().noneMatch(message -> message.startsWith("purchase")));
        assertNotNull(find("edit_user_real_name"));
        waitFor("login notice", () -> find("btn_notice_sure") != null);
        // The float ball is only added after the login notice is dismissed.
        assertNull(floatBall(game));
        click("btn_notice_sure");
        waitFor("float ball", () -> floatBall(game) != null);
    }

    @Test
    public void registerRefusesATakenNameAndEmptyFields() {
        server.setNotice("");
        GameActivity game = startGame();
        final String taken = register(game)[0];
        logout(game);
        click("btn_reg_password_layout_top");
        waitFor("fast register", () -> !TextUtils.isEmpty(text("et_register_name")));
        type("et_register_name", taken);
        click("btn_register_login_in");
        // A taken name is refused by the server, and the form is refilled with another random
        // account.
        waitFor("another random account", () -> !taken.equals(text("et_register_name")));
        assertTrue(ShadowToast.showedToast("该账号已被注册"));
        // Still only the first registration's login.
        assertEquals(1, count("loginSuccess"));

        // A blank name or an empty password is refused before any request: postRegisterLock is
        // never taken, the same toast shows, and no user is created.
        type("et_register_name", " ");
        click("btn_register_login_in");
        assertFalse(locked("postRegisterLock"));
        assertEquals(string("w668_zhmmwk"), ShadowToast.getTextOfLatestToast());
        // Cleared so that the second check sees a new toast and not the one left over from the
        // first.
        ShadowToast.reset();
        type("et_register_name", "player01");
        type("et_register_password", "");
        click("btn_register_login_in");
        assertFalse(locked("postRegisterLock"));
        assertEquals(string("w668_zhmmwk"), ShadowToast.getTextOfLatestToast());
        assertNull(server.findUserByName("player01"));
    }

    @Test
    public void passwordLoginChecksThePasswordAndRefreshesTheSavedAccount() {
        server.setNotice("");
        GameActivity game = startGame();
        String[] first = register(game);
        logout(game);
        String second = register(game)[0];
        logout(game);
        // Saved accounts are listed newest first.
        assertEquals(Arrays.asList(second, first[0]), savedNames());

        type("et_pass_login_name", first[0]);
        type("et_pass_login_password", first[1] + "x");
        click("btn_password_login_in");
        // A wrong password gives the server's error toast and no extra login.
        waitFor("refusal", () -> ShadowToast.showedToast("errno=1001----msg=账号或密码错误"));
        assertEquals(2, count("loginSuccess"));

        type("et_pass_login_password", first[1]);
        click("btn_password_login_in");
        waitFor("login", () -> count("loginSuccess") == 3);
        assertTrue(lastEvent("loginSuccess").contains("uid=" + uid(first[0]) + " "));
        // A password login moves that account to the front of the saved list.
        assertEquals(Arrays.asList(first[0], second), savedNames());
    }

    @Test
    public void phoneLoginSendsACodeCountsDownAndLogsIn() {
        server.setNotice("");
        GameActivity game = startGame();
        game.login();
        click("btn_phone_register_layout_top");
        // Five digits are too few: the get-code button stays hidden, and login is refused with a
        // toast.
        type("et_phone_num_name", "12345");
        assertEquals(View.GONE, find("tv_login_get_code").getVisibility());
        click("btn_phone_num_login_in");
        assertEquals(string("w668_dhhsryw"), ShadowToast.getTextOfLatestToast());

        final String mobile = "13800138000";
        type("et_phone_num_name", mobile);
        assertEquals(View.VISIBLE, find("tv_login_get_code").getVisibility());
        click("btn_phone_num_login_in");
        // A valid number with no code is refused before any request, so postPhoneLoginLock is
        // never taken.
        assertEquals(string("w668_dhhyzmwk"), ShadowToast.getTextOfLatestToast());
        assertFalse(locked("postPhoneLoginLock"));

        click("tv_login_get_code");
        final String again = string("w668_cxhq");
        // After the code is sent, the button shows a 60-second countdown and cannot be clicked.
        waitFor("code sent", () -> (again + "(60)").equals(text("tv_login_get_code")));
        assertFalse(find("tv_login_get_code").isClickable());
        // idle advances the main looper's clock: one second takes the count to 59, and 61 more end
        // it, bringing back the get-code text and the click.
        idle(1);
        assertEquals(again + "(59)", text("tv_login_get_code"));
        idle(61);
        assertEquals(string("w668_hqyzm"), text("tv_login_get_code"));
        assertTrue(find("tv_login_get_code").isClickable());

        // The server records the last code it sent to each number.
        type("et_phone_num_password", server.lastCode(mobile));
        click("btn_phone_num_login_in");
        waitForEvent("loginSuccess");
        // The account created for a phone login is named "sj" plus the number.
        String name = "sj" + mobile;
        assertEquals(mobile, server.findUserByName(name).get("mobile"));
        assertTrue(lastEvent("loginSuccess").endsWith(" name=" + name));
        assertEquals(Arrays.asList(name), savedNames());
        assertTrue(logs("TouTiaoSdk").contains("register uid=" + uid(name)));
    }

    @Test
    public void savedAccountsArePickedLoggedInByTokenAndDeleted() {
        server.setNotice("");
        GameActivity game = startGame();
        String first = register(game)[0];
        logout(game);
        String second = register(game)[0];
        logout(game);
        ListView list = find("lv_passworld");
        assertEquals(Arrays.asList(second, first), rows(list));
        assertEquals(second, text("et_pass_login_name"));
        click("iv_pass_show_account");
        assertEquals(View.VISIBLE, find("lin_show_account").getVisibility());
        // Clicks row 1, the older account; this fills its name in and closes the dropdown.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(first, text("et_pass_login_name"));
        assertEquals(View.GONE, find("lin_show_account").getVisibility());

        click("btn_password_login_in");
        waitFor("token login", () -> count("loginSuccess") == 3);
        assertTrue(lastEvent("loginSuccess").contains("uid=" + uid(first) + " "));
        // A saved account logs in with its stored token: one token_login request and no password
        // login.
        assertEquals(1, server.hits("user/token_login"));
        assertEquals(0, server.hits("user/login"));
        assertEquals(Arrays.asList(first, second), savedNames());

        logout(game);
        list = find("lv_passworld");
        // The delete icon on row 1 removes that account from both the database and the list.
        list.getAdapter().getView(1, null, list).findViewById(id("iv_item_account_delete")).performClick();
        assertEquals(Arrays.asList(first), savedNames());
        assertEquals(Arrays.asList(first), rows(list));
    }

    @Test
    public void refusedSavedTokenFallsBackToTheLoginDialog() {
        server.setNotice("");
        GameActivity game = startGame();
        String name = register(game)[0];
        logout(game);
        // The stored token is replaced, so the server refuses the token login.
        makeTokenStale(name);

        click("btn_password_login_in");
        waitFor("refusal", () -> ShadowToast.showedToast("errno=1001----msg=登录已失效，请重新登录"));
        assertEquals(1, server.hits("user/token_login"));
        assertEquals(1, count("loginSuccess"));
        // After the refusal, the login dialog stays open and no extra login happens.
        assertTrue(find("btn_password_login_in").isShown());
    }

    @Test
    public void gameLoginSignsInTheNewestSavedAccountUnlessItsTokenIsRefused() throws Exception {
        server.setNotice("");
        ActivityController<GameActivity> before = Robolectric.buildActivity(GameActivity.class).setup();
        waitForEvent("initSuccess");
        String name = register(before.get())[0];
        before.pause().stop().destroy();
        // resetSdk between the two activities stands for an app restart.
        resetSdk();
        ActivityController<GameActivity> again = Robolectric.buildActivity(GameActivity.class).setup();
        waitForEvent("initSuccess");
        again.get().login();
        // The game's login call signs in the newest saved account by token, with no dialog.
        waitForEvent("loginSuccess");
        assertTrue(lastEvent("loginSuccess").contains("uid=" + uid(name) + " "));
        assertEquals(1, server.hits("user/token_login"));
        assertNull(find("btn_password_login_in"));
        waitForFloatBall(again.get());

        again.pause().stop().destroy();
        resetSdk();
        makeTokenStale(name);
        startGame().login();
        // When the token is refused, the refusal toast shows and then the login dialog opens.
        waitFor("refusal", () -> ShadowToast.showedToast("errno=1001----msg=登录已失效，请重新登录"));
        waitFor("login dialog", () -> find("btn_password_login_in") != null);
        // Counted across both runs: one token login each.
        assertEquals(2, server.hits("user/token_login"));
        // The test expects no loginSuccess event in the count here.
        assertEquals(0, count("loginSuccess"));
    }

    @Test
    public void roleReportUploadsCreateEnterAndLevelUpOnly() {
        server.setNotice("");
        GameActivity game = startGame();
        String uid = uid(register(game)[0]);
        // Type codes 1002, 1003 and 1004 are expected to upload (create, enter, level up), while
        // 1005 and a null level send nothing; uploads are counted by the success log line.
        game.reportRole(1002, "1");
        waitFor("create role", () -> uploads() == 1);
        Map<String, String> role = server.roles(uid).get(0);
        assertEquals("g1001", role.get("game_id"));
        assertEquals("1区", role.get("server_name"));
        assertEquals(GameActivity.ROLE_NAME, role.get("role_name"));
        assertEquals("1", role.get("role_level"));

        game.reportRole(1003, "1");
        waitFor("enter game", () -> uploads() == 2);
        game.reportRole(1005, "1");
        game.reportRole(1003, null);
        game.reportRole(1004, "1");
        waitFor("level up", () -> uploads() == 3);
        // Exactly three hits shows that the 1005 call and the null-level call made no request.
        assertEquals(3, server.hits("role/upload"));
        assertEquals(1, server.roles(uid).size());
        // All uploads update one role record, whose level ends at "2".
        assertEquals("2", server.roles(uid).get(0).get("role_level"));
    }

    @Test
    public void logoutAndTheSwitchRowLogOutAndReopenTheLogin() {
        server.setNotice("");
        GameActivity game = startGame();
        // Logging out with no user fails: only the failure log line appears, and no logoutSuccess
        // event.
        game.logout();
        waitFor("logout refused", () -> logs("GameUSDK").contains("[game602] log: 注销失败！"));
        assertEquals(0, count("logoutSuccess"));

        String uid = uid(register(game)[0]);
        logout(game);
        waitFor("logout log", () -> server.logs("logout").size() == 1);
        // Each logout is reported to the server with the user id and removes the float ball.
        assertEquals(uid, server.logs("logout").get(0).get("user_id"));
        assertNull(floatBall(game));

        click("btn_password_login_in");
        waitFor("login again", () -> count("loginSuccess") == 2);
        waitForFloatBall(game);
        PersonCenterViewDialog.getIntence(game, "账号").showDia();
        // The switch-account row in the personal centre logs out too, giving a second
        // logoutSuccess and logout report, and reopens the login dialog.
        click("lin_switch_login");
        waitFor("switch", () -> count("logoutSuccess") == 2 && server.logs("logout").size() == 2);
        assertNull(floatBall(game));
        assertTrue(find("btn_password_login_in").isShown());
    }

    @Test
    public void exitAsksTheServerAndConfirmsOrCancels() {
        // The exit dialog's title and text come from the sdk/exit answer.
        server.setExit("退出", "确定要离开吗？");
        GameActivity game = startGame();
        game.exit();
        waitFor("exit dialog", () -> find("btn_exit_sure") != null);
        assertEquals("退出", text("tv_exit_title"));
        assertEquals("确定要离开吗？", text("tv_exit_content"));
        click("btn_exit_cancel");
        waitFor("exit cancel", () -> logs("GameUSDK").contains("[game602] log: 取消退出！"));
        // Cancelling gives no exitSuccess and leaves the activity running.
        assertNull(lastEvent("exitSuccess"));
        assertFalse(game.isFinishing());

        game.exit();
        waitFor("exit dialog", () -> find("btn_exit_sure") != null);
        click("btn_exit_sure");
        waitForEvent("exitSuccess");
        assertTrue(game.isFinishing());
        // Each exit call asks the server: one for cancel, one for confirm.
        assertEquals(2, server.hits("sdk/exit"));
    }

    @Test
    public void lifecycleTogglesTheFloatBallAndReachesTheSdk() {
        server.setNotice("");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        waitForEvent("initSuccess");
        GameActivity game = controller.get();
        register(game);
        waitForFloatBall(game);
        // Pause removes the float ball window and resume adds it back.
        controller.pause();
        assertNull(floatBall(game));
        controller.resume();
        assertNotNull(floatBall(game));

        Intent intent = new Intent("again");
        controller.newIntent(intent);
        // onNewIntent must hand the intent on, so getIntent returns the same object.
        assertSame(intent, game.getIntent());

        waitForFloatBall(game);
        controller.pause().stop().destroy();
        assertNull(floatBall(game));
        // After destroy, neither of the SDK's receivers may still be registered.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof Game602BrocastReceiver);
            assertFalse(wrapper.getBroadcastReceiver() instanceof NetworkReceiver);
        }
    }

    /**
     * If the register button is already shown, switches to the register tab; otherwise opens
     * login. Returns name and password, after waiting for one more loginSuccess than before.
     */
    private String[] register(GameActivity game) {
        final int logins = count("loginSuccess");
        if (find("btn_register_login_in") == null) {
            game.login();
        } else {
            click("btn_reg_password_layout_top");
        }
        waitFor("fast register", () -> !TextUtils.isEmpty(text("et_register_name")));
        String[] account = {text("et_register_name"), text("et_register_password")};
        click("btn_register_login_in");
        waitFor("login", () -> count("loginSuccess") > logins);
        return account;
    }

    /**
     * Waits for one more logoutSuccess and for the login dialog to be back.
     */
    private void logout(GameActivity game) {
        final int logouts = count("logoutSuccess");
        game.logout();
        waitFor("logout", () -> count("logoutSuccess") > logouts && find("btn_password_login_in") != null);
    }

    private void waitForFloatBall(final Activity game) {
        // Waits for the ball to be present and enabled, which the wait label calls docked.
        waitFor("docked float ball", () -> floatBall(game) != null && floatBall(game).isEnabled());
    }

    /**
     * Looks through this activity's window manager for the window holding iv_show; null when there
     * is none.
     */
    private View floatBall(Activity game) {
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(id("iv_show")) != null) {
                return view;
            }
        }
        return null;
    }

    /** The server will refuse this saved account's token. */
    private void makeTokenStale(String name) {
        // Replaces the stored token of each saved row whose user name matches.
        ContentValues stale = new ContentValues();
        stale.put(DbTableNameUtils.USER_TOKEN, "stale");
        HashMap<String, String> where = new HashMap<>();
        where.put(DbTableNameUtils.USER_NAME, name);
        SqlLiteUtils.getIntence().upData(app, stale, where);
    }

    private String uid(String name) {
        return server.findUserByName(name).get("user_id");
    }

    /**
     * Names come in the order queryAll returns them, which the tests expect to be newest first.
     */
    private List<String> savedNames() {
        List<String> names = new ArrayList<>();
        for (UserInforBean bean : SqlLiteUtils.getIntence().queryAll(app)) {
            names.add(bean.getUser_name());
        }
        return names;
    }

    private List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row fresh from the adapter, so it reflects the current data without
            // needing layout.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(id("tv_item_account_name"))).getText().toString());
        }
        return names;
    }

    private int uploads() {
        int n = 0;
        for (String message : logs("GameUSDK")) {
            n += message.equals("[game602] log: 角色信息上传成功！") ? 1 : 0;
        }
        return n;
    }

    /**
     * Matches by prefix while holding the events list's lock: "loginSuccess" counts every line
     * starting "[game] loginSuccess".
     */
    private static int count(String prefix) {
        int n = 0;
        synchronized (GameActivity.events) {
            for (String event : GameActivity.events) {
                n += event.startsWith("[game] " + prefix) ? 1 : 0;
            }
        }
        return n;
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private void idle(int seconds) {
        // Runs main-looper tasks that become due within the given time, which is how timers like
        // the countdown fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int id(String name) {
        // Returns 0 for a name with no id resource in the app package.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private String string(String name) {
        // The text of the string resource with this name, for comparing against toasts and labels.
        return CommonUtils.getStringId(app, name);
    }
}
