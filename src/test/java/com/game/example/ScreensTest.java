/*
 * Walks through the SDK screens and checks the layout of each one: login and register pages, the
 * floating ball and its menu, the web, service, person-center and settings pages, the pay page,
 * the exit dialog, and the red-packet menu. `shows` finds the topmost showing dialog, checks that
 * it has no title bar, checks that each named id is in it (with the class given by a short type
 * code), and checks that the first id is on screen. `labelled` then walks the shown views,
 * requiring a drawable on every image and text on every clickable non-edit text view. Ids are
 * resolved by name through the app's resources, and the floating ball is found among the window
 * manager's views rather than in a dialog.
 */
package com.game.example;

import static com.game.example.Driver.click;
import static com.game.example.Driver.find;
import static com.game.example.Driver.text;
import static com.game.example.Driver.type;
import static com.game.example.Driver.waitFor;
import static com.game.example.Driver.waitForEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.view.CricleImageView;
import com.a602.game602sdk.view.CustomLinearlayout;
import com.a602.game602sdk.view.CustomRelLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

public class ScreensTest extends GameTest {

    /**
     * Short type codes used in `shows` specs, matched by index with `CLASSES`; for example, `CLL`
     * is at index 5 and picks `CustomLinearlayout`. An unknown code gives index -1, and the array
     * access throws.
     */
    private static final List<String> TYPES = Arrays.asList("LL", "RL", "TV", "IV", "ET", "CLL", "CRL", "CIV", "WV",
            "PB", "LV");
    private static final Class<?>[] CLASSES = {LinearLayout.class, RelativeLayout.class, TextView.class,
            ImageView.class, EditText.class, CustomLinearlayout.class, CustomRelLayout.class, CricleImageView.class,
            WebView.class, ProgressBar.class, ListView.class};
    /**
     * Spec shared by every web page that the menu and the links open.
     */
    private static final String WEB = "lin_web_base_layout:LL tv_public_title:TV web_view:WV web_progressBar:PB";

    private GameActivity game;

    @Test
    public void loginPagesMenuPersonCenterPayAndExitOpen() {
        game = startGame();
        game.login();
        waitFor("fast register", () -> !TextUtils.isEmpty(text("et_register_name")));
        shows("lin_register_layout ral_login_base_layout:CRL lin_login_base_layout:LL et_register_name:CLL "
                + "et_register_password:CLL btn_register_login_in btn_password_register_layout_top "
                + "tv_register_zcxy:TV tv_register_yszc:TV");
        click("btn_password_register_layout_top");
        shows("lin_password_layout et_pass_login_name:CLL et_pass_login_password:CLL lin_show_account:LL "
                + "lv_passworld:LV btn_password_login_in tv_find_password:TV btn_phone_password_layout_top");
        web("tv_find_password", "找回密码");
        click("btn_phone_password_layout_top");
        shows("lin_phone_num_layout et_phone_num_name:CLL et_phone_num_password:ET tv_login_get_code:TV "
                + "btn_phone_num_login_in btn_reg_phone_layout_top");
        web("tv_phone_num_zcxy", "用户协议");
        web("tv_phone_num_yszc", "隐私政策");

        type("et_phone_num_name", "13800138000");
        click("tv_login_get_code");
        waitFor("sms code", () -> server.lastCode("13800138000") != null);
        // Reads the SMS code straight from the server for the number typed above and enters it to
        // log in.
        type("et_phone_num_password", server.lastCode("13800138000"));
        click("btn_phone_num_login_in");
        waitForEvent("loginSuccess");
        noticeThenBall();

        // The first two menu slots both open the shared web page; the third needs its data loaded
        // before its layout is checked.
        openMenuSlot("iv_dia_flow_massage_gg");
        shows(WEB);
        click("iv_public_back");
        openMenuSlot("iv_dia_flow_massage_lb");
        shows(WEB);
        click("iv_public_back");
        openMenuSlot("iv_dia_flow_massage_kf");
        waitFor("service data", () -> !TextUtils.isEmpty(text("cs_tele")));
        shows("activity_cus_services:LL cs_tele:TV tv_service_time:TV lin_cus_fw_call_phone "
                + "btn_focus_us:TV iv_cus_pic:CIV");
        click("iv_public_back");

        // This account logged in by SMS, so its password shows as not set and the phone entry
        // opens the unbind layout.
        personCenter();
        assertEquals("未设置", text("text_password_val"));
        click("lin_set_password");
        shows("lin_set_password_set_pass:LL uuuo_activity_set_user_name:LL clt_set_password:CLL "
                + "tv_set_password_set:TV");
        assertEquals("设置密码", text("tv_public_title"));
        click("iv_public_back");
        click("lin_set_phone_number");
        shows("lin_jdsjh:LL tv_sent_show_msg:TV edt_unset_code:ET btn_get_unsset_code:TV unboudle:TV");
        assertEquals("解绑手机号", text("tv_public_title"));
        click("iv_public_back");
        click("lin_set_smrz");
        shows("s602_activity_real_name:LL edit_user_real_name:CLL edt_user_real_name_id:CLL submit:TV "
                + "lin_real_name:LL tv_public_title_wh");
        click("tv_public_title_wh");
        shows("tv_rz_notice_content:TV btn_rz_notice_sure:TV");
        click("btn_rz_notice_sure");
        click("iv_public_back");
        click("lin_order_list");
        assertEquals("我的订单", text("tv_public_title"));
        click("iv_public_back");

        // Switching account logs out and returns to the password page, whose account list must
        // show saved rows.
        click("lin_switch_login");
        waitForEvent("logoutSuccess");
        shows("lin_password_layout iv_pass_show_account:IV");
        click("iv_pass_show_account");
        waitFor("account rows", () -> find("tv_item_account_name") != null);
        shows("lin_show_account:LL tv_item_account_name:TV iv_item_account_delete:IV");
        // A new fast-registered account is taken to the real-name page, which is backed out of
        // before the notice and ball.
        click("btn_reg_password_layout_top");
        waitFor("fast register", () -> !TextUtils.isEmpty(text("et_register_name")));
        click("btn_register_login_in");
        waitFor("real name", () -> find("edit_user_real_name") != null);
        click("iv_public_back");
        noticeThenBall();
        personCenter();
        // This account gets the other password and phone layouts than the SMS account above.
        click("lin_set_password");
        shows("lin_set_password_xg:LL cul_set_password_old:CLL cul_set_password_new_pass:CLL tv_set_password_xg:TV");
        assertEquals("修改密码", text("tv_public_title"));
        click("iv_public_back");
        click("lin_set_phone_number");
        shows("lin_bdsjh:LL edt_user_mobile:CLL edt_auth_code:ET btn_get_code:TV lin_set_user_mobile submit:TV");
        assertEquals("绑定手机", text("tv_public_title"));
        click("iv_public_back");
        click("iv_public_back");

        // Closing the pay page without paying must give the game a `payFail` event.
        game.pay("60钻石", 6, "order" + System.nanoTime(), "server1");
        waitFor("pay page", () -> server.hits(UrlUtils.PAY_CENTER) > 0);
        shows("ral_web_base_layout:RL ral_pay_view_colose iv_pay_view_colose tv_pay_title:TV web_pay_progressBar:PB "
                + "pay_web_view:WV lin_web_load_pay_wifi:LL");
        click("ral_pay_view_colose");
        waitForEvent("payFail");

        game.exit();
        waitFor("exit dialog", () -> find("btn_exit_sure") != null);
        shows("tv_exit_title:TV tv_exit_content:TV btn_exit_cancel:TV btn_exit_sure:TV");
        click("btn_exit_cancel");
    }

    @Test
    public void redPacketMenuInviteCodePageAndWeChatPromptOpen() {
        // The startup settings given here must switch the SDK into red-packet mode before login;
        // the wait checks the static flag in `CommonUtils`.
        server.setStartup("1", "1", "1");
        game = startGame();
        waitFor("red-packet mode", () -> CommonUtils.isHbFanLi);
        game.login();
        waitFor("fast register", () -> !TextUtils.isEmpty(text("et_register_name")));
        click("btn_register_login_in");
        waitFor("real name", () -> find("edit_user_real_name") != null);
        click("iv_public_back");
        noticeThenBall();

        // In this mode the ball opens a three-button menu instead of the slot menu.
        tapBall();
        shows("btn_left_hb:TV btn_left_yqm:TV btn_left_close:TV");
        click("btn_left_yqm");
        shows("uuuo_activity_set_user_name:LL lin_set_password_set_pass:LL clt_set_password:CLL "
                + "tv_set_password_set:TV tv_set_tg_yqm:TV");
        click("tv_set_tg_yqm");
        tapBall();
        click("btn_left_hb");
        waitFor("WeChat prompt", () -> find("et_bind_wx") != null);
        shows("tv_bind_wx_title:TV et_bind_wx:ET btn_bind_wx_cancel:TV btn_bind_wx_sure:TV");
        // Cancelling the prompt still leads on to the shared web page.
        click("btn_bind_wx_cancel");
        shows(WEB);
    }

    /**
     * Dismisses the login notice, waits for the floating ball to be enabled, and checks its three
     * images and their drawables.
     */
    private void noticeThenBall() {
        waitFor("login notice", () -> find("btn_notice_sure") != null);
        shows("tv_notice_title:TV tv_notice_content:TV btn_notice_sure:TV");
        click("btn_notice_sure");
        waitFor("docked ball", () -> ball() != null && ball().isEnabled());
        for (String part : "iv_show iv_icon_right iv_icon_lift".split(" ")) {
            assertTrue(part, ball().findViewById(id(part)) instanceof ImageView);
        }
        labelled(ball());
    }

    /**
     * The ball is not inside a dialog, so it is found among the views added to the game's window
     * manager as the first one containing `iv_show`; returns `null` before it is added.
     */
    private View ball() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (view.findViewById(id("iv_show")) != null) {
                return view;
            }
        }
        return null;
    }

    private void tapBall() {
        waitFor("docked ball", () -> ball() != null && ball().isEnabled());
        View ball = ball();
        // A tap is a down and an up event with the same time at (5, 5), inside the ball.
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private void openMenuSlot(String slot) {
        // Taps the ball only when the menu is not already present, so a menu left open is reused
        // as it is.
        if (find("ral_dia_flow_massage_layout") == null) {
            tapBall();
        }
        waitFor("float menu", () -> find("ral_dia_flow_massage_layout") != null);
        shows("ral_dia_flow_massage_layout:RL iv_dia_flow_massage_gg:IV iv_dia_flow_massage_lb:IV "
                + "iv_dia_flow_massage_kf:IV iv_dia_flow_massage_zh:IV tv_dia_flow_massage_zh:TV");
        click(slot);
    }

    private void personCenter() {
        openMenuSlot("iv_dia_flow_massage_zh");
        // Waits until the profile fills in the password value before checking the person-center
        // layout.
        waitFor("profile", () -> !TextUtils.isEmpty(text("text_password_val")));
        shows("lin_activity_person_center text_username_num:TV text_phone_bd:TV text_password_val:TV "
                + "text_user_real_name_result:TV iv_bdsjh:IV iv_smrz:IV lin_switch_login lin_order_list");
    }

    /**
     * Opens a link, checks the shared web layout and its title, then goes back.
     */
    private void web(String link, String title) {
        click(link);
        shows(WEB);
        assertEquals(title, text("tv_public_title"));
        click("iv_public_back");
    }

    /** Each "id" or "id:TYPE" is in the top shown dialog; the first is shown. */
    private static void shows(String spec) {
        // The top dialog is the last one in the shown list that is still showing; at least one
        // must be showing.
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            top = dialog.isShowing() ? dialog : top;
        }
        assertTrue("dialog style", top.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        for (String view : spec.split(" ")) {
            String[] part = view.split(":");
            View found = top.findViewById(id(part[0]));
            assertNotNull(part[0] + " missing", found);
            if (part.length > 1) {
                assertTrue(view + " is " + found.getClass(), CLASSES[TYPES.indexOf(part[1])].isInstance(found));
            }
        }
        // Only the first id must be visible; `split("[: ]")` takes it without its type code, e.g.
        // `lin_web_base_layout` from `WEB`.
        assertTrue(spec + " not shown", top.findViewById(id(spec.split("[: ]")[0])).isShown());
        labelled(top.getWindow().getDecorView());
    }

    /** Every shown image has its drawable and every shown clickable text its label. */
    private static void labelled(View view) {
        // Hidden views and all their children are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ImageView) {
            assertNotNull(view + " has no image", ((ImageView) view).getDrawable());
        } else if (view instanceof TextView && !(view instanceof EditText) && view.isClickable()) {
            assertTrue(view + " has no label", ((TextView) view).getText().length() > 0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labelled(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Looks the id up by name in the app's package; `getIdentifier` returns 0 for a name that does
     * not exist.
     */
    private static int id(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
