/*
 * Builds and runs a modal Android login dialog with three panels that swap in place:
 * account-and-password login, phone-number login with an SMS code, and registration. Saved
 * accounts come from SqlLiteUtils when the view is built. The newest one pre-fills the password
 * panel, and an empty store opens straight on registration with a generated account from
 * HttpUtils.createAccountByRand. Every submit path checks its fields, builds a HashMap request and
 * passes it to an HttpUtils call together with loginBackListener, which on success dismisses the
 * dialog, marks the SDK as logged in and reports the event to the tracking helpers. A static
 * instance and the static showState let getIntence reuse the dialog only while it is showing,
 * while a countdown handler and a root touch listener drive the code button and the keyboard.
 */
package com.a602.game602sdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.WebViewDialog;
import com.a602.game602sdk.adapter.AccountListAdapter;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.enumtion.PublicEnum;
import com.a602.game602sdk.interf.OnAcctountDeleteBackListener;
import com.a602.game602sdk.interf.OnCustomLayoutActionTouchListener;
import com.a602.game602sdk.interf.OnLoginBackListener;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.GdtActionUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.KuaiShouSdk;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.TouTiaoSdk;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Owns one Dialog per instance; the private constructor inflates the views, loads saved accounts
 * and wires the listeners, so an instance is ready to show as soon as it is built.
 */
public class LoginView {

    /**
     * Shared by all instances: set to 1 by show() and back to 0 by the dialog's dismiss listener;
     * getIntence reads it to decide whether the cached instance may be reused.
     */
    private static int showState;
    /**
     * Cached instance returned by getIntence; replaced whenever its dialog is not showing or a
     * different Activity asks.
     */
    private static LoginView loginView;
    private final Activity activity;
    private Dialog dialog;
    private LinearLayout baseLayout;
    private View linPhoneNum;
    private View linRegister;
    private View linPassWord;
    private TextView tvAccount, tvPassword;
    private LinearLayout linS;
    private ListView lvPassworld;
    private AccountListAdapter accountListAdapter;
    private List<UserInforBean> beanList;
    private EditText etRegisterName;/*注册账号*/
    private EditText etRegisterPassword;/*注册密码*/
    private EditText etPassLoginName;/*用户密码登录*/
    private EditText etPassLoginPassword;/*用户密码登陆*/
    private View linLoginName;/*用户名登陆*/
    private EditText etPhoneName;/*手机号码名称*/
    private EditText etPhonePassword;/*手机验证码*/
    private TextView tvYzCode;
    private CustomRelLayout baseRaLayout;
    private Button btnPhoneRegisterLayoutTop;
    private Button btnRegRegisterLayoutTop;
    private Button btnPasswordRegisterLayoutTop;
    private Button btnPassPasswordLayoutTop;
    private Button btnRegPasswordLayoutTop;
    private Button btnPhonePasswordLayoutTop;
    private Button btnPasswordPhoneLayoutTop;
    private Button btnRegPhoneLayoutTop;
    private Button btnPhonePhoneLayoutTop;
    private View btnLoginIn;
    private View btnPhoneLoginIn;
    private View btnRegisLoginIn;
    private CustomLinearlayout cuslinLogin;
    private ImageView ivShow;
    private View ralRegestScreen;
    /**
     * 0 until this instance has requested a generated account for the register panel; initData
     * sets it to 1 when no accounts are saved, and so does any register tab click that triggers
     * generation, so later tab switches keep what the user typed unless the name field is empty.
     */
    private int first = 0;
    //验证码倒计时秒数
    private int timeCode = 60;
    /**
     * Drives the verification-code countdown at one message per second; handleMessage ignores
     * msg.what and reschedules itself, so the chain runs until timeCode reaches zero or the
     * dismiss listener removes pending messages. No message is sent from this class; the handler
     * is handed to HttpUtils.postGetCode.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Trace from 60: the first message focuses the code field, drops to 59, shows 59 and
            // opens the soft keyboard; each later message subtracts one, and the message that
            // takes 1 to 0 shows 0 and still schedules one more, which lands in the else branch.
            if (timeCode > 0) {
                if (timeCode == 60) {
                    etPhonePassword.setFocusable(true);
                    etPhonePassword.setFocusableInTouchMode(true);
                    etPhonePassword.requestFocus();

                }
                timeCode--;
                // The label is the resource string followed by the remaining seconds in
                // parentheses, refreshed on every tick.
                tvYzCode.setText(CommonUtils.getStringId(activity, "w668_cxhq") + "(" + timeCode + ")");
                if (timeCode == 59) {
                    etPhonePassword.setFocusable(true);
                    etPhonePassword.setFocusableInTouchMode(true);
                    etPhonePassword.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(etPhonePassword, 0);
                }
                handler.sendEmptyMessageDelayed(1, 1000);
                return;
            } else {
                // Restores 60 so the next request starts a fresh countdown, and makes the button
                // clickable again with its original label and color.
                timeCode = 60;
                tvYzCode.setClickable(true);
                tvYzCode.setText(CommonUtils.getStringId(activity, "w668_hqyzm"));
                tvYzCode.setTextColor(Color.parseColor("#fd8619"));
            }
        }
    };
    /**
     * Root view of the inflated layout; kept so listeners can look up more views by id and so the
     * root can take focus and give its window token when the keyboard is hidden.
     */
    private View inflate;
    /**
     * Screen y of the account-name row at the first touch handled; later touches compare against
     * it to measure how far the row has moved since then.
     */
    private int oldLocationY = 0;
    /**
     * Receives the outcome of the HttpUtils requests started here and the fast-login reply. Both
     * login kinds and successful registration fall through to RealNameTimeHandler at the end; a
     * duplicate name or any other value returns early without it.
     */
    private OnLoginBackListener loginBackListener = new OnLoginBackListener() {

        @Override
        public void onLogin(PublicEnum actionEnum) {
            // Login success: dismiss first, then report the user id, mark the SDK logged in, show
            // the floating view, set LOGIN_SUCCESS and post the notice request.
            if (actionEnum == PublicEnum.PASSWORD || actionEnum == PublicEnum.PHONENUMBER) {
                dialog.dismiss();
                TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                Game602Sdk.getIntence().setLoginState(true);
                Game602Sdk.getIntence().showFloatView();
                Game602Sdk.getIntence().setAction(Game602BrocastReceiver.LOGIN_SUCCESS);
                HttpUtils.postNotice(activity);
            } else if (actionEnum == PublicEnum.REGISTER) {
                HttpUtils.postNewMessage(activity);
                // The snapshot is taken here, before dialog.dismiss further down, so the layout is
                // still on screen when CommonUtils.loadBitmapFromView gets it.
                screenCut();
                String text = "注册完成";
                // The longer toast text is used only when isPromis reports the storage permission
                // as granted or not needed.
                if (isPromis()) {
                    text = "        注册完成        \n账号已保存到相册";
                }

                ToastUtils.showText(text);
                TouTiaoSdk.getTouTiaoSdk().registerSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                GdtActionUtils.getIntence().gdtRegisterAPP(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                KuaiShouSdk.getKuaiShouSdk().registerSuccess();
                TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                //将登录状态修改为已登录
                Game602Sdk.getIntence().setLoginState(true);
                //将悬浮球显示出来
                Game602Sdk.getIntence().showFloatView();

                Game602Sdk.getIntence().setAction(Game602BrocastReceiver.LOGIN_SUCCESS);

                // Registration also counts as a login: after the tracking calls it makes the same
                // state changes as the login branch, then also asks the SDK to start real-name
                // verification.
                dialog.dismiss();
                HttpUtils.postNotice(activity);
                Game602Sdk.getIntence().callRealNameVertify();
            } else if (actionEnum == PublicEnum.REGISTER_REPEAT) {
                ToastUtils.showText("此账号已注册，请重新注册");
                HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword, false);
                return;
            } else {
                return;
            }

            // Reached only by the login and register branches; the other branches return before
            // it.
            RealNameTimeHandler.getIntence().loginSucess(activity);
        }
    };

    /**
     * Private so instances come only from getIntence; the Activity is fixed for the instance's
     * life and is the context for the dialog, resource lookups and requests.
     */
    private LoginView(Activity activity) {
        this.activity = activity;
        initView();
    }

    /**
     * Returns the cached instance only while its dialog is showing for the same Activity.
     * Otherwise it builds a new instance, which re-reads saved accounts and inflates a new dialog;
     * the previous instance's dialog is not dismissed here.
     */
    public static LoginView getIntence(Activity activity) {
        if (loginView == null || showState != 1 || loginView.activity != activity) {
            loginView = null;
            loginView = new LoginView(activity);
        }
        return loginView;
    }

    /**
     * True below Android 6.0 (API 23), where storage permission is granted at install, or when
     * WRITE_EXTERNAL_STORAGE is already granted; it never asks the user for the permission.
     */
    private boolean isPromis() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Passes the whole dialog content layout to CommonUtils.loadBitmapFromView; called only from
     * the register branch of loginBackListener, right after registration succeeds.
     */
    private void screenCut() {
        CommonUtils.loadBitmapFromView(activity, baseLayout);
    }

    /**
     * Inflates the layout, sets it as the dialog content, sizes each block with ViewSizeUtils and
     * stores the views the listeners need. It ends by calling initData, so every view must be
     * found before any account data is applied.
     */
    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_login_layout"), null);
        baseRaLayout = (CustomRelLayout) inflate.findViewById(CommonUtils.getVId(activity, "ral_login_base_layout"));
        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_login_base_layout"));
        // The three panels below get identical setSizeR arguments, so they are sized alike
        // whichever one is visible.
        ViewSizeUtils.setSizeR(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        dialog.setContentView(inflate);

        linPhoneNum = inflate.findViewById(CommonUtils.getVId(activity, "lin_phone_num_layout"));
        ViewSizeUtils.setSizeR(activity, linPhoneNum, 0, 310, 40, 0, 40, 0);

        linRegister = inflate.findViewById(CommonUtils.getVId(activity, "lin_register_layout"));
        ViewSizeUtils.setSizeR(activity, linRegister, 0, 310, 40, 0, 40, 0);

        linPassWord = inflate.findViewById(CommonUtils.getVId(activity, "lin_password_layout"));
        ViewSizeUtils.setSizeR(activity, linPassWord, 0, 310, 40, 0, 40, 0);
        /*密码登录*/
        linLoginName = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_name"));
        // Input rows in all three panels share the same arguments, as do the three agreement or
        // find-password rows beneath them.
        ViewSizeUtils.setSizeL(activity, linLoginName, 280, 48, 0, 0, 0, 0);
        View linLoginPassword = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_password"));
        ViewSizeUtils.setSizeL(activity, linLoginPassword, 280, 48, 0, 0, 0, 0);
        View linLoginFindPassword = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_find_password"));
        ViewSizeUtils.setSizeL(activity, linLoginFindPassword, 280, 15, 0, 21, 0, 0);
        /*手机号码登录*/
        View linLoginPhoneNum = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_phone_num"));
        ViewSizeUtils.setSizeL(activity, linLoginPhoneNum, 280, 48, 0, 0, 0, 0);
        View linLoginPhoneYzm = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_phone_yzm"));
        ViewSizeUtils.setSizeL(activity, linLoginPhoneYzm, 280, 48, 0, 0, 0, 0);
        View linLoginPhoneZcxy = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_phone_zcxy"));
        ViewSizeUtils.setSizeL(activity, linLoginPhoneZcxy, 280, 15, 0, 21, 0, 0);
        /*注册*/
        View linRegistName = inflate.findViewById(CommonUtils.getVId(activity, "lin_regist_name"));
        ViewSizeUtils.setSizeL(activity, linRegistName, 280, 48, 0, 0, 0, 0);
        View linRegistPass = inflate.findViewById(CommonUtils.getVId(activity, "lin_regist_pass"));
        ViewSizeUtils.setSizeL(activity, linRegistPass, 280, 48, 0, 0, 0, 0);
        View linRegistZcxy = inflate.findViewById(CommonUtils.getVId(activity, "lin_regist_zcxy"));
        ViewSizeUtils.setSizeL(activity, linRegistZcxy, 280, 15, 0, 21, 0, 0);


        /*注册界面*/
        ralRegestScreen = inflate.findViewById(CommonUtils.getVId(activity, "ral_regest_screen"));

        /*登录按钮*/
        btnLoginIn = inflate.findViewById(CommonUtils.getVId(activity, "btn_password_login_in"));
        // The three submit buttons, one per panel, use the same arguments so they line up when
        // panels are swapped.
        ViewSizeUtils.setSizeL(activity, btnLoginIn, 280, 48, 0, 28, 0, 0);

        /*登录按钮*/
        btnPhoneLoginIn = inflate.findViewById(CommonUtils.getVId(activity, "btn_phone_num_login_in"));
        ViewSizeUtils.setSizeL(activity, btnPhoneLoginIn, 280, 48, 0, 28, 0, 0);

        /*注册按钮*/
        btnRegisLoginIn = inflate.findViewById(CommonUtils.getVId(activity, "btn_register_login_in"));
        ViewSizeUtils.setSizeL(activity, btnRegisLoginIn, 280, 48, 0, 28, 0, 0);
        /*注册页顶部*/
        View linLoginRegisterLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_register_layout_top"));
        // Each panel has its own tab bar with its own three buttons; the bars are sized alike and
        // initListener wires each set to the same three panel switches.
        ViewSizeUtils.setSizeL(activity, linLoginRegisterLayoutTop, 240, 24, 20, 32, 20, 28);
        btnPasswordRegisterLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,
                "btn_password_register_layout_top"));
        btnRegRegisterLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,
                "btn_reg_register_layout_top"));
        btnPhoneRegisterLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,
                        "btn_phone_register_layout_top"));

         /*密码登录页顶部*/
        View llPasswordLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_password_layout_top"));
        ViewSizeUtils.setSizeL(activity, llPasswordLayoutTop, 240, 24, 20, 32, 20, 28);
        btnPassPasswordLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,
                "btn_pass_password_layout_top"));
        btnRegPasswordLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,
                "btn_reg_password_layout_top"));
        btnPhonePasswordLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,
                        "btn_phone_password_layout_top"));
        /*手机号登录页顶部*/
        View linLoginPhoneNumTop = inflate.findViewById(CommonUtils.getVId(activity,
                "lin_login_phone_num_layout_top"));
        ViewSizeUtils.setSizeL(activity, linLoginPhoneNumTop, 240, 24, 20, 32, 20, 28);
        btnPasswordPhoneLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,
                "btn_password_phone_layout_top"));
        btnRegPhoneLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,
                "btn_reg_phone_layout_top"));
        btnPhonePhoneLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity,
                "btn_phone_phone_layout_top"));

        /*用户列表*/
        linS = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_show_account"));
        // Dropdown of saved accounts; it is toggled by ivShow and closed by item clicks, the next
        // key on the name field and touches outside it.
        ViewSizeUtils.setSizeR(activity, linS, 281, 144, 0, 132, 0, 0);
        lvPassworld = (ListView) inflate.findViewById(CommonUtils.getVId(activity, "lv_passworld"));

        View etRegisterName = inflate.findViewById(CommonUtils.getVId(activity, "et_register_name"));
        // The account and password inputs are CustomLinearlayout wrappers; getEditText returns the
        // EditText inside, which is where text, hints and input types are applied.
        CustomLinearlayout cl = (CustomLinearlayout) etRegisterName;
        this.etRegisterName = cl.getEditText();
        this.etRegisterName.setHint("账号");
        View etRegisterPassword = inflate.findViewById(CommonUtils.getVId(activity, "et_register_password"));
        CustomLinearlayout clp = (CustomLinearlayout) etRegisterPassword;
        this.etRegisterPassword = clp.getEditText();
        this.etRegisterPassword.setHint("密码");
        // Same id as the lookup below: the wrapper is kept in cuslinLogin so initData and
        // deleteAccount can change its layout params, while the inner EditText holds the text.
        this.cuslinLogin = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity,
                "et_pass_login_name"));
        View etPassLoginName = inflate.findViewById(CommonUtils.getVId(activity, "et_pass_login_name"));
        CustomLinearlayout clplNmae = (CustomLinearlayout) etPassLoginName;
        this.etPassLoginName = clplNmae.getEditText();
        this.etPassLoginName.setHint("账号");
        View etPassLoginPassword = inflate.findViewById(CommonUtils.getVId(activity, "et_pass_login_password"));
        CustomLinearlayout clp1 = (CustomLinearlayout) etPassLoginPassword;
        this.etPassLoginPassword = clp1.getEditText();
        this.etPassLoginPassword.setHint("密码");
        // The password variation masks the typed characters in the login password field.
        this.etPassLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        View etPhoneName = inflate.findViewById(CommonUtils.getVId(activity, "et_phone_num_name"));
        CustomLinearlayout clp2 = (CustomLinearlayout) etPhoneName;
        this.etPhoneName = clp2.getEditText();
        this.etPhoneName.setHint("手机号");
        this.etPhoneName.setInputType(InputType.TYPE_CLASS_PHONE);
        // The code field is a plain EditText found directly, not a CustomLinearlayout, so no
        // getEditText call is needed.
        this.etPhonePassword = (EditText) inflate.findViewById(CommonUtils.getVId(activity,
                "et_phone_num_password"));
        ivShow = (ImageView) inflate.findViewById(CommonUtils.getVId(activity, "iv_pass_show_account"));
        tvYzCode = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_login_get_code"));
        tvAccount = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_account"));
        tvPassword = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_password"));

        // initData needs every field above assigned, because it writes into the inputs and then
        // calls initListener.
        initData();
        // The get-code button stays hidden until the phone watcher sees a valid 11-digit number.
        tvYzCode.setVisibility(View.GONE);
    }

    /**
     * Called from the adapter's delete callback with the row index. Removes the account from the
     * database by user name and from beanList, then refreshes the list; an out-of-range position
     * throws from beanList.get before anything is deleted.
     */
    private void deleteAccount(int position) {

        UserInforBean bean = beanList.get(position);

        SqlLiteUtils.getIntence().delete(activity, DbTableNameUtils.USER_NAME, bean.getUser_name());
        beanList.remove(position);
        accountListAdapter.notifyDataSetChanged();
        String userId = "";
        String userName = "";
        // Last account gone: hide the dropdown and its arrow, give the name field the 18dp margin
        // it gets when no accounts exist, and clear both inputs with the empty strings.
        if (beanList.size() < 1) {
            linS.setVisibility(View.GONE);
            ivShow.setVisibility(View.GONE);
            LinearLayout.LayoutParams laP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            laP.rightMargin = CommonUtils.dp2px(activity, 18);
            cuslinLogin.setLayoutParams(laP);
            etPassLoginPassword.setText(userId);
            etPassLoginName.setText(userName);
        } else {
            // Otherwise the new first entry fills the fields, its user name as account and its
            // user id in the password field, as initData and the list item click also do.
            UserInforBean inforBean = beanList.get(0);
            userId = inforBean.getUser_id();
            userName = inforBean.getUser_name();
            etPassLoginName.setText(userName);
            etPassLoginPassword.setText(userId);
        }

    }

    /**
     * Loads saved accounts and picks the starting panel: with none, the register panel is shown
     * with a generated account; with some, panel visibility is left as inflated and the first
     * entry fills the login fields. It ends by wiring the listeners in either case.
     */
    protected void initData() {

        beanList = SqlLiteUtils.getIntence().queryAll(activity);
        // The arrow is only shown when there are accounts to pick. With none, the name field fills
        // the row with an 18dp right margin; with some, weight 1 and a 5dp margin let it share the
        // row with the visible arrow.
        if (beanList.size() < 1) {
            ivShow.setVisibility(View.GONE);
            LinearLayout.LayoutParams laP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            laP.rightMargin = CommonUtils.dp2px(activity, 18);
            cuslinLogin.setLayoutParams(laP);
        } else {
            ivShow.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams laP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            laP.rightMargin = CommonUtils.dp2px(activity, 5);
            laP.weight = 1;
            cuslinLogin.setLayoutParams(laP);
        }

        // Built once per instance from beanList, then attached to the list view.
        if (accountListAdapter == null) {
            accountListAdapter = new AccountListAdapter(activity, beanList);
        }
        lvPassworld.setAdapter(accountListAdapter);
        if (beanList.size() < 1) {
            // Marks generation as done so the register tabs do not request a second account while
            // the name field is filled.
            first = 1;
            HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword, true);
            linPhoneNum.setVisibility(View.GONE);
            linPassWord.setVisibility(View.GONE);
            linRegister.setVisibility(View.VISIBLE);
            //没有保存的账号时直接进入注册页
        } else {
            UserInforBean inforBean = beanList.get(0);
            String userId = inforBean.getUser_id();
            String userName = inforBean.getUser_name();
            etPassLoginName.setText(userName);
            etPassLoginPassword.setText(userId);
        }
        initListener();
    }

    /**
     * Wires every click, editor and touch listener. It must run after setView has found the views
     * and after the adapter exists, because setOnDelete is called on it.
     */
    protected void initListener() {

        /*手机号登录页顶部*/
        btnPasswordPhoneLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linPhoneNum.setVisibility(View.GONE);
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.VISIBLE);

            }
        });
        btnRegPhoneLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Register tab: a generated account is requested only the first time or when the
                // name field is empty; for example with first at 1 and "abc" typed, the tab just
                // switches panels and keeps "abc".
                String text = etRegisterName.getText().toString();
                if (first == 0 || TextUtils.isEmpty(text)) {
                    first = 1;
                    HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword, true);
                }
                linPhoneNum.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linRegister.setVisibility(View.VISIBLE);

            }
        });
        btnPhonePhoneLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linPhoneNum.setVisibility(View.VISIBLE);

            }
        });

        /*密码登录页顶部*/
        btnPassPasswordLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linPhoneNum.setVisibility(View.GONE);
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.VISIBLE);
            }
        });
        btnRegPasswordLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = etRegisterName.getText().toString();
                if (first == 0 || TextUtils.isEmpty(text)) {
                    first = 1;
                    HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword, true);
                }
                linPhoneNum.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linRegister.setVisibility(View.VISIBLE);

            }
        });
        btnPhonePasswordLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linPhoneNum.setVisibility(View.VISIBLE);

            }
        });

        /*注册页顶部*/
        btnPasswordRegisterLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linPhoneNum.setVisibility(View.GONE);
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.VISIBLE);

            }
        });
        btnRegRegisterLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = etRegisterName.getText().toString();
                if (first == 0 || TextUtils.isEmpty(text)) {
                    first = 1;
                    HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword, true);
                }
                linPhoneNum.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linRegister.setVisibility(View.VISIBLE);
            }
        });
        btnPhoneRegisterLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linPhoneNum.setVisibility(View.VISIBLE);

            }
        });
        // Get-code: an empty or invalid number shows a toast and sends nothing; otherwise the
        // number goes to HttpUtils.postGetCode along with the countdown handler and this button.
        tvYzCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = etPhoneName.getText().toString();
                if (TextUtils.isEmpty(phoneNumber) || !CommonUtils.isPhoneNumberValid(phoneNumber)) {
                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhsryw"));
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("mobile", phoneNumber);
                HttpUtils.postGetCode(activity, map, handler, tvYzCode);

            }
        });
        //点击注册按钮屏蔽下方
        inflate.findViewById(CommonUtils.getVId(activity, "btn_register_screen")).setOnClickListener(new
                                                                                                             View
                .OnClickListener() {
            // Clicks on this view are taken by the empty listener and do nothing else.
            @Override
            public void onClick(View v) {

            }
        });

        /**
         * 注册
         */
        btnRegisLoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked after trim, but the untrimmed text is what is sent; a name of
                // only spaces is refused, while " abc " is sent with its spaces.
                String userName1 = etRegisterName.getText().toString();
                String userPassword1 = etRegisterPassword.getText().toString();
                if (TextUtils.isEmpty(userName1.trim()) || TextUtils.isEmpty(userPassword1.trim())) {
                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_zhmmwk"));
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("user_name", userName1);
                map.put("password", userPassword1);
                HttpUtils.postRegister(activity, map, loginBackListener);
            }
        });
        // The Done key on the register password submits the same request as the register button,
        // hiding the keyboard first; returning true consumes the action, and other actions return
        // false for default handling.
        etRegisterPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String userName1 = etRegisterName.getText().toString();
                    String userPassword1 = etRegisterPassword.getText().toString();
                    if (TextUtils.isEmpty(userName1.trim()) || TextUtils.isEmpty(userPassword1.trim())) {
                        ToastUtils.showText(CommonUtils.getStringId(activity, "w668_zhmmwk"));
                        return true;
                    }

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method manager reports it active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_name", userName1);
                    map.put("password", userPassword1);
                    HttpUtils.postRegister(activity, map, loginBackListener);
                    return true;
                }
                return false;
            }
        });
        /**
         * 手机登录
         */

        btnPhoneLoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = etPhoneName.getText().toString();
                String code = etPhonePassword.getText().toString();
                // Two checks in order: an empty or invalid number stops at the first with its
                // toast; a valid number with a blank or spaces-only code stops at the second with
                // a different toast.
                if (TextUtils.isEmpty(phoneNumber) || !CommonUtils.isPhoneNumberValid(phoneNumber)) {

                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhsryw"));
                    return;
                }
                if (TextUtils.isEmpty(phoneNumber.trim()) || TextUtils.isEmpty(code.trim())) {
                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhyzmwk"));
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("mobile", phoneNumber);
                map.put("code", code);
                HttpUtils.postPhoneLogin(activity, map, loginBackListener);

            }
        });
        // Same checks as the phone login button, but failures return true without a toast, so the
        // Done key is consumed and nothing is shown.
        etPhonePassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String phoneNumber = etPhoneName.getText().toString();
                    String code = etPhonePassword.getText().toString();

                    if (TextUtils.isEmpty(phoneNumber) || !CommonUtils.isPhoneNumberValid(phoneNumber)) {

                        return true;

                    }
                    if (TextUtils.isEmpty(phoneNumber.trim()) || TextUtils.isEmpty(code.trim())) {
                        return true;

                    }
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("mobile", phoneNumber);
                    map.put("code", code);
                    HttpUtils.postPhoneLogin(activity, map, loginBackListener);
                    return true;
                }
                return false;
            }
        });

        /*登录*/
        btnLoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = etPassLoginName.getText().toString();
                String userPassword = etPassLoginPassword.getText().toString();

                if (TextUtils.isEmpty(userName.trim()) || TextUtils.isEmpty(userPassword.trim())) {
                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_zhmmwk"));

                    return;
                }
                // The account name is sent under the "mobile" key, with the password under
                // "password"; the Done key below builds the same map.
                HashMap<String, String> map = new HashMap<>();
                map.put("password", userPassword);
                map.put("mobile", userName);
                HttpUtils.postAccountLogin(activity, map, loginBackListener);
            }
        });
        // The next key closes the account dropdown; returning false lets the default move to the
        // next field still happen.
        etPassLoginName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (linS.getVisibility() == View.VISIBLE) {
                        linS.setVisibility(View.GONE);

                    }
                }
                return false;
            }
        });
        etPassLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The Done key on the login password repeats the login button's check and request,
                // hiding the keyboard first.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String userName = etPassLoginName.getText().toString();
                    String userPassword = etPassLoginPassword.getText().toString();
                    if (TextUtils.isEmpty(userName.trim()) || TextUtils.isEmpty(userPassword.trim())) {
                        ToastUtils.showText(CommonUtils.getStringId(activity, "w668_zhmmwk"));

                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("password", userPassword);
                    map.put("mobile", userName);
                    HttpUtils.postAccountLogin(activity, map, loginBackListener);
                    return true;
                }
                return false;
            }
        });

        /*协议*/
        inflate.findViewById(CommonUtils.getVId(activity, "tv_register_zcxy")).setOnClickListener(new
                                                                                                             View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // The register and phone panels link to the same two pages, user agreement via
                // OPEN_DEAL and privacy via OPEN_YSZC, each opened in a WebViewDialog titled from
                // a string resource.
                WebViewDialog.getIntence(activity, CommonUtils.getStringId(activity, "w668_yhxy"), UrlUtils
                        .OPEN_DEAL).showDia();
            }
        });
        inflate.findViewById(CommonUtils.getVId(activity, "tv_phone_num_zcxy")).setOnClickListener(new
                                                                                                           View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewDialog.getIntence(activity, CommonUtils.getStringId(activity, "w668_yhxy"), UrlUtils
                        .OPEN_DEAL).showDia();
            }
        });
        /*隐私政策*/
        inflate.findViewById(CommonUtils.getVId(activity, "tv_register_yszc")).setOnClickListener(new
                                                                                                           View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewDialog.getIntence(activity, CommonUtils.getStringId(activity, "w668_yszc"), UrlUtils
                        .OPEN_YSZC).showDia();
            }
        });
        inflate.findViewById(CommonUtils.getVId(activity, "tv_phone_num_yszc")).setOnClickListener(new
                                                                                                            View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewDialog.getIntence(activity, CommonUtils.getStringId(activity, "w668_yszc"), UrlUtils
                        .OPEN_YSZC).showDia();
            }
        });

        /*找回密码*/
        inflate.findViewById(CommonUtils.getVId(activity, "tv_find_password")).setOnClickListener(new
                                                                                                           View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // Find-password opens OPEN_FIND_PASSWORD in the same kind of dialog.
                WebViewDialog.getIntence(activity, CommonUtils.getStringId(activity, "w668_zhmm"), UrlUtils
                        .OPEN_FIND_PASSWORD).showDia();
            }
        });
        // The arrow toggles the dropdown and swaps the "up" and "down" drawables; with no accounts
        // it can only close the list.
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanList.size() > 0) {
                    if (linS.getVisibility() == View.GONE) {
                        linS.setVisibility(View.VISIBLE);
                        ivShow.setImageResource(CommonUtils.getDrawableId(activity, "up"));
                    } else {
                        linS.setVisibility(View.GONE);
                        ivShow.setImageResource(CommonUtils.getDrawableId(activity, "down"));

                    }
                } else {
                    linS.setVisibility(View.GONE);
                    ivShow.setImageResource(CommonUtils.getDrawableId(activity, "down"));
                }
            }
        });
        // The adapter's delete callback is routed to deleteAccount with the row index.
        accountListAdapter.setOnDelete(new OnAcctountDeleteBackListener() {
            @Override
            public void onDelete(int position) {
                deleteAccount(position);
            }
        });
        lvPassworld.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an account fills both fields the same way as initData and closes the
                // dropdown.
                UserInforBean inforBean = beanList.get(position);
                String userId = inforBean.getUser_id();
                String userName = inforBean.getUser_name();
                etPassLoginName.setText(userName);
                etPassLoginPassword.setText(userId);
                linS.setVisibility(View.GONE);
                ivShow.setImageResource(CommonUtils.getDrawableId(activity, "down"));
            }
        });
        // Keeps the phone field at 11 characters and shows the get-code button only while the
        // number is valid.
        etPhoneName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // Exactly 11 and valid: show the button and move focus to the code field; 11 but
                // invalid falls through and hides it.
                if (length == 11) {
                    if (CommonUtils.isPhoneNumberValid(s.toString())) {
                        tvYzCode.setVisibility(View.VISIBLE);
                        etPhonePassword.setFocusable(true);
                        etPhonePassword.setFocusableInTouchMode(true);
                        etPhonePassword.requestFocus();
                        return;
                    }

                } else if (length > 11) {
                    // Too long, for example 12 digits typed: setText with the first 11 re-enters
                    // onTextChanged with length 11, which sets the button and focus; back here the
                    // cursor moves to the end and the button visibility is set again from the same
                    // 11 characters.
                    etPhoneName.setText(s.subSequence(0, 11).toString());
                    etPhoneName.setSelection(11);
                    if (CommonUtils.isPhoneNumberValid(s.subSequence(0, 11).toString())) {
                        tvYzCode.setVisibility(View.VISIBLE);
                        return;
                    }

                }
                // Shorter than 11, or 11 or more characters that fail validation, hides the
                // button.
                tvYzCode.setVisibility(View.GONE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Touch handler on the root layout: with the dropdown open, a touch outside it closes the
        // list; with it closed, a touch outside the account rows hides the keyboard.
        baseRaLayout.setOnCustomLayoutActionTouchListener(new OnCustomLayoutActionTouchListener() {
            @Override
            public void touchDown(float x, float y) {

                Log.e("string", "onTouch: x =" + x);
                Log.e("string", "onTouch: y =" + y);
                int[] location = new int[2];
                linLoginName.getLocationOnScreen(location);
                int offct = 0;
                // offct is how far the account-name row has moved on screen since the first
                // handled touch; both hit boxes below are widened by that amount above and below.
                if (oldLocationY == 0) {
                    oldLocationY = location[1];
                }

                if (oldLocationY != location[1]) {
                    offct = Math.abs(oldLocationY - location[1]);
                }

                // Dropdown open: the box starts at the name row's screen x, is as wide as the
                // dropdown, and reaches above the row by ivShow's height and below it by the
                // distance from the row's top to the dropdown's bottom, each padded by offct.
                if (linS.getVisibility() == View.VISIBLE) {

                    int sLeft = linS.getLeft();
                    int sRight = linS.getRight();
                    int sBottom = linS.getBottom();
                    int sTop = linLoginName.getTop();
                    int vH = Math.abs(sBottom - sTop);
                    int vW = Math.abs(sRight - sLeft);
                    int ivW = ivShow.getWidth();
                    int ivH = ivShow.getHeight();
                    Log.e("string", "v: height =" + ivH);
                    Log.e("string", "v: width =" + ivW);
                    // Example: location (100, 400), offct 0, vW 281, ivH 40 and vH 180 give x 100
                    // to 381 and y 360 to 580; a touch at (50, 500) is left of it and closes the
                    // list.
                    if (x < location[0] || x > location[0] + vW || y < location[1] - offct - ivH || y > location[1]
                            + offct + vH) {

                        linS.setVisibility(View.GONE);
                        ivShow.setImageResource(CommonUtils.getDrawableId(activity, "down"));
                    }

                } else {

                    // Dropdown closed: the box is the name row's width and twice its height; for
                    // example rows of 280 by 48 at (100, 400) with offct 0 give x 100 to 380 and y
                    // 400 to 496.
                    int sLeft = linLoginName.getLeft();
                    int sRight = linLoginName.getRight();
                    int sBottom = linLoginName.getBottom();
                    int sTop = linLoginName.getTop();
                    int vH = Math.abs(sBottom - sTop) * 2;
                    int vW = Math.abs(sRight - sLeft);
                    Log.e("string", "v: pullUp =" + offct);
                    Log.e("string", "v: location[1] =" + location[1]);
                    Log.e("string", "v: location[0] =" + location[0]);
                    Log.e("string", "v: vH =" + vH);
                    Log.e("string", "v: vW =" + vW);

                    if (x >= location[0] && x <= location[0] + vW && y >= location[1] - offct && y <= location[1]
                            + offct + vH) {

                    } else {
                        // A touch outside the box moves focus to the root view and hides the
                        // keyboard with its window token; touches inside do nothing.
                        inflate.setFocusable(true);
                        inflate.setFocusableInTouchMode(true);
                        inflate.requestFocus();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inflate.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    /**
     * Creates the dialog with back and outside touches disabled, so within this class it closes
     * when loginBackListener calls dismiss.
     */
    protected void initView() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Dismissal clears showState, so the next getIntence builds a fresh instance, and removes
        // pending countdown messages so the handler stops updating the dismissed views.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showState = 0;
                handler.removeCallbacksAndMessages(null);
            }
        });
        setView();
    }

    /**
     * Shows the dialog unless it is already showing and records that in showState, which is what
     * lets getIntence return this instance.
     */
    public void show() {
        if (!dialog.isShowing()) {
            showState = 1;
            dialog.show();
        }
    }

    /**
     * Logs in with the newest saved account's token, as the password login does on success;
     * the dialog shows when no account is saved or the server refuses the token.
     */
    public void fastLogin() {
        // With no saved account there is no token to send, so the dialog is shown for manual login
        // or registration.
        if (beanList.size() < 1) {
            show();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The first saved entry is used, the same one initData puts in the login fields.
        map.put("login_token", beanList.get(0).getUser_token());
        map.put("user_id", beanList.get(0).getUser_id());
        HttpUtils.postFastLogin(activity, map, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A reply with what 1 is handled as a password login, which dismisses the dialog
                // and runs the rest of the success path; any other reply shows the dialog.
                if (msg.what == 1) {
                    loginBackListener.onLogin(PublicEnum.PASSWORD);
                } else {
                    show();
                }
            }
        });
    }
}
