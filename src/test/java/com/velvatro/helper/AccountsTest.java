/*
 * Robolectric tests for the account entry points of RGAndroidCocosHelper: SNS login through Google
 * Play and Facebook, platform login, guest login and the login and share checks. Each test starts
 * the activity with GameRun.start() and triggers a login. It answers the sign-in screen the helper
 * started through answer(), then unpacks the JSON of the last script handed to the engine with
 * lastScript() and payload(). Side effects are checked in the WB_CACHE shared preferences through
 * cached(). Facebook tests log out before and after, because a logged-in LoginManager makes the
 * next login skip its screen.
 */
package com.velvatro.helper;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.cocos.helper.RGAndroidCocosHelper;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Prefix of every platform-login callback script; the quoted arguments follow, with the SNS
     * name first and the result second, as the startsWith checks below show.
     */
    private static final String PF_RESULT = "window.AppNativeJSCallback.js_pfLoginResultCallback(";
    /**
     * Shared Google account with id g-1, a name, an email and a photo URL whose path alone later
     * appears as the photo field.
     */
    private static final GoogleSignInAccount ANN =
            new GoogleSignInAccount("g-1", "Ann", "ann@example.com", "https://example.com/ann.png", Games.SCOPE_GAMES_LITE);

    /**
     * Newest script in the list; with an empty list the index is -1 and get throws.
     */
    private static String lastScript() {
        List<String> scripts = GameRun.scripts();
        return scripts.get(scripts.size() - 1);
    }

    /** The JSON in a callback script (\\u escapes and percent-encoding undone). */
    private static JSONObject payload(String script) throws Exception {
        // Matches a literal backslash, then u, then four lowercase hex digits: the escape form the
        // callback scripts use inside their JSON.
        Matcher m = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(script);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        // Percent-decoding is applied to the whole script only after the escape pass.
        String s = Uri.decode(m.appendTail(sb).toString());
        // Keeps the text from the first opening brace to the last closing brace, which drops the
        // quoted name and result around the object; a script with no braces makes substring throw.
        return new JSONObject(s.substring(s.indexOf('{'), s.lastIndexOf('}') + 1));
    }

    private static String cached(Activity activity, String key) {
        // Mode 0 is private mode; a key that was never written gives null.
        return activity.getSharedPreferences("WB_CACHE", 0).getString(key, null);
    }

    /** Checks the screen started for requestCode and sends data back as its result. */
    private static Intent answer(Activity activity, int requestCode, int resultCode, Intent data) {
        // Takes the oldest started-for-result activity not yet taken; if nothing was started this
        // is null and the next line throws.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Hands the result to the activity as if the started screen had finished, which sends it
        // into the helper's result handling.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    @Test
    public void loginSnsGooglePlayGoesThroughFirebase() throws Exception {
        AppActivity activity = GameRun.start();
        RGAndroidCocosHelper.LoginSNSPF("googleplay");
        answer(activity, PlatformHelper.RC_SIGN_IN_SNS, RESULT_OK, GoogleSignIn.resultIntent(activity, ANN));
        String script = lastScript();
        assertTrue(script, script.startsWith(PF_RESULT + "\"googleplay\" ,\"success\""));
        JSONObject user = payload(script);
        assertEquals("g-1", user.getString("snsid"));
        // The cached pfuid is not the Google id, because this path signs in through Firebase and
        // reports the uid it gets from there.
        assertNotEquals("g-1", user.getString("pfuid"));
        assertEquals("Ann", user.getString("name"));
        assertEquals("ann@example.com", user.getString("email"));
        assertEquals(user.getString("pfuid"), cached(activity, PlatformHelper.UUID_KEY));
        // After an SNS login, guest mode is stored as the string 0.
        assertEquals("0", cached(activity, PlatformHelper.GUEST_MODE_KEY));

        // The player leaves the screen: no account comes back.
        RGAndroidCocosHelper.LoginSNSPF("googleplay");
        // A cancelled result with no data is reported as a failure whose text ends in the status
        // 12501.
        answer(activity, PlatformHelper.RC_SIGN_IN_SNS, RESULT_CANCELED, null);
        assertEquals(PF_RESULT + "\"googleplay\" ,\"failed\",\"\",\"bind failed 12501\");", lastScript());
    }

    @Test
    public void loginSnsFacebookTokenCancelAndError() throws Exception {
        AppActivity activity = GameRun.start();
        // Starts logged out, so this login opens the Facebook screen and doesn't reuse a token
        // left by another test.
        LoginManager.getInstance().logOut();
        RGAndroidCocosHelper.LoginSNSPF("facebook");
        // Unlike the Google path, a Facebook cancel has its own message instead of a status
        // number.
        answer(activity, LoginManager.REQUEST_CODE, RESULT_CANCELED, null);
        assertEquals(PF_RESULT + "\"facebook\" ,\"failed\",\"\",\"bind canceled by user\");", lastScript());

        RGAndroidCocosHelper.LoginSNSPF("facebook");
        // An OK result that carries an error still fails, with the error text appended after "bind
        // failed".
        answer(activity, LoginManager.REQUEST_CODE, RESULT_OK, LoginManager.errorIntent("no network"));
        assertEquals(PF_RESULT + "\"facebook\" ,\"failed\",\"\",\"bind failed no network\");", lastScript());

        RGAndroidCocosHelper.LoginSNSPF("facebook");
        answer(activity, LoginManager.REQUEST_CODE, RESULT_OK, LoginManager.resultIntent(new AccessToken("fb-7", "Bo", null)));
        String script = lastScript();
        assertTrue(script, script.startsWith(PF_RESULT + "\"facebook\" ,\"success\""));
        JSONObject user = payload(script);
        assertEquals("Bo", user.getString("name"));
        assertEquals(user.getString("pfuid"), cached(activity, PlatformHelper.UUID_KEY));

        // Logged in now: the next login skips the login screen and signs the same user in.
        int count = GameRun.scripts().size();
        RGAndroidCocosHelper.LoginSNSPF("facebook");
        // The same success script is handed over again, exactly one more script is added, and no
        // screen is started.
        assertEquals(script, lastScript());
        assertEquals(count + 1, GameRun.scripts().size());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Logs out so this token doesn't reach later tests.
        LoginManager.getInstance().logOut();
    }

    @Test
    public void firebaseFailureOrNoPhotoStillAnswersTheGame() throws Exception {
        AppActivity activity = GameRun.start();
        // Shared tail of the failure scripts, appended right after the SNS name's opening quote.
        String failed = "\" ,\"failed\",\"\",\"bind failed ";
        GoogleSignInAccount noPhoto = new GoogleSignInAccount("g-2", "Cy", null, null);
        // The null id makes the sign-in fail after the screen has already answered.
        GoogleSignInAccount noId = new GoogleSignInAccount(null, "Cy", null, null);
        RGAndroidCocosHelper.LoginSNSPF("googleplay");
        answer(activity, PlatformHelper.RC_SIGN_IN_SNS, RESULT_OK, GoogleSignIn.resultIntent(activity, noPhoto));
        // With no photo URL the photo key is left out of the payload entirely.
        assertFalse(payload(lastScript()).has("photo"));
        RGAndroidCocosHelper.LoginSNSPF("googleplay");
        answer(activity, PlatformHelper.RC_SIGN_IN_SNS, RESULT_OK, GoogleSignIn.resultIntent(activity, noId));
        assertTrue(lastScript(), lastScript().startsWith(PF_RESULT + "\"googleplay" + failed));

        // Calls the Firebase step directly, with no sign-in screen, and checks that it still
        // answers the game for both accounts.
        PlatformHelper.getInstance().firebaseAuthWithPlayGames(noPhoto);
        assertEquals("Cy", payload(lastScript()).getString("name"));
        PlatformHelper.getInstance().firebaseAuthWithPlayGames(noId);
        assertTrue(lastScript(), lastScript().startsWith(PF_RESULT + "\"googleplay" + failed));

        LoginManager.getInstance().logOut();
        RGAndroidCocosHelper.LoginSNSPF("facebook");
        // A Facebook token with a null user id fails in the same way.
        answer(activity, LoginManager.REQUEST_CODE, RESULT_OK, LoginManager.resultIntent(new AccessToken(null, "Bo", null)));
        assertTrue(lastScript(), lastScript().startsWith(PF_RESULT + "\"facebook" + failed));
        LoginManager.getInstance().logOut();
    }

    @Test
    public void pfLoginWithoutPlayGamesOpensSignInScreen() throws Exception {
        AppActivity activity = GameRun.start();
        RGAndroidCocosHelper.PFLogin("googleplay");
        Intent signIn = answer(activity, PlatformHelper.RC_SIGN_IN, RESULT_OK, GoogleSignIn.resultIntent(activity, ANN));
        // No Play Games app is installed here, so the sign-in request for RC_SIGN_IN leaves out
        // the games scope.
        assertFalse(signIn.getStringArrayListExtra(GoogleSignIn.EXTRA_REQUESTS).contains(Games.SCOPE_GAMES_LITE));
        // On this path the Google id itself becomes pfuid and is cached, unlike the SNS path.
        assertEquals("g-1", payload(lastScript()).getString("pfuid"));
        assertEquals("g-1", cached(activity, PlatformHelper.UUID_KEY));
        assertEquals("0", cached(activity, PlatformHelper.INSTALL_STATE_KEY));
    }

    @Test
    public void pfLoginWithPlayGamesSignsInSilentlyOnceSignedIn() throws Exception {
        AppActivity activity = GameRun.start();
        // Registers a launchable Play Games activity so the package manager reports the app as
        // installed; the class name Main is arbitrary.
        ComponentName playGames = new ComponentName("com.google.android.play.games", "Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(playGames);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(playGames, launcher);

        // No account signed in before: silent sign-in fails and the game sign-in screen opens.
        RGAndroidCocosHelper.PFLogin("googleplay");
        GameRun.scripts();
        Intent signIn = answer(activity, PlatformHelper.RC_SIGN_IN, RESULT_OK, GoogleSignIn.resultIntent(activity, ANN));
        // With Play Games present, the sign-in request now includes the games scope.
        assertTrue(signIn.getStringArrayListExtra(GoogleSignIn.EXTRA_REQUESTS).contains(Games.SCOPE_GAMES_LITE));
        assertEquals("g-1", payload(lastScript()).getString("pfuid"));

        // Signed in before: silent sign-in, then Firebase through Play Games.
        RGAndroidCocosHelper.PFLogin("appgp");
        // Because the account from the first sign-in is still available, no screen starts, and the
        // Firebase uid replaces the Google id.
        JSONObject user = payload(lastScript());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNotEquals("g-1", user.getString("pfuid"));
        // Only the path of the account's photo URL is reported.
        assertEquals("/ann.png", user.getString("photo"));
        assertEquals(user.getString("pfuid"), cached(activity, PlatformHelper.UUID_KEY));
    }

    @Test
    public void getPFCodeWithoutAccountGivesGuestPayload() throws Exception {
        AppActivity activity = GameRun.start();
        // With no account, the reply names android instead of the requested googleplay, has an
        // empty pfuid and switches guest mode on.
        RGAndroidCocosHelper.GetPFCode("googleplay");
        String script = lastScript();
        assertTrue(script, script.startsWith(PF_RESULT + "\"android\" ,\"success\""));
        JSONObject guest = payload(script);
        assertEquals("", guest.getString("pfuid"));
        // The reported device id is the one cached under DEVICE_ID_CACHE.
        assertEquals(guest.getString("deviceId"), cached(activity, PlatformHelper.DEVICE_ID_CACHE));
        assertTrue(RGAndroidCocosHelper.IsGuestUser());
    }

    @Test
    public void loginGuestTurnsGuestModeOn() throws Exception {
        AppActivity activity = GameRun.start();
        // Guest mode is off right after start.
        assertFalse(RGAndroidCocosHelper.IsGuestUser());
        RGAndroidCocosHelper.LoginGuest();
        String script = lastScript();
        assertTrue(script, script.startsWith("window.AppNativeJSCallback.js_pfLoginGuestCallback(\"success\""));
        JSONObject guest = payload(script);
        assertEquals("android", guest.getString("platform"));
        // For a guest, the device id itself is stored as the uuid.
        assertEquals(guest.getString("deviceId"), cached(activity, PlatformHelper.UUID_KEY));
        assertTrue(RGAndroidCocosHelper.IsGuestUser());
    }

    @Test
    public void canPFLoginAndShare() {
        GameRun.start();
        // googleplay and appfb can log in but appwx can't; appfb can share but googleplay can't.
        assertTrue(RGAndroidCocosHelper.CanPFLogin("googleplay"));
        assertTrue(RGAndroidCocosHelper.CanPFLogin("appfb"));
        assertFalse(RGAndroidCocosHelper.CanPFLogin("appwx"));
        assertTrue(RGAndroidCocosHelper.CanPFShare("appfb"));
        assertFalse(RGAndroidCocosHelper.CanPFShare("googleplay"));
    }
}
