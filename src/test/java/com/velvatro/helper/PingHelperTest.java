/*
 * Tests for the network probe and the region check exposed through RGAndroidCocosHelper. The
 * fast-line test uses real loopback sockets, one listening and one closed. It waits for the
 * helper's probe threads by name, then checks in order the callbacks the game received. The SIM
 * test changes the shadow TelephonyManager's country and reads IsInChina.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cocos.helper.RGAndroidCocosHelper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingHelperTest {
    /** Waits (bounded) for the helper's background threads of that name to end. */
    static void joinThreads(String name) throws InterruptedException {
        // Only threads still alive are in the map; join waits at most 10 seconds for each, so a
        // hung thread slows the test but can't block it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (name.equals(t.getName())) {
                t.join(10000);
            }
        }
    }

    static int closedPort() throws Exception {
        // Binds a free loopback port and closes it on return, leaving a port number that most
        // likely has no listener.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    @Test
    public void fastLineHostReportsTheLiveHostOrEmpty() throws Exception {
        GameRun.start();
        String dead = "127.0.0.1:" + closedPort();
        // A backlog of 5 lets probe connections queue even though the test never calls accept.
        try (ServerSocket live = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            String liveHost = "127.0.0.1:" + live.getLocalPort();
            // A comma-separated host:port list in which only the second entry can answer.
            RGAndroidCocosHelper.GetFastLineHost(dead + "," + liveHost);
            joinThreads(PingHelper.Tag);
            RGAndroidCocosHelper.GetFastLineHost(dead);
            joinThreads(PingHelper.Tag);

            List<String> reported = new ArrayList<>();
            for (String s : GameRun.scripts()) {
                if (s.contains("js_findBestConnectIpCallback")) {
                    reported.add(s);
                }
            }
            List<String> expected = new ArrayList<>();
            expected.add("window.AppNativeJSCallback.js_findBestConnectIpCallback(\"android\",\"" + liveHost + "\");");
            // When no host answers, the host argument is empty.
            expected.add("window.AppNativeJSCallback.js_findBestConnectIpCallback(\"android\",\"\");");
            assertEquals(expected, reported);
        }
    }

    @Test
    public void isInChinaFollowsTheSimCountry() {
        AppActivity activity = GameRun.start();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("cn");
        assertTrue(RGAndroidCocosHelper.IsInChina());
        shadowOf(tm).setSimCountryIso("us");
        assertFalse(RGAndroidCocosHelper.IsInChina());
    }
}
