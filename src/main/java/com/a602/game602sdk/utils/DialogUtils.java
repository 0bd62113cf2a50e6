/*
 * Builds the SDK's dialogs from layouts, styles and view ids looked up by name through
 * CommonUtils. Most are made by create, filled by id with text and click handlers, and shown at
 * once. What follows a dialog happens in its dismiss listener or its buttons. The exit dialog
 * reports its result to Game602Sdk, and the notice and red-packet menu bring back the float ball.
 * showMassage and showLeftDia return their Dialog so the caller can keep and dismiss it;
 * showLeftDia does not show it.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.HbYqmViewDialog;
import com.a602.game602sdk.activity.WebViewHbDialog;
import com.a602.game602sdk.bean.ExitBean;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;

import java.util.HashMap;

/**
 * The SDK's small dialogs: exit, login notice, WeChat binding, red-packet menu, real-name notice,
 * and the holder of the float ball's menu.
 */
public class DialogUtils {

    /**
     * Every dialog from here uses the same style. Touches outside do not close it, but the back
     * key still does.
     */
    private static Dialog create(Activity activity, String layout) {
        Dialog dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(View.inflate(activity, CommonUtils.getLyoutId(activity, layout), null));
        return dialog;
    }

    /**
     * The id must exist in the dialog's layout and be a TextView or subclass, since callers use
     * the result directly.
     */
    private static TextView text(Dialog dialog, String id) {
        return (TextView) dialog.findViewById(CommonUtils.getVId(dialog.getContext(), id));
    }

    /**
     * Only dismisses. Any follow-up belongs in the dialog's dismiss listener, which runs for every
     * way of closing.
     */
    private static void closeOn(final Dialog dialog, String id) {
        text(dialog, id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /** 退出确认: confirm reports exit success, cancel (or back) reports exit cancel. */
    public static void showExit(Activity activity, ExitBean.DataBean data) {
        final Dialog dialog = create(activity, "s602_dia_exit");
        text(dialog, "tv_exit_title").setText(data.getTitle());
        text(dialog, "tv_exit_content").setText(data.getContent());
        // A one-element array so the click handler can change it. It starts as cancel, so the
        // cancel button and the back key both report cancel.
        final int[] result = {Game602BrocastReceiver.EXIT_CANCEL};
        text(dialog, "btn_exit_sure").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result[0] = Game602BrocastReceiver.EXIT_SUCCESS;
                dialog.dismiss();
            }
        });
        closeOn(dialog, "btn_exit_cancel");
        // Runs once whichever way the dialog closes, so setAction gets exactly one result.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                Game602Sdk.getIntence().setAction(result[0]);
            }
        });
        dialog.show();
    }

    /** 登录公告: the float ball shows once the notice is closed. */
    public static void showNotice(Activity activity, String msg) {
        final Dialog dialog = create(activity, "s602_dia_notice");
        text(dialog, "tv_notice_content").setText(msg);
        closeOn(dialog, "btn_notice_sure");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The flag is set before showFloatView is called.
                Game602Sdk.getIntence().setShowNotice(true);
                Game602Sdk.getIntence().showFloatView();
            }
        });
        dialog.show();
    }

    /** 绑定微信: sends the WeChat id the user enters. */
    public static void showBindWx(final Activity activity) {
        final Dialog dialog = create(activity, "s602_dia_bind_wx");
        final EditText etWx = (EditText) dialog.findViewById(CommonUtils.getVId(activity, "et_bind_wx"));
        text(dialog, "btn_bind_wx_sure").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed. Blank input keeps the dialog open and only shows a toast.
                String wx = etWx.getText().toString().trim();
                if (TextUtils.isEmpty(wx)) {
                    ToastUtils.showText("请输入微信号");
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("wx_account", wx);
                // The dialog closes right after the request is handed off, without waiting for its
                // answer.
                HttpUtils.upBindWxInfor(activity, map);
                dialog.dismiss();
            }
        });
        closeOn(dialog, "btn_bind_wx_cancel");
        dialog.show();
    }

    /** 实名认证说明 */
    public static void showRzNotice(Activity activity) {
        final Dialog dialog = create(activity, "s602_dia_rz_notice");
        closeOn(dialog, "btn_rz_notice_sure");
        dialog.show();
    }

    /** Shows the float ball's menu view in a dialog. */
    public static Dialog showMassage(Activity activity, View view) {
        // Unlike create, this uses the caller's view, and a touch outside closes the dialog.
        Dialog dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /** 红包菜单 (red-packet mode): the red-packet page and the invite code; the ball returns on close. */
    public static Dialog showLeftDia(final Activity activity) {
        // Not shown here; the caller shows the returned dialog.
        final Dialog dialog = create(activity, "s602_dia_left_hb");
        // The back key cannot close this menu. Only the close button does, and that path also
        // brings back the ball.
        dialog.setCancelable(false);
        text(dialog, "btn_left_hb").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the page opens over the menu: the ball comes back when the menu is closed
                String url = UrlUtils.OPEN_HB + "?login_token=" + ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token()
                        + "&game_id=" + ToolsBeanUtils.getIntence().getStatistic().getGameid();
                WebViewHbDialog.getIntence(activity, "红包", url).showDia();
                HttpUtils.getWxBindStatue(activity);
            }
        });
        text(dialog, "btn_left_yqm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the invite-code dialog opens, and the ball is not shown
                // again here.
                dialog.dismiss();
                HbYqmViewDialog.getIntence(activity, "邀请码").showDia();
            }
        });
        text(dialog, "btn_left_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Game602Sdk.getIntence().showFloatView();
            }
        });
        return dialog;
    }
}
