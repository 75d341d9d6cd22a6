/*
 * Test helper that brings AppActivity up under Robolectric and reads the engine bridge's evaluated
 * list. start clears that list and FileProvider's cached roots, sets the activity up, drains the
 * main looper, then clears the list again, so a test's later scripts() call sees only what its own
 * actions queued.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts AppActivity as Android would and reads the scripts handed to the engine. */
public final class GameRun {
    private GameRun() {
    }

    public static ActivityController<AppActivity> start(Intent intent) {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // FileProvider keeps its roots per process; each test is a new app with its own data dir
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        scripts();
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        return controller;
    }

    public static AppActivity start() {
        // Passes a null intent and returns only the activity, so callers of this form can't drive
        // further lifecycle steps.
        return start(null).get();
    }

    /** Runs what is queued on the main looper (the engine's GL thread here), then gives the scripts so far. */
    public static List<String> scripts() {
        shadowOf(Looper.getMainLooper()).idle();
        // A copy, so scripts the engine evaluates afterwards don't change the list a test is
        // checking.
        return new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated);
    }
}
