/*
 * Turns SDK result broadcasts into typed callbacks. onReceive reads the integer code extra from
 * each intent and calls the one abstract method that matches it. A subclass supplies all sixteen
 * callbacks. No data other than the code is passed on, so a callback learns only which event
 * happened.
 */
package com.a602.game602sdk.brodcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the SDK's results, sent by Game602Sdk.setAction as a broadcast carrying a code, and
 * turns each code into its callback.
 */
public abstract class Game602BrocastReceiver extends BroadcastReceiver {

    /**
     * ACTION is the action name for the SDK's result broadcasts; CODE is the name of the int extra
     * that onReceive switches on.
     */
    public static final String ACTION = "com.a602.game602sdk.ACTION";
    public static final String CODE = "code";

    /**
     * Codes 1 to 16 each map to one callback. The numbering is not grouped by area: EXIT_FAIL is
     * 13, while the other exit codes are 8 and 9.
     */
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = 2;
    public static final int LOGIN_SUCCESS = 3;
    public static final int LOGIN_FAIL = 4;
    public static final int LOGOUT_SUCCESS = 5;
    public static final int LOGOUT_FAIL = 6;
    public static final int SWITCH_ACCOUNT = 7;
    public static final int EXIT_SUCCESS = 8;
    public static final int EXIT_CANCEL = 9;
    public static final int PAY_SUCCESS = 10;
    public static final int PAY_CANCEL = 11;
    public static final int PAY_FAIL = 12;
    public static final int EXIT_FAIL = 13;
    public static final int ROLE_UPLOADED = 14;
    public static final int REAL_NAME_SUCCESS = 15;
    public static final int REAL_NAME_FAIL = 16;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that lacks the extra reads as 0. That value matches no case and falls to
        // default, so no callback runs.
        switch (intent.getIntExtra(CODE, 0)) {
            case INIT_SUCCESS: initSdkSucess(); break;
            case INIT_FAIL: initSdkFial(); break;
            case LOGIN_SUCCESS: loginSucess(); break;
            case LOGIN_FAIL: loginFial(); break;
            case LOGOUT_SUCCESS: loginOutSucess(); break;
            case LOGOUT_FAIL: loginOutFial(); break;
            case SWITCH_ACCOUNT: swichLogin(); break;
            case EXIT_SUCCESS: exitSucess(); break;
            case EXIT_CANCEL: exitCancel(); break;
            case EXIT_FAIL: exitFial(); break;
            case PAY_SUCCESS: paySucess(); break;
            case PAY_CANCEL: payCancel(); break;
            case PAY_FAIL: payFial(); break;
            case ROLE_UPLOADED: upRoleInfor(); break;
            case REAL_NAME_SUCCESS: realNameSucess(); break;
            case REAL_NAME_FAIL: realNameFial(); break;
            default: break;
        }
    }

    /**
     * The callbacks take no arguments. Details such as the logged-in user must be fetched
     * elsewhere once the callback fires.
     */
    protected abstract void initSdkSucess();

    protected abstract void initSdkFial();

    protected abstract void loginSucess();

    protected abstract void upRoleInfor();

    protected abstract void loginFial();

    protected abstract void realNameSucess();

    protected abstract void realNameFial();

    protected abstract void loginOutSucess();

    protected abstract void loginOutFial();

    protected abstract void swichLogin();

    protected abstract void exitSucess();

    protected abstract void exitCancel();

    protected abstract void exitFial();

    protected abstract void paySucess();

    protected abstract void payFial();

    protected abstract void payCancel();
}
