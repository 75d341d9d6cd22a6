/*
 * Stand-in for the Firebase Cloud Messaging client (the push service can't be reached here): it
 * issues one push token per install, keeps it in the app's prefs and tells the caller when a new
 * token is issued.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class FirebaseMessaging {
    public interface OnNewTokenListener {
        void onNewToken(String token);
    }

    private static final String PREFS = "FCM_INSTALL";
    private static final String TOKEN_KEY = "token";
    private static final Object lock = new Object();

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FirebaseMessaging getInstance(Context context) {
        return new FirebaseMessaging(context);
    }

    /** This install's token; the first call issues it and hands it to the listener. */
    public String getToken(OnNewTokenListener listener) {
        String token;
        synchronized (lock) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs.getString(TOKEN_KEY, null);
            if (token != null) {
                return token;
            }
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            token = sb.toString();
            prefs.edit().putString(TOKEN_KEY, token).commit();
        }
        // Unlike FCM, where getToken returns a Task and new tokens reach
        // FirebaseMessagingService.onNewToken, this stub returns the token at once and calls the
        // listener itself, after leaving the lock.
        if (listener != null) {
            listener.onNewToken(token);
        }
        return token;
    }
}
