/*
 * Tests for what AppActivity shows and how it answers the game. The helper child() looks up views
 * in the first frame of the content view. The tests cover a launch with a deep link, pause and
 * resume callbacks, removing the launch image, hiding the Fix button, the soft keyboard mode and
 * the edit box position. Most UI calls are followed by GameRun.scripts() before their views are
 * checked.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.helper.ActivityHelper;

import com.cocos.helper.RGAndroidCocosHelper;
import com.velvatro.helper.PlatformHelper;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Looks only at the direct children of the first view in the content area and returns the
     * first of the given type, or null if there is none.
     */
    private static <T extends View> T child(AppActivity activity, Class<T> type) {
        FrameLayout frame = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (type.isInstance(frame.getChildAt(i))) {
                return type.cast(frame.getChildAt(i));
            }
        }
        return null;
    }

    /** README's start command: starts AppActivity and prints what it shows. */
    @Test
    public void start() {
        // The launch intent's data is what GetDeepLinkData later returns as the full URI string.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite?code=42"));
        ActivityController<AppActivity> controller = GameRun.start(launch);
        AppActivity activity = controller.get();
        ActivityHelper.fixButtonShown = false;
        ActivityHelper.imageViewShown = false;
        FrameLayout frame = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("AppActivity shows:");
        for (int i = 0; i < frame.getChildCount(); i++) {
            View v = frame.getChildAt(i);
            System.out.println("  " + v.getClass().getSimpleName() + (v instanceof Button ? " \"" + ((Button) v).getText() + "\"" : "")
                    + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        }
        // One pause and one resume give exactly the two game callbacks asserted below.
        controller.pause().resume();
        List<String> scripts = GameRun.scripts();
        System.out.println("Scripts handed to the engine on pause and resume: " + scripts);

        // The GL surface is the frame's first child, so the image and button sit after it.
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertNotNull(child(activity, ImageView.class));
        assertEquals("Fix", child(activity, Button.class).getText().toString());
        assertEquals("game://invite?code=42", RGAndroidCocosHelper.GetDeepLinkData());
        // The activity is stored in PlatformHelper, so helper calls reach this activity.
        assertSame(activity, PlatformHelper.getInstance().GameActivity);
        assertEquals(Arrays.asList("window.AppNativeJSCallback.js_pauseGame()", "window.AppNativeJSCallback.js_resumeGame()"), scripts);
    }

    @Test
    public void showAndHideCallbacksFireOnlyAfterTheScriptsAskForThem() {
        // Starting with a null intent still gives a working activity.
        ActivityController<AppActivity> controller = GameRun.start(null);
        ActivityHelper.fixButtonShown = false;
        ActivityHelper.imageViewShown = false;
        controller.pause().resume();
        // Before ActiveOnShow and ActiveOnHide, a pause and resume hand over only their own two
        // scripts.
        assertEquals(2, GameRun.scripts().size());

        RGAndroidCocosHelper.ActiveOnShow();
        RGAndroidCocosHelper.ActiveOnHide();
        controller.pause().resume();
        List<String> scripts = GameRun.scripts();
        assertEquals("window.AppNativeJSCallback.js_rgOnHideCallback();", scripts.get(3));
        // The show and hide callbacks are added only after the game asked for them, and in order:
        // the hide callback before the show one.
        assertEquals("window.AppNativeJSCallback.js_rgOnShowCallback();", scripts.get(5));
    }

    @Test
    public void launchOverRemovesTheImageAndSyncGameDataHidesTheFixButton() {
        AppActivity activity = GameRun.start();
        RGAndroidCocosHelper.LaunchOver();
        RGAndroidCocosHelper.SyncGameData("login", "12", "u1");
        // The returned list is unused; the call only comes before the view checks.
        GameRun.scripts();
        // LaunchOver takes the image out of the frame, not just hides it, and SyncGameData with
        // login sets the Fix button to GONE.
        assertNull(child(activity, ImageView.class));
        assertEquals(View.GONE, child(activity, Button.class).getVisibility());
    }

    @Test
    public void keyboardStyleAndEditBoxY() {
        AppActivity activity = GameRun.start();
        RGAndroidCocosHelper.setKeyBoardStyle("UI_NOT_CHANGE");
        GameRun.scripts();
        // Only the adjust bits of softInputMode are compared; UI_NOT_CHANGE selects
        // adjust-nothing.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        RGAndroidCocosHelper.setKeyBoardStyle("OTHER");
        GameRun.scripts();
        // An unknown style leaves the current mode as it was.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        RGAndroidCocosHelper.resetKeyBoardStyle();
        GameRun.scripts();
        // Resetting goes back to adjust-resize.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        RGAndroidCocosHelper.setKeyBoardStyle("UI_NOT_CHANGE");
        RGAndroidCocosHelper.setKeyBoardStyle("UI_PUSH_UP");
        GameRun.scripts();
        // UI_PUSH_UP after UI_NOT_CHANGE ends in adjust-resize, so the last style requested wins.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);

        RGAndroidCocosHelper.upLoadEditBoxY("120.5");
        // The string is parsed into the float mEditBoxY; a delta of 0 asks for exact equality.
        assertEquals(120.5f, Cocos2dxActivity.mEditBoxY, 0f);
    }
}
