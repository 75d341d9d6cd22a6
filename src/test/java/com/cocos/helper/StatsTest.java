/*
 * Calls RGAndroidCocosHelper entry points and compares, in order, the JSON events StatsSdk
 * recorded. events() turns them into strings so one list equality checks both order and content.
 * setFlag resets private static flags by reflection, so once-per-process behaviour can be tested
 * whatever earlier calls set. The last test restarts the activity and checks that the four device
 * and user ids come back unchanged.
 */
package com.cocos.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.stats.sdk.StatsSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    private static List<String> events() {
        List<String> list = new ArrayList<>();
        for (JSONObject e : StatsSdk.events()) {
            list.add(e.toString());
        }
        return list;
    }

    private static void setFlag(String name, boolean value) throws Exception {
        // getDeclaredField throws if the flag is renamed or removed, failing the test instead of
        // silently skipping the reset.
        Field f = RGAndroidCocosHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        f.setBoolean(null, value);
    }

    @Test
    public void postCallsReachTheStatsSdkWithTheirValues() throws Exception {
        GameRun.start();
        RGAndroidCocosHelper.PostSDKEvent("tutorial_done");
        RGAndroidCocosHelper.PostValuedSDKEvent("first_buy", "4.99");
        RGAndroidCocosHelper.PostTAEvent("shop_open", "{\"tab\":2}");
        RGAndroidCocosHelper.PostTARegistration("u42");
        RGAndroidCocosHelper.PostLVUPEvent(7);
        RGAndroidCocosHelper.UploadUserInfo("d1", "a1", "Ann", "555", 30, "f", 7, "vip");
        RGAndroidCocosHelper.UserLogout();
        RGAndroidCocosHelper.PostSDKEvent("after_logout");
        // GameOver returns false here and records no event.
        assertFalse(RGAndroidCocosHelper.GameOver());

        List<String> expected = new ArrayList<>();
        expected.add("{\"event\":\"tutorial_done\",\"cost\":\"0\"}");
        // A plain event carries cost "0"; a valued event keeps its value as the string "4.99".
        expected.add("{\"event\":\"first_buy\",\"cost\":\"4.99\"}");
        expected.add("{\"event\":\"shop_open\",\"properties\":\"{\\\"tab\\\":2}\"}");
        // The account set at registration, "u42", is attached to the level, user-info and logout
        // events that follow; plain events carry none, even after logout.
        expected.add("{\"event\":\"registration\",\"account\":\"u42\",\"uid\":\"u42\"}");
        expected.add("{\"event\":\"level_up\",\"account\":\"u42\",\"level\":7}");
        expected.add("{\"event\":\"user_info\",\"account\":\"u42\",\"distinctId\":\"d1\",\"accountId\":\"a1\",\"name\":\"Ann\","
                + "\"phoneNumber\":\"555\",\"age\":30,\"gender\":\"f\",\"level\":7,\"tags\":\"vip\"}");
        expected.add("{\"event\":\"logout\",\"account\":\"u42\"}");
        expected.add("{\"event\":\"after_logout\",\"cost\":\"0\"}");
        assertEquals(expected, events());
    }

    @Test
    public void syncGameDataReportsThenHidesTheFixButton() {
        AppActivity activity = GameRun.start();
        // Sync must record one event carrying only the operate info; the scripts call comes first
        // so the queued UI work has run before the button is checked.
        RGAndroidCocosHelper.SyncGameData("login", "12", "u1");
        GameRun.scripts();
        assertEquals("[{\"event\":\"sync_game_data\",\"operateInfo\":\"login\"}]", events().toString());
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The fix button is taken as the last child of the content frame and must be hidden after
        // the sync.
        View fixButton = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(fixButton instanceof Button);
        assertEquals(View.GONE, fixButton.getVisibility());
    }

    @Test
    public void activityReportsEnterGameOncePerProcessReadyToLoginAndGameEvents() throws Exception {
        AppActivity activity = GameRun.start();
        // The flags are reset so that enter-game counts as not yet sent and the next
        // ready-to-login counts as the first.
        setFlag("hasCalledEnterGame", false);
        setFlag("isFirstCallReadyLogin", true);
        RGAndroidCocosHelper.callOnEnterGame();
        RGAndroidCocosHelper.callOnReadyToLogin();
        RGAndroidCocosHelper.callOnEnterGame();
        RGAndroidCocosHelper.callOnReadyToLogin();
        activity.gameEvent("loginGuest", 5L, "dev1", 3);
        GameRun.scripts();

        List<String> expected = new ArrayList<>();
        expected.add("{\"event\":\"onEnterGame\",\"cost\":\"0\"}");
        expected.add("{\"event\":\"OnReadyToLogin_first\",\"cost\":\"0\"}");
        expected.add("{\"event\":\"OnReadyToLogin\",\"cost\":\"0\"}");
        // The second enter-game call records nothing, and the second ready-to-login drops the
        // _first suffix. gameEvent packs value, id and type into a properties JSON string.
        expected.add("{\"event\":\"loginGuest\",\"properties\":\"{\\\"value\\\":5,\\\"id\\\":\\\"dev1\\\",\\\"type\\\":3}\"}");
        assertEquals(expected, events());
    }

    private static String[] ids() {
        return new String[] {RGAndroidCocosHelper.GetGaid(), RGAndroidCocosHelper.getTADeviceId(),
                RGAndroidCocosHelper.GetDistinctId(), RGAndroidCocosHelper.GetAppsflyerDeviceId()};
    }

    @Test
    public void idsStayTheSameAcrossARestartOfTheActivity() {
        // start(null) returns the controller so the first activity can be paused, stopped and
        // destroyed before a second start.
        ActivityController<AppActivity> first = GameRun.start(null);
        String[] before = ids();
        first.pause().stop().destroy();
        GameRun.start();
        String[] after = ids();
        for (int i = 0; i < before.length; i++) {
            assertFalse(before[i].isEmpty());
            assertEquals(before[i], after[i]);
        }
        // The TA device id and the distinct id must differ from each other.
        assertNotEquals(before[1], before[2]);
    }
}
