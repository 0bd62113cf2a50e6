/*
 * Stands in for the SDK's account and pay server: a small HTTP server on this machine (the address
 * of UrlUtils.BASE_URL) that answers every address the SDK calls. It keeps accounts, tokens, sent
 * SMS codes, orders, roles and log records in memory and computes every reply from the request.
 * It is the billing side too: an order stays unpaid until test code calls markPaid.
 */
package stubserver;

import com.a602.game602sdk.utils.UrlUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class SdkServer {

    /** The running server of this JVM, or null. */
    private static SdkServer running;

    /** Gifts every account can take once per gift: id, name, content. */
    private static final String[][] GIFTS = {
            {"1", "新手礼包", "钻石×100、金币×10000"},
            {"2", "成长礼包", "体力×50、经验药水×2"},
    };

    private final String base;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    // state, guarded by this
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private int nextUserId = 100001;
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextOrderNo = 1;
    private final Map<String, Map<String, String>> roles = new LinkedHashMap<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final Map<String, Integer> hits = new HashMap<>();

    // settings
    private String isFloat = "1";
    private String floatLocation = "1";
    private String redbag = "0";
    private String notice = "欢迎来到游戏！新服今日开启，登录即可领取新手礼包。";
    private String exitTitle = "退出游戏";
    private String exitContent = "确定要退出游戏吗？";
    private String csPhone = "400-123-4567";
    private String csTime = "每天 9:00-22:00";
    private String csWechat = "game_kefu";
    /** The float menu's slots as title, uri pairs; null gives the default four. */
    private String[] floatIcons;
    /** The real-name status user/info reports for an account with an ID number on file. */
    private String realNameStatus = "1";

    private interface Route {
        Reply answer(Map<String, String> p);
    }

    private static class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static class Account {
        String userId;
        String userName;
        String password = "";
        String mobile = "";
        String loginToken;
        String sessionToken = "";
        String idcard = "";
        String truename = "";
        String inviteCode = "";
        String wechat = "";
        /** gift id -> gift code */
        final Map<String, String> gifts = new LinkedHashMap<>();
        final List<String> messages = new ArrayList<>();
        int readMessages;
    }

    private static class Order {
        String gameSn;
        String orderSn;
        String userId;
        String gameId;
        String subject;
        String totalFee;
        String gameParam;
        String status = "wait";
        String payment = "";
        String createTime;
        int queries;
    }

    private SdkServer(String base, HttpServer server) {
        this.base = base;
        this.server = server;
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        });
        routes.put(path(UrlUtils.SDK_INIT_URL), this::startup);
        routes.put(path(UrlUtils.GET_CODE_URL), this::sendCode);
        routes.put(path(UrlUtils.REGEST_URL), this::register);
        routes.put(path(UrlUtils.FAST_REGISTER_URL), this::randAccount);
        routes.put(path(UrlUtils.PASSWORD_LOGIN_URL), this::login);
        routes.put(path(UrlUtils.MOBILE_LOGIN_URL), this::mobileLogin);
        routes.put(path(UrlUtils.FAST_LOGIN_URL), this::tokenLogin);
        routes.put(path(UrlUtils.GET_USER_INFOR_URL), this::userInfo);
        routes.put(path(UrlUtils.RESET_PASSWORD_URL), this::resetPassword);
        routes.put(path(UrlUtils.SET_PASSWORD_URL), this::setPassword);
        routes.put(path(UrlUtils.BINDING_MOBILE_URL), this::bindMobile);
        routes.put(path(UrlUtils.UNBINDING_MOBILE_URL), this::unbindMobile);
        routes.put(path(UrlUtils.TRUE_NAME), this::trueName);
        routes.put(path(UrlUtils.GET_NEW_MESSAGE_URL), this::newMessage);
        routes.put(path(UrlUtils.GET_F_ICON_URL), this::floatIcons);
        routes.put(path(UrlUtils.BIND_WX), this::bindWx);
        routes.put(path(UrlUtils.GET_BIND_STATE), this::bindWxState);
        routes.put(path(UrlUtils.UP_YQM), this::inviteCode);
        routes.put(path(UrlUtils.UP_ROLE_INFOR), this::roleUpload);
        routes.put(path(UrlUtils.GET_CUS_SERVER_INFOR), this::customerService);
        routes.put(path(UrlUtils.SHOW_NOTICE), this::notice);
        routes.put(path(UrlUtils.EXIT_INFOR_URL), this::exit);
        routes.put(path(UrlUtils.LOGIN_IN_LOG_UPDATA), p -> log("login", p));
        routes.put(path(UrlUtils.LOGIN_OUT_LOG_UPDATA), p -> log("logout", p));
        routes.put(path(UrlUtils.SDK_CRASH), p -> log("crash", p));
        routes.put(path(UrlUtils.ASK_ORDER), this::askOrder);
        routes.put(path(UrlUtils.PAY_CENTER), this::payCenter);
        routes.put(path(UrlUtils.OPEN_ORDER_LIST), this::ordersPage);
        routes.put(path(UrlUtils.OPEN_DEAL), p -> agreementPage());
        routes.put(path(UrlUtils.OPEN_YSZC), p -> privacyPage());
        routes.put(path(UrlUtils.OPEN_FIND_PASSWORD), this::findPasswordPage);
        routes.put(path(UrlUtils.OPEN_HB), this::redbagPage);
        routes.put("page/web", this::webPage);
        routes.put("page/gift", this::giftPage);
    }

    /**
     * Starts the server on the host and port of UrlUtils.BASE_URL, or returns the one already
     * running in this JVM. After stop() it can be started again (with empty state).
     */
    public static synchronized SdkServer start() {
        if (running != null) {
            return running;
        }
        try {
            URL url = new URL(UrlUtils.BASE_URL);
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(url.getHost()), url.getPort());
            HttpServer httpServer = HttpServer.create(address, 0);
            SdkServer sdkServer = new SdkServer(UrlUtils.BASE_URL, httpServer);
            httpServer.createContext("/", sdkServer::handle);
            httpServer.setExecutor(sdkServer.executor);
            httpServer.start();
            running = sdkServer;
            return sdkServer;
        } catch (IOException e) {
            throw new UncheckedIOException("SdkServer cannot listen on " + UrlUtils.BASE_URL, e);
        }
    }

    /** Stops the server and frees its port. */
    public void stop() {
        synchronized (SdkServer.class) {
            server.stop(0);
            executor.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    // ---------------------------------------------------------------- settings

    /** The startup reply: is_float ("1" shows the float ball), float_location ("1"-"6"), redbag ("1" red-packet mode). */
    public synchronized void setStartup(String isFloat, String floatLocation, String redbag) {
        this.isFloat = nn(isFloat);
        this.floatLocation = nn(floatLocation);
        this.redbag = nn(redbag);
    }

    /** The login notice; empty means no notice. */
    public synchronized void setNotice(String text) {
        this.notice = nn(text);
    }

    public synchronized void setExit(String title, String content) {
        this.exitTitle = nn(title);
        this.exitContent = nn(content);
    }

    public synchronized void setCustomerService(String phone, String time, String wechat) {
        this.csPhone = nn(phone);
        this.csTime = nn(time);
        this.csWechat = nn(wechat);
    }

    /** The float menu's slots as title, uri pairs ("{login_token}", "{game_id}" are filled in by the menu). */
    public synchronized void setFloatIcons(String... titlesAndUris) {
        this.floatIcons = titlesAndUris.clone();
    }

    /** The real-name status user/info reports once an ID number is on file: "0", "1" (default) or "2". */
    public synchronized void setRealNameStatus(String status) {
        this.realNameStatus = nn(status);
    }

    // ---------------------------------------------------------------- test accessors

    /**
     * Marks the order of this game_sn paid (by WeChat), as the payment provider's callback would.
     * For test code only: nothing in the SDK or the example may call it.
     */
    public synchronized void markPaid(String gameSn) {
        Order order = orders.get(gameSn);
        if (order == null) {
            throw new IllegalArgumentException("no order " + gameSn);
        }
        order.status = "succ";
        order.payment = "wx";
    }

    /** The last SMS code sent to this mobile (what the user would read), or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /**
     * The account of this user name as a map (user_id, user_name, password, mobile, login_token,
     * session_token, is_set_password, idcard, truename, fcm, invite_code, wechat), or null.
     */
    public synchronized Map<String, String> findUserByName(String userName) {
        Account a = byName(userName);
        if (a == null) {
            return null;
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("user_id", a.userId);
        m.put("user_name", a.userName);
        m.put("password", a.password);
        m.put("mobile", a.mobile);
        m.put("login_token", a.loginToken);
        m.put("session_token", a.sessionToken);
        m.put("is_set_password", a.password.isEmpty() ? "0" : "1");
        m.put("idcard", a.idcard);
        m.put("truename", a.truename);
        m.put("fcm", fcm(a));
        m.put("invite_code", a.inviteCode);
        m.put("wechat", a.wechat);
        return m;
    }

    /** The order of this game_sn (game_sn, order_sn, user_id, game_id, subject, total_fee, game_param, status "wait"/"succ", payment), or null. */
    public synchronized Map<String, String> order(String gameSn) {
        Order o = orders.get(gameSn);
        return o == null ? null : orderMap(o);
    }

    /** The roles uploaded for this user (game_id, server_id, server_name, role_id, role_name, role_level, role_time, user_id). */
    public synchronized List<Map<String, String>> roles(String userId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> role : roles.values()) {
            if (role.get("user_id").equals(userId)) {
                list.add(new LinkedHashMap<>(role));
            }
        }
        return list;
    }

    /** The log records of one type: "login", "logout" or "crash"; each is the posted fields plus "type" and the token's "user_id". */
    public synchronized List<Map<String, String>> logs(String type) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> record : logs) {
            if (record.get("type").equals(type)) {
                list.add(new LinkedHashMap<>(record));
            }
        }
        return list;
    }

    /** How many requests reached this path ("user/login", "/user/login" or a full UrlUtils address). */
    public synchronized int hits(String path) {
        Integer n = hits.get(path(path));
        return n == null ? 0 : n;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Reply reply;
            try {
                String path = path(ex.getRequestURI().getPath());
                Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
                p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                synchronized (this) {
                    Integer n = hits.get(path);
                    hits.put(path, n == null ? 1 : n + 1);
                    Route route = routes.get(path);
                    reply = route == null
                            ? new Reply(404, "text/html; charset=utf-8", page("404 Not Found", "<p>404 Not Found: /" + esc(path) + "</p>"))
                            : route.answer(p);
                }
            } catch (RuntimeException e) {
                reply = new Reply(500, "application/json; charset=utf-8", json("500", "服务器错误: " + e, null).body);
            }
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Form or query string (UTF-8) to a map. */
    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "user/login" from a full address, "/user/login" or "user/login". */
    private static String path(String url) {
        String p = url.startsWith(UrlUtils.BASE_URL) ? url.substring(UrlUtils.BASE_URL.length()) : url;
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    private Reply json(String errno, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errno", errno);
        m.put("msg", msg);
        m.put("data", data);
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(m));
    }

    private Reply ok(String msg, Object data) {
        return json("0", msg, data);
    }

    private Reply fail(String msg) {
        return json("1001", msg, null);
    }

    private Reply html(int status, String title, String body) {
        return new Reply(status, "text/html; charset=utf-8", page(title, body));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return nn(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---------------------------------------------------------------- helpers

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    private static String s(Map<String, String> p, String key) {
        return nn(p.get(key));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rule of CommonUtils.getSignAd: keys ascending without "sign", k1=v1&k2=v2..., MD5 lowercase hex. */
    private static String signAd(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
            if (e.getKey().equals("sign")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(nn(e.getValue()));
        }
        return md5(sb.toString());
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private Account byName(String name) {
        return first(a -> a.userName.equalsIgnoreCase(name));
    }

    private Account byMobile(String mobile) {
        return mobile.isEmpty() ? null : first(a -> a.mobile.equals(mobile));
    }

    private Account byToken(String loginToken) {
        return loginToken.isEmpty() ? null : first(a -> a.loginToken.equals(loginToken));
    }

    private Account first(Predicate<Account> test) {
        for (Account a : accounts.values()) {
            if (test.test(a)) {
                return a;
            }
        }
        return null;
    }

    /** The account of the request's login_token, which must also match its user_id when one is sent. */
    private Account caller(Map<String, String> p) {
        Account a = byToken(s(p, "login_token"));
        if (a != null && p.containsKey("user_id") && !a.userId.equals(p.get("user_id"))) {
            return null;
        }
        return a;
    }

    private Account newAccount(String userName, String password) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.userName = userName;
        a.password = password;
        a.loginToken = token();
        a.messages.add("欢迎加入游戏！您的账号是 " + userName + "，请妥善保管。");
        accounts.put(a.userId, a);
        return a;
    }

    /** Takes a sent code once: true when it is the code last sent to this mobile and not used yet. */
    private boolean useCode(String mobile, String code) {
        String sent = pendingCodes.get(mobile);
        if (sent == null || code.isEmpty() || !sent.equals(code)) {
            return false;
        }
        pendingCodes.remove(mobile);
        return true;
    }

    /** Anti-addiction flag: "0" for a verified adult, "1" otherwise. */
    private static String fcm(Account a) {
        if (a.idcard.isEmpty()) {
            return "1";
        }
        return Period.between(birthday(a.idcard), LocalDate.now()).getYears() >= 18 ? "0" : "1";
    }

    private static LocalDate birthday(String idcard) {
        return LocalDate.of(Integer.parseInt(idcard.substring(6, 10)),
                Integer.parseInt(idcard.substring(10, 12)), Integer.parseInt(idcard.substring(12, 14)));
    }

    /** An 18-character resident ID number: a real birth date and the check character of GB 11643. */
    private static boolean isIdCard(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        try {
            LocalDate birth = birthday(id);
            if (birth.getYear() < 1900 || birth.isAfter(LocalDate.now())) {
                return false;
            }
        } catch (DateTimeException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private Map<String, Object> userData(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", a.userId);
        m.put("user_name", a.userName);
        m.put("login_token", a.loginToken);
        m.put("session_token", a.sessionToken);
        m.put("mobile", a.mobile);
        m.put("fcm", fcm(a));
        m.put("is_set_password", a.password.isEmpty() ? "0" : "1");
        return m;
    }

    private static Map<String, String> kv(String key, String value) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("value", value);
        return m;
    }

    private Map<String, String> orderMap(Order o) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("game_sn", o.gameSn);
        m.put("order_sn", o.orderSn);
        m.put("user_id", o.userId);
        m.put("game_id", o.gameId);
        m.put("subject", o.subject);
        m.put("total_fee", o.totalFee);
        m.put("game_param", o.gameParam);
        m.put("status", o.status);
        m.put("payment", o.payment);
        return m;
    }

    private int unreadMessages(Account a) {
        return a.messages.size() - a.readMessages;
    }

    // ---------------------------------------------------------------- SDK start, settings

    private Reply startup(Map<String, String> p) {
        String sign = md5(s(p, "gameid") + s(p, "uid") + s(p, "suid") + s(p, "deviceId") + s(p, "is_first"));
        if (!sign.equalsIgnoreCase(s(p, "signature"))) {
            return fail("签名错误");
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("is_float", isFloat);
        data.put("float_location", floatLocation);
        data.put("redbag", redbag);
        return ok("success", data);
    }

    private Reply notice(Map<String, String> p) {
        return ok(notice, null);
    }

    private Reply exit(Map<String, String> p) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("title", exitTitle);
        data.put("content", exitContent);
        return ok("success", data);
    }

    private Reply customerService(Map<String, String> p) {
        List<Map<String, String>> data = new ArrayList<>();
        data.add(kv("phone", csPhone));
        data.add(kv("time", csTime));
        data.add(kv("wechat", csWechat));
        return ok("success", data);
    }

    private Reply log(String type, Map<String, String> p) {
        Map<String, String> record = new LinkedHashMap<>(new TreeMap<>(p));
        record.put("type", type);
        Account a = byToken(s(p, "login_token"));
        record.put("user_id", a == null ? "" : a.userId);
        logs.add(record);
        return ok("success", null);
    }

    // ---------------------------------------------------------------- accounts

    private Reply sendCode(Map<String, String> p) {
        String mobile = s(p, "mobile").trim();
        if (!isMobile(mobile)) {
            return fail("手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        pendingCodes.put(mobile, code);
        lastCodes.put(mobile, code);
        return ok("验证码已发送", null);
    }

    private Reply register(Map<String, String> p) {
        String name = s(p, "user_name").trim();
        String password = s(p, "password");
        if (!name.matches("[A-Za-z0-9_]{4,20}")) {
            return fail("账号需为4-20位字母、数字或下划线");
        }
        if (isMobile(name)) {
            return fail("账号不能是手机号");
        }
        if (password.length() < 6 || password.length() > 20) {
            return fail("密码需为6-20位");
        }
        if (byName(name) != null) {
            return json("2044", "该账号已被注册", null);
        }
        Account a = newAccount(name, password);
        a.sessionToken = token();
        Map<String, Object> data = userData(a);
        // a registration that brings no order
        data.put("order_sn", null);
        data.put("order_money", null);
        return ok("注册成功", data);
    }

    private Reply randAccount(Map<String, String> p) {
        String name;
        do {
            name = "yx" + randomText("0123456789", 6);
        } while (byName(name) != null);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("username", name);
        data.put("password", randomText("abcdefghjkmnpqrstuvwxyz23456789", 8));
        return ok("success", data);
    }

    private Reply login(Map<String, String> p) {
        String id = s(p, "mobile").trim();
        Account a = byName(id);
        if (a == null && isMobile(id)) {
            a = byMobile(id);
        }
        if (a == null || a.password.isEmpty() || !a.password.equals(s(p, "password"))) {
            return fail("账号或密码错误");
        }
        a.sessionToken = token();
        return ok("登录成功", userData(a));
    }

    private Reply mobileLogin(Map<String, String> p) {
        String mobile = s(p, "mobile").trim();
        if (!isMobile(mobile)) {
            return fail("手机号格式错误");
        }
        if (!useCode(mobile, s(p, "code").trim())) {
            return fail("验证码错误或已失效");
        }
        Account a = byMobile(mobile);
        String optType = "login";
        if (a == null) {
            String name = "sj" + mobile;
            while (byName(name) != null) {
                name = "sj" + mobile.substring(7) + randomText("0123456789", 4);
            }
            a = newAccount(name, "");
            a.mobile = mobile;
            optType = "reg";
        }
        a.sessionToken = token();
        Map<String, Object> data = userData(a);
        data.put("opt_type", optType);
        return ok("登录成功", data);
    }

    private Reply tokenLogin(Map<String, String> p) {
        Account a = accounts.get(s(p, "user_id"));
        if (a == null || !a.loginToken.equals(s(p, "login_token"))) {
            return fail("登录已失效，请重新登录");
        }
        a.sessionToken = token();
        return ok("登录成功", userData(a));
    }

    private Reply userInfo(Map<String, String> p) {
        Account a = caller(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("is_set_password", a.password.isEmpty() ? "0" : "1");
        data.put("user_name", a.userName);
        // a phone never bound and a real name never given are null
        data.put("mobile", a.mobile.isEmpty() ? null : a.mobile);
        data.put("status", a.idcard.isEmpty() ? "0" : realNameStatus);
        data.put("idcard", a.idcard.isEmpty() ? null : a.idcard.substring(0, 3) + "***********" + a.idcard.substring(14));
        data.put("truename", a.truename.isEmpty() ? null : a.truename);
        data.put("fcm", fcm(a));
        return ok("success", data);
    }

    private Reply resetPassword(Map<String, String> p) {
        Account a = caller(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        if (a.password.isEmpty()) {
            return fail("该账号未设置密码");
        }
        if (!a.password.equals(s(p, "old_password"))) {
            return fail("原密码错误");
        }
        String password = s(p, "new_password");
        if (password.length() < 6 || password.length() > 20) {
            return fail("密码需为6-20位");
        }
        a.password = password;
        return ok("密码修改成功", null);
    }

    private Reply setPassword(Map<String, String> p) {
        Account a = caller(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        if (!a.password.isEmpty()) {
            return fail("密码已设置，请使用修改密码");
        }
        String password = s(p, "password");
        if (password.length() < 6 || password.length() > 20) {
            return fail("密码需为6-20位");
        }
        a.password = password;
        return ok("密码设置成功", null);
    }

    private Reply bindMobile(Map<String, String> p) {
        Account a = caller(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        String mobile = s(p, "mobile").trim();
        if (!isMobile(mobile)) {
            return fail("手机号格式错误");
        }
        Account other = byMobile(mobile);
        if (other != null && other != a) {
            return fail("该手机号已绑定其他账号");
        }
        if (!useCode(mobile, s(p, "code").trim())) {
            return fail("验证码错误或已失效");
        }
        a.mobile = mobile;
        return ok("绑定成功", null);
    }

    private Reply unbindMobile(Map<String, String> p) {
        Account a = caller(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        String mobile = s(p, "mobile").trim();
        if (a.mobile.isEmpty()) {
            return fail("该账号未绑定手机");
        }
        if (!a.mobile.equals(mobile)) {
            return fail("手机号与绑定的手机号不一致");
        }
        if (a.password.isEmpty()) {
            return fail("请先设置密码再解绑手机");
        }
        if (!useCode(mobile, s(p, "code").trim())) {
            return fail("验证码错误或已失效");
        }
        a.mobile = "";
        return ok("解绑成功", null);
    }

    private Reply trueName(Map<String, String> p) {
        Account a = caller(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        String name = s(p, "truename").trim();
        String idcard = s(p, "idcard").trim().toUpperCase();
        if (name.length() < 2 || name.length() > 20) {
            return fail("请输入真实姓名");
        }
        if (!isIdCard(idcard)) {
            return fail("身份证号码格式错误");
        }
        if (!a.idcard.isEmpty()) {
            return fail("该账号已实名认证");
        }
        Map<String, String> data = new LinkedHashMap<>();
        for (Account other : accounts.values()) {
            if (other != a && other.idcard.equals(idcard)) {
                data.put("status", "2");
                return ok("该身份证已被其他账号认证", data);
            }
        }
        a.idcard = idcard;
        a.truename = name;
        data.put("status", "1");
        return ok("认证成功", data);
    }

    private Reply newMessage(Map<String, String> p) {
        Account a = caller(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, Object> libao = new LinkedHashMap<>();
        libao.put("key", "libao");
        libao.put("count", GIFTS.length - a.gifts.size());
        data.add(libao);
        Map<String, Object> xiaoxi = new LinkedHashMap<>();
        xiaoxi.put("key", "xiaoxi");
        xiaoxi.put("count", unreadMessages(a));
        data.add(xiaoxi);
        return ok("success", data);
    }

    private Reply floatIcons(Map<String, String> p) {
        if (caller(p) == null) {
            return fail("登录已失效，请重新登录");
        }
        // "{login_token}" and "{game_id}" are filled in by the float menu
        List<Map<String, Object>> list = new ArrayList<>();
        if (floatIcons != null) {
            for (int i = 0; i + 1 < floatIcons.length; i += 2) {
                list.add(icon(floatIcons[i], floatIcons[i + 1]));
            }
        } else {
            list.add(icon("公告", base + "page/web?{login_token}&{game_id}"));
            list.add(icon("礼包", base + "page/gift?{login_token}&{game_id}"));
            list.add(icon("客服", ""));
            list.add(icon("账号", ""));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return ok("success", data);
    }

    private static Map<String, Object> icon(String title, String uri) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("uri", uri);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("data", data);
        return m;
    }

    /** The WeChat id comes in the field "wx_account" (DialogUtils.showBindWx). */
    private Reply bindWx(Map<String, String> p) {
        Account a = caller(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        String wechat = s(p, "wx_account").trim();
        if (wechat.isEmpty()) {
            return fail("微信号不能为空");
        }
        if (!wechat.matches("[A-Za-z][A-Za-z0-9_-]{5,19}")) {
            return fail("微信号格式错误");
        }
        for (Account other : accounts.values()) {
            if (other != a && other.wechat.equalsIgnoreCase(wechat)) {
                return fail("该微信号已绑定其他账号");
            }
        }
        a.wechat = wechat;
        return ok("微信绑定成功", null);
    }

    private Reply bindWxState(Map<String, String> p) {
        Account a = caller(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("status", a.wechat.isEmpty() ? "0" : "1");
        return ok("success", data);
    }

    private Reply inviteCode(Map<String, String> p) {
        Account a = caller(p);
        if (a == null) {
            return fail("登录已失效，请重新登录");
        }
        if (!a.inviteCode.isEmpty()) {
            return fail("已填写过邀请码");
        }
        String code = s(p, "inviteCode").trim();
        Account inviter = accounts.get(code);
        if (inviter == null || inviter == a) {
            return fail("邀请码无效");
        }
        a.inviteCode = code;
        return ok("邀请码填写成功", null);
    }

    // ---------------------------------------------------------------- roles

    private Reply roleUpload(Map<String, String> p) {
        String[] keys = {"game_id", "role_id", "role_level", "role_name", "role_time", "server_id", "server_name", "user_id"};
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(s(p, key));
        }
        // the role key of the native library is not available: its stand-in signs with ""
        String sign = md5(sb.toString()).toUpperCase();
        if (!sign.equals(s(p, "sign"))) {
            return fail("签名错误");
        }
        if (!accounts.containsKey(s(p, "user_id"))) {
            return fail("用户不存在");
        }
        if (s(p, "role_id").isEmpty() || s(p, "server_id").isEmpty()) {
            return fail("角色信息不完整");
        }
        Map<String, String> role = new LinkedHashMap<>();
        for (String key : keys) {
            role.put(key, s(p, key));
        }
        roles.put(s(p, "user_id") + "|" + s(p, "game_id") + "|" + s(p, "server_id") + "|" + s(p, "role_id"), role);
        return ok("上报成功", null);
    }

    // ---------------------------------------------------------------- pay

    private Reply askOrder(Map<String, String> p) {
        if (!signAd(p).equals(s(p, "sign"))) {
            return fail("签名错误");
        }
        Order o = orders.get(s(p, "game_sn"));
        if (o == null || (p.containsKey("user_id") && !o.userId.equals(p.get("user_id")))) {
            return json("1002", "订单不存在", null);
        }
        o.queries++;
        Map<String, String> data = new LinkedHashMap<>();
        data.put("status", o.status);
        data.put("game_sn", o.gameSn);
        data.put("order_sn", o.orderSn);
        data.put("payment", o.payment);
        data.put("money", o.totalFee);
        data.put("n", String.valueOf(o.queries));
        data.put("sign", signAd(data));
        return ok("succ".equals(o.status) ? "支付成功" : "订单未支付", data);
    }

    private Reply payCenter(Map<String, String> p) {
        String gameSn = s(p, "game_sn").trim();
        String totalFee = s(p, "total_fee").trim();
        Account a = accounts.get(s(p, "user_id"));
        if (a == null || !a.loginToken.equals(s(p, "login_token"))) {
            return html(403, "支付失败", "<p>登录已失效，请重新登录后再支付。</p>");
        }
        if (gameSn.isEmpty()) {
            return html(400, "支付失败", "<p>缺少订单号。</p>");
        }
        double fee;
        try {
            fee = Double.parseDouble(totalFee);
        } catch (NumberFormatException e) {
            fee = 0;
        }
        if (!(fee > 0)) {
            return html(400, "支付失败", "<p>支付金额错误。</p>");
        }
        Order o = orders.get(gameSn);
        if (o != null && !o.userId.equals(a.userId)) {
            return html(400, "支付失败", "<p>订单号重复。</p>");
        }
        if (o == null) {
            o = new Order();
            o.gameSn = gameSn;
            o.orderSn = "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrderNo++);
            o.userId = a.userId;
            o.gameId = s(p, "game_id");
            o.subject = s(p, "subject");
            o.totalFee = totalFee;
            o.gameParam = s(p, "game_param");
            o.createTime = now();
            orders.put(gameSn, o);
        }
        if ("succ".equals(o.status)) {
            return html(200, "支付", "<p>订单 " + esc(o.orderSn) + " 已支付，请关闭本页。</p>");
        }
        String query = "order_sn=" + encode(o.orderSn) + "&total_fee=" + encode(o.totalFee);
        String body = "<p>商品：" + esc(o.subject) + "</p>"
                + "<p>金额：" + esc(o.totalFee) + " 元</p>"
                + "<p>订单号：" + esc(o.orderSn) + "</p>"
                + "<p><a href=\"weixin://wap/pay?" + esc(query) + "\">微信支付</a></p>"
                + "<p><a href=\"alipay://pay?" + esc(query) + "\">支付宝支付</a></p>"
                + "<p>支付完成后请关闭本页。</p>";
        return html(200, "支付", body);
    }

    // ---------------------------------------------------------------- pages

    private Reply ordersPage(Map<String, String> p) {
        Account a = byToken(s(p, "login_token"));
        if (a == null) {
            return html(403, "我的订单", "<p>登录已失效，请重新登录。</p>");
        }
        String gameId = s(p, "game_id");
        StringBuilder rows = new StringBuilder();
        for (Order o : orders.values()) {
            if (o.userId.equals(a.userId) && (gameId.isEmpty() || gameId.equals(o.gameId))) {
                rows.append("<tr><td>").append(esc(o.orderSn)).append("</td><td>").append(esc(o.subject))
                        .append("</td><td>").append(esc(o.totalFee)).append("</td><td>")
                        .append("succ".equals(o.status) ? "已支付" : "未支付").append("</td><td>")
                        .append(esc(o.createTime)).append("</td></tr>");
            }
        }
        if (rows.length() == 0) {
            return html(200, "我的订单", "<p>暂无订单</p>");
        }
        return html(200, "我的订单", "<table border=\"1\"><tr><th>订单号</th><th>商品</th><th>金额</th><th>状态</th><th>时间</th></tr>"
                + rows + "</table>");
    }

    private Reply webPage(Map<String, String> p) {
        Account a = byToken(s(p, "login_token"));
        if (a == null) {
            return html(403, "公告", "<p>登录已失效，请重新登录。</p>");
        }
        StringBuilder body = new StringBuilder();
        if (!notice.isEmpty()) {
            body.append("<p>").append(esc(notice)).append("</p>");
        }
        body.append("<h4>消息</h4><ul>");
        for (int i = a.messages.size() - 1; i >= 0; i--) {
            body.append("<li>").append(i >= a.readMessages ? "[新] " : "").append(esc(a.messages.get(i))).append("</li>");
        }
        body.append("</ul>");
        a.readMessages = a.messages.size();
        return html(200, "公告", body.toString());
    }

    private Reply giftPage(Map<String, String> p) {
        Account a = byToken(s(p, "login_token"));
        if (a == null) {
            return html(403, "礼包", "<p>登录已失效，请重新登录。</p>");
        }
        String take = s(p, "take");
        StringBuilder body = new StringBuilder();
        for (String[] gift : GIFTS) {
            if (gift[0].equals(take) && !a.gifts.containsKey(gift[0])) {
                a.gifts.put(gift[0], "LB" + randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 10));
            }
        }
        body.append("<ul>");
        for (String[] gift : GIFTS) {
            body.append("<li>").append(esc(gift[1])).append("：").append(esc(gift[2])).append(" ");
            String code = a.gifts.get(gift[0]);
            if (code != null) {
                body.append("已领取，礼包码 ").append(esc(code));
            } else {
                String link = base + "page/gift?login_token=" + encode(a.loginToken) + "&game_id=" + encode(s(p, "game_id"))
                        + "&take=" + gift[0];
                body.append("<a href=\"").append(esc(link)).append("\">领取</a>");
            }
            body.append("</li>");
        }
        body.append("</ul>");
        return html(200, "礼包", body.toString());
    }

    /** Red-packet page: the user's invite code (the user id), the accounts invited with it and the red packets they earned. */
    private Reply redbagPage(Map<String, String> p) {
        Account a = byToken(s(p, "login_token"));
        if (a == null) {
            return html(403, "红包", "<p>登录已失效，请重新登录。</p>");
        }
        StringBuilder invited = new StringBuilder();
        int count = 0;
        for (Account other : accounts.values()) {
            if (other.inviteCode.equals(a.userId)) {
                count++;
                invited.append("<li>").append(esc(other.userName)).append("</li>");
            }
        }
        String body = "<p>我的邀请码：" + esc(a.userId) + "</p>"
                + "<p>已邀请 " + count + " 人，累计红包 " + String.format("%.2f", count * 2.0) + " 元（每邀请一人得 2.00 元）</p>"
                + (count > 0 ? "<ul>" + invited + "</ul>" : "")
                + (a.wechat.isEmpty() ? "<p>提现需先绑定微信。</p>" : "<p>提现微信：" + esc(a.wechat) + "</p>");
        return html(200, "红包", body);
    }

    private Reply agreementPage() {
        return html(200, "用户协议", "<p>欢迎使用本游戏平台账号服务。注册或登录即表示您同意本协议。</p>"
                + "<p>一、您应妥善保管账号和密码，因个人保管不善造成的损失由您自行承担。</p>"
                + "<p>二、您应遵守法律法规，不得利用账号从事违法活动，不得转让、出借账号。</p>"
                + "<p>三、游戏内的付费项目以页面展示为准，充值成功后不支持退款，法律另有规定的除外。</p>"
                + "<p>四、未成年人应在监护人指导下使用本服务，并遵守防沉迷规定。</p>");
    }

    private Reply privacyPage() {
        return html(200, "隐私政策", "<p>我们重视您的个人信息保护。</p>"
                + "<p>一、我们收集的信息：账号信息、绑定的手机号、实名认证信息、设备标识，用于提供登录、支付、防沉迷和安全服务。</p>"
                + "<p>二、我们不会向第三方出售您的个人信息，法律法规要求的除外。</p>"
                + "<p>三、您可以在个人中心修改密码、解绑手机，或联系客服注销账号。</p>");
    }

    /** GET shows the form; "send" with a mobile sends a code; mobile + code + password resets the password. */
    private Reply findPasswordPage(Map<String, String> p) {
        String mobile = s(p, "mobile").trim();
        String action = base + "page/find_password";
        String form = "<form method=\"post\" action=\"" + esc(action) + "\">"
                + "<p>手机号 <input name=\"mobile\" value=\"" + esc(mobile) + "\"> "
                + "<button name=\"send\" value=\"1\">获取验证码</button></p>"
                + "<p>验证码 <input name=\"code\"></p>"
                + "<p>新密码 <input name=\"password\" type=\"password\"></p>"
                + "<p><button name=\"reset\" value=\"1\">重置密码</button></p></form>"
                + "<p>只有绑定了手机号的账号才能找回密码，否则请联系客服。</p>";
        String note = "";
        if (p.containsKey("send")) {
            if (!isMobile(mobile)) {
                note = "手机号格式错误";
            } else if (byMobile(mobile) == null) {
                note = "该手机号未绑定账号";
            } else {
                sendCode(p);
                note = "验证码已发送";
            }
        } else if (p.containsKey("reset")) {
            Account a = byMobile(mobile);
            String password = s(p, "password");
            if (a == null) {
                note = "该手机号未绑定账号";
            } else if (password.length() < 6 || password.length() > 20) {
                note = "密码需为6-20位";
            } else if (!useCode(mobile, s(p, "code").trim())) {
                note = "验证码错误或已失效";
            } else {
                a.password = password;
                return html(200, "找回密码", "<p>账号 " + esc(a.userName) + " 的密码已重置，请返回登录。</p>");
            }
        }
        return html(200, "找回密码", (note.isEmpty() ? "" : "<p>" + esc(note) + "</p>") + form);
    }

}
