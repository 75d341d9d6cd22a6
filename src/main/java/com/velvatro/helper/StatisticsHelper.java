/*
 * Exposes ids for analytics to the scripts: the advertising id, read once per process, and ids
 * passed through from StatsSdk.
 */
package com.velvatro.helper;

import android.util.Log;

import app.helper.ActivityHelper;
import app.stats.sdk.StatsSdk;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class StatisticsHelper {
    public static final String Tag = "StatisticsHelper";

    private static StatisticsHelper _instance;

    /**
     * The advertising id is read once, when the helper is first asked for; "" if it can't be had.
     */
    public static StatisticsHelper getInstance() {
        if (_instance == null) {
            _instance = new StatisticsHelper();
        }
        return _instance;
    }

    public String GoogleAID = "";

    private StatisticsHelper() {
        try {
            // The lookup blocks the calling thread; any exception leaves GoogleAID as "" and is
            // logged as a warning.
            GoogleAID = AdvertisingIdClient.getAdvertisingIdInfo(ActivityHelper.getContext()).getId();
        } catch (Exception e) {
            Log.w(Tag, "advertising id unavailable", e);
        }
    }

    public String getTADeviceId() {
        // Each call passes through to StatsSdk; nothing is cached here.
        return StatsSdk.getDeviceId();
    }

    public String getTADistinctId() {
        return StatsSdk.getDistinctId();
    }

    public String getAppsFlyerId() {
        return StatsSdk.getAppsFlyerId();
    }
}
