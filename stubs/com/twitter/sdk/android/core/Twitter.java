/*
 * Stand-in for the Twitter Kit core (Twitter can't be reached here): the kit is set up once with
 * the app's context before its parts are used.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
