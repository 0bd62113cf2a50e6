/*
 * Shows a single shared account-center dialog that requests the user's profile over HTTP and fills
 * the username, password, phone and real-name rows from the reply. Building the instance inflates
 * and sizes the layout, registers a receiver for the "com.mine_refrash" action, sends the profile
 * request and then wires the click handlers. The reply comes back through the handler, which
 * updates the rows. Each row opens another dialog, and the switch-login row closes this one and
 * hands control to Game602Sdk. The static instance lives until the dialog is dismissed, so the
 * next getIntence call after that builds a fresh dialog.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GetUserInforBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.util.HashMap;

public class PersonCenterViewDialog {

    /**
     * Shared instance, set by getIntence and reset to null in the dismiss listener.
     */
    private static PersonCenterViewDialog personCenterViewDialog;
    private final String title;
    private Activity activity;
    private Dialog dialog;
    private View inflate;
    private LinearLayout baseLayout;
    private View ivPublicBack;
    private TextView tvName;
    private TextView tvPassword;
    private TextView tvBdPhone,tvReaName;
    private LinearLayout linSwichLogin;
    private ImageView ivBdsjh, ivSmrz;
    private LinearLayout linSetPhone, linSetSmrz;
    private MyBrocastReceiver myBrocastReceiver;

    private PersonCenterViewDialog(final Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        initDialog();
    }

    /**
     * Double-checked creation: once an instance of this activity exists, it is returned as is and
     * the title passed here is ignored until a dismiss clears it.
     */
    public static PersonCenterViewDialog getIntence(final Activity activity, String title) {
        if (null == personCenterViewDialog || personCenterViewDialog.activity != activity)
            synchronized (PersonCenterViewDialog.class) {
                if (null == personCenterViewDialog || personCenterViewDialog.activity != activity) {
                    personCenterViewDialog = new PersonCenterViewDialog(activity, title);
                }
            }
        return personCenterViewDialog;
    }

    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        // Touching outside and the back key cannot close the dialog, so closing goes through
        // closDia.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Clearing the static field lets the next getIntence build a new dialog. Removing queued
        // messages stops a late profile reply from updating the views of a closed dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (null != personCenterViewDialog) {
                    personCenterViewDialog = null;
                }
                //删除所有消息
                handler.removeCallbacksAndMessages(null);
            }
        });
        setView();
    }

    private void initListener() {
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closDia();
            }
        });

        inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stringId;
                // The handler sets tvPassword to the w668_wsz string when the server reports no
                // password. Matching that text picks the w668_szmm title; any other text picks
                // w668_xgmm.
                boolean equals = TextUtils.equals(CommonUtils.getStringId(activity, "w668_wsz"), tvPassword.getText().toString().trim());

                if (equals) {
                    stringId = CommonUtils.getStringId(activity, "w668_szmm");
                } else {
                    stringId = CommonUtils.getStringId(activity, "w668_xgmm");
                }
                SetPasswprdViewDialog.getIntence(activity,stringId).showDia();
            }
        });

        inflate.findViewById(CommonUtils.getVId(activity, "lin_order_list")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
                String appid = ToolsBeanUtils.getIntence().getStatistic().getGameid();
                // The query is joined by hand, so token "t1" and game id "9" give OPEN_ORDER_LIST
                // + "?login_token=t1&game_id=9".
                String orderListUrl = UrlUtils.OPEN_ORDER_LIST + "?login_token=" + token + "&game_id=" + appid;
                WebViewDialog.getIntence(activity, CommonUtils.getStringId(activity, "dd"), orderListUrl).showDia();
            }
        });

        linSwichLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "com.close" broadcast and closDia both run before SwichLogin, so this dialog
                // is already dismissed and its receiver unregistered when the SDK takes over.
                activity.sendBroadcast(new Intent("com.close"));
                closDia();
                Game602Sdk.getIntence().SwichLogin();
            }
        });

        linSetPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check compares against the placeholder text that setData writes. The handler
                // replaces that text once the reply carries a non-empty mobile, and phoneNum holds
                // that number.
                if (!("" + tvBdPhone.getText()).contains("可解绑")) {
                    SetPhoneNumDialog.getIntence(activity, "解绑手机号", phoneNum).showDia();
                }
                SetPhoneNumDialog.getIntence(activity, "", "").showDia();
            }
        });
        linSetSmrz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetRealNameDialog.getIntence(activity).showDia();
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * initDialog reaches setData and passes it to postUserInfor. Each message is expected to carry
     * a GetUserInforBean.DataBean in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GetUserInforBean.DataBean obj = (GetUserInforBean.DataBean) msg.obj;
            String is_set_password = String.valueOf(obj.getIs_set_password());
            String user_name = String.valueOf(obj.getUser_name());
            String mobile = obj.getMobile();
            String userStatus = String.valueOf(obj.getStatus());
            String idCard = obj.getIdcard();
            String trueName = obj.getTruename();
            String fcm = String.valueOf(obj.getFcm());
            Log.e("toString","toString"+obj.toString());
            boolean equals = TextUtils.equals(is_set_password, "1");
            if (!equals) {
                tvPassword.setText(CommonUtils.getStringId(activity, "w668_wsz"));
                tvPassword.setTextColor(Color.RED);
            } else {
                tvPassword.setText(CommonUtils.getStringId(activity, "w668_xg"));
                tvPassword.setTextColor(Color.parseColor("#B8B8B8"));
            }
            if (!TextUtils.isEmpty(mobile)) {
                phoneNum=mobile;
                tvBdPhone.setText(mobile + "   解绑");
                // Numbers of 11 or more characters keep the first three and everything from index
                // 7, so "12345678901" shows as "123****8901   解绑". Shorter numbers are shown
                // unmasked.
                if (mobile.length() >= 11) {
                    String sub1 = mobile.substring(0, 3);
                    String sub2 = mobile.substring(7);
                    tvBdPhone.setText(sub1 + "****" + sub2 + "   解绑");
                }
            }

            if (!TextUtils.isEmpty(user_name)) {
                tvName.setText(user_name);
            }
            // With an ID card on file, the real-name row starts disabled and its arrow hidden.
            // Only status "2" turns them back on so the user can submit again.
            if (!TextUtils.isEmpty(idCard)){
                ivSmrz.setVisibility(View.GONE);
                linSetSmrz.setEnabled(false);
                //0:未认证 1 :认证中  2 认证失败
                if (TextUtils.equals("0",userStatus)){
                    if (TextUtils.isEmpty(trueName)){
                        tvReaName.setText(idCard);
                        return;
                    }
                    tvReaName.setText(trueName+"  "+idCard);
                }else  if (TextUtils.equals("1",userStatus)){
                    if (!TextUtils.isEmpty(trueName)){
                        tvReaName.setText("认证中   "+trueName+"  "+idCard);
                        return;
                    }
                    tvReaName.setText("认证中   "+idCard);
                }else  if (TextUtils.equals("2",userStatus)){
                    tvReaName.setText("认证失败,请重新认证");
                    ivSmrz.setVisibility(View.VISIBLE);
                    linSetSmrz.setEnabled(true);
                    // When fcm is "1", the RealNameTimeHandler is destroyed and then started again
                    // through loginSucess for this activity.
                    if (TextUtils.equals("1",fcm)){
                        RealNameTimeHandler.getIntence().destoryHandler();
                        RealNameTimeHandler.getIntence().loginSucess(activity);
                    }
                }
            }
        }
    };

    /**
     * Resets the phone row to its placeholder before every request, so a reply without a mobile
     * leaves the placeholder in place. The receiver calls this again to refresh the rows.
     */
    private void setData() {
        tvBdPhone.setText("用于找回密码  可解绑");
        String token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
        HashMap<String, String> params = new HashMap<>();
        params.put("login_token", token);
        HttpUtils.postUserInfor(activity, params, handler);
    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_activity_mine"), null);
        baseLayout = inflate.findViewById(CommonUtils.getVId(activity, "lin_activity_person_center"));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        myBrocastReceiver = new MyBrocastReceiver();
        // Registered once per instance and unregistered only in closDia.
        activity.registerReceiver(myBrocastReceiver, new IntentFilter("com.mine_refrash"));
        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        TextView tvPublicTitle = inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"));
        tvPublicTitle.setText(title);
        View vBase = inflate.findViewById(CommonUtils.getVId(activity, "v_base"));
        vBase.setVisibility(View.GONE);
        View textUsernameValBtn = inflate.findViewById(CommonUtils.getVId(activity, "text_username_val_btn"));
        ViewSizeUtils.setSizeL(activity, textUsernameValBtn, 360, 48, 0, 1, 0, 0, 24, 0, 23, 0);
        View linSetPassword = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password"));
        ViewSizeUtils.setSizeL(activity, linSetPassword, 360, 48, 0, 0, 0, 0, 24, 0, 24, 0);
        View linSetPhoneNumber = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_phone_number"));
        ViewSizeUtils.setSizeL(activity, linSetPhoneNumber, 360, 48, 0, 0, 0, 0, 24, 0, 24, 0);
        View linSetSmrzView = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_smrz"));
        ViewSizeUtils.setSizeL(activity, linSetSmrzView, 360, 48, 0, 0, 0, 0, 24, 0, 24, 0);
        View linSwitchLoginView = inflate.findViewById(CommonUtils.getVId(activity, "lin_switch_login"));
        ViewSizeUtils.setSizeL(activity, linSwitchLoginView, 360, 48, 0, 9, 0, 0, 24, 0, 24, 0);
        View vLin01 = inflate.findViewById(CommonUtils.getVId(activity, "v_lin01"));
        ViewSizeUtils.setSizeL(activity, vLin01, 16, 1, 0, 0, 0, 0);
        View vLin02 = inflate.findViewById(CommonUtils.getVId(activity, "v_lin02"));
        ViewSizeUtils.setSizeL(activity, vLin02, 16, 1, 0, 0, 0, 0);
        View vLin03 = inflate.findViewById(CommonUtils.getVId(activity, "v_lin03"));
        ViewSizeUtils.setSizeL(activity, vLin03, 16, 1, 0, 0, 0, 0);
        tvName = inflate.findViewById(CommonUtils.getVId(activity, "text_username_num"));
        tvBdPhone = inflate.findViewById(CommonUtils.getVId(activity, "text_phone_bd"));
        tvPassword = inflate.findViewById(CommonUtils.getVId(activity, "text_password_val"));
        tvReaName = inflate.findViewById(CommonUtils.getVId(activity, "text_user_real_name_result"));

        ivBdsjh = inflate.findViewById(CommonUtils.getVId(activity, "iv_bdsjh"));
        ivSmrz = inflate.findViewById(CommonUtils.getVId(activity, "iv_smrz"));
        linSetPhone = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_phone_number"));
        linSetSmrz = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_smrz"));
        linSwichLogin = inflate.findViewById(CommonUtils.getVId(activity, "lin_switch_login"));
        // The switch-login row is shown only when Game602Sdk reports isShowSwich.
        linSwichLogin.setVisibility(Game602Sdk.getIntence().isShowSwich() ? View.VISIBLE : View.GONE);
        // All view fields are assigned above, so initListener can use them and the handler can
        // fill them once setData's reply arrives.
        dialog.setContentView(inflate);
        setData();
        initListener();
    }

    public void closDia() {
        // The isShowing guard means the receiver is unregistered at most once per shown dialog. A
        // call on a hidden dialog does nothing.
        if (null != dialog && dialog.isShowing()) {
            if (null != myBrocastReceiver) {
                activity.unregisterReceiver(myBrocastReceiver);
            }
            dialog.dismiss();
        }
    }

    public void showDia() {
        if (null != dialog) {
            dialog.show();
        }
    }

    /**
     * Last mobile received from the server, passed to SetPhoneNumDialog. It stays empty until a
     * reply with a mobile arrives.
     */
    private String phoneNum = "";

    /**
     * Listens for the "com.mine_refrash" action registered in setView and refetches the profile.
     */
    class MyBrocastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through getIntence, so it refreshes whatever instance is currently shared.
            getIntence(activity, title).setData();
        }
    }
}
