/*
 * Adapts the 602 game SDK to the GameUSDK Platform contract. initPlatform reads the params,
 * registers the broadcast receiver and starts the SDK. From then on, every SDK outcome arrives as
 * a receiver callback, which becomes a call on the matching GameU listener. Listeners live in
 * static fields, so init, login, pay and exit must each run before their callbacks fire. On login
 * success the SDK user is handed to loginVerifyToken. Role reports are mapped to RoleInfo, and
 * activity lifecycle events are forwarded to the SDK, which also shows or hides the floating view
 * once init has succeeded.
 */
package com.game.usdk.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.enumtion.GameOrientation;
import com.a602.game602sdk.enumtion.SubmitType;
import com.a602.game602sdk.permission.PermissionsManager;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Game602PlatformSDK extends Platform {
    /**
     * Set from the "island" param in initPlatform: 1 selects landscape, and any other value
     * selects portrait.
     */
    private static boolean isLandScape;

    private static String puid;
    private static String loginKey;
    private static String appId;

    private static String gameId;
    /**
     * Every init, login, pay and exit call overwrites these static listeners, so a receiver
     * callback always reaches the listener from the most recent call.
     */
    private static GameUInitListener initListener;
    private static GameULoginListener loginListener;
    private static GameUExitListener exitListener;
    private static GameUPayListener payListener;
    /**
     * Becomes true only in initSdkSucess and is never reset; onResume and onPause check it before
     * touching the floating view.
     */
    private static boolean isInited;


    private static GameULogoutListener logoutListener;

    private static Context exitContext;

    /**
     * Holds the last reported game data whose type was 1002, 1003 or 1004; other types leave it
     * unchanged.
     */
    private static GameUGameData mGameData;

    /**
     * SDK回调的receiver
     */
    private Game602BrocastReceiver receiver = new Game602BrocastReceiver() {

        // The flag is set before the game is notified, so floating-view toggling in onResume and
        // onPause is already enabled when the game reacts to initSuccess.
        @Override
        protected void initSdkSucess() {
            writeLog("初始化成功！");
            isInited=true;
            initListener.initSuccess();
        }

        @Override
        protected void initSdkFial() {
            writeLog("初始化失败！");
            initListener.initFail(-1, "初始化失败！");
        }

        @Override
        protected void loginSucess() {
            writeLog("登录成功！");

            UserInfor userInfor = Game602Sdk.getIntence().getUserInfor();
            // The user is read back from the SDK rather than passed in; if it is null, the game
            // hears no login result at all.
            if (userInfor != null) {
                String userID = userInfor.getUser_id();
                String userName = userInfor.getUser_name();
                String sessionID = userInfor.getSession_token();
                sendLoginSuccessReq(userID, sessionID, userName);
                // The floating view appears only after a user was found and verification was
                // started.
                Game602Sdk.getIntence().showFloatView();//登录成功后显示悬浮球；
            }
        }

        @Override
        protected void upRoleInfor() {
            writeLog("角色信息上传成功！");
        }

        @Override
        protected void loginFial() {
            writeLog("登录失败！");
            // This is the only receiver callback that guards against a missing listener.
            if (loginListener != null) {
                loginListener.loginFail(-1, "登录失败！");
            }
        }

        @Override
        protected void realNameSucess() {
            writeLog("实名认证成功！");
        }

        @Override
        protected void realNameFial() {
            writeLog("实名认证失败！");
        }

        @Override
        protected void loginOutSucess() {
            writeLog("注销成功！");
            // Both logout success and account switch report through the switch-account listener
            // fetched in initPlatform, not through logoutListener.
            switchAccountListener.logoutSuccess();
        }

        @Override
        protected void loginOutFial() {
            writeLog("注销失败！");
        }

        @Override
        protected void swichLogin() {
            writeLog("账号切换！");
            switchAccountListener.logoutSuccess();
        }

        @Override
        protected void exitSucess() {
            writeLog("退出成功！");
            // Only a successful exit reaches the game; cancel and failure just log.
            exitListener.exitSuccess();
        }

        @Override
        protected void exitCancel() {
            writeLog("取消退出！");
        }

        @Override
        protected void exitFial() {
            writeLog("退出失败！");
        }

        @Override
        protected void paySucess() {
            writeLog("支付成功！");
            payListener.paySuccess();
        }

        @Override
        protected void payFial() {
            writeLog("支付失败！");
            payListener.payFail(-1, "支付失败！");
        }

        @Override
        protected void payCancel() {
            writeLog("支付取消！");
            // A cancellation is reported as payFail with code -1, the same code as a failure, so
            // only the message tells the two apart.
            payListener.payFail(-1, "支付取消！");
        }

    };

    public Game602PlatformSDK(Context context) {
        super(context);
    }


    private void writeLog(String text) {
        LoggerU.i("[game602] log: "+text);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        writeLog(" onCreate");
        super.onCreate(activity, savedInstanceState);
    }

    @Override
    protected void initPlatform(Context context, GameUInitListener listener) {
        writeLog("[PlatformSDK] init");
        this.initListener = listener;


        // When params are missing, init returns without calling the listener, so the game gets
        // neither initSuccess nor initFail.
        GameUParams params = GameUSDK.getInstance().getParams();
        if (params == null) {
            Log.e("GameUSDK", "未配置appid/appkey，请检查");
            return;
        }

        // Example: island=1 gives LANDSCAPE below, and island=0 gives PORTRAIT.
        isLandScape = params.getInt("island") == 1;
        loginKey = params.getString("LOGIN_KEY");

        writeLog("sdk, appKey:" + gameId + "  merchantAppId:" + appId);


        // The switch-account listener must be set on GameUSDK before init; otherwise init fails
        // with -1 before the SDK is registered.
        switchAccountListener = GameUSDK.getInstance().getSwitchAccountListener();
        if (switchAccountListener == null) {
            Log.e("GameUSDK", "[init] failed,请在init接口前设置切换账号回调，参考： GameUSDK.getInstance().setSwitchAccountListener()");
            listener.initFail(-1, "请在init接口前设置切换帐号回调，详见文档");
            return;
        }

        writeLog("Game602Sdk:regest");
        // The context is cast to Activity, so init must be given an Activity. The receiver is
        // registered before initSdk so that it is already in place when the SDK reports the init
        // result.
        Game602Sdk.getIntence().regest(((Activity) context), receiver);

        if (isLandScape) {
            writeLog("Game602Sdk:initSdk");
            Game602Sdk.getIntence().initSdk(GameOrientation.LANDSCAPE);
        } else {
            writeLog("Game602Sdk:initSdk");
            Game602Sdk.getIntence().initSdk(GameOrientation.PORTRAIT);
        }
    }


    @Override
    protected void loginPlatform(Context context, GameULoginListener listener) {
        // The context is kept for sendLoginSuccessReq, which builds the platform user from it once
        // the receiver reports a successful login.
        this.platformContext = context;
        loginListener = listener;
        writeLog("Game602Sdk:login");
        Game602Sdk.getIntence().login(false);
    }

    //登录成功校验后才成功；
    private void sendLoginSuccessReq(String userId, String sessionId, String userName) {
        // Without a login listener the SDK login is neither verified nor reported.
        if (loginListener != null) {
            JSONObject pData = new JSONObject();
            try {
                // Concatenating with "" turns a null user name into the text "null" instead of
                // omitting the key.
                pData.put("name", "" + userName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: user_id u1, session token t1 and name Bob give puid u1, ptoken t1 and pdata
            // {"name":"Bob"}.
            GameUPlatformUser puser = new GameUPlatformUser(platformContext);
            puser.setPtoken(sessionId);
            puser.setPuid(userId);
            puid = userId;
            puser.setPdata(pData.toString());
            //调用此方法来验证token
            loginVerifyToken(platformContext, puser, loginListener);
        }
    }

    @Override
    protected void loginSuccess(String respond, GameULoginListener loginListener) {
        // The parent handles the response first; payExtData is then replaced by a JSON object that
        // puts puid under the key userId.
        super.loginSuccess(respond, loginListener);

        try {
            writeLog("respData:" + respond);
            JSONObject payExtdata = new JSONObject();
            try {
                payExtdata.put("userId", puid);
                payExtData = payExtdata.toString();
                writeLog("set payExtData:" + payExtData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void payPlatform(final Context context, final GameUOrder order, String platFormOrderId, String data, GameUPayListener payListener) {
        // The listener is stored before the null-context check, so a later SDK pay callback still
        // reaches it even when this call returns early.
        this.payListener = payListener;

        if (context == null) {
            return;
        }
        writeLog("PlatformSDK 开始支付");

        try {
            // data must be JSON holding a paydata object. If paydata is absent, paydata.toString()
            // throws; the catch below reports the pay failure, and no payment starts.
            JSONObject jsonobj = new JSONObject(data);
            final JSONObject paydata = jsonobj.optJSONObject("paydata");
            writeLog("GoodsInfo:" + paydata.toString());
            ((Activity) context).runOnUiThread(new Runnable() {

                // The SDK pay call is posted to the UI thread, so the context must be an Activity.
                @Override
                public void run() {
                    // Only subject, total_fee, game_sn and game_param are passed on, and optString
                    // turns any missing key into an empty value.
                    HashMap<String, String> info = new HashMap<>();
                    info.put("subject", paydata.optString("subject"));
                    info.put("total_fee", paydata.optString("total_fee"));
                    info.put("game_sn", paydata.optString("game_sn"));
                    info.put("game_param", paydata.optString("game_param"));
                    writeLog("Game602Sdk:pay");
                    Game602Sdk.getIntence().pay(info);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            payListener.payFail(-1, "支付失败！");
        }
    }

    @Override
    public void logout(Context context, GameULogoutListener listener) {
        // Logout is requested as an SDK account switch. The receiver's logout and switch callbacks
        // report through switchAccountListener, and logoutListener is only stored here.
        super.logout(context, listener);
        logoutListener = listener;
        try {
            writeLog("Game602Sdk:SwichLogin");
            Game602Sdk.getIntence().SwichLogin();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏上报用户数据
     *
     * @param newGameData data
     */
    @Override
    public void reportData(GameUGameData newGameData) {
        super.reportData(newGameData);
        writeLog("start reportData"+ newGameData.toString());

        // 只上报创建角色(1002)、进入游戏(1003)、角色升级(1004)
        int type = newGameData.getDataType();
        // Example: type 1002 maps to CREATE_ROLE, 1003 to LOGIN_GAME and 1004 to UPLEVEL_ROLE;
        // type 1005 is logged and dropped.
        if (type == 1002
                ||  type == 1003
                ||  type == 1004) {

            mGameData = newGameData;
            // The switch below overwrites this initial value, since it covers every type that
            // passed the check above.
            SubmitType roleInfoState = SubmitType.LOGIN_GAME;
            switch (newGameData.getDataType()) {
                case 1003:
                    roleInfoState = SubmitType.LOGIN_GAME;
                    break;
                case 1002:
                    roleInfoState = SubmitType.CREATE_ROLE;
                    break;
                case 1004:
                    roleInfoState = SubmitType.UPLEVEL_ROLE;
                    break;
            }
            reportUserInfo(newGameData, roleInfoState);
        } else {
            writeLog("data type :"+newGameData.getDataType()+",ignore!");
        }
    }


    private void reportUserInfo(GameUGameData gameData, SubmitType state) {
        // Reports without a zone id are dropped without a log entry.
        if(gameData==null||gameData.getZoneId()==null){
            return;
        }
        String currentBalance = gameData.getConsumeCoin();
        if (currentBalance == null || currentBalance.isEmpty()) {
        }
        writeLog("Game602Sdk:upRoleInfor");

        RoleInfo data = new RoleInfo();
        // Each value is prefixed with "" so that numbers become strings and nulls become the text
        // "null"; fields the game data has no source for are sent as empty strings.
        data.setBalance("" +gameData.getBalance());
        data.setBalanceID("");
        data.setBalancename("");
        data.setCreateTime("" + gameData.getRoleCTime());
        data.setPartyid("");
        data.setPartyName("" + gameData.getPartyName());
        data.setPartyroleName("");
        data.setPower("" +gameData.getPower());
        data.setProfessionid("");
        data.setProfessionName("" +gameData.getRoleType());
        data.setRoleId("" + gameData.getRoleId());
        data.setRoleLevel("" + gameData.getRoleLevel());
        data.setRoleName("" + gameData.getRoleName());
        data.setSubmitType(state);
        data.setUplevelTime("" +gameData.getRoleLevelMTime());
        data.setPartyroleid("");
        data.setVipLevel("" + gameData.getVipLevel());
        data.setZoneId("" +gameData.getZoneId());
        data.setZoneName("" + gameData.getZoneName());
        // The zone id and zone name also fill the server id and server name, and the level change
        // time fills both the uplevel time and the role time.
        data.setServerId("" +gameData.getZoneId());
        data.setServerName("" +gameData.getZoneName());
        data.setRoleTime("" + gameData.getRoleLevelMTime());
        Game602Sdk.getIntence().upRoleInfor(data);
    }


    @Override
    public void exit(Context exitContext, GameUExitListener listener) {
        super.exit(exitContext, listener);
        // The listener is stored before the SDK exit starts, because exitSucess calls it once the
        // SDK reports back.
        exitListener = listener;
        Game602PlatformSDK.exitContext = exitContext;
        writeLog("exit");
        writeLog("Game602Sdk:exit");
        Game602Sdk.getIntence().exit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The intent is set on the activity saved in loginPlatform, so this relies on login having
        // run first.
        super.onNewIntent(intent);
        ((Activity) platformContext).setIntent(intent);
        Game602Sdk.getIntence().onNewIntent(intent);
    }

    @Override
    public void onRestart() {
        // This method and the other lifecycle hooks below run the parent hook and then forward the
        // same event to the SDK.
        Log.i("Lifecycle listener-->>", "onRestart");

        super.onRestart();
        Game602Sdk.getIntence().onRestart();
    }



    @Override
    public void onStart() {
        super.onStart();
        Log.i("Lifecycle listener-->>", "onStart");
        Game602Sdk.getIntence().onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("Lifecycle listener-->>", "onResume");
        Game602Sdk.getIntence().onResume();
        // Gated on isInited so the floating view is not touched before the SDK reports a
        // successful init.
        if(isInited){
            Game602Sdk.getIntence().showFloatView();//显示悬浮球
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("Lifecycle listener-->>", "onPause");
        Game602Sdk.getIntence().onPause();
        // Hides the view that onResume showed, under the same init guard.
        if(isInited){
            Game602Sdk.getIntence().hintFloatView();//隐藏悬浮球
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("Lifecycle listener-->>", "onStop");
        Game602Sdk.getIntence().onStop();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Lifecycle listener-->>", "onDestroy");
        Game602Sdk.getIntence().onDestroy();
    }

    /**
     * 权限申请
     *
     * @param context 上下文
     */
    private void requestPermissions(Context context) {
        // Asks for phone-state and storage together whenever either is missing, using request code
        // 1. If the check itself throws, both are requested anyway.
        try {
            int getReadPhoneState = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE);
            int getWriteState = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (getReadPhoneState != PackageManager.PERMISSION_GRANTED || getWriteState !=
                    PackageManager
                            .PERMISSION_GRANTED) {
                int requestCode = 1;
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        } catch (Exception e) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        PermissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        writeLog("onActivityResult:");
        // The SDK receives every activity result after the parent has seen it.
        Game602Sdk.getIntence().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The configuration change is passed to the SDK after the parent handles it.
        Game602Sdk.getIntence().onConfigurationChanged(newConfig);
    }
}
