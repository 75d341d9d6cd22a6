/*
 * Asks Huawei's hidden HwNotchSizeUtil for the notch size by reflection and logs the result. On
 * other devices it falls back to zeros.
 */
package app.notch;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

class HuaweiNotch {
    private static String logTag = "huaWeiOsUtils";

    /**
     * The finally block returns ret. That gives the vendor's array on success and {0, 0} after any
     * caught failure, such as the class or method being absent.
     */
    static int[] getNotchSize(Context curContext) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = curContext.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
            Log.i(logTag, "NotchSize " + ret[0] + " " + ret[1]);
            return ret;
        } catch (ClassNotFoundException e) {
            Log.e(logTag, "error getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(logTag, "error getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e(logTag, "error getNotchSize Exception:" + e.getMessage());
        } finally {
            return ret;
        }
    }


}
