/*
 * Sends messages to the Android info log under a fixed tag.
 */
package app.pay.util;

import android.util.Log;

public class ForegroundChecker {
    private static final String TAG = "ForegroundChecker";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
