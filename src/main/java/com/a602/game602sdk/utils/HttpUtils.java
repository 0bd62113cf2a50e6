/*
 * Wraps the SDK's server requests as static methods: startup and exit, account login and
 * registration, account changes, messages, role upload, logs and order polling. Most builders copy
 * device and channel fields from the Statistic held by ToolsBeanUtils into the request map and
 * send it through NetServer. On errno "0" they store the returned account in the SDK singleton,
 * ToolsBeanUtils and the local SQLite account table, then report through an OnLoginBackListener, a
 * Handler message code or an action set on the SDK singleton. postAppStartup stores that
 * Statistic, so it has to run before any builder that reads it. Static flags block repeat calls
 * until NetServer invokes onLockOpen.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.AccountByRandBean;
import com.a602.game602sdk.bean.ClientOrderBean;
import com.a602.game602sdk.bean.CusServerBean;
import com.a602.game602sdk.bean.ExitBean;
import com.a602.game602sdk.bean.FlaotIconListBean;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.GetBindWxStatusBean;
import com.a602.game602sdk.bean.GetCodeBean;
import com.a602.game602sdk.bean.GetNewMsgBean;
import com.a602.game602sdk.bean.GetUserInforBean;
import com.a602.game602sdk.bean.InitBean;
import com.a602.game602sdk.bean.PasswordLoginBean;
import com.a602.game602sdk.bean.PhoneLoginBean;
import com.a602.game602sdk.bean.RealNameBean;
import com.a602.game602sdk.bean.RegestBean;
import com.a602.game602sdk.bean.ResetPasswordBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.bean.TokenLoginBean;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.brodcast.NetworkReceiver;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.enumtion.PublicEnum;
import com.a602.game602sdk.interf.HttpCallBackListener;
import com.a602.game602sdk.interf.OnLoginBackListener;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.jsbridge.JniObject;
import com.a602.game602sdk.servers.NetServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state; every member is static. The shared state is the lock flags and
 * initPrams below, plus the objects it writes into ToolsBeanUtils, CommonUtils and the SDK
 * singleton. Results reach callers only through callbacks, Handler messages or broadcast actions,
 * and never through return values.
 */
public class HttpUtils {
    /**
     * This flag is public, unlike the others, so code outside this class can read or clear it.
     * postAppStartup sets it just before posting, and only its onLockOpen callback clears it
     * again.
     */
    public static boolean postAppStartupLock = false;
    /**
     * Each remaining flag guards one method. The method returns at once while its flag is true,
     * sets the flag before sending, and only the matching onLockOpen clears it. A second call
     * during an in-flight request is therefore dropped without any message, not queued. If
     * onLockOpen were never invoked for a request, every later call to that method would return
     * immediately.
     */
    private static boolean postAppExitLock = false;
    private static boolean postGetCodeLock = false;
    private static boolean createAccountLock = false;
    private static boolean postRegisterLock = false;
    private static boolean postAccountLoginLock = false;
    private static boolean postPhoneLoginLock = false;
    private static boolean postTokenLoginLock = false;
    private static boolean postUserInforLock = false;
    private static boolean postReversPasswordLock = false;
    private static boolean postSetPasswordLock = false;
    private static boolean postReLoginLock = false;
    private static boolean postBandPhoneLock = false;
    private static boolean postUnBandPhoneLock = false;
    private static boolean postTrueNameLock = false;
    private static boolean postNewMessageLock = false;
    private static boolean postIconListLock = false;
    private static boolean postRoleInforLock = false;
    private static boolean postCusSerLock = false;
    private static boolean postNoticeLock = false;
    private static boolean postFastLoginLock = false;


    /**
     * Holds a copy of the parameters of the latest startup request that got past the lock;
     * postAppStartup clears it and refills it with exactly the map it posts.
     */
    private static Map<String, String> initPrams = new HashMap<String, String>();


    /**
     * Starts polling the payment status of one order on a new thread, so the caller is not
     * blocked. The parameters are copied first because askOrderQuen writes ts and sign into the
     * map it receives, which leaves the caller's map unchanged. The starting retry budget of 100
     * caps the whole chain at 100 requests.
     */
    public static void askOrder(HashMap<String, String> pramsMap) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> prams = new HashMap<>();
                prams.putAll(pramsMap);
                // Polling passes show as false, so NetServer receives false for that flag on every
                // attempt of the chain.
                askOrderQuen(prams, false, 100);
            }
        }).start();
    }

    /**
     * Sends one order-status query and calls itself again on failure, lowering retryCount by one
     * each time. Starting from 100, the attempts run with 100, 99 and so on down to 1; a call with
     * 0 does nothing, so at most 100 requests go out. Retries follow immediately, with no delay
     * between them. If the device reports no network, the chain ends at once and no pay action is
     * set.
     */
    private static void askOrderQuen(final HashMap<String, String> hashMap, boolean show, int retryCount) {
        if (CommonUtils.isNetworkConnected(Game602Application.application)) {
            if (retryCount >= 1) {
                // A fresh millisecond timestamp is written before signing, so each retry carries a
                // new ts and a signature computed over the map as it stands at that moment.
                hashMap.put("ts", "" + System.currentTimeMillis());
                String signAd = CommonUtils.getSignAd(hashMap);
                hashMap.put("sign", signAd);
                // game_sn identifies the order being polled. It is kept so that a reply can be
                // checked against the order this chain asked about.
                final String askOrderId = hashMap.get("game_sn");
                NetServer.postString(UrlUtils.ASK_ORDER, new Object(), ClientOrderBean.class, hashMap, new HttpCallBackListener() {
                    @Override
                    public void onSucsess(Object result) {
                        // A null result ends the chain: there is no retry, and neither PAY_SUCCESS
                        // nor PAY_FAIL is set.
                        if (result != null) {
                            ClientOrderBean bean = (ClientOrderBean) result;
                            String errno = String.valueOf(bean.getErrno());
                            String msg = String.valueOf(bean.getMsg());
                            // errno "0" only means the query itself worked. The order state is
                            // then read from data, and a null data only shows a toast with no
                            // retry.
                            if (TextUtils.equals(errno, "0")) {
                                ClientOrderBean.DataBean data = bean.getData();
                                if (data == null) {
                                    String text = "errno:" + errno + "--msg:" + msg + "--data:" + data;
                                    ToastUtils.showText(text);
                                } else {
                                    String status = String.valueOf(data.getStatus());
                                    String gameSn = String.valueOf(data.getGame_sn());
                                    // Success needs both the status "succ" and a game_sn equal to
                                    // the one that was sent. Any other status, or a reply for a
                                    // different order, sets PAY_FAIL and stops without retrying.
                                    if (TextUtils.equals("succ", status) && TextUtils.equals(askOrderId, gameSn)) {
                                        // The six reply fields status, game_sn, order_sn, payment,
                                        // money and n are signed again locally with
                                        // CommonUtils.getSignAd. The result is then compared with
                                        // the sign the server placed in data.
                                        HashMap<String, String> signPam = new HashMap<>();
                                        String orderSn = String.valueOf(data.getOrder_sn());
                                        String payment = String.valueOf(data.getPayment());
                                        String money = String.valueOf(data.getMoney());
                                        String n = String.valueOf(data.getN());
                                        signPam.put("status", status);
                                        signPam.put("game_sn", gameSn);
                                        signPam.put("order_sn", orderSn);
                                        signPam.put("payment", payment);
                                        signPam.put("money", money);
                                        signPam.put("n", n);
                                        String adSign = CommonUtils.getSignAd(signPam);
                                        String sign = String.valueOf(data.getSign());
                                        Log.e("postStringAccount", "signAd: " + adSign + "----sign=" + sign);

                                        // report the payment only when the returned signature matches our own
                                        if (TextUtils.equals(adSign, sign)) {
                                            // When the two signatures differ, neither PAY_SUCCESS
                                            // nor PAY_FAIL is set, so the caller hears nothing
                                            // about that order. When they match, the three
                                            // payment-reporting calls run with APP_PAY_TYPE before
                                            // the PAY_SUCCESS action is set on the SDK singleton.
                                            TouTiaoSdk.getTouTiaoSdk().paySuccess(JavaScriptObject.APP_PAY_TYPE);
                                            GdtActionUtils.getIntence().gdtPayAPP(JavaScriptObject.APP_PAY_TYPE);
                                            KuaiShouSdk.getKuaiShouSdk().paySuccess(JavaScriptObject.APP_PAY_TYPE);
                                            Game602Sdk.getIntence().setAction(Game602BrocastReceiver.PAY_SUCCESS);
                                        }
                                    } else {
                                        Game602Sdk.getIntence().setAction(Game602BrocastReceiver.PAY_FAIL);
                                    }
                                }
                            } else if (TextUtils.equals(errno, "1002")) {
                                // errno 1002 is treated as a final failure and stops the chain.
                                // Other non-zero codes fall into the retry branch below.
                                Game602Sdk.getIntence().setAction(Game602BrocastReceiver.PAY_FAIL);
                            } else {
                                //查询异常，重新提交重复
                                askOrderQuen(hashMap, false, retryCount - 1);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorCode, String message) {
                        // Transport errors also use up one attempt and retry immediately; after
                        // the hundredth failure the chain ends silently.
                        askOrderQuen(hashMap, false, retryCount - 1);
                    }

                    // Polling uses no lock flag, so there is nothing to release here.
                    @Override
                    public void onLockOpen() {

                    }
                }, show);
            }
        }
    }

    /**
     * Fetches exit-screen content and shows the exit dialog from it on the given Activity. The
     * request goes out with an empty parameter map, so no device fields or signature are added.
     * While one request is pending, further calls are dropped.
     */
    public static void postAppExit(final Activity context) {
        if (postAppExitLock) {
            return;
        }
        postAppExitLock = true;
        Log.e("string", "s602退出");
        NetServer.postString(UrlUtils.EXIT_INFOR_URL, new Object(), ExitBean.class, new HashMap<>(), new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    ExitBean bean = (ExitBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    // Only errno "0" together with a non-null data opens the dialog. Every other
                    // outcome, including a null result, ends in a toast and nothing else.
                    if (TextUtils.equals("0", errno)) {
                        ExitBean.DataBean data = bean.getData();
                        if (data != null) {
                            DialogUtils.showExit(context, data);
                        } else {
                            ToastUtils.showText("返回结果出错,data=null");
                        }
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                // This is the only place the exit flag is cleared. Until NetServer calls it,
                // postAppExit ignores every call.
                postAppExitLock = false;
            }
        }, false);
    }

    /**
     * Sends the launch report and applies the server's floating-icon and redbag switches.
     * Parameters are built and the Statistic is stored before the lock check. A call dropped by
     * the lock therefore still refreshes the shared Statistic that later requests read. The report
     * is posted with show set to false.
     */
    public static void postAppStartup(Context context, Statistic statistic) {

        Map<String, String> hashMap = new HashMap<>();
        // A device counts as a first launch while the "is_first" preference is empty. It becomes
        // "0" only in onSucsess, so launches whose report ends in onError keep sending "1".
        String isFirst = TextUtils.isEmpty(SharedPreferencesUtils.getString(context, "is_first")) ? "1" : "0";
        statistic.setIs_first(isFirst);
        // is_first has to be set on the Statistic before getStatisticSign runs, because the
        // signature is computed from the Statistic. The result is stored back on it and sent as
        // the signature field.
        String statisticSign = JniObject.getStatisticSign(statistic);
        statistic.setSignature(statisticSign);
        hashMap.put("is_first", statistic.getIs_first());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gameid", statistic.getGameid());
        hashMap.put("gameName", statistic.getGameName());
        hashMap.put("deviceId", statistic.getDeviceId());
        hashMap.put("version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("androidID", statistic.getAndroidId());
        hashMap.put("client_type", statistic.getOs());
        hashMap.put("signature", statistic.getSignature());
        // device_type and device_version come from Build.MANUFACTURER and Build.MODEL, and
        // os_version comes from Build.VERSION.RELEASE, not from the Statistic.
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("promote_id", statistic.getPromote_id());//渠道商号
        hashMap.put("game_package_id", statistic.getGame_package_id());
        hashMap.put("resolution", statistic.getResolution());//解析度
        hashMap.put("dpi", statistic.getDpi());
        hashMap.put("os_version", Build.VERSION.RELEASE);
        hashMap.put("device_token", statistic.getDeviceToken());

        hashMap.put("tt_did", statistic.getTtDid());
        hashMap.put("tt_iid", statistic.getTtIid());
        hashMap.put("tt_ssid", statistic.getTtSSid());
        // A missing or empty OAID is sent as an empty string, and CommonUtils.getOadi is called
        // with the context. Most builders below repeat this fallback.
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            hashMap.put("oaid", oaid);
        } else {
            hashMap.put("oaid", "");
            CommonUtils.getOadi(context);
        }

        // postGetCode, the login methods and the other builders read this Statistic through
        // ToolsBeanUtils.getStatistic(). It is stored even when the lock below drops the request.
        ToolsBeanUtils.getIntence().setStatistic(statistic);
        if (postAppStartupLock) {
            return;
        }
        postAppStartupLock = true;
        Log.e("string", "s602启动");
        // initPrams gets an exact copy of the map that is posted. It is refreshed only when the
        // lock lets the request through.
        initPrams.clear();
        initPrams.putAll(hashMap);
        NetServer.postString(UrlUtils.SDK_INIT_URL, new Object(), InitBean.class, hashMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                // These two writes run for every reply that reaches onSucsess, including non-zero
                // errno and a null result. After that, "is_first" stays "0" for later launches.
                NetworkReceiver.requestInt = true;
                SharedPreferencesUtils.setString(context, "is_first", "0");
                if (result != null) {
                    InitBean bean = (InitBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        InitBean.DataBean data = bean.getData();
                        if (data != null) {
                            String is_float = String.valueOf(data.getIs_float());
                            String redbag = String.valueOf(data.getRedbag());
                            // The redbag switch is true only for the value "1"; any other value,
                            // including a missing one, sets it to false.
                            CommonUtils.isHbFanLi = TextUtils.equals("1", redbag);
                            // Float position rule: any is_float other than "1" stores "0".
                            // Otherwise float_location is used, with "0" turned into "1".
                            // Examples: is_float 1 with float_location 0 gives "1"; is_float 1
                            // with float_location 2 gives "2"; is_float 0 gives "0".
                            if (TextUtils.equals("1", is_float)) {
                                String float_location = String.valueOf(data.getFloat_location());
                                CommonUtils.FLOAT_VIEW_LOCATION = TextUtils.equals("0", float_location) ? "1" : float_location;
                            } else {
                                CommonUtils.FLOAT_VIEW_LOCATION = "0";
                            }

                        }
                    }
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                // Errors only show a toast. The CommonUtils switches keep whatever values they
                // already had, and "is_first" is not written.
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postAppStartupLock = false;
            }
        }, false);
    }

    /**
     * Requests a code by GET and, on errno "0", puts the code button into its countdown state: not
     * clickable, grey #B8B8B8, with the label followed by (60). The caller's map is extended in
     * place with the same device fields as the startup report, including its signature. Error
     * replies only show a toast and leave the button clickable.
     */
    public static void postGetCode(final Activity activity, Map<String, String> map, final Handler handler, final TextView tvYzCode) {
        if (postGetCodeLock) {
            return;
        }
        postGetCodeLock = true;
        // This reads the Statistic stored by postAppStartup, so that report must have run before;
        // the is_first and signature values are the ones computed there.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        map.put("is_first", statistic.getIs_first());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gameid", statistic.getGameid());
        map.put("gameName", statistic.getGameName());
        map.put("deviceId", statistic.getDeviceId());
        map.put("version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("androidID", statistic.getAndroidId());
        map.put("client_type", statistic.getOs());
        map.put("signature", statistic.getSignature());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());
        map.put("resolution", statistic.getResolution());//解析度
        map.put("dpi", statistic.getDpi());
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());

        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(activity);
        }

        Log.e("string", "s602获取验证码");
        // This request uses GET rather than POST; the final true is handed to NetServer as its
        // show flag.
        NetServer.getString(UrlUtils.GET_CODE_URL, new Object(), GetCodeBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    GetCodeBean bean = (GetCodeBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        tvYzCode.setClickable(false);
                        tvYzCode.setText(CommonUtils.getStringId(activity, "w668_cxhq") + "(60)");
                        String itTextColor = "#B8B8B8";
                        tvYzCode.setTextColor(Color.parseColor(itTextColor));
                        // Message 1 arrives after 1000 ms. Nothing in this method re-enables
                        // tvYzCode; that is left to the Handler that receives the message.
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postGetCodeLock = false;
            }
        }, true);
    }

    /**
     * Registers an account from the caller's fields plus device fields, then logs the new user in
     * locally. On errno "0" it stores the user in the SDK singleton and ToolsBeanUtils, saves a
     * local account row if none exists for that name, and calls onLogin(REGISTER). errno 2044
     * calls onLogin(REGISTER_REPEAT) instead. Every other failure only shows a toast, and the
     * listener is not called.
     */
    public static void postRegister(Context context, Map<String, String> map, final OnLoginBackListener loginBackListener) {

        if (postRegisterLock) {
            return;
        }
        postRegisterLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();

        // time holds the current epoch milliseconds. gid and game_id both carry the game id. The
        // account builders below use this same key layout: device_number, sdk_version and
        // android_id rather than the startup report's deviceId, version and androidID.
        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());


        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.postString(UrlUtils.REGEST_URL, new Object(), RegestBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    RegestBean bean = (RegestBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        RegestBean.DataBean data = bean.getData();
                        if (data != null) {
                            String user_id = String.valueOf(data.getUser_id());
                            String login_token = String.valueOf(data.getLogin_token());
                            String user_name = String.valueOf(data.getUser_name());
                            // The stored password is the value the caller sent under "password",
                            // not a value from the reply.
                            String user_password = map.get("password");
                            String mobile = String.valueOf(data.getMobile());
                            String session_token = String.valueOf(data.getSession_token());
                            // order_sn is read without String.valueOf, so a missing order stays
                            // null and the isEmpty check below treats it as no order.
                            String order_sn = data.getOrder_sn();
                            String order_money = String.valueOf(data.getOrder_money());

                            // A reply that carries an order number reports that order's amount to
                            // the three payment-reporting calls with the channel tag "wx". A null
                            // or empty order_sn skips them.
                            if (!TextUtils.isEmpty(order_sn)) {
                                TouTiaoSdk.getTouTiaoSdk().paySuccessAlone(order_money, order_sn, "wx");
                                GdtActionUtils.getIntence().gdtPayAPPAlone(order_money, order_sn, "wx");
                                KuaiShouSdk.getKuaiShouSdk().paySuccessAlone(order_money, "wx");
                            }


                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(session_token);
                            userInfor.setTelephone_number(mobile);
                            userInfor.setUser_id(user_id);
                            userInfor.setUser_name(user_name);
                            userInfor.setUser_token(login_token);
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(login_token);
                            gameUserBean.setMobile(mobile);
                            gameUserBean.setUser_id(user_id);
                            gameUserBean.setUser_name(user_name);
                            gameUserBean.setSession_token(session_token);
                            // is_set_password is fixed to "1" for a new registration, both in
                            // memory here and in the saved row below.
                            gameUserBean.setIs_set_password("1");
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);

                            // This is insert-only: when a row for the name already exists it is
                            // left unchanged. The login methods, by contrast, delete and re-insert
                            // the row.
                            int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, user_name);
                            if (count < 1) {
                                ContentValues cv = new ContentValues();
                                cv.put(DbTableNameUtils.USER_NAME, user_name);
                                cv.put(DbTableNameUtils.USER_PASSWORD, user_password);
                                cv.put(DbTableNameUtils.USER_ID, user_id);
                                cv.put(DbTableNameUtils.USER_TOKEN, login_token);
                                cv.put(DbTableNameUtils.USER_SESS_TOKEN, session_token);
                                cv.put(DbTableNameUtils.USER_TELE_NUMBER, mobile);
                                cv.put(DbTableNameUtils.SET_PASS, "1" + "");
                                SqlLiteUtils.getIntence().insert(context, cv);
                            }
                            // onLogin runs only after both in-memory stores and the database have
                            // been updated, so the listener sees the new account everywhere.
                            loginBackListener.onLogin(PublicEnum.REGISTER);
                        } else {
                            ToastUtils.showText("返回结果出错,data=null");
                        }
                    } else {
                        // For errno 2044 the server message is shown only when it is non-empty,
                        // and the listener still receives REGISTER_REPEAT; no account is stored.
                        if (TextUtils.equals("2044", errno)){
                            if (!TextUtils.isEmpty(msg)){
                                ToastUtils.showText(msg);
                            }
                            loginBackListener.onLogin(PublicEnum.REGISTER_REPEAT);
                        }else {
                            ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                        }
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postRegisterLock = false;
            }
        }, true);
    }

    /**
     * Logs in with a name sent as "mobile" and a password. It first looks in the local account
     * table. If the first saved record for that name matches the entered name, and the saved value
     * read into user_password equals the entered password, it sends no password request and hands
     * the saved token and id to postTokenLogin. Otherwise it posts to the password-login endpoint,
     * stores the returned account, replaces the local row, and calls onLogin(PASSWORD) and then
     * postNewMessage.
     */
    public static void postAccountLogin(final Context context, Map<String, String> map, final OnLoginBackListener loginBackListener) {
        if (postAccountLoginLock) {
            return;
        }
        postAccountLoginLock = true;

        String yuser_name = map.get("mobile");
        String yuser_password = map.get("password");
        // An empty or null result list skips the local check, and the method goes on to the
        // network request.
        List<UserInforBean> savedAccounts = SqlLiteUtils.getIntence().query(context, DbTableNameUtils.USER_NAME, yuser_name);
        if (savedAccounts != null && savedAccounts.size() > 0) {
            UserInforBean userInforBean = savedAccounts.get(0);
            Log.e("string", "userInforBean=" + userInforBean.getUser_name());
            String user_password = userInforBean.getUser_id();
            String user_name = userInforBean.getUser_name();
            if (TextUtils.equals(yuser_name, user_name) && TextUtils.equals(yuser_password, user_password)) {
                // The lock is released by hand because this branch sends no request of its own, so
                // no onLockOpen will follow. postTokenLogin then applies its own lock.
                postAccountLoginLock = false;
                Map<String, String> pamt = new HashMap<>();
                pamt.put("login_token", userInforBean.getUser_token());
                pamt.put("user_id", userInforBean.getUser_id());
                HttpUtils.postTokenLogin(context, pamt, loginBackListener);
                return;
            }
        }

        // This builds the same device fields as postRegister. They are added to the caller's map,
        // so the caller sees the added keys afterwards.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());


        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.postString(UrlUtils.PASSWORD_LOGIN_URL, new Object(), PasswordLoginBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    PasswordLoginBean bean = (PasswordLoginBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        PasswordLoginBean.DataBean data = bean.getData();
                        if (data != null) {
                            // These fields use toString(), so a null field throws a
                            // NullPointerException inside the callback. String.valueOf, used in
                            // other handlers here, would give the text "null" instead.
                            String userId = data.getUser_id().toString();
                            String loginToken = data.getLogin_token().toString();
                            String userName = data.getUser_name().toString();
                            String userPassword = map.get("password");
                            String telephone = data.getMobile().toString();
                            String sessionToken = data.getSession_token().toString();
                            String fcm = data.getFcm().toString();
                            String is_set_password = data.getIs_set_password().toString();
                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(sessionToken);
                            userInfor.setTelephone_number(telephone);
                            userInfor.setUser_id(userId + "");
                            userInfor.setUser_name(userName);
                            userInfor.setUser_token(loginToken);
                            // An fcm value of "1" leaves the real-name state untouched. Any other
                            // value sets isRealName to "yes" on the UserInfor and calls
                            // setRealName(true) on RealNameTimeHandler before the user is stored.
                            if (!TextUtils.equals("1", fcm)) {
                                userInfor.setIsRealName("yes");
                                RealNameTimeHandler.getIntence().setRealName(true);
                            }
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(loginToken);
                            gameUserBean.setMobile(telephone);
                            gameUserBean.setUser_id(userId + "");
                            gameUserBean.setUser_name(userName);
                            gameUserBean.setSession_token(sessionToken);
                            gameUserBean.setIs_set_password(is_set_password);
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);

                            // An existing row for the name is deleted and a fresh one inserted, so
                            // the saved token, session token and password come from this login.
                            // The insert and replace branches write the same seven columns.
                            int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, userName);
                            if (count < 1) {
                                ContentValues cv = new ContentValues();
                                cv.put(DbTableNameUtils.USER_NAME, userName);
                                cv.put(DbTableNameUtils.USER_PASSWORD, userPassword);
                                cv.put(DbTableNameUtils.USER_ID, userId);
                                cv.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                cv.put(DbTableNameUtils.USER_SESS_TOKEN, sessionToken);
                                cv.put(DbTableNameUtils.USER_TELE_NUMBER, telephone);
                                cv.put(DbTableNameUtils.SET_PASS, is_set_password + "");
                                SqlLiteUtils.getIntence().insert(context, cv);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, userName);
                                ContentValues cv = new ContentValues();
                                cv.put(DbTableNameUtils.USER_NAME, userName);
                                cv.put(DbTableNameUtils.USER_PASSWORD, userPassword);
                                cv.put(DbTableNameUtils.USER_ID, userId);
                                cv.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                cv.put(DbTableNameUtils.USER_SESS_TOKEN, sessionToken);
                                cv.put(DbTableNameUtils.USER_TELE_NUMBER, telephone);
                                cv.put(DbTableNameUtils.SET_PASS, is_set_password + "");
                                SqlLiteUtils.getIntence().insert(context, cv);
                            }
                            loginBackListener.onLogin(PublicEnum.PASSWORD);
                            // postNewMessage runs after onLogin and reads user_id and login_token
                            // from the GameUserBean stored above.
                            postNewMessage(context);
                        } else {
                            ToastUtils.showText("返回结果出错,data=null");
                        }
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postAccountLoginLock = false;
            }
        }, true);
    }

    /**
     * Phone login: posts the caller's fields with user_id fixed to "0", stores the returned
     * account in memory and in the local table, then calls onLogin(PHONENUMBER) and
     * postNewMessage. When the reply's opt_type is "reg", the three registration-reporting calls
     * run first. Failures only show a toast, and the listener is not called.
     */
    public static void postPhoneLogin(final Context context, Map<String, String> map, final OnLoginBackListener loginBackListener) {
        if (postPhoneLoginLock) {
            return;
        }
        postPhoneLoginLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        // user_id is the fixed value "0" here; no stored user id is read.
        map.put("user_id", "0");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());


        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }


        NetServer.postString(UrlUtils.MOBILE_LOGIN_URL, new Object(), PhoneLoginBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    PhoneLoginBean bean = (PhoneLoginBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    // msg uses toString() here, unlike the other handlers. A reply without msg
                    // therefore throws before errno is even checked.
                    String msg = bean.getMsg().toString();
                    if (TextUtils.equals("0", errno)) {
                        PhoneLoginBean.DataBean data = bean.getData();
                        if (data != null) {
                            String userId = data.getUser_id().toString();
                            String loginToken = data.getLogin_token().toString();
                            String userName = data.getUser_name().toString();
                            // If the caller put no "password" key in the map, map.get returns
                            // null, and that null goes into the saved row's password column.
                            String userPassword = map.get("password");
                            String telephone = data.getMobile().toString();

                            String sessionToken = data.getSession_token().toString();
                            String opt_type = data.getOpt_type().toString();
                            String fcm = data.getFcm().toString();

                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(sessionToken);
                            userInfor.setTelephone_number(telephone);
                            userInfor.setUser_id(userId + "");
                            userInfor.setUser_name(userName);
                            userInfor.setUser_token(loginToken);
                            // The fcm rule is the same as in postAccountLogin: any value other
                            // than "1" marks the user as real-name "yes".
                            if (!TextUtils.equals("1", fcm)) {
                                userInfor.setIsRealName("yes");
                                RealNameTimeHandler.getIntence().setRealName(true);
                            }
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(loginToken);
                            gameUserBean.setMobile(telephone);
                            gameUserBean.setUser_id(userId + "");
                            gameUserBean.setUser_name(userName);
                            gameUserBean.setSession_token(sessionToken);
                            // is_set_password is fixed to "1" for phone logins, whatever the reply
                            // says.
                            gameUserBean.setIs_set_password("1");
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);

                            // The row is replaced the same way as in postAccountLogin. This path
                            // writes the phone number and the fixed SET_PASS of "1".
                            int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, userName);
                            if (count < 1) {
                                ContentValues cv = new ContentValues();
                                cv.put(DbTableNameUtils.USER_NAME, userName);
                                cv.put(DbTableNameUtils.USER_PASSWORD, userPassword);
                                cv.put(DbTableNameUtils.USER_ID, userId);
                                cv.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                cv.put(DbTableNameUtils.USER_TELE_NUMBER, telephone);
                                cv.put(DbTableNameUtils.SET_PASS, "1" + "");
                                cv.put(DbTableNameUtils.USER_SESS_TOKEN, sessionToken);
                                SqlLiteUtils.getIntence().insert(context, cv);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, userName);
                                ContentValues cv = new ContentValues();
                                cv.put(DbTableNameUtils.USER_NAME, userName);
                                cv.put(DbTableNameUtils.USER_PASSWORD, userPassword);
                                cv.put(DbTableNameUtils.USER_ID, userId);
                                cv.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                cv.put(DbTableNameUtils.USER_TELE_NUMBER, telephone);
                                cv.put(DbTableNameUtils.SET_PASS, "1" + "");
                                cv.put(DbTableNameUtils.USER_SESS_TOKEN, sessionToken);
                                SqlLiteUtils.getIntence().insert(context, cv);
                            }

                            // The user id passed to the reports is read back from the GameUserBean
                            // set above, so this block has to stay after setGameUserBean.
                            if (TextUtils.equals(opt_type, "reg")) {
                                /*手机注册成功*/
                                TouTiaoSdk.getTouTiaoSdk().registerSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                                GdtActionUtils.getIntence().gdtRegisterAPP(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                                KuaiShouSdk.getKuaiShouSdk().registerSuccess();
                            }

                            loginBackListener.onLogin(PublicEnum.PHONENUMBER);
                            postNewMessage(context);
                        } else {
                            ToastUtils.showText("返回结果出错,data=null");
                        }
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postPhoneLoginLock = false;
            }
        }, true);
    }

    /**
     * Fetches the current user's profile and passes it to the Handler as message 1, with the
     * DataBean as obj. On any failure it shows a toast and sends no message, so a waiting screen
     * gets no signal.
     */
    public static void postUserInfor(final Context context, Map<String, String> map, final Handler handler) {
        if (postUserInforLock) {
            return;
        }
        postUserInforLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());

        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }

        NetServer.postString(UrlUtils.GET_USER_INFOR_URL, new Object(), GetUserInforBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    GetUserInforBean bean = (GetUserInforBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals(errno, "0")) {
                        GetUserInforBean.DataBean dataBean = bean.getData();
                        if (dataBean != null) {
                            Message.obtain(handler, 1, dataBean).sendToTarget();
                        } else {
                            ToastUtils.showText("返回结果出错,data=null");
                        }
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postUserInforLock = false;
            }
        }, true);
    }

    /**
     * Logs in with a saved login_token and user_id. On success it stores the account as the
     * password path does, but without the phone column, calls onLogin(PASSWORD) and
     * postNewMessage, and returns. Every failure calls login(true) on the SDK singleton: a
     * non-zero errno, null data, a null result or a transport error. postAccountLogin also reaches
     * this method through its local shortcut.
     */
    public static void postTokenLogin(final Context context, Map<String, String> map, final OnLoginBackListener loginBackListener) {
        if (postTokenLoginLock) {
            return;
        }
        postTokenLoginLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());


        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }

        NetServer.postString(UrlUtils.FAST_LOGIN_URL, new Object(), TokenLoginBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    TokenLoginBean bean = (TokenLoginBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        TokenLoginBean.DataBean data = bean.getData();
                        if (data != null) {
                            String userId = String.valueOf(data.getUser_id());
                            String loginToken = String.valueOf(data.getLogin_token());
                            String userName = String.valueOf(data.getUser_name());
                            // The stored password is whatever the map holds under "password".
                            // postAccountLogin's shortcut puts only login_token and user_id there,
                            // so that value is null.
                            String userPassword = map.get("password");
                            String telephone = String.valueOf(data.getMobile());

                            String sessionToken = String.valueOf(data.getSession_token());
                            String fcm = String.valueOf(data.getFcm());
                            String is_set_password = String.valueOf(data.getIs_set_password());
                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(sessionToken);
                            userInfor.setTelephone_number(telephone);
                            userInfor.setUser_id(userId + "");
                            userInfor.setUser_name(userName);
                            userInfor.setUser_token(loginToken);
                            if (!TextUtils.equals("1", fcm)) {
                                userInfor.setIsRealName("yes");
                                RealNameTimeHandler.getIntence().setRealName(true);
                            }
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(loginToken);
                            gameUserBean.setMobile(telephone);
                            gameUserBean.setUser_id(userId + "");
                            gameUserBean.setUser_name(userName);
                            gameUserBean.setSession_token(sessionToken);
                            gameUserBean.setIs_set_password(is_set_password);
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);

                            // The row is replaced as in postAccountLogin, but USER_TELE_NUMBER is
                            // not written, so a replaced row has no stored phone number.
                            int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, userName);
                            if (count < 1) {
                                ContentValues cv = new ContentValues();
                                cv.put(DbTableNameUtils.USER_NAME, userName);
                                cv.put(DbTableNameUtils.USER_PASSWORD, userPassword);
                                cv.put(DbTableNameUtils.USER_ID, userId);
                                cv.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                cv.put(DbTableNameUtils.SET_PASS, is_set_password + "");
                                cv.put(DbTableNameUtils.USER_SESS_TOKEN, sessionToken);
                                SqlLiteUtils.getIntence().insert(context, cv);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, userName);
                                ContentValues cv = new ContentValues();
                                cv.put(DbTableNameUtils.USER_NAME, userName);
                                cv.put(DbTableNameUtils.USER_PASSWORD, userPassword);
                                cv.put(DbTableNameUtils.USER_ID, userId);
                                cv.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                cv.put(DbTableNameUtils.SET_PASS, is_set_password + "");
                                cv.put(DbTableNameUtils.USER_SESS_TOKEN, sessionToken);
                                SqlLiteUtils.getIntence().insert(context, cv);
                            }
                            loginBackListener.onLogin(PublicEnum.PASSWORD);
                            postNewMessage(context);
                            // This return skips the login(true) call after the if chain, so only
                            // the success path avoids it.
                            return;
                        } else {
                            ToastUtils.showText("返回结果出错,data=null");
                        }
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
                // Every failed reply reaches this call, after the matching toast has been shown.
                Game602Sdk.getIntence().login(true);
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
                // A transport error takes the same route as a rejected token: first a toast, then
                // login(true).
                Game602Sdk.getIntence().login(true);
            }

            @Override
            public void onLockOpen() {
                postTokenLoginLock = false;
            }
        }, true);
    }

    /**
     * Sends the same request to the same endpoint as postTokenLogin and stores the account locally
     * in the same way. It reports through the Handler instead of a listener: message 1 after
     * success, message 2 after any failure. onLogin is never called here.
     */
    public static void postFastLogin(final Context context, Map<String, String> map, final Handler handler) {
        if (postFastLoginLock) {
            return;
        }
        postFastLoginLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());


        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }

        NetServer.postString(UrlUtils.FAST_LOGIN_URL, new Object(), TokenLoginBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    TokenLoginBean bean = (TokenLoginBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        TokenLoginBean.DataBean data = bean.getData();
                        if (data != null) {
                            String userId = String.valueOf(data.getUser_id());
                            String loginToken = String.valueOf(data.getLogin_token());
                            String userName = String.valueOf(data.getUser_name());
                            String userPassword = map.get("password");
                            String telephone = String.valueOf(data.getMobile());

                            String sessionToken = String.valueOf(data.getSession_token());
                            String fcm = String.valueOf(data.getFcm());
                            String is_set_password = String.valueOf(data.getIs_set_password());
                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(sessionToken);
                            userInfor.setTelephone_number(telephone);
                            userInfor.setUser_id(userId + "");
                            userInfor.setUser_name(userName);
                            userInfor.setUser_token(loginToken);
                            if (!TextUtils.equals("1", fcm)) {
                                userInfor.setIsRealName("yes");
                                RealNameTimeHandler.getIntence().setRealName(true);
                            }
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(loginToken);
                            gameUserBean.setMobile(telephone);
                            gameUserBean.setUser_id(userId + "");
                            gameUserBean.setUser_name(userName);
                            gameUserBean.setSession_token(sessionToken);
                            gameUserBean.setIs_set_password(is_set_password);
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);

                            int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, userName);
                            if (count < 1) {
                                ContentValues cv = new ContentValues();
                                cv.put(DbTableNameUtils.USER_NAME, userName);
                                cv.put(DbTableNameUtils.USER_PASSWORD, userPassword);
                                cv.put(DbTableNameUtils.USER_ID, userId);
                                cv.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                cv.put(DbTableNameUtils.SET_PASS, is_set_password + "");
                                cv.put(DbTableNameUtils.USER_SESS_TOKEN, sessionToken);
                                SqlLiteUtils.getIntence().insert(context, cv);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, userName);
                                ContentValues cv = new ContentValues();
                                cv.put(DbTableNameUtils.USER_NAME, userName);
                                cv.put(DbTableNameUtils.USER_PASSWORD, userPassword);
                                cv.put(DbTableNameUtils.USER_ID, userId);
                                cv.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                cv.put(DbTableNameUtils.SET_PASS, is_set_password + "");
                                cv.put(DbTableNameUtils.USER_SESS_TOKEN, sessionToken);
                                SqlLiteUtils.getIntence().insert(context, cv);
                            }
                            // postNewMessage starts before the handler is told, using the
                            // GameUserBean stored just above.
                            HttpUtils.postNewMessage(context);
                            // Uptime 0 is a time already past, so the message is queued ahead of
                            // any message with a later time and runs as soon as the Handler's
                            // looper gets to it.
                            handler.sendEmptyMessageAtTime(1, 0);
                            return;
                        } else {
                            ToastUtils.showText("返回结果出错,data=null");
                        }
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
                // Reached only by failed replies, because success returns above. Message 2 is the
                // single failure signal and carries no detail.
                handler.sendEmptyMessageAtTime(2, 0);
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
                handler.sendEmptyMessageAtTime(2, 0);
            }

            @Override
            public void onLockOpen() {
                postFastLoginLock = false;
            }
        }, true);
    }

    /**
     * Resets the password through the reset endpoint, then logs in again with the new password
     * through postReLogin. The new password comes from the caller's map under "new_password". The
     * login name comes from the current GameUserBean, so a user must already be stored. Failures
     * only show a toast.
     */
    public static void postReversPassword(final Context context, Map<String, String> map, final Handler handler) {
        if (postReversPasswordLock) {
            return;
        }
        postReversPasswordLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());

        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }

        NetServer.postString(UrlUtils.RESET_PASSWORD_URL, new Object(), ResetPasswordBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    ResetPasswordBean bean = (ResetPasswordBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        // Here map still refers to the outer parameter. The HashMap declared two
                        // lines below shadows it only from that point on.
                        String new_password = map.get("new_password");
                        String user_name = ToolsBeanUtils.getIntence().getGameUserBean().getUser_name();
                        // The relogin map puts the user name under "mobile", the same key that
                        // postAccountLogin sends the name under.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("password", new_password);
                        map.put("mobile", user_name);
                        // postReLogin has its own lock. If a relogin is already in flight, this
                        // call is dropped and the handler receives no message.
                        HttpUtils.postReLogin(context, map, handler);
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postReversPasswordLock = false;
            }
        }, true);
    }

    /**
     * Password login used after a reset. It refreshes the in-memory account and replaces the local
     * row as postAccountLogin does, then posts message 1 to the Handler. Unlike postAccountLogin,
     * it does not touch the real-name state, does not check the local table first and does not
     * call postNewMessage.
     */
    public static void postReLogin(final Context context, final Map<String, String> map, final Handler handler) {
        if (postReLoginLock) {
            return;
        }
        postReLoginLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());

        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }

        NetServer.postString(UrlUtils.PASSWORD_LOGIN_URL, new Object(), PasswordLoginBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    PasswordLoginBean bean = (PasswordLoginBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        PasswordLoginBean.DataBean data = bean.getData();
                        if (data != null) {
                            String userId = data.getUser_id().toString();
                            String loginToken = data.getLogin_token().toString();
                            String userName = data.getUser_name().toString();
                            // The password saved below is the new one that postReversPassword put
                            // into the map, so the local row ends up holding the changed password.
                            String userPassword = map.get("password");
                            String telephone = data.getMobile().toString();
                            String sessionToken = data.getSession_token().toString();
                            String is_set_password = data.getIs_set_password().toString();

                            UserInfor userInfor = new UserInfor();
                            userInfor.setSession_token(sessionToken);
                            userInfor.setTelephone_number(telephone);
                            userInfor.setUser_id(userId + "");
                            userInfor.setUser_name(userName);
                            userInfor.setUser_token(loginToken);
                            Game602Sdk.getIntence().setUserInfor(userInfor);
                            GameUserBean gameUserBean = new GameUserBean();
                            gameUserBean.setLogin_token(loginToken);
                            gameUserBean.setMobile(telephone);
                            gameUserBean.setUser_id(userId + "");
                            gameUserBean.setUser_name(userName);
                            gameUserBean.setSession_token(sessionToken);
                            gameUserBean.setIs_set_password(is_set_password);
                            ToolsBeanUtils.getIntence().setGameUserBean(gameUserBean);

                            int count = SqlLiteUtils.getIntence().queryCount(context, DbTableNameUtils.USER_NAME, userName);
                            if (count < 1) {
                                ContentValues cv = new ContentValues();
                                cv.put(DbTableNameUtils.USER_NAME, userName);
                                cv.put(DbTableNameUtils.USER_PASSWORD, userPassword);
                                cv.put(DbTableNameUtils.USER_ID, userId);
                                cv.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                cv.put(DbTableNameUtils.USER_SESS_TOKEN, sessionToken);
                                cv.put(DbTableNameUtils.USER_TELE_NUMBER, telephone);
                                cv.put(DbTableNameUtils.SET_PASS, is_set_password + "");
                                SqlLiteUtils.getIntence().insert(context, cv);
                            } else {
                                SqlLiteUtils.getIntence().delete(context, DbTableNameUtils.USER_NAME, userName);
                                ContentValues cv = new ContentValues();
                                cv.put(DbTableNameUtils.USER_NAME, userName);
                                cv.put(DbTableNameUtils.USER_PASSWORD, userPassword);
                                cv.put(DbTableNameUtils.USER_ID, userId);
                                cv.put(DbTableNameUtils.USER_TOKEN, loginToken);
                                cv.put(DbTableNameUtils.USER_SESS_TOKEN, sessionToken);
                                cv.put(DbTableNameUtils.USER_TELE_NUMBER, telephone);
                                cv.put(DbTableNameUtils.SET_PASS, is_set_password + "");
                                SqlLiteUtils.getIntence().insert(context, cv);
                            }
                            // Message 1 is sent only after the row has been replaced, so the
                            // receiver can rely on the table holding the new credentials.
                            handler.sendEmptyMessageDelayed(1, 0);
                        } else {
                            ToastUtils.showText("返回结果出错,data=null");
                        }
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postReLoginLock = false;
            }
        }, true);
    }

    /**
     * Sets a password for the current account. errno "0" posts message 1 to the Handler, and
     * anything else only shows a toast. Neither the local account table nor the GameUserBean's
     * is_set_password is updated here.
     */
    public static void postSetPassword(final Context context, Map<String, String> map, final Handler handler) {
        if (postSetPasswordLock) {
            return;
        }
        postSetPasswordLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());

        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.postString(UrlUtils.SET_PASSWORD_URL, new Object(), ResetPasswordBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    ResetPasswordBean bean = (ResetPasswordBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        handler.sendEmptyMessageDelayed(1, 0);
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postSetPasswordLock = false;
            }
        }, true);
    }

    /**
     * Binds a phone number to the account; success posts message 2 to the Handler. The stored
     * account objects and the local row are not changed.
     */
    public static void postBandPhone(final Context context, Map<String, String> map, final Handler handler) {
        if (postBandPhoneLock) {
            return;
        }
        postBandPhoneLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();

        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());

        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }

        NetServer.postString(UrlUtils.BINDING_MOBILE_URL, new Object(), ResetPasswordBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    ResetPasswordBean bean = (ResetPasswordBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        handler.sendEmptyMessageDelayed(2, 0);
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postBandPhoneLock = false;
            }
        }, true);
    }

    /**
     * Unbinds the phone number. Success posts message 3, a different code from set-password (1)
     * and bind (2). Failures only show a toast.
     */
    public static void postUnBandPhone(final Context context, Map<String, String> map, final Handler handler) {
        if (postUnBandPhoneLock) {
            return;
        }
        postUnBandPhoneLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();


        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());

        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.postString(UrlUtils.UNBINDING_MOBILE_URL, new Object(), ResetPasswordBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    ResetPasswordBean bean = (ResetPasswordBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        handler.sendEmptyMessageDelayed(3, 0);
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postUnBandPhoneLock = false;
            }
        }, true);
    }

    /**
     * Submits the caller's real-name fields and maps the returned status onto Handler messages one
     * to one: "0" to 0, "1" to 1 and "2" to 2. Any other status sends no message and shows no
     * toast.
     */
    public static void postTrueName(final Context context, Map<String, String> map, final Handler handler) {
        if (postTrueNameLock) {
            return;
        }
        postTrueNameLock = true;
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();

        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());


        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }

        NetServer.postString(UrlUtils.TRUE_NAME, new Object(), RealNameBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    RealNameBean bean = (RealNameBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        RealNameBean.DataBean data = bean.getData();
                        if (data != null) {
                            // String.valueOf turns a missing status into the text "null", which
                            // matches none of the three branches, so the handler gets nothing.
                            String status = String.valueOf(data.getStatus());
                            if (TextUtils.equals("0", status)) {
                                handler.sendEmptyMessageDelayed(0, 0);
                            } else if (TextUtils.equals("1", status)) {
                                handler.sendEmptyMessageDelayed(1, 0);
                            } else if (TextUtils.equals("2", status)) {
                                handler.sendEmptyMessageDelayed(2, 0);
                            }
                        } else {
                            ToastUtils.showText("返回RealNameBean.DataBean为null");
                        }
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postTrueNameLock = false;
            }
        }, true);
    }

    /**
     * Fetches unread counts and sets the floating-icon state from them. Each entry with count
     * above 0 is a hit: key "libao" counts only while the int preference stored under the user id
     * is not 1, and sets CHILD_SHOW to 1; key "xiaoxi" sets it to 2. Any hit shows the icon, and
     * none hides it. It is sent by GET with show false, right after each login.
     */
    public static void postNewMessage(final Context context) {
        if (postNewMessageLock) {
            return;
        }
        postNewMessageLock = true;
        Map<String, String> map = new HashMap<>();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();

        // user_id and login_token come from the stored GameUserBean, so this must run after a
        // login has set it.
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();

        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("user_id", gameUserBean.getUser_id());
        map.put("login_token", gameUserBean.getLogin_token());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());

        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.getString(UrlUtils.GET_NEW_MESSAGE_URL, new Object(), GetNewMsgBean.class, map, new HttpCallBackListener() {

            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    GetNewMsgBean bean = (GetNewMsgBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        List<GetNewMsgBean.DataBean> data = bean.getData();
                        if (data != null) {
                            // Example: libao with count 2 and preference 0, plus xiaoxi with count
                            // 1, gives status 2; the icon is shown and CHILD_SHOW ends at 3. libao
                            // alone with preference 1 gives status 0, and the icon is hidden.
                            int status = 0;
                            for (int i = 0; i < data.size(); i++) {
                                GetNewMsgBean.DataBean bean1 = data.get(i);
                                // Null entries in the list are skipped and do not count as hits.
                                if (bean1 != null){
                                    int count = bean1.getCount();
                                    String key = String.valueOf(bean1.getKey());
                                    if (count > 0) {
                                        String user_id = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
                                        // The preference key is the current user id, so each
                                        // account keeps its own libao setting. Only a stored value
                                        // of exactly 1 suppresses the libao hit.
                                        int libao = SharedPreferencesUtils.getInt(context, user_id);
                                        if (TextUtils.equals(key, "libao") && libao != 1) {
                                            CommonUtils.CHILD_SHOW = 1;
                                            status++;
                                        } else if (TextUtils.equals(key, "xiaoxi")) {
                                            CommonUtils.CHILD_SHOW = 2;
                                            status++;
                                        }
                                    }
                                }
                            }
                            if (status > 0) {
                                Game602Sdk.getIntence().showFloatViewIcon();
                                // status counts hits, not distinct keys. Two "xiaoxi" entries also
                                // give 2 and so CHILD_SHOW 3, while three hits leave the value set
                                // by the last one.
                                if (status == 2) {
                                    CommonUtils.CHILD_SHOW = 3;
                                }
                            } else {
                                // An empty list, or one with no positive counts, calls
                                // hintFloatIcon on the SDK singleton.
                                Game602Sdk.getIntence().hintFloatIcon();
                            }
                        } else {
                            ToastUtils.showText("返回结果出错,data=null");
                        }
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postNewMessageLock = false;
            }
        }, false);
    }

    /**
     * Loads the floating-menu icon list for the current login_token, always sending icon_version
     * "0". It caches the result in CommonUtils.iconJson before posting it to the Handler as
     * message 3, so later readers can use the cache without a new request.
     */
    public static void postIconList(final Context context, final Handler handler) {
        if (postIconListLock) {
            return;
        }
        postIconListLock = true;
        Map<String, String> map = new HashMap<>();

        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();

        map.put("login_token", gameUserBean.getLogin_token());
        map.put("icon_version", "0");
        NetServer.getString(UrlUtils.GET_F_ICON_URL, new Object(), FlaotIconListBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    FlaotIconListBean bean = (FlaotIconListBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        FlaotIconListBean.DataBeanX data = bean.getData();
                        if (data != null) {
                            CommonUtils.iconJson = data;
                            Message.obtain(handler, 3, data).sendToTarget();
                        } else {
                            ToastUtils.showText("返回结果出错,data=null");
                        }
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postIconListLock = false;
            }
        }, true);
    }

    /**
     * Uploads binding data for the current login_token together with device fields, and shows the
     * server message as a toast on success or the errno and message otherwise. No lock guards it,
     * so every call sends its own request, and nothing is stored locally.
     */
    public static void upBindWxInfor(Context context, Map<String, String> map) {
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();

        // login_token is added first. The caller's map must already hold the binding fields; this
        // method adds only the token and the device fields.
        map.put("login_token", ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token());

        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());


        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.postString(UrlUtils.BIND_WX, new Object(), ResetPasswordBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    ResetPasswordBean bean = (ResetPasswordBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        ToastUtils.showText("" + msg);
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("绑定出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            // upBindWxInfor keeps no lock flag, so there is nothing to release here.
            @Override
            public void onLockOpen() {

            }
        }, true);
    }

    /**
     * Posts the caller's fields plus device fields to UP_YQM. Success posts message 1 to the
     * Handler; failures only show a toast. No lock guards it, so repeated calls each send a
     * request.
     */
    public static void upYqm(Context context, Map<String, String> map, final Handler handler) {
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();

        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());


        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.postString(UrlUtils.UP_YQM, new Object(), ResetPasswordBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    ResetPasswordBean bean = (ResetPasswordBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        handler.sendEmptyMessageDelayed(1, 0);
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("绑定出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {

            }
        }, true);
    }

    /**
     * Uploads the current role from ToolsBeanUtils with a signature, and sets the ROLE_UPLOADED
     * action on the SDK singleton on errno "0". It needs the RoleInfo, the Statistic and a
     * logged-in GameUserBean to be stored already. It is sent by GET with show false.
     */
    public static void postRoleInfor(final Context context) {
        if (postRoleInforLock) {
            return;
        }
        postRoleInforLock = true;
        Map<String, String> map = new HashMap<>();
        RoleInfo roleInfo = ToolsBeanUtils.getIntence().getRoleInfo();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();

        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        // The buffer collects the values in the same order they go into the map: game_id, role_id,
        // role_level, role_name, role_time, server_id, server_name, user_id, then the native sign
        // string. Changing this order changes the digest that is sent as sign.
        StringBuffer buffer = new StringBuffer();
        map.put("game_id", statistic.getGameid());
        buffer.append(statistic.getGameid());
        map.put("role_id", roleInfo.getRoleId());
        buffer.append(roleInfo.getRoleId());
        map.put("role_level", roleInfo.getRoleLevel());
        buffer.append(roleInfo.getRoleLevel());
        map.put("role_name", roleInfo.getRoleName());
        buffer.append(roleInfo.getRoleName());
        map.put("role_time", roleInfo.getRoleTime());
        buffer.append(roleInfo.getRoleTime());
        map.put("server_id", roleInfo.getServerId());
        buffer.append(roleInfo.getServerId());
        map.put("server_name", roleInfo.getServerName());
        buffer.append(roleInfo.getServerName());
        map.put("user_id", gameUserBean.getUser_id());
        buffer.append(gameUserBean.getUser_id());

        // Joining with "" turns a null from the native call into the text "null".
        // StringBuffer.append also writes "null" for any null role field.
        String signString = "" + JniObject.signUpRoleFromJNI();
        buffer.append(signString);
        // sign is the MD5Util.MD5 digest of the joined string, converted to upper case; it is the
        // only signature sent with the role fields.
        String signText = MD5Util.MD5(buffer.toString()).toUpperCase();
        map.put("sign", signText);
        NetServer.getString(UrlUtils.UP_ROLE_INFOR, new Object(), ResetPasswordBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    ResetPasswordBean bean = (ResetPasswordBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        Game602Sdk.getIntence().setAction(Game602BrocastReceiver.ROLE_UPLOADED);
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postRoleInforLock = false;
            }
        }, false);
    }

    /**
     * Fetches customer-service entries and posts the list to the Handler as message 1. Unlike most
     * builders, it sets client_type to the fixed "1", sends the device id under both device_number
     * and device_id, and leaves out gid. It needs a logged-in GameUserBean for login_token.
     */
    public static void postCusSer(final Context context, final Handler handler) {
        if (postCusSerLock) {
            return;
        }
        postCusSerLock = true;
        Map<String, String> map = new HashMap<>();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        String login_token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();

        map.put("time", "" + System.currentTimeMillis());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());
        map.put("login_token", login_token);


        map.put("game_id", statistic.getGameid());
        map.put("client_type", "1");
        map.put("device_id", statistic.getDeviceId());



        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }

        NetServer.getString(UrlUtils.GET_CUS_SERVER_INFOR, new Object(), CusServerBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    CusServerBean bean = (CusServerBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        List<CusServerBean.DataBean> data = bean.getData();
                        if (data != null) {
                            Message.obtain(handler, 1, data).sendToTarget();
                        } else {
                            ToastUtils.showText("返回结果出错,data=null");
                        }
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postCusSerLock = false;
            }
        }, true);
    }

    /**
     * Writes "autoLogin" = "yes" before the request, whatever its result, then fetches the game's
     * notice by game_id alone. A non-empty msg is shown as the notice dialog. An empty one calls
     * setShowNotice(true) and opens the floating view directly.
     */
    public static void postNotice(final Activity context) {
        if (postNoticeLock) {
            return;
        }
        postNoticeLock = true;
        SharedPreferencesUtils.setString(context, "autoLogin", "yes");
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("game_id", statistic.getGameid());
        NetServer.getString(UrlUtils.SHOW_NOTICE, new Object(), ResetPasswordBean.class, hashMap, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    ResetPasswordBean bean = (ResetPasswordBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        // errno "0" with an empty msg means there is no notice text, so the float
                        // view is opened right away.
                        if (!TextUtils.isEmpty(msg)) {
                            DialogUtils.showNotice(context, msg);
                        } else {
                            Game602Sdk.getIntence().setShowNotice(true);
                            Game602Sdk.getIntence().showFloatView();
                        }
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                postNoticeLock = false;
            }
        }, true);
    }



    /**
     * Sends a logout log through NetServer.postCrashError with no lock, no callback and no
     * handling of the reply. The OAID is sent exactly as stored, possibly null, without the
     * getOadi fallback that the other builders use.
     */
    public static void updataLoginOutLog() {
        Map<String, String> hashMap = new HashMap<>();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();

        hashMap.put("time", "" + System.currentTimeMillis());
        hashMap.put("login_token", gameUserBean.getLogin_token());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("os_version", Build.VERSION.RELEASE);
        hashMap.put("device_token", statistic.getDeviceToken());
        hashMap.put("promote_id", statistic.getPromote_id());//渠道商号
        hashMap.put("game_package_id", statistic.getGame_package_id());

        hashMap.put("tt_did", statistic.getTtDid());
        hashMap.put("tt_iid", statistic.getTtIid());
        hashMap.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        // A null OAID goes into the map as a null value; how postCrashError encodes it depends on
        // NetServer.
        hashMap.put("oaid",oaid);
        NetServer.postCrashError(UrlUtils.LOGIN_OUT_LOG_UPDATA, hashMap);
    }

    /**
     * The login counterpart of updataLoginOutLog. It builds the same fields and sends them to
     * LOGIN_IN_LOG_UPDATA, with the same fire-and-forget handling and the same raw OAID.
     */
    public static void updataLoginInLog() {
        Map<String, String> hashMap = new HashMap<>();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        hashMap.put("time", "" + System.currentTimeMillis());
        hashMap.put("login_token", gameUserBean.getLogin_token());
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("gid", statistic.getGameid());
        hashMap.put("game_id", statistic.getGameid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("sdk_version", statistic.getVersion());
        hashMap.put("package_name", statistic.getPackage_name());
        hashMap.put("mac", statistic.getAndroidMac());
        hashMap.put("imei", statistic.getAndroidIMEI());
        hashMap.put("android_id", statistic.getAndroidId());
        hashMap.put("device_type", Build.MANUFACTURER);
        hashMap.put("device_version", Build.MODEL);
        hashMap.put("os", "android");
        hashMap.put("os_version", Build.VERSION.RELEASE);
        hashMap.put("device_token", statistic.getDeviceToken());
        hashMap.put("promote_id", statistic.getPromote_id());//渠道商号
        hashMap.put("game_package_id", statistic.getGame_package_id());


        hashMap.put("tt_did", statistic.getTtDid());
        hashMap.put("tt_iid", statistic.getTtIid());
        hashMap.put("tt_ssid", statistic.getTtSSid());
        hashMap.put("oaid", statistic.getOaid());

        NetServer.postCrashError(UrlUtils.LOGIN_IN_LOG_UPDATA, hashMap);

    }

    /**
     * Forwards a map built by the caller unchanged to SDK_CRASH; no device fields are added here.
     */
    public static void postUpCrash(Map<String, String> map) {
        NetServer.postCrashError(UrlUtils.SDK_CRASH, map);
    }

    /**
     * Asks the server for a generated username and password and writes them into the two
     * EditTexts. Nothing is stored locally and no login takes place. The parameters follow the
     * startup report layout (gameid, deviceId, androidID, signature) rather than the account
     * layout. show is passed through to NetServer.
     */
    public static void createAccountByRand(final Context context, final EditText tvName, final EditText tvPass, boolean show) {
        if (createAccountLock) {
            return;
        }
        createAccountLock = true;
        Map<String, String> map = new HashMap<>();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gameid", statistic.getGameid());
        map.put("gameName", statistic.getGameName());
        map.put("deviceId", statistic.getDeviceId());
        map.put("version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("androidID", statistic.getAndroidId());
        map.put("client_type", statistic.getOs());
        map.put("signature", statistic.getSignature());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());


        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }


        NetServer.postString(UrlUtils.FAST_REGISTER_URL, new Object(), AccountByRandBean.class, map, new HttpCallBackListener() {
            @Override
            public void onSucsess(Object result) {
                if (result != null) {
                    AccountByRandBean bean = (AccountByRandBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        AccountByRandBean.DataBean data = bean.getData();
                        if (data != null) {
                            String username = String.valueOf(data.getUsername());
                            String password = String.valueOf(data.getPassword());
                            // Each field is written only when its value is non-empty, so a field
                            // the reply leaves empty keeps its current text.
                            if (!TextUtils.isEmpty(username)) {
                                tvName.setText(username);
                            }
                            if (!TextUtils.isEmpty(password)) {
                                tvPass.setText(password);
                            }
                        } else {
                            ToastUtils.showText("返回结果出错,data=null");
                        }
                    } else {
                        ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                    }
                } else {
                    ToastUtils.showText("请求出错,请重试");
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.showText("errorCode=" + errorCode + "----msg=" + message);
            }

            @Override
            public void onLockOpen() {
                createAccountLock = false;
            }
        }, show);
    }

    /**
     * Checks the account's binding state and opens the binding dialog unless the reply has errno
     * "0" and status "1". Every other outcome opens the dialog: errors, null data, a null result
     * or any other status. No lock guards it.
     */
    public static void getWxBindStatue(final Activity context) {
        Map<String, String> map = new HashMap<>();
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();


        map.put("time", "" + System.currentTimeMillis());
        map.put("login_token", gameUserBean.getLogin_token());
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("gid", statistic.getGameid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("sdk_version", statistic.getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("device_token", statistic.getDeviceToken());
        map.put("promote_id", statistic.getPromote_id());//渠道商号
        map.put("game_package_id", statistic.getGame_package_id());


        map.put("tt_did", statistic.getTtDid());
        map.put("tt_iid", statistic.getTtIid());
        map.put("tt_ssid", statistic.getTtSSid());
        String oaid = statistic.getOaid();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            map.put("oaid", oaid);
        } else {
            map.put("oaid", "");
            CommonUtils.getOadi(context);
        }
        NetServer.postString(UrlUtils.GET_BIND_STATE, new Object(), GetBindWxStatusBean.class, map, new HttpCallBackListener() {

            @Override
            public void onSucsess(Object result) {
                // The default is to show the dialog, so only an explicit status "1" turns it off.
                boolean isShow = true;
                if (result != null) {
                    GetBindWxStatusBean bean = (GetBindWxStatusBean) result;
                    String errno = String.valueOf(bean.getErrno());
                    String msg = String.valueOf(bean.getMsg());
                    if (TextUtils.equals("0", errno)) {
                        GetBindWxStatusBean.DataBean data = bean.getData();
                        if (data != null) {
                            String status = String.valueOf(data.getStatus());
                            if (TextUtils.equals("1", status)) {
                                isShow = false;
                            }
                        }
                    }
                }
                if (isShow) {
                    DialogUtils.showBindWx(context);
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                // A transport error opens the dialog just as an unbound status does, with no
                // toast.
                DialogUtils.showBindWx(context);
            }

            @Override
            public void onLockOpen() {

            }
        }, true);
    }
}
