/*
 * Checks how GetNotchSize and GetCutoutTop report the screen cutout. startWithCutout sizes the
 * renderer to the full screen and injects cutout insets into the window's insets controller. It
 * then requests insets and idles the main looper so the activity sees them before any query. The
 * first test covers the plain path, including a renderer shorter than the screen; the second sets
 * a vendor feature flag and manufacturers, which change the result.
 */
package com.cocos.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    /** A full-screen renderer and a cutout 30 px wide at the left, 60 px high at the top, 20 px at the right. */
    private static AppActivity startWithCutout() {
        AppActivity activity = GameRun.start();
        // The renderer must match the screen size, or the top side reports no notch.
        activity.getGLSurfaceView().getCocos2dxRenderer().setScreenWidthAndHeight(
                RGAndroidCocosHelper.GetScreenWidth(), RGAndroidCocosHelper.GetScreenHeight());
        InsetsController insets = activity.getWindow().getDecorView().getViewRootImpl().getInsetsController();
        InsetsState state = new InsetsState(insets.getState(), true);
        // Insets.of takes left, top, right and bottom, so the cutout is 30, 60, 20 and 0.
        state.setDisplayCutout(new DisplayCutout(Insets.of(30, 60, 20, 0), null, null, null, null));
        insets.onStateChanged(state);
        activity.getWindow().getDecorView().requestApplyInsets();
        // Runs the queued inset dispatch so the helper has the cutout before the test queries it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void plainBuildReadsTheDisplayCutoutWhereTheRendererFillsTheScreen() {
        GameRun.start();
        // Without a cutout the top side reports 0.
        assertEquals(0, RGAndroidCocosHelper.GetNotchSize(0));
        AppActivity activity = startWithCutout();
        assertEquals(60, RGAndroidCocosHelper.GetCutoutTop());
        assertEquals(60, RGAndroidCocosHelper.GetNotchSize(0));
        // The values show the side order: 0 top (60), 1 bottom (0), 2 left (30), and 3 or higher
        // the right (20).
        assertEquals(0, RGAndroidCocosHelper.GetNotchSize(1));
        assertEquals(30, RGAndroidCocosHelper.GetNotchSize(2));
        assertEquals(20, RGAndroidCocosHelper.GetNotchSize(7)); // sides above 3 count as 3
        // No height is reported where the renderer is lower than the screen.
        Cocos2dxRenderer renderer = activity.getGLSurfaceView().getCocos2dxRenderer();
        // Making the renderer 56 px shorter than the screen zeroes the top value but leaves the
        // left side at 30.
        renderer.setScreenWidthAndHeight(renderer.getScreenWidth(), renderer.getScreenHeight() - 56);
        assertEquals(0, RGAndroidCocosHelper.GetNotchSize(0));
        assertEquals(30, RGAndroidCocosHelper.GetNotchSize(2));
    }

    @Test
    public void eachMakerHasItsOwnNotchCheck() {
        AppActivity activity = startWithCutout();
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        ShadowBuild.setManufacturer("OPPO");
        // With the vendor feature flag and the matching manufacturer, the top reports 80 instead
        // of the cutout's 60, and side 5, clamped to 3, reports 0.
        assertEquals(80, RGAndroidCocosHelper.GetNotchSize(0));
        assertEquals(0, RGAndroidCocosHelper.GetNotchSize(5));
        // Neither the OPPO flag nor the cutout counts here: no vendor class, no ROM property,
        // and Samsung's framework cutout string as it stands (empty).
        for (String maker : new String[]{"HUAWEI", "HONOR", "Xiaomi", "vivo", "Meizu", "samsung"}) {
            ShadowBuild.setManufacturer(maker);
            assertEquals(maker, 0, RGAndroidCocosHelper.GetNotchSize(0));
        }
    }
}
