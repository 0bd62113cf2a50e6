/*
 * Tests the pay flow end to end: each test first logs in through the SDK screens, then starts a
 * payment and drives the pay page that the SDK shows. Order details are checked against the
 * `server` from `GameTest`, or that server is stopped and replaced by a local `HttpServer` that
 * returns scripted order-query replies. Links are tapped by calling the web view's `WebViewClient`
 * directly, then draining the main looper. Results are read from the recorded pay events, toasts,
 * started intents and `ShadowLog` entries. `logIn()` must run before `pay()`, because `pay()` uses
 * the `game` that `logIn()` sets.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.utils.UrlUtils;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.platform.Game602PlatformSDK;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PayTest extends GameTest {

    /**
     * Package name that `install` registers so the pay link for this app finds an installed app.
     */
    private static final String WX = "com.tencent.mm";
    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    /**
     * Set by `logIn()` and used by `pay()`, by `tapLink` assertions and as the activity in the
     * reflective call.
     */
    private GameActivity game;
    /**
     * A new id is made by each `pay()` and is used to look the order up on the server.
     */
    private String orderId;
    /**
     * Set only by `answerOrderQueries`; it holds the order-query port, so each test that uses it
     * stops it in a `finally` block.
     */
    private HttpServer fake;

    @Test
    public void unpaidOrderReportsPayFail() {
        // Looks up the freshly registered name on the server to get the id that the order must
        // carry.
        String userId = server.findUserByName(logIn()).get("user_id");
        pay();
        Map<String, String> order = server.order(orderId);
        assertEquals(userId, order.get("user_id"));
        assertEquals("g1001", order.get("game_id"));
        assertEquals("60钻石", order.get("subject"));
        assertEquals("6", order.get("total_fee"));
        assertEquals("server1", order.get("game_param"));

        // Closing the pay page triggers exactly one order query; since the order was never marked
        // paid, the game receives `payFail` with code -1, and the web view is gone afterwards.
        click("ral_pay_view_colose");
        waitForEvent("pay");
        assertEquals("[game] payFail -1 支付失败！", lastEvent("pay"));
        assertEquals(1, server.hits(UrlUtils.ASK_ORDER));
        assertNull(find("pay_web_view"));
    }

    @Test
    public void paidOrderReportsPaySuccessAndThePayment() {
        logIn();
        pay();
        // The app is installed before the tap so that the link opens an activity instead of a
        // toast, and the order is marked paid on the server after the tap but before the page is
        // closed.
        install(WX);
        tapLink("weixin://wap/pay?order_sn=" + server.order(orderId).get("order_sn"));
        server.markPaid(orderId);

        click("ral_pay_view_colose");
        waitForEvent("pay");
        assertEquals("[game] paySuccess", lastEvent("pay"));
        // Each of the three log tags must hold exactly one purchase entry, so a duplicate report
        // would also fail.
        assertEquals(Collections.singletonList("purchase payType=微信"), logs("TouTiaoSdk", "purchase"));
        assertEquals(Collections.singletonList("PURCHASE payType=微信"), logs("GdtActionUtils", "PURCHASE"));
        assertEquals(Collections.singletonList("pay payType=微信"), logs("KuaiShouSdk", "pay"));
    }

    @Test
    public void paidReplyWithAWrongSignatureReportsNothing() throws IOException {
        logIn();
        pay();
        List<String> replies = new ArrayList<>();
        // The reply has success status but a fixed `sign` value, so it must not lead to a success
        // report.
        replies.add("{\"errno\":\"0\",\"msg\":\"支付成功\",\"data\":{\"status\":\"succ\",\"game_sn\":\"" + orderId
                + "\",\"order_sn\":\"SO1\",\"payment\":\"wx\",\"money\":\"6\",\"n\":\"1\","
                + "\"sign\":\"0123456789abcdef0123456789abcdef\"}}");
        AtomicInteger queries = answerOrderQueries(replies);
        try {
            click("ral_pay_view_colose");
            // Waits until something is logged under the `postStringAccount` tag, then idles the
            // main looper so that any pay callback already posted would have run before the
            // checks.
            waitFor("signature check", () -> !ShadowLog.getLogsForTag("postStringAccount").isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one query is expected, so the client did not retry after this reply.
            assertEquals(1, queries.get());
            assertNull(lastEvent("pay"));
            assertTrue(logs("TouTiaoSdk", "purchase").isEmpty());
        } finally {
            fake.stop(0);
        }
    }

    @Test
    public void otherErrnosRetryAsTheCodeCountsAnd1002Fails() throws IOException {
        logIn();
        pay();
        List<String> replies = new ArrayList<>();
        // Ninety-nine `1001` replies followed by one `1002`: query indexes 0 to 98 get `1001` and
        // index 99 gets `1002`, so the client keeps querying on `1001` and stops at `1002`.
        for (int i = 0; i < 99; i++) {
            replies.add("{\"errno\":\"1001\",\"msg\":\"系统繁忙\",\"data\":null}");
        }
        replies.add("{\"errno\":\"1002\",\"msg\":\"订单不存在\",\"data\":null}");
        final AtomicInteger queries = answerOrderQueries(replies);
        try {
            click("ral_pay_view_colose");
            // First waits until half the queries have been served, then waits for the pay event.
            waitFor("50 queries", () -> queries.get() >= 50);
            waitForEvent("pay");
            assertEquals("[game] payFail -1 支付失败！", lastEvent("pay"));
            // Exactly 100 queries shows that the client stopped at the first `1002` reply, since
            // any later query would have received the last reply again.
            assertEquals(100, queries.get());
        } finally {
            fake.stop(0);
        }
    }

    @Test
    public void payLinksOpenTheInstalledAppElseToast() {
        logIn();
        pay();
        String query = "?order_sn=" + server.order(orderId).get("order_sn") + "&total_fee=6";
        // The first tap comes before the app is installed, so the only result is the toast.
        tapLink("weixin://wap/pay" + query);
        assertEquals("未检测到微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        install(WX);
        tapLink("weixin://wap/pay" + query);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://wap/pay" + query, intent.getDataString());

        tapLink("alipay://pay" + query);
        assertEquals("未检测到支付宝，请先安装支付宝", ShadowToast.getTextOfLatestToast());
        // `null` here means the tap for the missing app started no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
        install(ALIPAY);
        tapLink("alipay://pay" + query);
        intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("alipay://pay" + query, intent.getDataString());
    }

    @Test
    public void realNameSuccessPostsThePayPageAgain() {
        logIn();
        pay();
        // Opening the pay page hit the pay center once; the real-name form is on screen at the
        // same time.
        assertEquals(1, server.hits(UrlUtils.PAY_CENTER));
        type("edit_user_real_name", "张三");
        type("edt_user_real_name_id", "11010519491231002X");
        click("submit");
        // A successful real-name submit makes a second pay-center request and leaves the pay web
        // view showing.
        waitFor("pay page again", () -> server.hits(UrlUtils.PAY_CENTER) == 2);
        assertTrue(find("pay_web_view").isShown());
    }

    @Test
    public void payDataWithoutAnOrderFailsAndTheNextPayStillOpens() throws Exception {
        logIn();
        // An empty pay map gives the error toast and registers no pay-page receiver; a normal
        // `pay()` afterwards must still register exactly one.
        Game602Sdk.getIntence().pay(new HashMap<String, String>());
        assertEquals("支付参数错误！！！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, payPageReceivers());
        pay();
        assertTrue(find("pay_web_view").isShown());
        assertEquals(1, payPageReceivers());

        // the host hands the adapter pay data without paydata
        Field platform = GameUSDK.class.getDeclaredField("platform");
        // `GameUSDK` keeps its platform adapter in a private field, so the adapter and its private
        // `payPlatform` are reached by reflection.
        platform.setAccessible(true);
        Method payPlatform = Game602PlatformSDK.class.getDeclaredMethod("payPlatform", Context.class,
                GameUOrder.class, String.class, String.class, GameUPayListener.class);
        payPlatform.setAccessible(true);
        final List<String> results = new ArrayList<>();
        // Passes an empty `GameUOrder` and `"{}"` as the data; `results` is read straight after
        // `invoke` with no waiting, so the listener must be called during the call.
        payPlatform.invoke(platform.get(GameUSDK.getInstance()), game, new GameUOrder(), "p1", "{}", new GameUPayListener() {
            @Override
            public void paySuccess() {
                results.add("paySuccess");
            }

            @Override
            public void payFail(int code, String msg) {
                results.add("payFail " + code + " " + msg);
            }
        });
        assertEquals(Collections.singletonList("payFail -1 支付失败！"), results);
    }

    /**
     * Counts the pay dialog's receivers among all receivers registered on the application, by
     * matching the end of the class name; the nested class is named with `$`, so a receiver
     * registered twice counts as 2.
     */
    private static long payPageReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver.getClass().getName().endsWith("PayWebViewDialog$MyBrodcastReciver"))
                .count();
    }

    /** Stops the stand-in and answers the order queries with these replies in turn; counts the queries. */
    private AtomicInteger answerOrderQueries(final List<String> replies) throws IOException {
        // The counter is both the reply index and the query count returned to the test.
        final AtomicInteger queries = new AtomicInteger();
        // The server is stopped first so that its port is free for the local `HttpServer`.
        server.stop();
        URL base = new URL(UrlUtils.BASE_URL);
        // Binds to the host and port of `UrlUtils.BASE_URL`, so the SDK's usual URLs reach this
        // server; a backlog of 0 asks for the system default.
        fake = HttpServer.create(new InetSocketAddress(InetAddress.getByName(base.getHost()), base.getPort()), 0);
        // Only the path of `ASK_ORDER` is served, so other SDK requests get no scripted reply.
        fake.createContext(new URL(UrlUtils.ASK_ORDER).getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // `Math.min` clamps the index so that every query after the last reply gets the
                // last reply again; for example, with 100 replies, query 150 still gets reply 99.
                byte[] body = replies.get(Math.min(queries.getAndIncrement(), replies.size() - 1))
                        .getBytes(StandardCharsets.UTF_8);
                // The exact body length is sent as the content length before the body is written
                // and the stream is closed.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        fake.start();
        return queries;
    }

    /** Starts the game, registers a new account and logs in with it; returns the user name. */
    private String logIn() {
        // Each call starts a new game activity and replaces `game`.
        game = startGame();
        game.login();
        // Waits for the fast-register page to fill in a generated name, which is the name that
        // gets registered.
        waitFor("fast register", () -> !TextUtils.isEmpty(text("et_register_name")));
        String name = text("et_register_name");
        click("btn_register_login_in");
        waitForEvent("loginSuccess");
        // Waits until the server holds exactly one login log, then dismisses the login notice so
        // that later clicks reach the game screens.
        waitFor("login log", () -> server.logs("login").size() == 1);
        waitFor("login notice", () -> find("btn_notice_sure") != null);
        click("btn_notice_sure");
        return name;
    }

    private void pay() {
        // `System.nanoTime()` makes a new order id for each call, so the lookups in one test never
        // match an older order.
        orderId = "order" + System.nanoTime();
        game.pay("60钻石", 6, orderId, "server1");
        // Returns only once the server knows the order, so callers can read `order_sn` and the
        // other fields straight away.
        waitFor("order at the pay center", () -> server.order(orderId) != null);
    }

    private static void install(String packageName) {
        // A bare `PackageInfo` with only the name is enough for the shadow package manager to
        // report the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The player taps a link of the pay page. */
    private static void tapLink(final String url) {
        WebView web = find("pay_web_view");
        // Calls the web view's client directly, as if the page navigated, with a main-frame GET
        // request that has a gesture, is not a redirect and carries no headers.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        });
        // Runs the work that the tap posted to the main looper, such as toasts or started
        // activities, before the caller checks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the messages of one tag that start with the prefix, in logged order; the list is
     * empty when none match.
     */
    private static List<String> logs(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }
}
