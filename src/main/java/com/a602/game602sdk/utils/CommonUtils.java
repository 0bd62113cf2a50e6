/*
 * Holds static state shared by the SDK's views: red-packet mode, where the float ball docks, badge
 * flags and the float icon data. It also has the helpers those views call. Resources are looked up
 * by name in the running app's package, not through an R class. The rest covers request signing,
 * form encoding, device checks (network, installed packages, phone numbers), links to other sites,
 * the clipboard and saving a view into the gallery.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.a602.game602sdk.bean.FlaotIconListBean;
import com.a602.game602sdk.bean.Statistic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import oaid.OaidService;

/**
 * Shared state of the SDK's views and the helpers they use: resources by name, signing,
 * device checks.
 */
public class CommonUtils {

    /** Red-packet mode, from the startup reply's redbag. */
    public static boolean isHbFanLi = false;
    /** Where the float ball docks: "0" hidden, "1"-"3" left, "4"-"6" right. */
    public static String FLOAT_VIEW_LOCATION = "1";
    /** New-message badge: 1 gift, 2 message, 3 both. */
    public static int CHILD_SHOW = 0;
    public static boolean showIcon = false;
    public static FlaotIconListBean.DataBeanX iconJson;

    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more. "13812345678" matches;
     * "12812345678" fails at its second digit.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Needs the string to exist: getIdentifier gives 0 for an unknown name, and getString throws
     * for id 0.
     */
    public static String getStringId(Context context, String name) {
        return context.getString(getId(context, name, "string"));
    }

    public static int getLyoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getVId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    /**
     * Resources.getIdentifier searches the app's own package by name and type and returns 0 when
     * nothing matches. The int-returning helpers pass that 0 on to their callers.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, plus 0.5 is 28.0, giving 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, and that counts as not
        // connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** MD5 of the map's pairs sorted by key, as k1=v1&k2=v2, the key "sign" left out. */
    public static String getSignAd(HashMap<String, String> map) {
        // Sorting the keys makes the signed text independent of HashMap order. For {b=2, a=1,
        // sign=x} the text is "a=1&b=2". A null value is appended as "null".
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            if ("sign".equals(key)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(map.get(key));
        }
        return MD5Util.MD5(builder.toString());
    }

    /** Asks the device's OAID service and keeps the answer in the Statistic for later requests. */
    public static void getOadi(Context context) {
        // The answer is kept only if a Statistic exists when it arrives; otherwise it is dropped.
        OaidService.getOaid(context, new OaidService.Callback() {
            @Override
            public void onOaid(String oaid) {
                Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
                if (statistic != null) {
                    statistic.setOaid(oaid);
                }
            }
        });
    }

    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package the PackageManager does
            // not report, so the catch means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 别的网站的页面交给系统浏览器打开: when url is on another site than pageUrl (the page a web
     * dialog opened), it goes to the browser, away from the dialog's AndroidObject, and this is true.
     */
    public static boolean openOtherSite(Context context, String pageUrl, String url) {
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost())) {
            return false;
        }
        try {
            // A failed start, for example when no app handles the link, is ignored. The method
            // still returns true, so the caller does not load the link itself.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
        }
        return true;
    }

    /** 复制到剪贴板 */
    public static void copytText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** 打开微信扫一扫 */
    public static void toWeChatScan(Context context) {
        // Null when that package is not installed; then nothing opens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            // NEW_TASK lets startActivity work when the context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The pay center's form body: k=v&k=v, URL-encoded. */
    public static String getPoatData(HashMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        try {
            // Pairs come in HashMap order, not sorted. URLEncoder turns spaces into "+", and a
            // null value is sent as an empty one.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so this path is not expected; it would return whatever
            // had been built so far.
            Log.e("CommonUtils", "getPoatData", e);
        }
        return builder.toString();
    }

    /** Saves the view as a picture in the gallery (the new account's name and password). */
    public static void loadBitmapFromView(Activity activity, View view) {
        // Before layout a view is 0 by 0, and createBitmap throws for a zero size, so nothing is
        // saved.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try {
            // Failures to insert are logged, and the caller is not told.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "account", "account");
        } catch (Exception e) {
            Log.e("CommonUtils", "loadBitmapFromView", e);
        }
    }
}
