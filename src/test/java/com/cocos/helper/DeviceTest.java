package com.cocos.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /** Installs an app that handles this action and scheme; starting an unhandled intent then fails. */
    private static void install(AppActivity activity, String action, String scheme) {
        ComponentName app = new ComponentName("com.example." + scheme, "Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static void setAndroidId(AppActivity activity, String id) {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void getDeviceIdSendsTheAndroidIdElseTheInstallsOwnId() {
        AppActivity activity = GameRun.start();
        setAndroidId(activity, "a1b2c3d4");
        RGAndroidCocosHelper.GetDeviceID();
        String script = GameRun.scripts().get(0);
        assertTrue(script, script.startsWith("window.AppNativeJSCallback.js_rgGetDeviceId(\"android\" ,'{")
                && script.contains("\\u0022deviceId\\u0022:\\u0022a1b2c3d4\\u0022"));

        setAndroidId(activity, " ");
        String own = RGAndroidCocosHelper.GetRealDeviceID();
        assertFalse(own.trim().isEmpty());
        RGAndroidCocosHelper.GetDeviceID();
        assertTrue(GameRun.scripts().get(1).contains(own));
        GameRun.start();
        assertEquals(own, RGAndroidCocosHelper.GetDeviceIdCache());
    }

    @Test
    public void resetDeviceIdCacheStoresTheRealDeviceId() {
        AppActivity activity = GameRun.start();
        setAndroidId(activity, "feed1234");
        RGAndroidCocosHelper.ResetDeviceIDCache();
        assertEquals("feed1234", RGAndroidCocosHelper.GetRealDeviceID());
        assertEquals("feed1234", activity.getSharedPreferences("WB_CACHE", Context.MODE_PRIVATE).getString("DEVICE_ID_CACHE", null));
    }

    @Test
    public void native3rdCountryTriesSimThenNetworkThenLocale() {
        AppActivity activity = GameRun.start();
        ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
        tm.setSimCountryIso("fr");
        tm.setNetworkCountryIso("de");
        assertEquals("FR", RGAndroidCocosHelper.native3rdCountry());
        tm.setSimCountryIso("");
        assertEquals("DE", RGAndroidCocosHelper.native3rdCountry());
        tm.setNetworkCountryIso("");
        Configuration config = activity.getResources().getConfiguration();
        config.setLocale(new Locale("pt", "BR"));
        activity.getResources().updateConfiguration(config, null);
        assertEquals("BR", RGAndroidCocosHelper.native3rdCountry());
    }

    @Test
    public void getVersionNameIsTheManifests() {
        GameRun.start();
        assertEquals("1.0", RGAndroidCocosHelper.GetVersionName());
    }

    @Test
    public void hasIllegalDeviceFeatureOnAPlainAndAnEmulatorBuild() {
        AppActivity activity = GameRun.start();
        install(activity, Intent.ACTION_DIAL, "tel");
        ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
        tm.setNetworkOperatorName("Vodafone");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "unknown"); // as every app is told from Android 8 on
        assertFalse(RGAndroidCocosHelper.HasIllegalDeviceFeature());

        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:15/AP3A/1:userdebug/dev-keys");
        assertTrue(RGAndroidCocosHelper.HasIllegalDeviceFeature());
    }

    @Test
    public void getNetworkStateIsOneOnWifiOnly() {
        AppActivity activity = GameRun.start();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, RGAndroidCocosHelper.GetNetworkState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, RGAndroidCocosHelper.GetNetworkState());
    }

    @Test
    public void openStorePageUsesTheStoreAppElseTheWebPage() {
        AppActivity activity = GameRun.start();
        install(activity, Intent.ACTION_VIEW, "https");
        RGAndroidCocosHelper.OpenStorePage();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        install(activity, Intent.ACTION_VIEW, "market");
        RGAndroidCocosHelper.OpenStorePage();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }

    @Test
    public void socialPagesAsCoded() {
        AppActivity activity = GameRun.start();
        assertFalse(RGAndroidCocosHelper.OpenSocialPage("facebook"));
        assertTrue(RGAndroidCocosHelper.OpenSocialPageWithLag("facebook", "en"));
        assertEquals("https://www.facebook.com/groups/examplegroup/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(RGAndroidCocosHelper.OpenSocialPageWithLag("twitter", "en"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
