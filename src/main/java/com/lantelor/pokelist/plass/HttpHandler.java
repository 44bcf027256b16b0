/*
 * Each call opens its own connection and disconnects it in finally, so calls share no state. A
 * null result means failure. An empty string means a 2xx answer with an empty body.
 */
package com.lantelor.pokelist.plass;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET for background tasks.
 */
public class HttpHandler {
    private static final String TAG = "HttpHandler";

    /**
     * Returns the body of a 2xx answer, or null when the server cannot be reached or answers
     * otherwise.
     */
    public String makeServiceCall(String reqUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // Integer division groups the status codes: 204 gives 2 and passes, 304 gives 3 and
            // returns null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line, including the last, ends with '\n', whatever line endings the
                    // server sent.
                    sb.append(line).append('\n');
                }
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "makeServiceCall " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
