/*
 * Tests for DownloadNewApk. A served file must be saved under the app's files directory and an
 * installer view started through a content URI. A closed port, a 404 response or a malformed URL
 * must start nothing. download() requests the file, waits for the helper's threads named
 * RGUpgradeHelper.Tag, then runs the main looper so work posted back to it happens before the
 * checks.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cocos.helper.RGAndroidCocosHelper;

import java.io.File;
import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import okio.Okio;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RGUpgradeHelperTest {
    private static void download(String url) throws Exception {
        // DownloadNewApk returns true even for the failing URLs below, so the outcome is judged
        // only by the started activity and the file.
        assertTrue(RGAndroidCocosHelper.DownloadNewApk(url));
        PingHelperTest.joinThreads(RGUpgradeHelper.Tag);
        // Runs the main looper's queued tasks, where the installer start is checked to appear.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadNewApkSavesTheServedFileAndOpensTheInstaller() throws Exception {
        AppActivity activity = GameRun.start();
        byte[] apk = {'P', 'K', 3, 4, 0, 1, 2, (byte) 0xff, 10, 13};
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        // Port 0 on loopback lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            download(server.url("/game.apk").toString());
        } finally {
            server.shutdown();
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installer gets a content URI from the app's fileprovider authority, with read
        // permission granted, and not a file path.
        assertEquals("content", intent.getData().getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file must match the served bytes exactly.
        assertArrayEquals(apk, Okio.buffer(Okio.source(new File(activity.getFilesDir(), RGUpgradeHelper.APK_NAME))).readByteArray());
    }

    @Test
    public void failedDownloadStartsNothing() throws Exception {
        AppActivity activity = GameRun.start();
        download("http://127.0.0.1:" + PingHelperTest.closedPort() + "/game.apk");
        assertNull(shadowOf(activity).getNextStartedActivity());

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not here"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            download(server.url("/game.apk").toString());
        } finally {
            server.shutdown();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());

        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Records any exception that escapes a thread, so a crash on the malformed URL fails the
        // test; the old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            download("htp:/not a url");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertNull(crash[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After these failures no downloaded file is left behind.
        assertFalse(new File(activity.getFilesDir(), RGUpgradeHelper.APK_NAME).exists());
    }
}
