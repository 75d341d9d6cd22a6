/*
 * Detects a Vivo notch through the hidden FtFeature API by reflection. When a notch is present, it
 * converts fixed dp sizes to pixels for the current density.
 */
package app.notch;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

class VivoNotch {
    private static String logTag = "vivoOsUtils";

    static boolean hasNotch(Context curContext) {
        boolean ret = false;
        try {
            ClassLoader cl = curContext.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The feature id is passed unchanged to the vendor method.
            Object obj = get.invoke(FtFeature, 0x00000020);
            Log.i(logTag, "obj : " + obj.toString());
            // The result is matched by its string form, case-insensitively. A null result throws,
            // is caught below, and leaves false.
            ret = obj.toString().toUpperCase().equals("TRUE");
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e(logTag, "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 and truncates, which rounds to the nearest pixel. For example, 27 dp at density
        // 2.75 gives 74.25 + 0.5 = 74.75, which becomes 74.
        return (int) (dp * scale + 0.5f);
    }


    static int[] getNotchSize(Context curContext){
        if(hasNotch(curContext)) {
            int[] ret = new int[]{0, 0};
            // Width and height are fixed dp values, so only density changes the result. At density
            // 3, this gives {300, 81}.
            ret[0] = dpToPx(curContext, 100);
            ret[1] = dpToPx(curContext, 27);
            Log.d(logTag, "NotchSize " + ret[0] + " " + ret[1]);
            return ret;
        }
        return new int[]{0,0};
    }
}
