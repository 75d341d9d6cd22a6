/*
 * Treats a Samsung device as notched when the framework declares a built-in display cutout. It
 * then reports the status bar height as the vertical inset.
 */
package app.notch;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

public class SamsungNotch {

    private static String logTag = "samsungOsUtils";

    /**
     * A missing or empty cutout string both count as no notch. Any exception returns false early,
     * without logging.
     */
    static boolean hasNotch(Context curContext,Window window){

        boolean hasNotch = false;
        try {
            Resources res = window.getContext().getResources();
            int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = (resourceId > 0) ? res.getString(resourceId) : null;

            // no cutout spec = no cutout, spec is empty = ignore cutout
            hasNotch = (spec != null && !TextUtils.isEmpty(spec));
        }
        catch (Exception e) {
            return hasNotch;
        }
        Log.i(logTag,"has notch in screen " + hasNotch);
     return hasNotch;
    }

    static int[] getNotchInsets(Context curContext,Window w){

        if(hasNotch(curContext,w))
        {
            int y = 0;
            // The notch height is taken as the status bar height. If that resource is missing, the
            // height stays 0.
            int resourceId = curContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {

                y = curContext.getResources().getDimensionPixelSize(resourceId);
            }

            return new int[]{0,y};
        }
        return new int[]{0,0};
    }
}
