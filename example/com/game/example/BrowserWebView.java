/*
 * The example's browser under Robolectric: Robolectric's WebView loads no page, so this shadow
 * sends a WebView's postUrl form to the server itself, as a real WebView would.
 */
package com.game.example;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@Implements(WebView.class)
public class BrowserWebView extends ShadowWebView {

    @Implementation
    protected void postUrl(final String url, final byte[] postData) {
        // The shadow's own loadUrl still records the URL as a plain load would; the form itself
        // goes out below.
        loadUrl(url);
        // The request runs on a separate thread, and the join below holds postUrl until the server
        // has answered or 10 s have passed.
        Thread post = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(postData);
                    out.close();
                    // Reading the status makes HttpURLConnection send the buffered body and wait
                    // for the reply; the code itself is not used.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    // Thrown on the posting thread, so it reaches that thread's uncaught handler
                    // and not postUrl's caller.
                    throw new IllegalStateException(e);
                }
            }
        });
        post.start();
        try {
            // On timeout the posting thread keeps running and postUrl returns anyway.
            post.join(10000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
