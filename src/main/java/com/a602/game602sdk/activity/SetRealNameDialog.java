/*
 * Shows a dialog that cannot be cancelled by touch or the back key, collects a name and an ID
 * number, checks both locally with IDCard and posts them with the stored login token through
 * HttpUtils.postTrueName, which replies to this class's Handler. One instance is cached per
 * Activity. Dismissal clears that cache and any pending messages, so the next getIntence call
 * builds a fresh dialog. A reply code of 0 or 1 saves the name to the local user table, sends
 * refresh broadcasts, marks the user verified and closes the dialog. Any other code only shows a
 * failure toast.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.IDCard;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class SetRealNameDialog {
    /**
     * Cached instance. It is replaced when a different Activity asks for it and set back to null
     * by the dismiss listener.
     */
    private static SetRealNameDialog setRealNameDialog = null;
    private Dialog dialog;
    private View inflate;
    private Activity activity;
    private LinearLayout baseLayout;
    private EditText etName, etNum;
    private TextView submit;

    private SetRealNameDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }

    /**
     * Activities are compared by reference, so the same Activity gets the cached dialog back. A
     * new Activity gets a new dialog, whose views are inflated at once. The old dialog is not
     * dismissed here.
     */
    public static SetRealNameDialog getIntence(Activity activity) {
        if (setRealNameDialog == null || setRealNameDialog.activity != activity) {
            synchronized (SetRealNameDialog.class) {
                if (setRealNameDialog == null || setRealNameDialog.activity != activity) {
                    setRealNameDialog = new SetRealNameDialog(activity);
                }
            }
        }
        return setRealNameDialog;
    }

    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        // Together with setCancelable(false), outside touches and the system back key are ignored.
        // The dialog closes only through the back icon, a successful reply or closDia.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the cache first means a later getIntence builds a new dialog instead of
                // reusing this one. Removing the handler messages drops any server reply still
                // queued, so it is not applied after the dialog has closed.
                if (setRealNameDialog != null) setRealNameDialog = null;
                handler.removeCallbacksAndMessages(null);
            }
        });
        setView();
    }

    private void initListener() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRealName();
            }
        });

        etNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME Done key on the ID field submits the same way the button does. Returning
                // true consumes the action; other actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setRealName();
                    return true;
                }
                return false;
            }
        });
    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_activity_set_user_real_name"), null);
        baseLayout = inflate.findViewById(CommonUtils.getVId(activity, "s602_activity_real_name"));
        // The container is given 360 by 310 with zero margins, using ViewSizeUtils' own units.
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);
        ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"))).setText(CommonUtils.getStringId(activity, "w668_smrz"));
        View imBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        View ivRight = inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title_wh"));
        ivRight.setVisibility(View.VISIBLE);
        // The back icon is offered only when Game602Sdk does not require verification; otherwise
        // the user has no way out of this dialog.
        if (!Game602Sdk.getIntence().isMustRealName()) {
            imBack.setVisibility(View.VISIBLE);
        } else {
            imBack.setVisibility(View.GONE);
        }
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The fail action is recorded before closing, and RealNameTimeHandler.ninetyAfter
                // runs only after the dismiss has been requested.
                Game602Sdk.getIntence().setAction(Game602BrocastReceiver.REAL_NAME_FAIL);
                closDia();
                RealNameTimeHandler.getIntence().ninetyAfter(activity);
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showRzNotice(activity);
            }
        });
        CustomLinearlayout lin_real_name = inflate.findViewById(CommonUtils.getVId(activity, "edit_user_real_name"));
        // The same local variable is reused for the ID row, since only each row's EditText is
        // kept.
        etName = lin_real_name.getEditText();
        etName.setHint("姓名");
        // Only the name field gets an explicit input type; the ID field keeps whatever its layout
        // sets.
        etName.setInputType(InputType.TYPE_CLASS_TEXT);
        lin_real_name = inflate.findViewById(CommonUtils.getVId(activity, "edt_user_real_name_id"));
        etNum = lin_real_name.getEditText();
        etNum.setHint("身份证号");
        submit = inflate.findViewById(CommonUtils.getVId(activity, "submit"));
        ViewSizeUtils.setSizeL(activity, submit, 280, 48, 40, 0, 40, 0);
        LinearLayout linRealName = inflate.findViewById(CommonUtils.getVId(activity, "lin_real_name"));
        ViewSizeUtils.setSizeL(activity, linRealName, 280, 96, 40, 0, 40, 28);
        dialog.setContentView(inflate);
        initListener();
    }

    public void closDia() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void showDia() {
        if (dialog != null) dialog.show();
    }

    /**
     * Checks run in order: non-empty name, IDCard.checkName, then IDCard.checkIdCardNo. An empty
     * name and a name that fails checkName show the same toast key. For example, a valid name with
     * an ID that fails the check shows "w668_qsrzqhm" and sends no request.
     */
    private void setRealName() {
        hideKeyboard();
        String name = etName.getText().toString();
        String num = etNum.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            if (IDCard.checkName(name)) {
                if (IDCard.checkIdCardNo(num)) {
                    // The login token comes from the user bean held by ToolsBeanUtils at submit
                    // time.
                    GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                    HashMap<String, String> param = new HashMap<>();
                    param.put("idcard", num);
                    param.put("truename", name);
                    param.put("login_token", gameUserBean.getLogin_token());
                    // The request only starts here; its result arrives later as a Message on the
                    // handler below.
                    HttpUtils.postTrueName(activity, param, handler);
                } else ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qsrzqhm"));
            } else
                ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qsrzsxm"));
        } else ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qsrzsxm"));
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * dialog, so replies are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 0 and 1 are both treated as success.
                case 0:
                case 1:
                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_rzcg"));
                    GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                    ContentValues values = new ContentValues();
                    // The name is read from the field when the reply arrives, not from the value
                    // captured at submit.
                    values.put(DbTableNameUtils.USER_REALNAME, etName.getText().toString());
                    HashMap<String, String> where = new HashMap<>();
                    where.put(DbTableNameUtils.USER_NAME, gameUserBean.getUser_name());
                    // Only the local row whose user name matches the current user gets the
                    // real-name column updated.
                    SqlLiteUtils.getIntence().upData(activity, values, where);
                    activity.sendBroadcast(new Intent("com.refrash_pay_view"));
                    Game602Sdk.getIntence().setAction(Game602BrocastReceiver.REAL_NAME_SUCCESS);
                    activity.sendBroadcast(new Intent("com.mine_refrash"));
                    // The user is marked verified before closing. Closing triggers onDismiss,
                    // which clears the cache and the handler queue.
                    RealNameTimeHandler.getIntence().setRealName(true);
                    closDia();
                    break;
                default:
                    // Every code other than 0 and 1 lands here, and the dialog stays open so the
                    // user can resubmit.
                    ToastUtils.showText("认证失败,请更换证件号码重新提交认证!");
                    break;
            }
        }
    };

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the input method is inactive or no view in the dialog has focus.
        // In that case the method does nothing.
        if (imm.isActive() && dialog.getCurrentFocus() != null) {
            if (dialog.getCurrentFocus().getWindowToken() != null)
                imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
