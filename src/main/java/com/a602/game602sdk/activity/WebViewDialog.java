/*
 * Shows a dialog that cannot be cancelled by touch or the back key, loads a given URL in a WebView
 * with JavaScript and DOM storage on, registers a JavaScriptObject bridge and shows a progress bar
 * while pages load. One instance is cached per Activity. Dismissal clears that cache and destroys
 * the WebView, so the next getIntence call rebuilds everything. Construction runs initDialog, then
 * setView, then setData, so loading starts before showDia is called. Navigation is routed in
 * shouldOverrideUrlLoading, and the back icon walks the page history before closing.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

@SuppressWarnings("deprecation")
public class WebViewDialog {
    /**
     * Cached instance. It is reset to null by the dismiss listener.
     */
    private static WebViewDialog webViewDialog = null;
    private Dialog dialog;
    private View inflate;
    private Activity activity;
    private final String title;
    private final String url;
    private LinearLayout baseLayout;
    private WebView web_view;
    private ProgressBar progress;
    private View view_back;

    private WebViewDialog(Activity activity, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        initDialog();
    }

    /**
     * While the Activity is unchanged, the cached dialog is returned and the new title and url are
     * ignored. A different page in the same Activity needs the old dialog dismissed first.
     */
    public static WebViewDialog getIntence(Activity activity, String title, String url) {
        if (webViewDialog == null || webViewDialog.activity != activity) {
            synchronized (WebViewDialog.class) {
                if (webViewDialog == null || webViewDialog.activity != activity) {
                    webViewDialog = new WebViewDialog(activity, title, url);
                }
            }
        }
        return webViewDialog;
    }

    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (webViewDialog != null) webViewDialog = null;
                // The cache is cleared before the WebView is destroyed because a destroyed WebView
                // cannot load again, so this instance must never be handed out afterwards.
                web_view.destroy();
            }
        });
        setView();
    }

    private void setData() {
        WebSettings settings = web_view.getSettings();
        String userAgentString;
        // Below KitKat the WebView's own user agent is read; on later releases the static default
        // for the Context is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            userAgentString = settings.getUserAgentString();
        } else {
            userAgentString = WebSettings.getDefaultUserAgent(activity);
        }
        // Every request from this WebView carries the chosen user agent with this suffix appended.
        settings.setUserAgentString(userAgentString + "***");
        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        if (!TextUtils.isEmpty(title)) {
            if (title.contains("协议")) {
                //协议页面
            }
        }
        // addJavascriptInterface exposes the JavaScriptObject to page scripts as the global
        // AndroidObject.
        web_view.addJavascriptInterface(new JavaScriptObject(activity), "AndroidObject");
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Failures while toggling the progress bar are swallowed so they cannot break
                    // page callbacks.
                    progress.setVisibility(View.INVISIBLE);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    progress.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    progress.setVisibility(View.INVISIBLE);
                } catch (Exception ignored) {
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a plain substring test on the whole URL. For example, a link whose query
                // contains "url=" closes the dialog and is not loaded.
                if (url.contains("url")) {
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    return true;
                } else if (CommonUtils.openOtherSite(activity, WebViewDialog.this.url, url)) {
                    return true;
                } else {
                    // The default returns false, so the WebView loads the URL itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and drives the bar directly.
                progress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title that contains the "w668_wywfdk" string or "404" hides the bar, because
                // an error page may not reach onPageFinished normally.
                if (title.contains(CommonUtils.getStringId(activity, "w668_wywfdk")) || title.contains("404")) {
                    try {
                        progress.setVisibility(View.INVISIBLE);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        web_view.loadUrl(url);
    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_web_view_activity_layout"), null);
        baseLayout = inflate.findViewById(CommonUtils.getVId(activity, "lin_web_base_layout"));
        // The container is sized 360 by 310 with zero margins, using ViewSizeUtils' own units.
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);
        view_back = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        view_back.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title))
            ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"))).setText(title);
        web_view = inflate.findViewById(CommonUtils.getVId(activity, "web_view"));
        progress = inflate.findViewById(CommonUtils.getVId(activity, "web_progressBar"));
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through in-page history first and closes the dialog only when no
                // history is left.
                if (web_view.canGoBack()) {
                    web_view.goBack();
                } else {
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                }
            }
        });
        dialog.setContentView(inflate);
        // setData needs web_view and progress, which are found above, so it has to run after them.
        setData();
    }

    public void closDia() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void showDia() {
        if (dialog != null) dialog.show();
    }
}
