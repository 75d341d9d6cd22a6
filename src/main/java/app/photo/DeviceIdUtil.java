/*
 * Static helpers with no shared fields; each call reads the settings or the prefs afresh.
 */
package app.photo;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device ids for the game: the Android id, and an id kept in the app's prefs for when that id is
 * blank.
 */
public class DeviceIdUtil {

    private static final String PREFS_NAME = "device_id_prefs";
    private static final String FALLBACK_ID_KEY = "fallback_device_id";

    /**
     * The Android id, or "" when there is none. Never null.
     */
    public static String getDeviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // Any failure reading the setting is only printed, and the method falls through to
            // return "".
            e.printStackTrace();
        }
        return androidId == null ? "" : androidId;
    }

    /**
     * A random id made on the first call and kept in the prefs, so it stays the same for this
     * install.
     */
    public static synchronized String getFallbackDeviceId(Context context) {
        // Static synchronized, so two threads in this process can't both see the id missing and
        // store different ones.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(FALLBACK_ID_KEY, "");
        // A stored empty string counts as missing; commit writes synchronously, so the id is on
        // disk before it is returned.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(FALLBACK_ID_KEY, id).commit();
        }
        return id;
    }
}
