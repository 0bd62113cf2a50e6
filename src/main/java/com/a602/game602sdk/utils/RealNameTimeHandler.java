/*
 * Uses one main-thread Handler to hold at most one pending reminder that opens SetRealNameDialog
 * for a user who is not real-named. loginSucess and ninetyAfter differ only in their delay. Each
 * cancels any earlier reminder before it schedules. setRealName(true) marks the user and cancels
 * the reminder.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.SetRealNameDialog;
import com.a602.game602sdk.bean.UserInfor;

/**
 * Anti-addiction timer: a user who is not real-named is asked again for real-name verification
 * after an hour of play, and ninety minutes after closing the real-name dialog.
 */
public class RealNameTimeHandler {

    public static final long LOGIN_DELAY = 60 * 60 * 1000L;
    public static final long NINETY_DELAY = 90 * 60 * 1000L;

    /**
     * Created on the first getIntence call, then reused.
     */
    private static RealNameTimeHandler realNameTimeHandler;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RealNameTimeHandler getIntence() {
        if (realNameTimeHandler == null) {
            realNameTimeHandler = new RealNameTimeHandler();
        }
        return realNameTimeHandler;
    }

    public void loginSucess(Activity activity) {
        remind(activity, LOGIN_DELAY);
    }

    public void ninetyAfter(Activity activity) {
        remind(activity, NINETY_DELAY);
    }

    /** Whether the logged-in user is real-named. */
    public boolean isRealName() {
        UserInfor userInfor = Game602Sdk.getIntence().getUserInfor();
        return userInfor != null && "yes".equals(userInfor.getIsRealName());
    }

    public void setRealName(boolean realName) {
        if (realName) {
            UserInfor userInfor = Game602Sdk.getIntence().getUserInfor();
            if (userInfor != null) {
                userInfor.setIsRealName("yes");
            }
            destoryHandler();
        }
    }

    public void destoryHandler() {
        // A null token removes every pending callback of this handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void remind(final Activity activity, long delay) {
        // Cancelling first keeps a single reminder pending, even when both entry points are
        // called.
        destoryHandler();
        if (isRealName()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when it fires, since the user may have become real-named or the
                // activity may be closing.
                if (!isRealName() && !activity.isFinishing()) {
                    SetRealNameDialog.getIntence(activity).showDia();
                }
            }
        }, delay);
    }
}
