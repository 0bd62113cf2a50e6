/*
 * Holds the fixed endpoint strings the SDK requests or opens, grouped by path prefix: sdk/ for
 * startup, float icons, customer service, notice and exit data; user/ for account, mobile and
 * invite calls; role/ for role upload; log/ for login, logout and crash reports; pay/ for
 * ordering; and page/ for pages shown to the player.
 */
package com.a602.game602sdk.utils;

/**
 * Addresses of the SDK's account and pay server. Every address is built from BASE_URL, which
 * points at this machine.
 */
public class UrlUtils {

    /**
     * Every address below is concatenated once, when the class initializes, so assigning BASE_URL
     * afterwards leaves them pointing at the old base; to move them, change this initializer or
     * reassign each field.
     */
    public static String BASE_URL = "http://localhost:18602/";

    public static String SDK_INIT_URL = BASE_URL + "sdk/startup";
    public static String GET_CODE_URL = BASE_URL + "user/code";
    public static String REGEST_URL = BASE_URL + "user/register";
    public static String FAST_REGISTER_URL = BASE_URL + "user/rand_account";
    public static String PASSWORD_LOGIN_URL = BASE_URL + "user/login";
    public static String MOBILE_LOGIN_URL = BASE_URL + "user/mobile_login";
    public static String FAST_LOGIN_URL = BASE_URL + "user/token_login";
    public static String GET_USER_INFOR_URL = BASE_URL + "user/info";
    public static String RESET_PASSWORD_URL = BASE_URL + "user/reset_password";
    public static String SET_PASSWORD_URL = BASE_URL + "user/set_password";
    public static String BINDING_MOBILE_URL = BASE_URL + "user/bind_mobile";
    public static String UNBINDING_MOBILE_URL = BASE_URL + "user/unbind_mobile";
    public static String TRUE_NAME = BASE_URL + "user/true_name";
    public static String GET_NEW_MESSAGE_URL = BASE_URL + "user/new_message";
    public static String GET_F_ICON_URL = BASE_URL + "sdk/float_icons";
    public static String BIND_WX = BASE_URL + "user/bind_wx";
    public static String GET_BIND_STATE = BASE_URL + "user/bind_wx_state";
    public static String UP_YQM = BASE_URL + "user/invite_code";
    public static String UP_ROLE_INFOR = BASE_URL + "role/upload";
    public static String GET_CUS_SERVER_INFOR = BASE_URL + "sdk/customer_service";
    public static String SHOW_NOTICE = BASE_URL + "sdk/notice";
    public static String EXIT_INFOR_URL = BASE_URL + "sdk/exit";
    public static String LOGIN_IN_LOG_UPDATA = BASE_URL + "log/login";
    public static String LOGIN_OUT_LOG_UPDATA = BASE_URL + "log/logout";
    public static String SDK_CRASH = BASE_URL + "log/crash";
    /**
     * Order requests go to pay/ask_order; pay/center and the page/ addresses are built the same
     * way, with nothing different about them.
     */
    public static String ASK_ORDER = BASE_URL + "pay/ask_order";
    public static String PAY_CENTER = BASE_URL + "pay/center";
    public static String OPEN_ORDER_LIST = BASE_URL + "page/orders";
    public static String OPEN_DEAL = BASE_URL + "page/agreement";
    public static String OPEN_YSZC = BASE_URL + "page/privacy";
    public static String OPEN_FIND_PASSWORD = BASE_URL + "page/find_password";
    public static String OPEN_HB = BASE_URL + "page/redbag";
}
