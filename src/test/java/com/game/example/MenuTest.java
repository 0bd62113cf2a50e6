package com.game.example;

import static com.game.example.Driver.click;
import static com.game.example.Driver.find;
import static com.game.example.Driver.text;
import static com.game.example.Driver.type;
import static com.game.example.Driver.waitFor;
import static com.game.example.Driver.waitForEvent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.a602.game602sdk.bean.FlaotIconListBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.UrlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/**
 * Exercises the float ball, its menu and the pages behind it: ball docking and dragging, the menu
 * slots and their badges, customer service, the person center rows (password, phone, real name,
 * orders), switching account, and dialogs reopened after the activity is replaced. Tests share the
 * game, name and password fields. login or register fill them, and later steps such as
 * savedAccount and server.findUserByName read them. Touches are dispatched straight to the ball's
 * window view, and settle idles the looper long enough for docking animations to finish before
 * positions are read.
 */
public class MenuTest extends GameTest {

    /**
     * An 18-character identity number. It is the valid one in the real-name test; the same digits
     * ending in 3 are the invalid case.
     */
    private static final String ID_CARD = "110105199001011232";

    private GameActivity game;
    private String name;
    private String password;

    /**
     * The ball appears only after the notice is confirmed. It starts docked to the right edge,
     * with its x plus width equal to the screen width, and at y = (height - 100) / 2: on an
     * 800-pixel screen that is 350. It shows its left-side badge there. A drag released at (100,
     * 200) docks it to the left with x = -width, centres it vertically on 200 and swaps the badge
     * to the right side.
     */
    @Test
    public void floatBallShowsAfterTheNoticeDocksAndGivesWayToTheMenu() {
        server.setStartup("1", "5", "0");
        game = startGame();
        game.login();
        register();
        assertNull(ball());
        closeNotice();
        View ball = ball();
        DisplayMetrics screen = new DisplayMetrics();
        game.getWindowManager().getDefaultDisplay().getRealMetrics(screen);
        assertEquals(screen.widthPixels, params(ball).x + params(ball).width);
        assertEquals((screen.heightPixels - 100) / 2, params(ball).y);
        assertEquals(View.VISIBLE, badge(ball, "iv_icon_lift"));

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 100, 200);
        touch(ball, MotionEvent.ACTION_UP, 100, 200);
        settle();
        assertEquals(-params(ball).width, params(ball).x);
        assertEquals(200 - ball.getHeight() / 2, params(ball).y);
        assertEquals(View.VISIBLE, badge(ball, "iv_icon_right"));
        assertEquals(View.GONE, badge(ball, "iv_icon_lift"));

        // The menu takes the ball's place. Closing it brings the ball back, still docked left.
        openMenu();
        assertNull(ball());
        click("ral_dia_flow_colose");
        settle();
        assertTrue(params(ball()).x < 0);

        // a straight drag, released where the ball followed the finger, and a long press
        ball = ball();
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 10, 300);
        // offsetLocation moves the release event's view-relative y from 300 back to 10, so the
        // release reads as over the ball that followed the finger down. The ball must still end
        // centred on 300.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0);
        up.offsetLocation(0, -290);
        ball.dispatchTouchEvent(up);
        settle();
        assertEquals(300 - ball.getHeight() / 2, params(ball).y);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // Holding the finger down for one second makes a long press, and the release after it must
        // not open the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        settle();
        assertNull(find("ral_dia_flow_colose"));
    }

    @Test
    public void floatBallStaysHiddenWhenTheStartupReplyTurnsItOff() {
        // With this startup reply the ball's window is added but kept GONE.
        server.setStartup("0", "4", "0");
        login();
        assertEquals(View.GONE, ball().getVisibility());
    }

    /**
     * Float icons are configured as title and link pairs. The {login_token} and {game_id}
     * placeholders become query parameters, and the gift slot's address also gets
     * game_package_id=pk1. The fetched message page contains the player's name, so the server
     * resolved the token. Customer service and the center open without links. Reopening the menu
     * does not fetch the icon list again. After a new login the new-message check clears both ball
     * badges, because both pages were opened.
     */
    @Test
    public void menuSlotsOpenTheirPagesAndSeenPagesClearTheBadge() throws Exception {
        String base = UrlUtils.BASE_URL;
        server.setFloatIcons("消息", base + "page/web?{login_token}&{game_id}",
                "福利", base + "page/gift?{login_token}&{game_id}", "联系客服", "", "我的", "");
        login();
        assertEquals(View.VISIBLE, badge(ball(), "iv_icon_right"));
        openMenu();
        assertEquals("消息", text("tv_dia_flow_massage_gg"));
        assertEquals("福利", text("tv_dia_flow_massage_lb"));
        String token = server.findUserByName(name).get("login_token");

        click("iv_dia_flow_massage_gg");
        assertEquals("消息", text("tv_public_title"));
        assertEquals(base + "page/web?login_token=" + token + "&game_id=g1001", loadedUrl());
        assertTrue(browse(loadedUrl()).contains(name));
        click("iv_public_back");

        click("iv_dia_flow_massage_lb");
        assertEquals(base + "page/gift?login_token=" + token + "&game_id=g1001&game_package_id=pk1", loadedUrl());
        // Opening the gift slot hides that slot's own badge while the page is on top.
        assertEquals(View.GONE, find("iv_icon_flow_child").getVisibility());
        click("iv_public_back");

        click("iv_dia_flow_massage_kf");
        assertEquals("联系客服", text("tv_public_title"));
        waitFor("customer service", () -> !TextUtils.isEmpty(text("cs_tele")));
        click("iv_public_back");
        openCenter();
        assertEquals("我的", text("tv_public_title"));
        click("iv_public_back");
        click("ral_dia_flow_colose");
        openMenu();
        assertEquals(1, server.hits(UrlUtils.GET_F_ICON_URL));
        click("ral_dia_flow_colose");

        int asked = server.hits("user/new_message");
        game.logout();
        loginSaved();
        waitFor("new messages", () -> server.hits("user/new_message") > asked && !locked(null));
        assertEquals(View.GONE, badge(ball(), "iv_icon_right"));
        assertEquals(View.GONE, badge(ball(), "iv_icon_lift"));
    }

    @Test
    public void menuSlotWithoutLinkOrMissingIsNotOpen() {
        // Only one icon is configured, and its link is about:blank. Each of the four slots then
        // toasts instead of opening a page, so the toast count grows by 4. Replacing iconJson with
        // an empty bean gives the same 4 toasts again.
        server.setFloatIcons("活动", "about:blank");
        login();
        openMenu();
        assertEquals("活动", text("tv_dia_flow_massage_gg"));
        int toasts = ShadowToast.shownToastCount();
        tapSlotsThatAreNotOpen();
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
        assertNull(find("iv_public_back"));

        click("ral_dia_flow_colose");
        settle();
        CommonUtils.iconJson = new FlaotIconListBean.DataBeanX();
        openMenu();
        tapSlotsThatAreNotOpen();
        assertEquals(toasts + 8, ShadowToast.shownToastCount());
    }

    @Test
    public void customerServiceCallsAfterPermissionAndCopiesWeChat() {
        // The server's reply sets the phone number, service hours and account id. The hours are
        // shown in parentheses after three spaces.
        server.setCustomerService("400-800-1234", "9:00-18:00", "kefu602");
        login();
        openMenu();
        click("iv_dia_flow_massage_kf");
        waitFor("customer service", () -> "400-800-1234".equals(text("cs_tele")));
        assertEquals("   (9:00-18:00)", text("tv_service_time"));
        assertEquals("微信关注kefu602", text("btn_focus_us"));

        // A denied result and a dismissed prompt (no results) must both end in the refusal toast
        // with no activity started. The toast is reset each round, so the second round cannot pass
        // on the first round's toast.
        for (int[] refusal : new int[][]{{PackageManager.PERMISSION_DENIED}, {}}) {
            click("lin_cus_fw_call_phone");
            answerPermission(refusal);
            assertEquals("只有授予权限才能拨打电话哦", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(game).getNextStartedActivity());
            ShadowToast.reset();
        }
        click("lin_cus_fw_call_phone");
        answerPermission(PackageManager.PERMISSION_GRANTED);
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        // Before the launcher activity is registered, the button only toasts a string resource.
        // Afterwards it copies the account id to the clipboard, toasts the search hint and starts
        // an activity of that package.
        click("btn_focus_us");
        assertEquals(string("w668_wjcdwx"), ShadowToast.getTextOfLatestToast());
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        click("btn_focus_us");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kefu602", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("请搜索公众号「kefu602」", ShadowToast.getTextOfLatestToast());
        assertEquals("com.tencent.mm", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * Registers through the phone form with the code the server issued. The account name becomes
     * "sj" plus the number, the password row reads the not-set string and the phone row keeps the
     * first 3 and last 4 digits. A 5-character password is refused locally with no request. A
     * 6-character one is stored by the server, after which the row switches to its change label.
     */
    @Test
    public void personCenterRowsAndSetPassword() {
        game = startGame();
        game.login();
        waitFor("fast register", () -> !TextUtils.isEmpty(text("et_register_name")));
        click("btn_phone_register_layout_top");
        type("et_phone_num_name", "13812345678");
        click("tv_login_get_code");
        waitFor("code", () -> server.lastCode("13812345678") != null);
        type("et_phone_num_password", server.lastCode("13812345678"));
        click("btn_phone_num_login_in");
        waitForNotice();
        closeNotice();
        openMenu();
        openCenter();
        assertEquals("sj13812345678", text("text_username_num"));
        assertEquals(string("w668_wsz"), text("text_password_val"));
        assertEquals("138****5678   解绑", text("text_phone_bd"));

        click("lin_set_password");
        assertEquals(string("w668_szmm"), text("tv_public_title"));
        type("clt_set_password", "abc12");
        click("tv_set_password_set");
        assertEquals(string("w668_mmgsyw"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits(UrlUtils.SET_PASSWORD_URL));
        type("clt_set_password", "abc123");
        click("tv_set_password_set");
        waitForToast(string("w668_szmmwc"));
        assertEquals("abc123", server.findUserByName("sj13812345678").get("password"));
        waitFor("rows refreshed", () -> string("w668_xg").equals(text("text_password_val")));
    }

    /**
     * For an account that has a password, the same row opens the change form. A wrong old password
     * is refused by the server (errno 1001) and the stored password stays. A correct one changes
     * it, then the SDK logs in once more with the new password and saves it in the accounts
     * database. The final wait lets the loading spinner go before teardown.
     */
    @Test
    public void changePasswordLogsInAgainAndWrongOldIsRefused() {
        login();
        openMenu();
        openCenter();
        click("lin_set_password");
        assertEquals(string("w668_xgmm"), text("tv_public_title"));
        int logins = server.hits(UrlUtils.PASSWORD_LOGIN_URL);
        type("cul_set_password_old", "wrong1");
        type("cul_set_password_new_pass", "newpass1");
        click("tv_set_password_xg");
        waitForToast("errno=1001----msg=原密码错误");
        assertEquals(password, server.findUserByName(name).get("password"));

        type("cul_set_password_old", password);
        click("tv_set_password_xg");
        waitForToast(string("w668_xgmmwc"));
        assertEquals("newpass1", server.findUserByName(name).get("password"));
        assertEquals(logins + 1, server.hits(UrlUtils.PASSWORD_LOGIN_URL));
        assertEquals("newpass1", savedAccount("user_password"));
        waitForReplies();
    }

    @Test
    public void bindAndUnbindPhone() {
        String mobile = "13900001111";
        login();
        openMenu();
        openCenter();
        assertEquals("用于找回密码  可解绑", text("text_phone_bd"));
        assertTrue(find("lin_set_smrz").isEnabled());
        click("lin_set_phone_number");
        assertEquals(string("w668_bdsj"), text("tv_public_title"));
        type("edt_user_mobile", "12345678901");
        click("submit");
        assertEquals(string("w668_dhhsryw"), ShadowToast.getTextOfLatestToast());
        type("edt_user_mobile", mobile);
        click("submit");
        assertEquals(string("w668_yzmsryw"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits(UrlUtils.BINDING_MOBILE_URL));

        click("btn_get_code");
        waitFor("countdown", () -> "重新获取(60)".equals(text("btn_get_code")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(59)", text("btn_get_code"));
        type("edt_auth_code", server.lastCode(mobile));
        click("submit");
        waitForToast(string("w668_bdcg"));
        assertEquals(mobile, server.findUserByName(name).get("mobile"));
        assertEquals(mobile, savedAccount("user_tele_number"));
        waitFor("rows refreshed", () -> "139****1111   解绑".equals(text("text_phone_bd")));

        click("lin_set_phone_number");
        assertEquals("已绑定手机号 139****1111", text("tv_sent_show_msg"));
        click("btn_get_unsset_code");
        waitFor("unbind code", () -> text("btn_get_unsset_code").startsWith("重新获取"));
        type("edt_unset_code", server.lastCode(mobile));
        click("unboudle");
        waitForToast(string("w668_jbdcg"));
        assertEquals("", server.findUserByName(name).get("mobile"));
        assertEquals("", savedAccount("user_tele_number"));
        waitForReplies();
    }

    /**
     * A name of Latin letters is refused, and so is the ID_CARD digits with a wrong last
     * character; neither sends a request. The valid pair succeeds, saves the name, logs through
     * the adapter and sends both refresh broadcasts. The status row then shows the name and the
     * number masked to its first 3 and last 4 characters, with 11 asterisks between. With status
     * "1" the row is disabled; "2" shows the failure text and enables it; "0" shows just name and
     * number. A second account submitting the same number is refused by the server and keeps the
     * form.
     */
    @Test
    public void realNameChecksTheFormReportsSuccessAndShowsTheStatus() {
        login();
        openMenu();
        openCenter();
        click("lin_set_smrz");
        type("edit_user_real_name", "Tom");
        type("edt_user_real_name_id", ID_CARD);
        click("submit");
        assertEquals(string("w668_qsrzsxm"), ShadowToast.getTextOfLatestToast());
        type("edit_user_real_name", "张三");
        type("edt_user_real_name_id", "110105199001011233");
        click("submit");
        assertEquals(string("w668_qsrzqhm"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits(UrlUtils.TRUE_NAME));

        type("edt_user_real_name_id", ID_CARD);
        click("submit");
        waitForToast(string("w668_rzcg"));
        assertEquals("张三", savedAccount("user_realname"));
        waitFor("adapter log", () -> ShadowLog.getLogsForTag("GameUSDK").stream()
                .anyMatch(log -> log.msg.equals("[game602] log: 实名认证成功！")));
        assertTrue(broadcast("com.refrash_pay_view") && broadcast("com.mine_refrash"));
        String shown = "张三  110***********1232";
        waitFor("status 1", () -> ("认证中   " + shown).equals(text("text_user_real_name_result")));
        assertFalse(find("lin_set_smrz").isEnabled());
        server.setRealNameStatus("2");
        reopenCenter();
        assertEquals("认证失败,请重新认证", text("text_user_real_name_result"));
        assertTrue(find("lin_set_smrz").isEnabled());
        server.setRealNameStatus("0");
        reopenCenter();
        assertEquals(shown, text("text_user_real_name_result"));

        click("iv_public_back");
        click("ral_dia_flow_colose");
        game.logout();
        waitFor("login dialog", () -> find("btn_reg_password_layout_top") != null);
        click("btn_reg_password_layout_top");
        register();
        type("edit_user_real_name", "李四");
        type("edt_user_real_name_id", ID_CARD);
        click("submit");
        waitForToast("认证失败,请更换证件号码重新提交认证!");
        assertNotNull(find("edt_user_real_name_id"));
    }

    /**
     * The orders page opens with the token and game id, and the fetched page holds the
     * empty-orders text.
     */
    @Test
    public void orderListOpensTheOrdersPage() throws Exception {
        login();
        openMenu();
        openCenter();
        click("lin_order_list");
        assertEquals(string("dd"), text("tv_public_title"));
        String token = server.findUserByName(name).get("login_token");
        assertEquals(UrlUtils.OPEN_ORDER_LIST + "?login_token=" + token + "&game_id=g1001", loadedUrl());
        assertTrue(browse(loadedUrl()).contains("暂无订单"));
    }

    /**
     * A dialog is left open when the first activity is destroyed. After a second game is started,
     * the dialogs the center opens must use the new activity as their base context, not the
     * destroyed one.
     */
    @Test
    public void dialogsLeftOpenOnADestroyedScreenOpenOnTheNewOne() {
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        waitForEvent("initSuccess");
        game = first.get();
        game.login();
        register();
        closeNotice();
        openMenu();
        openCenter();
        click("lin_set_phone_number");
        first.pause().stop().destroy();
        // Cleared so the second startGame waits for its own initSuccess, not the first activity's.
        GameActivity.events.clear();

        game = startGame();
        game.login();
        waitForNotice();
        closeNotice();
        openMenu();
        openCenter();
        click("lin_set_phone_number");
        assertSame(game, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        click("iv_public_back");
        click("lin_set_smrz");
        assertSame(game, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    /**
     * Switching account from the center logs out, closes the menu and the center, and leaves no
     * ball after the docking time. A saved-account login then brings the ball back.
     */
    @Test
    public void switchAccountClosesTheMenuWithoutTheBallAndLogsInAgain() {
        login();
        openMenu();
        openCenter();
        click("lin_switch_login");
        waitForEvent("logoutSuccess");
        assertNull(find("ral_dia_flow_colose"));
        assertNull(find("lin_switch_login"));
        settle();
        assertNull(ball());
        waitFor("logout log", () -> server.logs("logout").size() == 1);
        loginSaved();
        assertNotNull(ball());
    }

    // ---------------------------------------------------------------- player steps

    /** A new player: registers, closes the notice and skips the real-name form. */
    private void login() {
        // Sets the game, name and password fields that the menu tests rely on afterwards.
        game = startGame();
        game.login();
        register();
        closeNotice();
        click("iv_public_back");
    }

    private void register() {
        waitFor("fast register", () -> !TextUtils.isEmpty(text("et_register_name")));
        name = text("et_register_name");
        // Read before logging in, while the fast-register form still shows the generated password.
        password = text("et_register_password");
        click("btn_register_login_in");
        waitForNotice();
    }

    private void loginSaved() {
        waitFor("login dialog", () -> find("btn_password_login_in") != null);
        // Switches the login dialog to its password tab before logging in with the saved account.
        click("btn_pass_password_layout_top");
        click("btn_password_login_in");
        waitForNotice();
        closeNotice();
    }

    private void waitForNotice() {
        waitFor("login notice", () -> find("btn_notice_sure") != null);
    }

    private void closeNotice() {
        // Settling after the click lets the ball's appearing animation end, so its layout params
        // hold their docked values.
        click("btn_notice_sure");
        settle();
    }

    private void openMenu() {
        View ball = ball();
        // A down and up at the same spot with no move in between counts as a tap that opens the
        // menu.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        waitFor("menu", () -> find("ral_dia_flow_colose") != null);
    }

    private static void tapSlotsThatAreNotOpen() {
        // The four slot suffixes cover messages, gift, customer service and the center. Each tap
        // must leave the not-open toast as the latest one.
        for (String slot : new String[]{"gg", "lb", "kf", "zh"}) {
            click("iv_dia_flow_massage_" + slot);
            assertEquals("此功能暂未开启", ShadowToast.getTextOfLatestToast());
        }
    }

    private void openCenter() {
        click("iv_dia_flow_massage_zh");
        // The center counts as loaded once its password row has text, which comes from the profile
        // reply.
        waitFor("profile", () -> !TextUtils.isEmpty(text("text_password_val")));
    }

    private void reopenCenter() {
        click("iv_public_back");
        openCenter();
    }

    /** The player's answer on the system's permission prompt; no results: dismissed. */
    private void answerPermission(int... results) {
        // Robolectric starts the permission prompt as an activity. Its reply is built with the
        // permission extras and fed back as that activity's result; a null intent with
        // RESULT_CANCELED is a dismissal.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        Intent answer = results.length == 0 ? null : new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(),
                results.length == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    // ---------------------------------------------------------------- what the player sees

    private View ball() {
        // The ball's window is found among the views the shadow window manager holds for this
        // activity, by its iv_show child.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        for (View view : windows.getViews()) {
            if (view.findViewById(CommonUtils.getVId(game, "iv_show")) != null) {
                return view;
            }
        }
        return null;
    }

    private static WindowManager.LayoutParams params(View ball) {
        return (WindowManager.LayoutParams) ball.getLayoutParams();
    }

    /**
     * Reads the visibility of one badge view inside the ball's window.
     */
    private int badge(View ball, String id) {
        return ball.findViewById(CommonUtils.getVId(game, id)).getVisibility();
    }

    private static void touch(View view, int action, float x, float y) {
        // Times are 0 because only the action and position matter to the ball's touch handling.
        // The event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets the ball's docking animation end. */
    private static void settle() {
        // Three seconds of looper time is taken as longer than any docking animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String loadedUrl() {
        WebView web = find("web_view");
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Loads the page as the web view's browser would. */
    private static String browse(String url) throws Exception {
        // The \A delimiter makes the whole stream a single token, so next() returns the full page,
        // decoded as UTF-8.
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return page.useDelimiter("\\A").next();
        }
    }

    private String string(String id) {
        // Resolves a string resource by name through the SDK, so the assertions follow the SDK's
        // own texts.
        return CommonUtils.getStringId(game, id);
    }

    private static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Until the SDK's loading spinner is gone, i.e. the replies are in. */
    private static void waitForReplies() {
        // A showing dialog whose content's first child is a ProgressBar is taken as the SDK's
        // loading spinner. The wait ends when no such dialog is showing.
        waitFor("replies", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar));
    }

    private static boolean broadcast(String action) {
        // Searches every broadcast the application has sent during the test for one with this
        // action.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> action.equals(intent.getAction()));
    }

    /** A column of this player's row in the SDK's saved-accounts database. */
    private String savedAccount(String column) {
        // Opens the database read-only from the game's database path. The assertion needs a row
        // for the current name, and the first column of that row is returned.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("s602_accounts.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT " + column + " FROM user_account WHERE user_name = ?", new String[]{name})) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        } finally {
            // Closed in finally, after the cursor, so a failed assertion does not leave the
            // database open.
            db.close();
        }
    }
}
