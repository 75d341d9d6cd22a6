/*
 * Tests for push support: the push token and time-triggered local notifications. The token test
 * reads the token twice and counts the callbacks the game received. The local test schedules a
 * notification through RGAndroidCocosHelper and takes the alarm from the shadow AlarmManager. It
 * fires the alarm by hand, then checks the posted notification, its channel and the intent a tap
 * would send.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cocos.helper.RGAndroidCocosHelper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
    @Test
    public void pushTokenIsOnePerInstallAndReportedOnce() {
        GameRun.start();
        String first = RGAndroidCocosHelper.GetAppPushToken();
        // A second read must give the same token and must not report it to the game again.
        String second = RGAndroidCocosHelper.GetAppPushToken();
        assertFalse(first.isEmpty());
        assertEquals(first, second);
        List<String> reported = new ArrayList<>();
        for (String s : GameRun.scripts()) {
            if (s.contains("js_pushTokenCallback")) {
                reported.add(s);
            }
        }
        List<String> expected = new ArrayList<>();
        // Exactly one token callback, with the platform name first and the token second.
        expected.add("window.AppNativeJSCallback.js_pushTokenCallback(\"android\" ,\"" + first + "\");");
        assertEquals(expected, reported);
    }

    @Test
    public void localPushPostsNotificationWhenAlarmIsDue() {
        AppActivity activity = GameRun.start();
        // The call is bracketed by two clock readings, since the trigger time depends on when it
        // ran.
        long before = System.currentTimeMillis();
        RGAndroidCocosHelper.AddTimeTriggerPushWithTitle("Your chest is ready", "Chest", "game://chest", 5);
        long after = System.currentTimeMillis();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The last argument, 5, is a delay in seconds. With before at 1000 ms and after at 1003
        // ms, any trigger time from 6000 to 6003 passes.
        assertTrue(alarm.getTriggerAtMs() >= before + 5000 && alarm.getTriggerAtMs() <= after + 5000);

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing is posted before the alarm fires.
        assertEquals(0, shadowOf(nm).size());
        alarms.fireAlarm(alarm);
        GameRun.scripts();

        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The first argument is the notification text and the second is its title.
        assertEquals("Chest", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your chest is ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(PushHelper.CHANNEL_ID, n.getChannelId());
        assertNotNull(nm.getNotificationChannel(PushHelper.CHANNEL_ID));
        // A tap opens AppActivity with the given URI as its data.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Uri.parse("game://chest"), tap.getData());
    }
}
