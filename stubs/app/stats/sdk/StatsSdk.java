/*
 * Stand-in for the game's statistics SDK (no analytics server here): each event is kept with its
 * fields in this install's prefs, in order, for a run to read, and the SDK's ids are made once per
 * install and kept there too.
 */
package app.stats.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsSdk {
    private static final String TAG = "StatsSdk";
    private static final String PREFS = "stats_sdk";
    private static final String EVENTS = "events";
    private static final String ACCOUNT_ID = "account_id";

    public static void syncGameData(String operateInfo) {
        record("sync_game_data", "operateInfo", operateInfo);
    }

    public static void postEvent(String eventName, String cost) {
        record(eventName, "cost", cost);
    }

    /** properties is the event's attributes as a JSON object text. */
    public static void postTAEvent(String eventName, String properties) {
        record(eventName, "properties", properties);
    }

    /** The uid becomes the account that later events belong to, until logout. */
    public static void postRegistration(String uid) {
        prefs().edit().putString(ACCOUNT_ID, uid).commit();
        record("registration", "uid", uid);
    }

    public static void postLevelUp(int level) {
        record("level_up", "level", level);
    }

    public static void logout() {
        record("logout");
        prefs().edit().remove(ACCOUNT_ID).commit();
    }

    /** Whether the SDK takes over the game's exit: this one never does. */
    public static boolean gameOver() {
        return false;
    }

    public static void uploadUserInfo(String distinctId, String accountId, String name, String phoneNumber, int age, String gender, int level, String tags) {
        record("user_info", "distinctId", distinctId, "accountId", accountId, "name", name, "phoneNumber", phoneNumber,
                "age", age, "gender", gender, "level", level, "tags", tags);
    }

    public static String getDeviceId() {
        return installId("device_id", UUID.randomUUID().toString());
    }

    public static String getDistinctId() {
        return installId("distinct_id", UUID.randomUUID().toString());
    }

    public static String getAppsFlyerId() {
        return installId("appsflyer_id", System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong()));
    }

    /** Every event kept for this install, oldest first: "event", "account" (if any) and its fields. */
    public static List<JSONObject> events() {
        List<JSONObject> list = new ArrayList<>();
        try {
            JSONArray all = new JSONArray(prefs().getString(EVENTS, "[]"));
            for (int i = 0; i < all.length(); i++) {
                list.add(all.getJSONObject(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "events unreadable", e);
        }
        return list;
    }

    private static synchronized void record(String eventName, Object... fields) {
        SharedPreferences prefs = prefs();
        try {
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.putOpt("account", prefs.getString(ACCOUNT_ID, null));
            for (int i = 0; i + 1 < fields.length; i += 2) {
                event.put((String) fields[i], fields[i + 1] == null ? JSONObject.NULL : fields[i + 1]);
            }
            JSONArray all = new JSONArray(prefs.getString(EVENTS, "[]"));
            all.put(event);
            prefs.edit().putString(EVENTS, all.toString()).commit();
            Log.i(TAG, event.toString());
        } catch (JSONException e) {
            Log.e(TAG, "event not kept: " + eventName, e);
        }
    }

    private static synchronized String installId(String key, String fresh) {
        SharedPreferences prefs = prefs();
        String id = prefs.getString(key, null);
        if (id == null) {
            id = fresh;
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }

    private static SharedPreferences prefs() {
        return Cocos2dxActivity.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
