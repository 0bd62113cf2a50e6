/*
 * Stand-in for the host channel-aggregation framework (com.game.usdk): the base class of every
 * channel adapter. GameUSDK calls the public methods; they reach the adapter's hooks (initPlatform,
 * loginPlatform, payPlatform). After a channel login the adapter calls loginVerifyToken, the host's
 * sign-in check, which goes on to loginSuccess and so to the game's login listener.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.xutils.tools.log.LoggerU;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public abstract class Platform {

    protected GameUSwitchAccountListener switchAccountListener;
    protected Context platformContext;
    protected String payExtData;

    public Platform(Context context) {
        this.platformContext = context;
    }

    // ---------------- calls from GameUSDK ----------------

    public void init(Context context, GameUInitListener listener) {
        LoggerU.i("[Platform] init");
        initPlatform(context, listener);
    }

    public void login(Context context, GameULoginListener listener) {
        LoggerU.i("[Platform] login");
        loginPlatform(context, listener);
    }

    /**
     * Turns the game's order into the channel's pay data
     * {"paydata":{"subject":..,"total_fee":..,"game_sn":..,"game_param":..}} and a platform order id.
     */
    public void pay(Context context, GameUOrder order, GameUPayListener listener) {
        String platformOrderId = UUID.randomUUID().toString().replace("-", "");
        String data;
        try {
            JSONObject paydata = new JSONObject();
            paydata.put("subject", order.getProductName());
            paydata.put("total_fee", order.getAmount());
            paydata.put("game_sn", order.getOrderId());
            paydata.put("game_param", order.getExtension());
            JSONObject json = new JSONObject();
            json.put("paydata", paydata);
            data = json.toString();
        } catch (JSONException e) {
            listener.payFail(-1, "订单数据错误：" + e.getMessage());
            return;
        }
        LoggerU.i("[Platform] pay " + platformOrderId + " " + data);
        payPlatform(context, order, platformOrderId, data, listener);
    }

    public void logout(Context context, GameULogoutListener listener) {
        LoggerU.i("[Platform] logout");
    }

    public void reportData(GameUGameData gameData) {
        LoggerU.i("[Platform] reportData type=" + gameData.getDataType());
    }

    public void exit(Context context, GameUExitListener listener) {
        LoggerU.i("[Platform] exit");
    }

    // ---------------- the adapter's hooks ----------------

    protected abstract void initPlatform(Context context, GameUInitListener listener);

    protected abstract void loginPlatform(Context context, GameULoginListener listener);

    protected abstract void payPlatform(Context context, GameUOrder order, String platFormOrderId,
                                        String data, GameUPayListener listener);

    /**
     * The host's sign-in check of a channel user. The stand-in has no account server of its own: it
     * answers from the user it is given, refusing a user without id or token.
     */
    protected void loginVerifyToken(Context context, GameUPlatformUser user, GameULoginListener listener) {
        if (user == null || TextUtils.isEmpty(user.getPuid()) || TextUtils.isEmpty(user.getPtoken())) {
            LoggerU.i("[Platform] loginVerifyToken refused: no puid or ptoken");
            listener.loginFail(-1, "登录校验失败：缺少用户id或token");
            return;
        }
        String respond;
        try {
            JSONObject json = new JSONObject();
            json.put("puid", user.getPuid());
            json.put("ptoken", user.getPtoken());
            json.put("pdata", user.getPdata() == null ? "" : user.getPdata());
            respond = json.toString();
        } catch (JSONException e) {
            listener.loginFail(-1, "登录校验失败：" + e.getMessage());
            return;
        }
        LoggerU.i("[Platform] loginVerifyToken ok: " + respond);
        loginSuccess(respond, listener);
    }

    /**
     * Reports the verified login (the respond of loginVerifyToken) to the game.
     */
    protected void loginSuccess(String respond, GameULoginListener listener) {
        GameUPlatformUser user = new GameUPlatformUser(platformContext);
        try {
            JSONObject json = new JSONObject(respond);
            user.setPuid(json.optString("puid"));
            user.setPtoken(json.optString("ptoken"));
            user.setPdata(json.optString("pdata"));
        } catch (JSONException e) {
            listener.loginFail(-1, "登录校验结果错误：" + e.getMessage());
            return;
        }
        listener.loginSuccess(user);
    }

    // ---------------- lifecycle, forwarded by GameUSDK ----------------

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LoggerU.i("[Platform] onCreate");
    }

    public void onNewIntent(Intent intent) {
        LoggerU.i("[Platform] onNewIntent");
    }

    public void onRestart() {
        LoggerU.i("[Platform] onRestart");
    }

    public void onStart() {
        LoggerU.i("[Platform] onStart");
    }

    public void onResume() {
        LoggerU.i("[Platform] onResume");
    }

    public void onPause() {
        LoggerU.i("[Platform] onPause");
    }

    public void onStop() {
        LoggerU.i("[Platform] onStop");
    }

    public void onDestroy() {
        LoggerU.i("[Platform] onDestroy");
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        LoggerU.i("[Platform] onRequestPermissionResult " + requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoggerU.i("[Platform] onActivityResult " + requestCode + " " + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LoggerU.i("[Platform] onConfigurationChanged");
    }
}
