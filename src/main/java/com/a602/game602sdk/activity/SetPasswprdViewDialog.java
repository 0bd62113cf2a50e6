/*
 * Shows a modal dialog that either sets a first password or changes an existing one for the
 * current game user, choosing the mode by comparing the given title with a string resource.
 * getIntence builds one shared instance, which inflates the layout, sizes the views and wires the
 * listeners; showDia then displays it. Submitting checks the input length, adds the stored login
 * token and user id, and passes the request and the handler to HttpUtils. Any message reaching the
 * handler shows a toast, closes the dialog and sends a broadcast. Dismissing the dialog clears the
 * shared instance, so the next getIntence builds a new one.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class SetPasswprdViewDialog {

    /**
     * Shared instance, reset to null by the dismiss listener, so it exists only while one dialog
     * is alive.
     */
    private static SetPasswprdViewDialog setPasswprdViewDialog;
    private View inflate;
    private Dialog dialog;
    private LinearLayout baseLayout;  //线性布局
    private Activity activity;
    private EditText etSetPass, etOld, etNewPass;
    private View ivPublicBack;
    private TextView tvSet, tvXg;
    private LinearLayout linFindPasswordPutold, linFindPasswordSetNew;
    /**
     * Selects the mode in setView and, when non-empty, replaces the header text.
     */
    private final String title;
    /**
     * Receives what HttpUtils posts for both requests; handleMessage never reads the message, so
     * every delivered message leads to the toast, the close and the broadcast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The visible section shows which request was sent: change section visible picks
            // w668_xgmmwc, otherwise w668_szmmwc.
            ToastUtils.showText(CommonUtils.getStringId(activity, linFindPasswordSetNew.getVisibility() == View.VISIBLE ? "w668_xgmmwc" : "w668_szmmwc"));
            closDia();
            // Sent after closing, so receivers registered for this action run once the dialog is
            // gone.
            activity.sendBroadcast(new Intent("com.mine_refrash"));
        }
    };

    /**
     * Double-checked creation. Once an instance of this context exists, later calls return it and
     * ignore the new title until the dialog is dismissed.
     */
    public static SetPasswprdViewDialog getIntence(Activity context, String title) {
        if (setPasswprdViewDialog == null || setPasswprdViewDialog.activity != context) {
            synchronized (SetPasswprdViewDialog.class) {
                if (setPasswprdViewDialog == null || setPasswprdViewDialog.activity != context) {
                    setPasswprdViewDialog = new SetPasswprdViewDialog(context, title);
                }
            }
        }
        return setPasswprdViewDialog;
    }


    /**
     * Construction builds the whole dialog at once, so showDia can be called straight after
     * getIntence.
     */
    private SetPasswprdViewDialog(Activity context, String title) {
        activity = context;
        this.title = title;
        initDialog();
    }

    /**
     * 实例化Dialog
     */
    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        // With back key and outside touches disabled, only the back view or a delivered handler
        // message closes the dialog.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the shared instance here means the next getIntence uses the
                // then-current activity and title.
                if (setPasswprdViewDialog != null) {
                    setPasswprdViewDialog = null;
                }
                // Discards messages already queued on the handler at dismissal, so they do not
                // toast or broadcast for a closed dialog.
                handler.removeCallbacksAndMessages(null);
            }
        });
        setView();
    }

    private void initListener() {

        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closDia();
            }
        });


        tvXg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reversPassword();
            }
        });
        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPassword();
            }
        });

        // IME Done on the new-password field sends the change request, same as tapping tvXg;
        // returning true consumes the action, other actions fall through.
        etNewPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    reversPassword();
                    return true;
                }
                return false;
            }
        });

        // IME Done on the single password field sends the set request, same as tapping tvSet.
        etSetPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setPassword();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Change flow: both fields need at least 6 characters. Example: old "abc123" and new "abc12"
     * fails because 5 < 6, so only the format toast appears and no request is sent.
     */
    private void reversPassword() {
        hideKeyboard();
        String oldPassword = etOld.getText().toString();
        String newPassword = etNewPass.getText().toString();
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || oldPassword.length() < 6 || newPassword.length() < 6) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_mmgsyw"));
            return;
        }
        // Requires a stored user bean; its token and id are sent with both passwords.
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("new_password", newPassword);
        paramsMap.put("old_password", oldPassword);
        paramsMap.put("login_token", gameUserBean.getLogin_token());
        paramsMap.put("user_id", gameUserBean.getUser_id());

        // The handler passed here is the one that closes the dialog when a reply arrives.
        HttpUtils.postReversPassword(activity, paramsMap, handler);
    }

    private void setData() {

    }

    /**
     * Set flow: one field, at least 6 characters, otherwise the same format toast and no request.
     */
    private void setPassword() {
        hideKeyboard();
        String password = etSetPass.getText().toString();
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_mmgsyw"));
            return;
        }
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("password", password);
        paramsMap.put("login_token", gameUserBean.getLogin_token());
        paramsMap.put("user_id", gameUserBean.getUser_id());

        HttpUtils.postSetPassword(activity, paramsMap, handler);
    }

    /**
     * 实例化布局
     */
    private void setView() {
        //寻找界面布局框架
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_activity_set_user_pwd"), null);
        baseLayout = inflate.findViewById(CommonUtils.getVId(activity, "uuuo_activity_set_user_name"));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360.0, 310.0, 0, 0, 0, 0);

        // Hides v_base and reveals the back view, which is the only user control that closes the
        // dialog.
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);
        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        ivPublicBack.setVisibility(View.VISIBLE);
        // An empty or null title leaves the layout's own header text.
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"));
            tvTitle.setText(title);
        }

        linFindPasswordPutold = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password_put_phone"));
        LinearLayout linFindPasswordSetPass = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password_set_pass"));
        ViewSizeUtils.setSizeL(activity, linFindPasswordSetPass,
                280.0, 48.0, 40.0, 0, 40.0, 75.0);


        // CustomLinearlayout wraps an EditText; only the inner field is kept, for reading text and
        // catching IME actions.
        etSetPass = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "clt_set_password"))).getEditText();
        etSetPass.setHint(CommonUtils.getStringId(activity, "w668_mm"));

        tvSet = inflate.findViewById(CommonUtils.getVId(activity, "tv_set_password_set"));
        ViewSizeUtils.setSizeL(activity, tvSet, 280.0, 48.0, 40.0, 0, 40.0, 61.0);

        linFindPasswordSetNew = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password_set_new"));
        LinearLayout linFindPasswordPutNewPass = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password_xg"));
        ViewSizeUtils.setSizeL(activity, linFindPasswordPutNewPass,
                280.0, 96.0, 40.0, 0, 40.0, 28.0);

        etOld = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "cul_set_password_old"))).getEditText();
        etOld.setHint(CommonUtils.getStringId(activity, "w668_jmm"));
        etNewPass = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "cul_set_password_new_pass"))).getEditText();
        etNewPass.setHint(CommonUtils.getStringId(activity, "w668_xmm"));

        tvXg = inflate.findViewById(CommonUtils.getVId(activity, "tv_set_password_xg"));
        ViewSizeUtils.setSizeL(activity, tvXg, 280.0, 48.0, 40.0, 0, 40.0, 61.0);
        // Mode selection: a title equal to the w668_xgmm string shows the change section (old and
        // new fields) and hides the set section; any other title, null included, shows the set
        // section.
        if (TextUtils.equals(CommonUtils.getStringId(activity, "w668_xgmm"), title)) {
            linFindPasswordSetNew.setVisibility(View.VISIBLE);
            linFindPasswordPutold.setVisibility(View.GONE);
        } else {
            linFindPasswordSetNew.setVisibility(View.GONE);
            linFindPasswordPutold.setVisibility(View.VISIBLE);
        }
        // Listeners are wired last because they use fields that are only assigned by the lookups
        // above.
        dialog.setContentView(inflate);
        setData();
        initListener();
    }

    /**
     * 关闭窗口
     */
    public void closDia() {
        // Does nothing when the dialog is not showing, so repeated calls after dismissal have no
        // effect.
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // 虚拟键盘隐藏
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the dialog's focused view; when nothing is focused or it has no window token, the
        // keyboard is left as is.
        if (imm.isActive() && dialog.getCurrentFocus() != null) {
            if (dialog.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示窗口
     */
    public void showDia() {
        // The constructor always creates the dialog, so this shows it whenever an instance exists.
        if (dialog != null) {
            dialog.show();
        }
    }
}
