/*
 * Shows a modal dialog that either binds a phone number to the current game user or unbinds the
 * number already bound; which mode it uses depends on whether a title is passed. One shared
 * instance is created through getIntence, laid out in setView and wired up in initListener. When
 * the dialog is dismissed, the instance and any pending handler messages are cleared, so the next
 * call builds a fresh one. The buttons call getYzCode, bandingPhone or unBanding, each of which
 * validates input and hands a parameter map plus the handler to HttpUtils. The handler reads
 * message codes: what 1 runs the resend countdown, 3 applies an unbind, and any other value
 * applies a bind by updating the in-memory user and the local database row, then broadcasting a
 * refresh.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class SetPhoneNumDialog {

    private Dialog dialog;
    private LinearLayout baseLayout;
    private Activity activity;
    private View ivPublicBack;//返回按钮
    private EditText etPhone;//手机号码
    private EditText etCode;//验证码
    private TextView btnGetCode;//获取验证码 按钮
    private TextView tvSum;//确定
    /**
     * Root of the inflated layout; every child view is looked up from it.
     */
    private View inflate;
    private String phone;
    /**
     * Shared instance, reset to null in onDismiss, so it exists only until the dialog is
     * dismissed.
     */
    private static SetPhoneNumDialog setPhoneNumDialog;
    private TextView tvSentMsg;//已绑定手机号提示
    private EditText etUnsetCode;//解绑验证码
    private TextView btnGetUnsetCode;//解绑验证码 按钮
    private TextView btnUnboudle;//确定解绑
    /**
     * The same handler is passed to HttpUtils, and the branches below act on the message codes it
     * receives; posting to it also drives the countdown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Countdown tick: starting from 60, each message lowers timeCode by one, repaints the
            // label and reschedules itself 1000 ms later. At 0 it restores the label, colour and
            // clickability and resets timeCode to 60 for the next request.
            if (msg.what == 1) {
                if (timeCode > 0) {
                    timeCode--;
                    btnGetCode.setText(CommonUtils.getStringId(activity, "w668_cxhq") + "(" + timeCode + ")");
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    timeCode = 60;
                    btnGetCode.setClickable(true);
                    btnGetCode.setTextColor(Color.parseColor("#fd8619"));
                    btnGetCode.setText(CommonUtils.getStringId(activity, "w668_hqyzm"));
                }
            } else if (msg.what == 3) {
                ToastUtils.showText(CommonUtils.getStringId(activity, "w668_jbdcg"));
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                gameUserBean.setMobile("");
                ContentValues contentValues = new ContentValues();
                contentValues.put(DbTableNameUtils.USER_TELE_NUMBER, "");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(DbTableNameUtils.USER_NAME, gameUserBean.getUser_name());
                SqlLiteUtils.getIntence().upData(activity, contentValues, hashMap);
                closDia();
                activity.sendBroadcast(new Intent("com.mine_refrash"));
            } else {
                ToastUtils.showText(CommonUtils.getStringId(activity, "w668_bdcg"));
                GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                gameUserBean.setMobile(etPhone.getText().toString());
                ContentValues contentValues = new ContentValues();
                contentValues.put(DbTableNameUtils.USER_TELE_NUMBER, etPhone.getText().toString());
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(DbTableNameUtils.USER_NAME, gameUserBean.getUser_name());
                SqlLiteUtils.getIntence().upData(activity, contentValues, hashMap);
                closDia();
                activity.sendBroadcast(new Intent("com.mine_refrash"));

            }

        }
    };
    /**
     * Seconds left on the resend countdown; 60 is both the start value and the reset value.
     */
    private int timeCode = 60;
    private final String title;
    /**
     * True when a non-empty title was passed; it selects unbind mode for the layout, the button
     * wiring and which phone number is sent.
     */
    private boolean isJbsjh = false;

    /**
     * Private, so callers go through getIntence; the dialog and its views are built right away.
     */
    private SetPhoneNumDialog(Activity context, String title, String phone) {
        this.activity = context;
        this.title = title;
        this.phone = phone;
        initDialog();
    }


    /**
     * Double-checked creation: once an instance of this activity exists, later calls return it and
     * ignore the new title and phone until the dialog has been dismissed.
     */
    public static SetPhoneNumDialog getIntence(Activity context, String title, String phone) {
        if (setPhoneNumDialog == null || setPhoneNumDialog.activity != context) {
            synchronized (SetPhoneNumDialog.class) {
                if (setPhoneNumDialog == null || setPhoneNumDialog.activity != context) {
                    setPhoneNumDialog = new SetPhoneNumDialog(context, title, phone);
                }
            }
        }
        return setPhoneNumDialog;
    }


    private void initDialog() {

        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        // Neither outside touches nor the back key close it, so the back icon and the result
        // branches of the handler are the only ways out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping the static reference lets the next getIntence build a new dialog with
                // fresh arguments. Removing handler messages stops a running countdown from
                // updating views of the closed dialog.
                if (setPhoneNumDialog != null) {
                    setPhoneNumDialog = null;
                }
                handler.removeCallbacksAndMessages(null);
            }
        });

        setView();

    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_activity_set_user_mobile"), null);

        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "uuuo_activity_set_user_name"));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);
        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        ivPublicBack.setVisibility(View.VISIBLE);

        TextView setTitle = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"));
        // A non-empty title switches to unbind mode; a null or empty one keeps bind mode with the
        // default title.
        if (!TextUtils.isEmpty(title) && title != null) {
            setTitle.setText(title);
            isJbsjh = true;
        } else {
            setTitle.setText(CommonUtils.getStringId(activity, "w668_bdsj"));

        }

        LinearLayout linBDSJH = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_bdsjh"));
        LinearLayout linJDSJH = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_jdsjh"));
        if (isJbsjh) {
            linJDSJH.setVisibility(View.VISIBLE);
            linBDSJH.setVisibility(View.GONE);
        } else {
            linBDSJH.setVisibility(View.VISIBLE);
            linJDSJH.setVisibility(View.GONE);
        }

        btnGetCode = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "btn_get_code"));
        etCode = (EditText) inflate.findViewById(CommonUtils.getVId(activity, "edt_auth_code"));

        CustomLinearlayout customLinPhone = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "edt_user_mobile"));
        etPhone = customLinPhone.getEditText();
        etPhone.setHint("手机号");
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);

        View ll_s = inflate.findViewById(CommonUtils.getVId(activity, "lin_set_user_mobile"));
        ViewSizeUtils.setSizeL(activity, ll_s, 280, 96, 40, 0, 40, 28);

        tvSum = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "submit"));
        ViewSizeUtils.setSizeL(activity, tvSum, 280, 48, 40, 0, 40, 61);

        etUnsetCode = (EditText) inflate.findViewById(CommonUtils.getVId(activity, "edt_unset_code"));
        btnGetUnsetCode = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "btn_get_unsset_code"));

        btnUnboudle = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "unboudle"));
        ViewSizeUtils.setSizeL(activity, btnUnboudle, 280, 48, 40, 0, 40, 61);

        tvSentMsg = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_sent_show_msg"));
        ViewSizeUtils.setSizeL(activity, tvSentMsg, 0, 0, 72, 0, 71, 31);
        if (isJbsjh) {
            // From here on, btnGetCode refers to the unbind code button. Because this runs before
            // initListener, the click listener and countdown attach to that button instead.
            btnGetCode = btnGetUnsetCode;
            if (!TextUtils.isEmpty(phone)) {
                tvSentMsg.setText("已绑定手机号 " + phone);
                // Masks the middle four digits of an 11-digit number: 13812345678 shows as
                // 138****5678. Shorter numbers are shown unmasked.
                if (phone.length() >= 11) {
                    String pre = phone.substring(0, 3);
                    String end = phone.substring(7);
                    tvSentMsg.setText("已绑定手机号 " + pre + "****" + end);
                }
            }

        }
        View ll_s_un = inflate.findViewById(CommonUtils.getVId(activity, "lin_unset_user_mobile"));
        ViewSizeUtils.setSizeL(activity, ll_s_un, 280, 48, 40, 0, 40, 28);

        dialog.setContentView(inflate);
        setData();
        initListener();
    }

    private void setData() {

    }

    private void initListener() {
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closDia();
            }
        });

        tvSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bandingPhone();
            }
        });
        btnUnboudle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBanding();
            }
        });
        // In unbind mode the code is requested for the stored bound number, since the phone entry
        // row is hidden. In bind mode it is requested for whatever is typed.
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isJbsjh) {
                    getYzCode(phone);
                } else {
                    String s = etPhone.getText().toString();
                    getYzCode(s);
                }

            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At exactly 11 characters, the code button is shown only for a valid number, and
                // focus moves to the code field so the user can type the code next.
                if (s.length() == 11) {
                    boolean bl = CommonUtils.isPhoneNumberValid(s.toString());
                    if (bl) {
                        btnGetCode.setVisibility(View.VISIBLE);
                        etCode.setFocusable(true);
                        etCode.setFocusableInTouchMode(true);
                        etCode.requestFocus();
                    } else {
                        btnGetCode.setVisibility(View.GONE);
                    }
                } else if (s.length() > 11) {
                    // Longer input is cut back to its first 11 characters. setText re-enters this
                    // watcher with 11 characters, and setSelection keeps the cursor at the end;
                    // for example, pasting 13 digits keeps the first 11.
                    etPhone.setText(s.subSequence(0, 11).toString());
                    etPhone.setSelection(11);
                    boolean bl = CommonUtils.isPhoneNumberValid(s.subSequence(0, 11).toString());
                    if (bl) {
                        btnGetCode.setVisibility(View.VISIBLE);
                    } else {
                        btnGetCode.setVisibility(View.GONE);
                    }
                } else {
                    // Fewer than 11 characters always hides the code button.
                    btnGetCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard Done action on the code field submits the bind, like the confirm
                // button; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    bandingPhone();
                    return true;
                }
                return false;
            }
        });


        etUnsetCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done on the unbind code field submits the unbind, like the unbind button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    unBanding();
                    return true;
                }
                return false;
            }
        });


    }


    /**
     * Dismisses only while showing; dismissal fires the listener set in initDialog, which clears
     * the shared instance.
     */
    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the dialog built in the constructor without rebuilding any views.
     */
    public void showDia() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 绑定手机号
     */
    private void bandingPhone() {

        // The keyboard is hidden first, so it closes even when validation fails and the method
        // returns early.
        hideKeyboard();

        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();

        // Number and code are checked locally before any request; a failure shows a toast and
        // sends nothing.
        if (TextUtils.isEmpty(phone) || !CommonUtils.isPhoneNumberValid(phone)) {

            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhsryw"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_yzmsryw"));
            return;
        }
        GameUserBean gameUser = ToolsBeanUtils.getIntence().getGameUserBean();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("mobile", phone);
        hashMap.put("login_token", gameUser.getLogin_token());
        hashMap.put("user_id", gameUser.getUser_id());
        // HttpUtils receives the handler; the handler's default branch is where a bind is applied
        // locally.
        HttpUtils.postBandPhone(activity, hashMap, handler);
    }

    /**
     * Validates the number before asking for a code. btnGetCode is passed along with the handler,
     * whose what 1 messages run that button's countdown.
     */
    private void getYzCode(String phone) {
        if (TextUtils.isEmpty(phone) || !CommonUtils.isPhoneNumberValid(phone)) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhsryw"));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        HttpUtils.postGetCode(activity, map, handler, btnGetCode);
    }


    private void unBanding() {

        hideKeyboard();
        // Uses the bound number given at creation, not etPhone, so unbinding needs a valid,
        // non-empty phone argument.
        String phone = this.phone;
        String code = etUnsetCode.getText().toString();

        if (TextUtils.isEmpty(phone) || !CommonUtils.isPhoneNumberValid(phone)) {

            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_dhhsryw"));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_yzmsryw"));
            return;
        }
        GameUserBean gameUser = ToolsBeanUtils.getIntence().getGameUserBean();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("mobile", phone);
        hashMap.put("login_token", gameUser.getLogin_token());
        hashMap.put("user_id", gameUser.getUser_id());
        // The handler's what 3 branch is where an unbind is applied locally.
        HttpUtils.postUnBandPhone(activity, hashMap, handler);
    }


    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Takes the window token from the dialog's focused view. If the input method is not
        // active or the dialog reports no focus, nothing is hidden.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && dialog.getCurrentFocus() != null) {
            if (dialog.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

}
