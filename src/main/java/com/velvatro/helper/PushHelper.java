/*
 * Push notifications for the game: remote tokens come from Firebase messaging, and local pushes
 * are scheduled with AlarmManager. addLocalPush packs the text, title, action and an id into a
 * broadcast for LocalPushReceiver. When the alarm fires, the receiver builds a notification whose
 * tap opens AppActivity with the action as its data, which AppActivity's onCreate reads as the
 * deep link. The id from nextRequestCode serves as both the PendingIntent request code and the
 * notification id.
 */
package com.velvatro.helper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.cocos.helper.RGCocosCallbackHelper;
import com.google.firebase.messaging.FirebaseMessaging;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.R;

public class PushHelper {
    public static final String Tag = "PushHelper";
    public static final String CHANNEL_ID = "local_push";
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_ID = "id";

    private static PushHelper _instance;

    public static PushHelper getInstance() {
        if (_instance == null) {
            _instance = new PushHelper();
        }
        return _instance;
    }

    /**
     * Starts at the current time in seconds and counts up, so pushes scheduled in one run never
     * share a request code; a shared code with an equal intent would have its extras replaced
     * through FLAG_UPDATE_CURRENT.
     */
    private int nextRequestCode = (int) (System.currentTimeMillis() / 1000);

    /** This install's push token; the scripts hear of a newly issued one through js_pushTokenCallback. */
    public String getPushToken(Context context) {
        return FirebaseMessaging.getInstance(context).getToken(new FirebaseMessaging.OnNewTokenListener() {
            @Override
            public void onNewToken(String token) {
                Log.d(Tag, "new push token");
                RGCocosCallbackHelper.pushTokenCallback(token);
            }
        });
    }

    /** Posts a notification with this title and text after showAfterSeconds; its tap opens the app with the action. */
    public void addLocalPush(Context context, String msg, String title, String action, int showAfterSeconds) {
        int id = nextRequestCode++;
        Intent intent = new Intent(context, LocalPushReceiver.class);
        intent.putExtra(EXTRA_MSG, msg);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_ID, id);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, pendingFlags());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The 1000L keeps the product a long: 3,000,000 seconds is 3,000,000,000 ms, past the int
        // range. RTC_WAKEUP counts wall-clock time and wakes the device when the alarm goes off.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + showAfterSeconds * 1000L, pi);
    }

    static int pendingFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from M, so older platforms get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /** Fired by the alarm: posts the local push. */
    public static class LocalPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra(EXTRA_MSG);
            String title = intent.getStringExtra(EXTRA_TITLE);
            String action = intent.getStringExtra(EXTRA_ACTION);
            // This is 0 if the extra is missing; it serves as both the tap intent's request code
            // and the notification id.
            int id = intent.getIntExtra(EXTRA_ID, 0);

            // The tap starts the game with the action as the launch intent's data (the deep link).
            Intent open = new Intent(context, AppActivity.class);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An empty action starts the game with no data, so no deep link is set.
            if (action != null && !action.isEmpty()) {
                open.setData(Uri.parse(action));
            }
            PendingIntent tap = PendingIntent.getActivity(context, id, open, pendingFlags());

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This runs on every receive; creating a channel with an existing id doesn't add a
                // second one.
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(R.drawable.push_icon)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setContentIntent(tap)
                    .setAutoCancel(true);
            // Distinct ids keep earlier notifications on screen; reusing an id would replace the
            // one shown.
            nm.notify(id, builder.build());
        }
    }
}
