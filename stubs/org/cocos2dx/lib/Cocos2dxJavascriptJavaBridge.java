/*
 * Stand-in for the engine's script bridge: no script engine runs here, so each script handed to
 * evalString is logged and kept, in order, for a run to read.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static int evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
        evaluated.add(script);
        return 0;
    }
}
