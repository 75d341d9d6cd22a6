/*
 * Every check comes down to makerIs or a substring test on the display id, so adding a maker means
 * one more makerIs call.
 */
package app.photo;

import android.os.Build;

import java.util.Locale;

/**
 * Tells the phone maker's ROM from the build facts. Each check reads Build afresh.
 */
public class RomChecker {

    public static boolean isHuawei() {
        return makerIs("huawei") || makerIs("honor");
    }

    public static boolean isXiaomi() {
        return makerIs("xiaomi");
    }

    public static boolean isOppo() {
        return makerIs("oppo");
    }

    public static boolean isVivo() {
        return makerIs("vivo");
    }

    /**
     * Meizu phones, or any build whose display id names Flyme.
     */
    public static boolean isFlyme() {
        return makerIs("meizu") || lower(Build.DISPLAY).contains("flyme");
    }

    public static boolean isSamsung() {
        return makerIs("samsung");
    }

    private static boolean makerIs(String name) {
        // Either field may match, and the match is exact after lowercasing, so a brand of honor
        // passes isHuawei but honor-x would not.
        return lower(Build.MANUFACTURER).equals(name) || lower(Build.BRAND).equals(name);
    }

    private static String lower(String s) {
        // Locale.ROOT keeps lowercasing independent of the device language; null becomes "" so
        // callers never handle null.
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
