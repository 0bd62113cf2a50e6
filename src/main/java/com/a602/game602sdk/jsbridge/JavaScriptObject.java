package com.a602.game602sdk.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.ToastUtils;

/**
 * The object the SDK's web pages reach as "AndroidObject".
 */
public class JavaScriptObject {

    /** The pay type the user last chose on the pay page (w668_wx or w668_zfb). */
    public static String APP_PAY_TYPE;

    private final Activity activity;

    public JavaScriptObject(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showToast(String text) {
        ToastUtils.showText(text);
    }

    @JavascriptInterface
    public void copyText(String text) {
        CommonUtils.copytText(activity, text);
    }
}
