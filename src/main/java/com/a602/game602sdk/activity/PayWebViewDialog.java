/*
 * Shows a non-cancelable dialog that POSTs order parameters to UrlUtils.PAY_CENTER inside a
 * WebView, and hands any navigation to a weixin or alipay-style URL to an installed app through a
 * VIEW intent. Construction runs initDialog, then setView, then setData: setView inflates the
 * layout, registers the refresh receiver, adds session and device fields to the order map and
 * configures the WebView, and setData installs the clients and sends the POST. Wallet URLs caught
 * by any of the four WebViewClient callbacks are stored in payUrl and routed through the
 * main-thread handler to weixinPay or alipay. A single instance is cached per activity and cleared
 * on dismiss. closDia unregisters the receiver, destroys the WebView, dismisses the dialog and
 * then calls HttpUtils.askOrder with the same map.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.nio.charset.Charset;
import java.util.HashMap;

public class PayWebViewDialog {
    /**
     * Cached instance handed out by getIntence; the dismiss listener sets it back to null, so the
     * next call builds a new dialog.
     */
    private static PayWebViewDialog webViewDialog;
    /**
     * Same map object the caller passed; setView puts extra fields into it in place, so the
     * caller's map is changed too.
     */
    private HashMap<String, String> hashMap;
    private final Activity activity;
    private WebView webView;
    private Dialog dialog;
    private View inflate;
    /**
     * Last wallet URL seen by the WebViewClient; read by weixinPay or alipay when the queued
     * handler message runs.
     */
    private String payUrl;
    /**
     * Message codes for the handler: 1 starts the weixin launch and 2 starts the alipay launch.
     */
    private int weixin = 1;
    private int ali = 2;

    private RelativeLayout baseLayout;
    private LinearLayout linWifi;
    private ProgressBar progress;
    private MyBrodcastReciver myBrodcastReciver;

    /**
     * The map must be assigned before initDialog, because initDialog calls setView, which reads
     * it.
     */
    private PayWebViewDialog(Activity activity, HashMap<String, String> hashMap) {
        this.activity = activity;
        this.hashMap = hashMap;
        initDialog();
    }

    /**
     * With no map, hashMap stays null, so setView takes its error branch and leaves dialog null;
     * showDia then shows nothing.
     */
    private PayWebViewDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }

    /**
     * Returns the cached instance only when it belongs to the same activity and still has a
     * dialog; otherwise it builds a new one under a class lock, checking twice so two threads
     * don't both construct.
     */
    public static PayWebViewDialog getIntence(Activity activity) {
        if (webViewDialog == null || webViewDialog.activity != activity || webViewDialog.dialog == null) {
            synchronized (PayWebViewDialog.class) {
                if (webViewDialog == null || webViewDialog.activity != activity || webViewDialog.dialog == null) {
                    webViewDialog = new PayWebViewDialog(activity);
                }
            }
        }
        return webViewDialog;
    }

    /**
     * When the cached instance is reused, dataMap is ignored and the earlier map stays in effect.
     */
    public static PayWebViewDialog getIntence(Activity activity, HashMap<String, String> dataMap) {
        if (webViewDialog == null || webViewDialog.activity != activity || webViewDialog.dialog == null) {
            synchronized (PayWebViewDialog.class) {
                if (webViewDialog == null || webViewDialog.activity != activity || webViewDialog.dialog == null) {
                    webViewDialog = new PayWebViewDialog(activity, dataMap);
                }
            }
        }
        return webViewDialog;
    }

    private void initDialog() {
        // Style id is looked up by name at runtime through CommonUtils, not through a generated R
        // field.
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        // With both flags off, the back key and outside touches don't close the dialog; the close
        // button's closDia is the shown way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Dropping the singleton on dismiss makes getIntence build a fresh dialog and WebView next
        // time.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (webViewDialog != null) {
                    webViewDialog = null;
                }
            }
        });

        // setView needs the dialog to exist already, since it either sets the dialog's content or
        // nulls it.
        setView();

    }

    private void setData() {

        JavaScriptObject javaScriptObject = new JavaScriptObject(activity);
        // Page scripts can call the JavaScriptObject methods through the global name
        // "AndroidObject".
        webView.addJavascriptInterface(javaScriptObject, "AndroidObject");
        // Returning true consumes every long press, so the WebView's default long-press handling
        // doesn't run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is copied straight onto the bar.
                progress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing the looked-up string resource or "404" hides the progress
                // bar; any other title leaves it as it is.
                if (title.contains(CommonUtils.getStringId(activity, "w668_wywfdk"))) {
                    try {
                        progress.setVisibility(View.INVISIBLE);
                    } catch (Exception E) {
                    }
                } else if (title.contains("404")) {
                    try {
                        progress.setVisibility(View.INVISIBLE);
                    } catch (Exception E) {
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.e("url", "shouldOverride " + url);

                if (url.startsWith("weixin")) {//微信支付请求
                    JavaScriptObject.APP_PAY_TYPE = CommonUtils.getStringId(activity, "w668_wx");
                    payUrl = url;
                    // A delay of 0 only queues the message, so the app launch runs after this
                    // callback has returned.
                    handler.sendEmptyMessageDelayed(weixin, 0);
                    return true;
                } else if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {//支付宝支付请求
                    JavaScriptObject.APP_PAY_TYPE = CommonUtils.getStringId(activity, "w668_zfb");
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(ali, 0);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin")) {//微信支付请求
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(weixin, 0);
                    return true;
                } else if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {//支付宝支付请求
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(ali, 0);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("url", "onPageStarted " + url);
                // 显示进度条
                try {
                    progress.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
                if (url.startsWith("weixin")) {//微信支付请求
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(weixin, 0);
                }
                if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {//支付宝支付请求
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(ali, 0);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    progress.setVisibility(View.INVISIBLE);
                } catch (Exception E) {

                }
                if (url.startsWith("weixin")) {//微信支付请求
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(weixin, 0);
                }
                if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {//支付宝支付请求
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(ali, 0);
                }
            }
        });
        // The body is built from hashMap by CommonUtils.getPoatData and sent as UTF-8 bytes; the
        // refresh receiver repeats this same request.
        String poatData = CommonUtils.getPoatData(hashMap);// 向支付中心发送post请求
        webView.postUrl(UrlUtils.PAY_CENTER, poatData.getBytes(Charset.forName("utf-8")));
    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_activity_web_pay"), null);
        baseLayout = (RelativeLayout) inflate.findViewById(CommonUtils.getVId(activity, "ral_web_base_layout"));
        ViewSizeUtils.setSizeR(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back")).setVisibility(View.GONE);
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);
        myBrodcastReciver = new MyBrodcastReciver();
        // The receiver is registered before the map is checked, so the error branch must
        // unregister it again.
        activity.registerReceiver(myBrodcastReciver, new IntentFilter("com.refrash_pay_view"));
        // Only a non-null, non-empty map gets the payment UI; null or empty goes to the error
        // branch.
        if (hashMap != null && !hashMap.isEmpty()) {

            // The session and device fields below overwrite any value the caller already put under
            // the same keys.
            Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
            GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
            String userid = gameUserBean.getUser_id();
            String login_token = gameUserBean.getLogin_token();
            String gameid = statistic.getGameid();
            hashMap.put("sdk_version", Game602Sdk.getIntence().getVersion());
            hashMap.put("user_id", userid);
            hashMap.put("package_name", statistic.getPackage_name());
            hashMap.put("login_token", login_token);
            hashMap.put("game_id", gameid);
            // client_type is always sent as "1".
            hashMap.put("client_type", "1");
            hashMap.put("uid", statistic.getUid());
            hashMap.put("suid", statistic.getSuid());
            hashMap.put("device_number", statistic.getDeviceId());
            hashMap.put("promote_id", statistic.getPromote_id());
            hashMap.put("device_token", statistic.getDeviceToken());
            hashMap.put("game_package_id", statistic.getGame_package_id());

            View ralPayViewColose = inflate.findViewById(CommonUtils.getVId(activity, "ral_pay_view_colose"));
            ViewSizeUtils.setSizeR(activity, ralPayViewColose, 40, 40, 320, 0, 0, 0);
            ralPayViewColose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closDia();
                }
            });
            View ivPayViewColose = inflate.findViewById(CommonUtils.getVId(activity, "iv_pay_view_colose"));
            ViewSizeUtils.setSizeR(activity, ivPayViewColose, 14, 14, 10, 16, 0, 0);
            TextView tvPayTitle = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_pay_title"));
            tvPayTitle.setText("支付");
            ViewSizeUtils.setSizeR(activity, tvPayTitle, 0, 0, 162, 11, 0, 0);

            // progress and webView are assigned only in this branch, which is why closDia checks
            // webView for null.
            progress = (ProgressBar) inflate.findViewById(CommonUtils.getVId(activity, "web_pay_progressBar"));
            webView = (WebView) inflate.findViewById(CommonUtils.getVId(activity, "pay_web_view"));
            linWifi = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_web_load_pay_wifi"));
            linWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping this layout reloads the current page.
                    webView.reload();
                }
            });
            // Clearing the cache and history before the first load means each dialog starts with
            // no cached pages and no back stack.
            webView.clearCache(true);
            webView.clearHistory();
            WebSettings webSettings = webView.getSettings();
            String userAgent;
            // Below KITKAT the agent is read from this WebView's settings; from KITKAT on, the
            // static default is used. Either way a fixed suffix is appended rather than the string
            // being replaced.
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < Build.VERSION_CODES.KITKAT) {
                userAgent = webSettings.getUserAgentString();
            } else {
                userAgent = WebSettings.getDefaultUserAgent(activity);
            }
            userAgent = userAgent + "***";
            //设置UA,最好在获取之后做修改，否则会把原来的覆盖掉
            webSettings.setUserAgentString(userAgent);
            //打开页面时自适应屏幕
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            //缩放操作
            webSettings.setSupportZoom(false);
            webSettings.setAppCacheEnabled(false); //关闭h5内部缓存
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持自动打开js窗口
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setDomStorageEnabled(true);

            // The content must be set before setData starts the POST.
            dialog.setContentView(inflate);
            setData();

        } else {
            // Setting dialog to null makes closDia's guard fail, so that call changes nothing;
            // showDia shows nothing, and the next getIntence builds a new instance.
            ToastUtils.showText("支付参数错误！！！");
            activity.unregisterReceiver(myBrodcastReciver);
            dialog = null;
            closDia();
        }
    }

    /**
     * Acts only while the dialog is showing, so a second call after dismissal does nothing and the
     * receiver is never unregistered twice. Dismissing also fires the listener that clears the
     * singleton before askOrder runs.
     */
    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            if (myBrodcastReciver != null) {
                activity.unregisterReceiver(myBrodcastReciver);
            }
            if(webView!=null) {
                webView.destroy();
            }
            this.dialog.dismiss();
            HttpUtils.askOrder(hashMap);

        }
    }

    public void showDia() {
        // A null dialog here means the map was rejected in setView.
        if (dialog != null) {
            dialog.show();
        }

    }

    /**
     * Opens payUrl with a VIEW intent only if the package is installed; otherwise it shows a toast
     * from a string resource.
     */
    private void weixinPay() {
        /***调用微信支付接口，并将url作为参数************/
        boolean appInstalled = CommonUtils.isAppInstalled(activity, "com.tencent.mm");
        if (appInstalled) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(payUrl);
            intent.setData(content_url);
            activity.startActivity(intent);
        } else {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_wjcdwx"));
        }
    }

    /**
     * Same flow as weixinPay, but it checks a different package and uses a different toast string.
     */
    private void alipay() {
        /***调用支付宝支付接口，并将url作为参数************/
        boolean appInstalled = CommonUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone");
        if (appInstalled) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(payUrl);
            intent.setData(content_url);
            activity.startActivity(intent);
        } else {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_wjcdzfb"));
        }

    }

    /**
     * A Handler created without a Looper binds to the thread that builds this instance, so the
     * payment launches run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("contains", "contains602: " + payUrl);
            if (msg.what == weixin) {
                weixinPay();
            }
            if (msg.what == ali) {
                alipay();
            }
            // After one message is handled, all pending ones are removed, so duplicates still
            // queued from the repeated callbacks don't start the app again.
            handler.removeCallbacksAndMessages(null);
        }
    };

    /**
     * On a "com.refrash_pay_view" broadcast, the WebView re-POSTs the current hashMap to the pay
     * center, reloading the page with the same order fields. Nothing happens if the WebView was
     * never created.
     */
    class MyBrodcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (webView != null) {
                String poatData = CommonUtils.getPoatData(hashMap);// 向支付中心发送post请求
                webView.postUrl(UrlUtils.PAY_CENTER, poatData.getBytes(Charset.forName("utf-8")));
                Log.e("string", "刷新界面 ");
            }
        }
    }
}
