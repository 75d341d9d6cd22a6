/*
 * Detects a notch on Flyme devices and measures it. hasNotch reads a vendor feature flag by
 * reflection. getNotchInsets then reads the notch size from system dimension resources.
 */
package app.notch;

import android.content.Context;
import android.util.Log;
import android.view.Window;

import java.lang.reflect.Field;

public class FlymeNotch {

    /**
     * Reads the static IS_FRINGE_DEVICE field by reflection. On other ROMs the class is missing,
     * so the exception is logged and the result stays false.
     */
    static boolean hasNotch(Context context) {
        boolean ret = false;
        try {
            Class FlymeFeature =
                    Class.forName("flyme.config.FlymeFeature");
            Field get = FlymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
            ret = (boolean) get.get(null);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
        return ret;
    }

    /**
     * Returns {width, height} in pixels, read through the window's context rather than curContext.
     * A missing resource leaves that entry at 0.
     */
    static int[] getNotchInsets(Context curContext,Window w) {
        if (hasNotch(curContext)) {
            int y = 0;
            int resourceId = w.getContext().getResources().getIdentifier("fringe_height", "dimen", "android");
            if (resourceId > 0) {
                y = w.getContext().getResources().getDimensionPixelSize(resourceId);
            }
            int x=0;
            resourceId = w.getContext().getResources().getIdentifier("fringe_width", "dimen", "android");
            if (resourceId > 0) {
                x = w.getContext().getResources().getDimensionPixelSize(resourceId);
            }
            return new int[]{x,y};
        }
        return new int[]{0, 0};
    }


}
