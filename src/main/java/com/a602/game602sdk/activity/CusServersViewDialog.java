/*
 * Shows a customer-service dialog with a contact phone number, service hours and a WeChat follow
 * button, all filled in from a server reply. Building the dialog inflates the layout, starts the
 * HTTP request with the handler, and then wires the listeners. The reply arrives later as a
 * message to that handler, which sets the phone, hours and WeChat fields. Those fields are then
 * used by the dial and WeChat buttons. One instance is kept in a static field until the dialog is
 * dismissed.
 */
package com.a602.game602sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.bean.CusServerBean;
import com.a602.game602sdk.permission.PermissionsCallback;
import com.a602.game602sdk.permission.PermissionsManager;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CricleImageView;

import java.util.ArrayList;
import java.util.List;

public class CusServersViewDialog {
    /**
     * Holds the single live instance; the dismiss listener clears it, so only one dialog exists
     * until it is closed.
     */
    private static CusServersViewDialog cusServersViewDialog;
    private final String title;
    private Activity activity;
    private Dialog dialog;
    private View inflate;
    private View ivPublicBack, linCusFwCallPhone;
    private TextView tvNum, tvTime, btnFocusUs;
    private String wechat;
    private CricleImageView ivCus;
    private LinearLayout baseLayout;

    private CusServersViewDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        initDialog();
    }

    /**
     * While an instance of this activity exists, the passed title is ignored and the existing dialog
     * is returned; after a dismiss, or for another activity, the next call builds a new dialog.
     */
    public static CusServersViewDialog getIntence(Activity activity, String title) {
        if (cusServersViewDialog == null || cusServersViewDialog.activity != activity) {
            synchronized (CusServersViewDialog.class) {
                if (cusServersViewDialog == null || cusServersViewDialog.activity != activity)
                    cusServersViewDialog = new CusServersViewDialog(activity, title);
            }
        }
        return cusServersViewDialog;
    }

    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The dialog cannot be closed by back or an outside touch, so dismissal only comes from
        // the back view's click handler.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cusServersViewDialog != null) {
                    cusServersViewDialog = null;
                }
                // Drops any queued server reply so it is not applied to the views of a dialog that
                // is already closed.
                handler.removeCallbacksAndMessages(null);
            }
        });
        setView();

    }

    private void initListener() {
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        linCusFwCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dial intent is only started from the callback, and only when the permission
                // request reports it granted.
                PermissionsManager.getManager(activity).request(Manifest.permission.CALL_PHONE)
                        .execute(permissionsCallback);
            }
        });
        btnFocusUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a WeChat id from the server there is nothing to copy or search, so the
                // click does nothing.
                if (wechat == null || TextUtils.isEmpty(wechat))
                    return;

                // When WeChat is installed, the id goes to the clipboard and the toast tells the
                // user to search for that official account before WeChat's scanner opens;
                // otherwise a "not installed" string resource is shown.
                if (CommonUtils.isAppInstalled(activity, "com.tencent.mm")) {
                    CommonUtils.copytText(activity, wechat);
                    String s = "请搜索公众号「" + wechat + "」";
                    ToastUtils.showText(s);
                    CommonUtils.toWeChatScan(activity);
                } else {
                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_wjcdwx"));
                }

            }
        });

    }

    private PermissionsCallback permissionsCallback = new PermissionsCallback() {
        @Override
        public void onResult(boolean granted) {
            Log.e("stringg", "onResult: granted=" + granted);
            if (granted) {
                callPhone();
            } else {
                ToastUtils.showText("只有授予权限才能拨打电话哦");
            }
        }
    };

    /**
     * Dials whatever number the handler last wrote into tvNum; ACTION_DIAL opens the dialer with
     * the number filled in rather than placing the call itself.
     */
    private void callPhone() {
        String phone = tvNum.getText().toString().trim();

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * The reply is delivered to the handler, so setView must create tvNum, tvTime and btnFocusUs
     * before this runs.
     */
    private void setData() {
        HttpUtils.postCusSer(activity, handler);
    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_activity_cus_services"), null);
        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "activity_cus_services"));

        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);
        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        ivPublicBack.setVisibility(View.VISIBLE);
        // With an empty title, the layout's default title text is kept.
        if (!TextUtils.isEmpty(title)) {
            TextView tvPublicTitle = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"));
            tvPublicTitle.setText(title);
        }
        tvNum = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "cs_tele"));
        tvTime = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_service_time"));

        linCusFwCallPhone = inflate.findViewById(CommonUtils.getVId(activity, "lin_cus_fw_call_phone"));
        ViewSizeUtils.setSizeL(activity, linCusFwCallPhone, 315, 18, 93, 0, 92, 26);

        btnFocusUs = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "btn_focus_us"));
        ViewSizeUtils.setSizeL(activity, btnFocusUs, 190, 38, 0, 0, 0, 24);

        ivCus = (CricleImageView) inflate.findViewById(CommonUtils.getVId(activity, "iv_cus_pic"));
        ViewSizeUtils.setSizeL(activity, ivCus, 120, 120, 0, 0, 0, 24);

        dialog.setContentView(inflate);
        // The request is started only after the content view is set; listeners are attached last
        // because they reference views found above.
        setData();
        initListener();
    }

    public void showDia() {
        if (dialog != null)
            dialog.show();
    }

    /**
     * Field initializers run before the constructor body, so this handler and permissionsCallback
     * already exist when initDialog reaches setData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast unchecked to a list of DataBean; an empty or null list leaves every
            // field at its layout default.
            List<CusServerBean.DataBean> list = (ArrayList<CusServerBean.DataBean>) msg.obj;
            Log.e("string", "list =" + list);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    CusServerBean.DataBean dataBean = list.get(i);
                    String key = String.valueOf(dataBean.getKey());
                    String value = String.valueOf(dataBean.getValue());
                    if (TextUtils.equals("wechat", key)) {
                        wechat = value;
                        btnFocusUs.setText("微信关注" + wechat);
                        // An empty id turns the button into a disabled "customer phone ↓" label,
                        // so the click handler's empty check is never reached through it.
                        if (TextUtils.isEmpty(wechat)) {
                            btnFocusUs.setText("客服电话 ↓");
                            btnFocusUs.setEnabled(false);
                        }
                    } else if (TextUtils.equals("phone", key.trim())) {
                        tvNum.setText(value.trim());
                    } else if (TextUtils.equals("time", key)) {
                        // For example, a value of 9:00-18:00 is displayed as "   (9:00-18:00)",
                        // indented with three spaces.
                        tvTime.setText("   (" + value + ")");
                    }
                }
            }
        }
    };
}
