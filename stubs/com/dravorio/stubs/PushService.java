/*
 * Stand-in for the push service (stubs/): the cloud messaging service and its client library on the
 * device are outside this project. An app registers with a receiver and is given its device token,
 * made from its package name and a random install id (the same token while the device keeps it);
 * a message sent to that token reaches the app's receiver. Both answers arrive later on the main
 * thread, as the service's would.
 */
package com.dravorio.stubs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushService {

    /** The app's receiving side. */
    public interface Receiver {
        void onNewToken(String token);

        void onMessage(String message, String data);
    }

    /**
     * Tokens live only in this process's memory, so a new process gives the app a new token,
     * whereas the push service keeps a device token across restarts.
     */
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Receiver> receivers = new HashMap<>();

    /** Registers the app of the context; its device token reaches the receiver. */
    public static synchronized void register(Context context, final Receiver receiver) {
        String packageName = context.getPackageName();
        String token = tokens.get(packageName);
        if (token == null) {
            String installId = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            token = installId + ":" + hex(sha256(packageName + ":" + installId));
            tokens.put(packageName, token);
        }
        receivers.put(token, receiver);
        final String issued = token;
        new Handler(Looper.getMainLooper()).post(() -> receiver.onNewToken(issued));
    }

    /**
     * Sends a message with its data to the app holding the token (what a game server does); false
     * when no app holds it.
     */
    public static synchronized boolean send(String token, final String message, final String data) {
        final Receiver receiver = receivers.get(token);
        if (receiver == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> receiver.onMessage(message, data));
        return true;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
