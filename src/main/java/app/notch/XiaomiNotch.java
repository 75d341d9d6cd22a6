/*
 * Reads Xiaomi's notch flag from a system property through the hidden SystemProperties class. When
 * the flag is set, it measures the notch from system dimension resources.
 */
package app.notch;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

class XiaomiNotch {
    private static String logTag = "xiaomiOsUtills";

    static boolean hasNotch(Context curContext) {
        boolean ret = false;
        try {
            ClassLoader cl = curContext.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // getInt is called with default 0, so a device without the property reads as 0. Only
            // the value 1 counts as a notch.
            int curResult = (Integer) get.invoke(SystemProperties, "ro.miui.notch", 0);
            ret = curResult == 1;
            Log.d(logTag, "curResult:" + ret);
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "error hasNotchInScreen_Xiaomi ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "error hasNotchInScreen_Xiaomi NoSuchMethodException");
        } catch (Exception e) {
            Log.e(logTag, "error hasNotchInScreen_Xiaomi Exception:" + e.getMessage());
        } finally {
            // Returning from finally means any caught reflection failure yields false instead of
            // propagating.
            return ret;
        }
    }

    /**
     * The width comes from notch_width and the height from status_bar_height. A resource that does
     * not exist leaves its entry at 0, so a notched device can still return partial zeros.
     */
    static int[] getNotchInsets(Context curContext) {
        int[] ret = new int[]{0, 0};
        if (hasNotch(curContext)) {
            int resourceId = curContext.getResources().getIdentifier("notch_width", "dimen", "android");
            if (resourceId > 0) {
                ret[0] = curContext.getResources().getDimensionPixelSize(resourceId);
            }
            resourceId = curContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                ret[1] = curContext.getResources().getDimensionPixelSize(resourceId);
            }
            Log.d(logTag, "NotchSize " + ret[0] + " " + ret[1]);
        } else {
            Log.d(logTag, "Not Notch Device");
        }

        return ret;
    }

}
