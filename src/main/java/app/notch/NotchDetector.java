/*
 * Picks a vendor-specific notch reader from the detected ROM. If no vendor matches, it falls back
 * to the platform DisplayCutout API. Each path returns a two-element array: a horizontal inset
 * first, a vertical one second. Only the fallback path uses the orientation argument; the vendor
 * readers ignore it.
 */
package app.notch;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Window;

import app.photo.RomChecker;

public class NotchDetector {


    public enum OemType {
        NONE, HuaWei, XiaoMi, OPPO, VIVO,Flyme,Samsung
    }

    private static String logTag = "AndroidOsUtil";
    /**
     * Checks run in a fixed order and the first match wins. A device that satisfies several checks
     * is treated as the earliest one, for example Huawei before Xiaomi.
     */
    private static OemType detectOem() {
        OemType type = OemType.NONE;
        if (RomChecker.isHuawei()) {
            type = OemType.HuaWei;
        } else if (RomChecker.isXiaomi()) {
            type = OemType.XiaoMi;
        } else if (RomChecker.isOppo()) {
            type = OemType.OPPO;
        } else if (RomChecker.isVivo()) {
            type = OemType.VIVO;
        } else if (RomChecker.isFlyme()) {
            type = OemType.Flyme;
        } else if (RomChecker.isSamsung()){
            type = OemType.Samsung;
        }
        Log.i(logTag, "type:" + type);
        return type;
    }

    /**
     * Orientation codes 1 to 4 select the top, bottom, left or right safe inset. For example,
     * orientation 3 with a 90 px left inset returns {90, 0}.
     */
    public static int[] getNotchInsets(Context curContext,Window window,int orientation) {
        Log.i(logTag,"curContext:"+curContext);
        OemType type = detectOem();
        switch (type) {
            case XiaoMi:
                return XiaomiNotch.getNotchInsets(curContext);
            case VIVO:
                return VivoNotch.getNotchSize(curContext);
            case OPPO:
                return OppoNotch.getNotchInsets(curContext);
            case HuaWei:
                return HuaweiNotch.getNotchSize(curContext);
            case Flyme:
                return FlymeNotch.getNotchInsets(curContext,window);
            case Samsung:
                return SamsungNotch.getNotchInsets(curContext,window);
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // DisplayCutout exists only from API 28 (P). A window without a cutout gives
                    // null, which is reported as {0, 0}.
                    DisplayCutout dCutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (dCutout == null) {
                        return new int[]{0,0};
                    }
                    if(orientation == 1)
                    {
                        Log.d(logTag, "displayCutout top is " + dCutout.getSafeInsetTop());
                        return new int[]{0,dCutout.getSafeInsetTop()};
                    }
                    else if(orientation == 2)
                    {
                        return new int[]{0,dCutout.getSafeInsetBottom()};
                    }
                    else if(orientation == 3)
                    {
                        return new int[]{dCutout.getSafeInsetLeft(),0};
                    }
                    else if(orientation == 4)
                    {
                        return new int[]{dCutout.getSafeInsetRight(),0};
                    }
                }
                // Reached on pre-P devices, or when the orientation is outside 1 to 4. Both cases
                // fall through to {-1, -1}.
                break;
        }
        // {-1, -1} tells the caller the inset could not be determined, which is different from a
        // confirmed {0, 0}.
        return new int[]{-1,-1};
    }
}
