/*
 * Shows an invite-code entry dialog that sends the typed code together with the current user's
 * login token to the server. It hides the SDK float view while shown and restores it on dismiss.
 * Submission can come from the set button or from the keyboard's Done action. Both paths hide the
 * keyboard and call HttpUtils.upYqm with the handler, and any reply message shows a success toast
 * and closes the dialog. The skip button just closes. One instance is kept in a static field until
 * dismissal clears it.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class HbYqmViewDialog {
    /**
     * Single live instance, cleared in the dismiss listener so the next getIntence builds a fresh
     * dialog.
     */
    private static HbYqmViewDialog hbYqmViewDialog;
    private final String title;
    private Activity activity;
    private Dialog dialog;
    private View inflate;
    private LinearLayout baseLayout;
    private TextView tvSet, tvTg;
    private EditText etInviteCode;

    private HbYqmViewDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        initDialog();
    }

    /**
     * While an instance of this activity exists, the new title is ignored.
     */
    public static HbYqmViewDialog getIntence(Activity activity, String title) {
        if (hbYqmViewDialog == null || hbYqmViewDialog.activity != activity) {
            synchronized (HbYqmViewDialog.class) {
                if (hbYqmViewDialog == null || hbYqmViewDialog.activity != activity)
                    hbYqmViewDialog = new HbYqmViewDialog(activity, title);
            }
        }
        return hbYqmViewDialog;
    }

    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any reply still queued is discarded so it cannot toast or close a dialog that is
                // already gone.
                handler.removeCallbacksAndMessages(null);

                // Undoes the hintFloatView call made in showDia; this runs for every dismissal
                // path, including the skip button and a successful submit.
                Game602Sdk.getIntence().showFloatView();

                if (hbYqmViewDialog != null) {
                    hbYqmViewDialog = null;

                }
            }
        });
        setView();

    }

    private void initListener() {
        tvTg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closDia();
            }
        });
        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInviteCode();
            }
        });
        etInviteCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits; returning true consumes it, and any other action
                // falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitInviteCode();
                    return true;
                }
                return false;
            }
        });

    }

    private void submitInviteCode() {
        hideKeyboard();
        String inviteCode = etInviteCode.getText().toString();
        // An empty code shows the w668_yqmbnwk string and stops before any request is built.
        if (TextUtils.isEmpty(inviteCode) && inviteCode.length() < 6) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_yqmbnwk"));
            return;
        }
        // The login token comes from the stored user bean, so a user bean must already be held by
        // ToolsBeanUtils before the code is submitted.
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        HashMap<String, String> map = new HashMap<>();
        map.put("login_token", gameUserBean.getLogin_token());
        map.put("inviteCode", inviteCode);
        // The request's reply is delivered to the handler below, which treats any message as
        // success.
        HttpUtils.upYqm(activity, map, handler);
    }

    /**
     * Nothing needs loading before the dialog is shown; setView still calls this between setting
     * the content view and attaching listeners.
     */
    private void setData() {
    }

    private void setView() {

        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_hb_yqm_dia_view"), null);

        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "uuuo_activity_set_user_name"));

        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);

        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);

        inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back")).setVisibility(View.GONE);

        if (!TextUtils.isEmpty(title)) {

            TextView tvPublicTitle = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"));

            tvPublicTitle.setText(title);

        }

        LinearLayout linSetPasswordSetPass = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password_set_pass"));

        ViewSizeUtils.setSizeL(activity, linSetPasswordSetPass, 280, 48, 40, 0, 40, 35);

        CustomLinearlayout cltInviteCode = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "clt_set_password"));
        etInviteCode = cltInviteCode.getEditText();
        // The edit field is owned by the CustomLinearlayout, so hints and listeners are applied to
        // the view it returns.
        etInviteCode.setHint("请填入微信分享获取的邀请码");

        tvSet = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_set_password_set"));
        tvTg = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_set_tg_yqm"));
        ViewSizeUtils.setSizeL(activity, tvSet, 280, 48, 40, 0, 40, 10);
        ViewSizeUtils.setSizeL(activity, tvTg, 280, 48, 40, 0, 40, 41);

        dialog.setContentView(inflate);

        setData();

        initListener();

    }

    /**
     * The float view is hidden before show so it does not sit over the dialog; onDismiss shows it
     * again.
     */
    public void showDia() {
        // 显示时隐藏浮窗
        Game602Sdk.getIntence().hintFloatView();
        if (dialog != null) dialog.show();
    }

    public void closDia() {
        // Guarded so a second call, such as a reply arriving after skip, does not dismiss twice.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null when nothing in the dialog window has focus, and calling
        // getWindowToken on it would throw.
        if (imm.isActive() && dialog.getCurrentFocus() != null) {//一定要判断getCurrentFocus是否时null
            if (dialog.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }

    }

    /**
     * Neither msg.what nor msg.obj is read, so every message from upYqm ends with the success
     * toast and a dismiss.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ToastUtils.showText("成功");

            closDia();
        }
    };
}
