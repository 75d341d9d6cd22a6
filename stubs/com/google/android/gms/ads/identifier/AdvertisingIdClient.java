/*
 * Stand-in for Play services' advertising id client (no Play services here): it gives one
 * advertising id per install, made on first ask and kept in this install's prefs.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String PREFS = "advertising_id";
    private static final String KEY_ID = "id";

    /**
     * This stub works on any thread, unlike Play services, whose call throws IllegalStateException
     * on the main thread. It reads no device id and has no limit-ad-tracking flag.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
