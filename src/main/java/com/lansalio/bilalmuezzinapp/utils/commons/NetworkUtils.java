/*
 * Two stateless network helpers: a check for a connected active network through
 * ConnectivityManager, and a blocking form-encoded POST over HttpURLConnection that returns the
 * whole response body as UTF-8 text. Because the POST waits on the network, Android requires it to
 * run off the main thread.
 */
package com.lansalio.bilalmuezzinapp.utils.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a device with no active network both leave info null,
        // so either case reports false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Posts the form body and returns the response body, or null on any error or a status other
     * than 2xx. A timeout of -1 keeps the default.
     */
    public static String makeHttpPostRequest(String url, String body, long timeoutMillis) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Only positive values are applied, so 0 and -1 both keep the connection's own
            // timeouts.
            if (timeoutMillis > 0) {
                connection.setConnectTimeout((int) timeoutMillis);
                connection.setReadTimeout((int) timeoutMillis);
            }
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Integer division groups statuses by hundreds: 204 / 100 is 2 and goes on, while 301
            // / 100 is 3 and returns null without reading the body.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read reports the end of the stream with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                content.write(buffer, 0, n);
            }
            in.close();
            return content.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs after a success, an early null return or a caught exception alike, so the
            // connection is released on every path.
            if (connection != null) connection.disconnect();
        }
    }
}
