/*
 * Performs a blocking HTTP GET with 10 s connect and read timeouts and returns the body as trimmed
 * UTF-8 text. Android forbids network calls on the main thread, so callers run it elsewhere.
 */
package com.fendetra.element.wallpaper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    // The body of a GET, or "" on any failure.
    public static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 returns "", just like an exception, so an empty body and a
            // failure look the same to callers.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            is.close();
            // Trimmed, so leading and trailing whitespace or newlines in the body are dropped.
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
