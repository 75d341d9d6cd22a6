/*
 * Stand-in for the rewarded-video ad service (no ad network here): it shows no ad and answers
 * each request at once as not watched, with the result code then the placement.
 */
package com.velvatro.helper;

import android.util.Log;

import app.callback.ActionCallback;

public class AdHelper {
    public static final String Tag = "AdHelper";
    public static final String RESULT_NOT_WATCHED = "0";

    private static AdHelper _instance;

    public static AdHelper getInstance() {
        if (_instance == null) {
            _instance = new AdHelper();
        }
        return _instance;
    }

    public void rg_doWatchAdMob(String placementId, ActionCallback callback) {
        Log.i(Tag, "no ad to show for placement " + placementId);
        callback.invoke(RESULT_NOT_WATCHED, placementId);
    }
}
