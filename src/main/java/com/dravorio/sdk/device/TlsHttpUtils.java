/*
 * Sends a JSON body by blocking POST and returns the reply text, or null on any failure; the
 * two-argument post uses a 15 s timeout. It waits on the network, so it has to run off Android's
 * main thread. toJsonObject builds such a body from a map.
 */
package com.dravorio.sdk.device;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Blocking JSON posts. https URLs go over TLS (HttpsURLConnection), http URLs in plain text.
 */
public class TlsHttpUtils {

    private static final long DEFAULT_TIMEOUT_MS = 15000L;

    public static String post(String url, JSONObject body) {
        return post(url, body, DEFAULT_TIMEOUT_MS);
    }

    /**
     * Returns the reply body, or null when the request fails or the server answers other than 200.
     */
    public static String post(String url, JSONObject body, long timeoutMs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Only a log line differs for https; the request itself is built the same way for both
            // schemes.
            if (connection instanceof HttpsURLConnection) {
                Logger.debug("TLS post " + url);
            }
            // The limit applies separately to connecting and to each read, so one post can take
            // longer than timeoutMs in total.
            connection.setConnectTimeout((int) timeoutMs);
            connection.setReadTimeout((int) timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is written and closed before getResponseCode, which completes the request
            // and waits for the answer.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200 yields null, including other 2xx codes such as 201.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn("Post " + url + " failed, status=" + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // Bytes are collected in 4 KB chunks and decoded as UTF-8 only at the end, so a
            // multi-byte character split across two chunks stays whole.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Logger.warn("Post " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // disconnect runs on every path, including the early return for a non-200 status.
                connection.disconnect();
            }
        }
    }

    /**
     * Map to JSON object; nested maps and lists are converted by JSONObject itself.
     */
    public static JSONObject toJsonObject(Map<String, Object> map) {
        return new JSONObject(map);
    }
}
