/*
 * Detects an Oppo notch from a package-manager system feature and reports a fixed height for it.
 */
package app.notch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

class OppoNotch {

    private static String logTag = "oppoOsUtils";
    static boolean hasNotch(Context curContext){

        PackageManager pm = curContext.getPackageManager();
        boolean ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        Log.i(logTag,"has notch in screen " + ret);
        return ret;
    }

    static int[] getNotchInsets(Context curContext){
        if(hasNotch(curContext))
        {
            // The height is a constant, not a measurement, so it does not scale with screen
            // density.
            return new int[]{0,80};
        }
        return new int[]{0,0};

    }

}
