/*
 * Sends HTTP GET and form POST requests for the SDK and turns each JSON reply into an object of
 * the class the caller names, using Gson. Each call of getString or postString starts its own
 * thread, which runs execute and then posts the outcome to the main-thread Handler. There the
 * listener gets onSucsess or onError, and then onLockOpen. A request may show a shared loading
 * dialog, kept by the static loading and loadingCount so that overlapping requests share one
 * dialog. postCrashError uses the same execute but has no listener and no dialog.
 */
package com.a602.game602sdk.servers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.interf.HttpCallBackListener;
import com.a602.game602sdk.utils.CommonUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's HTTP client: each request runs on a worker thread; the parsed bean, or the error,
 * reaches the listener on the main thread, followed by onLockOpen once per request.
 */
public class NetServer {

    private static final String TAG = "NetServer";
    /**
     * Milliseconds, set separately as the connect timeout and the read timeout of every
     * connection.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Bound to the main looper, so listener callbacks and hideLoading run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    /**
     * One dialog for all requests that asked to show it; loadingCount counts those not yet
     * finished. With two overlapping requests the count goes 1, 2, then 1 when the first ends (the
     * dialog stays), then 0 when the second ends (it is dismissed).
     */
    private static Dialog loading;
    private static int loadingCount;

    public static void getString(String url, Object tag, Class<?> beanClass, Map<String, String> params,
                                 HttpCallBackListener callBack, boolean show) {
        String query = encode(params);
        // Empty params leave the URL as it is. Otherwise the query joins with "&" when the URL
        // already has "?": "a?x=1" with "b=2" gives "a?x=1&b=2". A null body makes execute send a
        // GET.
        request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, beanClass, callBack, show);
    }

    public static void postString(String url, Object tag, Class<?> beanClass, Map<String, String> params,
                                  HttpCallBackListener callBack, boolean show) {
        // encode gives "" for null params, so the body is never null and execute always sends a
        // POST here, even an empty one.
        request(url, encode(params), beanClass, callBack, show);
    }

    /** Sends a log without waiting for its answer; off the main thread it sends at once. */
    public static void postCrashError(final String url, Map<String, String> params) {
        final String body = encode(params);
        Runnable send = new Runnable() {
            @Override
            public void run() {
                try {
                    execute(url, body);
                } catch (IOException e) {
                    Log.e(TAG, "postCrashError " + url + ": " + e);
                }
            }
        };
        // Android forbids network calls on the main thread, so from there the send moves to a new
        // thread. Failures are only logged.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(send).start();
        } else {
            send.run();
        }
    }

    private static void request(final String url, final String body, final Class<?> beanClass,
                                final HttpCallBackListener callBack, final boolean show) {
        // True only when showLoading counted this request, so only such requests call hideLoading
        // and the count stays balanced.
        final boolean shown = show && showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object bean = null;
                String errorCode = null;
                String message = null;
                try {
                    // Network failures, a status other than 200 and Gson parse errors all end in
                    // the catch below.
                    bean = GSON.fromJson(execute(url, body), beanClass);
                } catch (Exception e) {
                    // An HttpError carries the HTTP status as its code, for example "404"; every
                    // other exception gets "-1".
                    errorCode = e instanceof HttpError ? ((HttpError) e).code : "-1";
                    // String.valueOf turns a null exception message into the text "null", so msg
                    // is never null.
                    message = String.valueOf(e.getMessage());
                    Log.e(TAG, url + ": " + message);
                }
                final Object result = bean;
                final String code = errorCode;
                final String msg = message;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is released before the listener runs, so the count drops even
                        // if the listener throws.
                        if (shown) {
                            hideLoading();
                        }
                        try {
                            // A null code means no exception; result can still be null if Gson
                            // gave no object.
                            if (code == null) {
                                callBack.onSucsess(result);
                            } else {
                                callBack.onError(code, msg);
                            }
                        } finally {
                            // onLockOpen follows both success and error, and it still runs when
                            // the listener throws.
                            callBack.onLockOpen();
                        }
                    }
                });
            }
        }).start();
    }

    private static String execute(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // A body makes this a form-encoded UTF-8 POST. Without one the connection keeps its
            // default method, GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Only 200 counts as success. Any other status, including other 2xx codes, becomes an
            // HttpError.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpError(String.valueOf(status), connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            // The whole reply is decoded as UTF-8, whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every path, including the HttpError thrown above.
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> params) {
        // Copied into a HashMap because getPoatData takes that type.
        return params == null ? "" : CommonUtils.getPoatData(new HashMap<>(params));
    }

    private static boolean showLoading() {
        // A dialog needs a live activity. Without one nothing is counted, and false tells request
        // not to call hideLoading.
        Activity activity = Game602Sdk.getIntence().getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        loadingCount++;
        // A Dialog belongs to the window of the activity it was built for, so it is rebuilt when
        // the SDK's activity has changed.
        if (loading == null || loading.getOwnerActivity() != activity) {
            loading = new Dialog(activity);
            loading.setOwnerActivity(activity);
            loading.setCancelable(false);
            TextView text = new TextView(activity);
            text.setText("加载中…");
            text.setPadding(48, 32, 48, 32);
            loading.setContentView(text);
        }
        // Another request may already have it showing.
        if (!loading.isShowing()) {
            loading.show();
        }
        return true;
    }

    private static void hideLoading() {
        // Decrements first, so only the last running request dismisses the dialog.
        if (--loadingCount == 0 && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Extends IOException so that execute's callers catch it with the other I/O failures.
     */
    private static class HttpError extends IOException {
        final String code;

        HttpError(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
