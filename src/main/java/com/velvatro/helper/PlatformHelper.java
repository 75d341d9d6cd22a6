/*
 * Connects the Cocos game layer to Android sign-in providers through one shared instance.
 * initPlatformApi builds two sets of Google sign-in options and opens a private SharedPreferences
 * cache, and every later call that touches the cache or the options depends on it. A Google login
 * tries a silent sign-in when the games app is recorded as installed and falls back to a sign-in
 * screen otherwise. Account linking through LoginSNS runs a Google or Facebook flow whose results
 * come back through onActivityResultPlatform and Firebase. Each outcome is reported to
 * RGCocosCallbackHelper as a JSON string and recorded in the cache as an id, an id type and a
 * guest flag.
 */
package com.velvatro.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import app.helper.ActivityHelper;
import app.photo.DeviceIdUtil;

import cn.thinkingdata.android.R;

import com.cocos.helper.RGAndroidCocosHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

/**
 * Callers reach it through getInstance, and the static helpers isGamePlayInstalled and
 * handleSNSResult use the static cache and the singleton directly, so those helpers also depend on
 * initPlatformApi having run.
 */
public class PlatformHelper {
    /*
    渠道标签
     */
    public static final String PF_WX = "appwx";
    /**
     * CanPFShare accepts only this tag, and canLogin accepts it and PF_GP.
     */
    public static final String PF_FB = "appfb";
    public static final String PF_QQ = "appqq";

    /**
     * Used as the log tag in loginFB, loginGuest, getLoginCode and getDeviceIdCache.
     */
    public static final String Tag = "PlatformHelper";
    /**
     * Holds the same string as SNS_GOOGLEPLAY. It is the tag passed to the login callbacks and
     * returned by getServerFlag, and LoginPF accepts it alongside "appgp".
     */
    public static final String PF_GP = "googleplay";
    public static final boolean NeedRealNameVerify = false;  //是否需要实名认证
    public static final boolean CanUploadHeadPic = true;  //是否可以头像上传三方

    public static final String SNS_FACEBOOK = "facebook";
    public static final String SNS_GOOGLEPLAY = "googleplay";
    public static final String SNS_GAMECENTER = "gamecenter";
    public static final String SNS_GUEST = "guest";
    /**
     * Holds "1" after a guest or device-id login and "0" after any successful provider login.
     * isGuestUser treats only "1" as a guest.
     */
    public static final String GUEST_MODE_KEY="IS_GUEST_MODE";
    /**
     * Holds "1" or "0" once isGamePlayInstalled has probed the package manager, and "-1" is used
     * as the not-yet-checked default when it is read.
     */
    public static final String INSTALL_STATE_KEY="IS_GAMEPLAY_INSTALLED";

    public static final boolean UseNewPayFlow = true;


    /**
     * RC_SIGN_IN tags the game-view and interactive sign-in intents, and RC_SIGN_IN_SNS tags the
     * account-linking intent from loginGoogle. onActivityResultPlatform matches only
     * RC_SIGN_IN_SNS.
     */
    public static int RC_SIGN_IN = 9001;
    public static int RC_SIGN_IN_SNS = 9002;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PlatformHelper _instance;
    public static PlatformHelper getInstance() {
        if (_instance == null) {
            _instance = new PlatformHelper();
        }
        return _instance;
    }
    /**
     * Assigned in initPlatformApi. shareTwitter reads the app name through it, so it must be set
     * before sharing.
     */
    public Activity GameActivity = null;
    /**
     * GameSignInOptions serves silent sign-in, the game-view intent and the sign-outs after an
     * empty id token. DefaultSignInOptions serves the interactive and account-linking intents.
     */
    GoogleSignInOptions GameSignInOptions = null;
    GoogleSignInOptions DefaultSignInOptions = null;
    /**
     * The "WB_CACHE" preferences file, opened in initPlatformApi. It is static so that the static
     * isGamePlayInstalled can read it, and every method that reads or edits it requires
     * initPlatformApi first.
     */
    private static SharedPreferences localCache = null;

    /**
     * Written with the raw device id by loginGuest, by the device fallback in getLoginCode and by
     * resetDeviceIDCache.
     */
    public static final String DEVICE_ID_CACHE = "DEVICE_ID_CACHE";
    /**
     * Holds the most recent login id: the device id for guests, the Firebase uid after a Firebase
     * sign-in, or the Google account id in LoginSuccess. UUID_TYPE_KEY holds the matching kind,
     * for example "android", "BindGoogle" or "BindFacebook".
     */
    public static final String UUID_KEY = "device_id";
    public static final String UUID_TYPE_KEY = "device_id_type";


    /**
     * Always reports the Google Play channel flag.
     */
    public String getServerFlag() {
        return PF_GP;

    }

    /**
     * Returns the fixed status 1 on every call.
     */
    public int getRealNameStatus()
    {
        return 1;
    }



    /**
     * The order here matters: the activity is captured first, then SKUs are set up, then the cache
     * is opened, Twitter is initialized and both option sets are built. A call to any cache or
     * sign-in method before this point finds null fields.
     */
    public void initPlatformApi() {
        GameActivity = ActivityHelper.getActivity();
        PayHelper.getInstance().setUpSkus();
        localCache = ActivityHelper.getContext().getSharedPreferences("WB_CACHE", Context.MODE_PRIVATE);
        Twitter.initialize(GameActivity) ;
        // GameSignInOptions, used for silent and game-view sign-in, adds the games scope to a
        // different builder base than DefaultSignInOptions. Both read the default_web_client_id
        // resource.
        GameSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestIdToken(ActivityHelper.getActivity().getResources().getString(R.string.default_web_client_id))
                .requestServerAuthCode(ActivityHelper.getActivity().getResources().getString(R.string.default_web_client_id)).requestId().requestEmail().requestProfile()
                .requestScopes(Games.SCOPE_GAMES_LITE).build();

        // This set has no games scope. It still requests an id token, which firebaseAuthWithGoogle
        // needs, while firebaseAuthWithPlayGames relies on the server auth code requested by the
        // games set.
        DefaultSignInOptions = new  GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestIdToken(ActivityHelper.getActivity().getResources().getString(R.string.default_web_client_id))
                .requestServerAuthCode(ActivityHelper.getActivity().getResources().getString(R.string.default_web_client_id)).requestEmail().requestProfile().build();
    }



    /**
     * Reached after silent sign-in fails. It launches the sign-in screen with the games scope and
     * returns at once, and the result comes back to the activity under RC_SIGN_IN.
     */
    public void LoginGPGameView() {
        Log.d("Google Signin", "Slient SignFail fail, Start LoginGPGameView ");
        Intent signInIntent = GoogleSignIn.getClient(ActivityHelper.getActivity(), GameSignInOptions).getSignInIntent();
        ActivityHelper.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);


    }

    /**
     * Reached from signInSilently when the games app is not recorded as installed. It uses the
     * plain options without the games scope, under the same RC_SIGN_IN code.
     */
    public void LoginInterractiveView() {
        Log.d("Google Signin", "Slient SignFail fail, Start Interactive View");
        Intent signInIntent = GoogleSignIn.getClient(ActivityHelper.getActivity(), DefaultSignInOptions).getSignInIntent();
        ActivityHelper.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }



    /**
     * Every activity result goes to the Facebook callback manager first. That manager exists only
     * after loginFB has taken its UI path, and it picks out the Facebook results itself.
     */
    public void onActivityResultPlatform(int requestCode, int resultCode, Intent data) {
        if(fbCallbackManager != null) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Only account-linking results are turned into an account task here.
        // getSignedInAccountFromIntent yields a failed task when sign-in did not succeed, and
        // handleSNSResult then reports the failure.
        if(RC_SIGN_IN_SNS == requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSNSResult(task);
        }
    }

    /**
     * A missing key reads as "", so a user who has never logged in counts as not a guest. Only the
     * exact value "1" returns true.
     */
    public boolean isGuestUser() {

        String val = localCache.getString(GUEST_MODE_KEY, "");
        if(val != null) {
            Log.d("PlatformHelper", "isGuestUser====" + val);
        }
        return val.equals("1");
    }

    /**
     * A primary id that is empty or only whitespace after trim is replaced by the fallback id. The
     * id is not written to the cache here.
     */
    public String getRealDeviceID()
    {
        String deviceId = DeviceIdUtil.getDeviceId(ActivityHelper.getContext());
        if(deviceId.trim().isEmpty())
        {
            deviceId = DeviceIdUtil.getFallbackDeviceId(ActivityHelper.getContext());
        }
        Log.d("PlatformHelper", "deviceId  android id==" + deviceId);
        return deviceId;
    }

    /**
     * Reports a Google account without Firebase, and the game receives the Google account id
     * itself. Unlike LoginSuccess, the payload has no "platform" key and UUID_KEY keeps its
     * previous value; only the id type and the guest flag change.
     */
    public void LoginGoogleSuccess(GoogleSignInAccount account) {
        String userId = "";
        String displayName = "";
        try {
            // When the id token is null or empty, the client is signed out and login restarts through
            // loginGoogle with RC_SIGN_IN_SNS. The return keeps this account from being reported
            // or cached.
            if(account.getIdToken() == null || account.getIdToken().equals("")) {
                Log.d("GoogleS", "account.getIdToken() == null logout now!!!");
                GoogleSignIn.getClient(ActivityHelper.getActivity(), GameSignInOptions).signOut().addOnCompleteListener(ActivityHelper.getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d("LoginGoogle", "logout complete ,start login again!!!");
                        loginGoogle();
                    }
                });
                return;
            }
            userId = account.getId();
            displayName = account.getDisplayName();
            try {
                JSONObject obj = new JSONObject();
                // With account id 42 and name Player, the payload reads
                // {"pfuid":"42","deviceId":"","name":"Player","encoded":"1"}.
                obj.put("pfuid", userId);
                obj.put("deviceId", "");
                obj.put("name", displayName);
                obj.put("encoded", "1");
                // If building the JSON throws, userId keeps the plain account id and the callback
                // receives that string instead of JSON.
                userId = obj.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The game is notified before the cache is updated, so a game-side handler that reads
            // the cache at once still sees the previous values.
            RGCocosCallbackHelper.PFLoginCallBackNew(PlatformHelper.PF_GP, userId, "");
            // UUID_KEY is not written here, so it keeps whatever id an earlier login stored.
            SharedPreferences.Editor editor = localCache.edit();
            editor.putString(UUID_TYPE_KEY, "BindGoogle");
            editor.putString(GUEST_MODE_KEY, "0");
            editor.commit();
            // setViewForPopups runs only when the account holds the games scope, and it
            // is given the activity's root content view.
            if (GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {

                Games.getGamesClient(ActivityHelper.getActivity(), account).setViewForPopups(ActivityHelper.getActivity().getWindow().getDecorView().findViewById(android.R.id.content));

            }



        }
        catch (IllegalStateException e)
        {
            // Only IllegalStateException is caught. If it is thrown before PFLoginCallBackNew, the
            // game receives no login callback at all.
            e.printStackTrace();
        }
    }

    /**
     * Same reporting as LoginGoogleSuccess, except that the payload adds "platform":"googleplay"
     * and UUID_KEY is set to the Google account id. An empty token retries with signInSilently
     * instead of the account-linking intent.
     */
    public void LoginSuccess(GoogleSignInAccount account) {

        String userId = "";
        String displayName = "";
        try {
            // A null or empty id token leads to a sign-out of the games client, then a fresh
            // silent sign-in once the sign-out completes. No callback reaches the game on this
            // path.
            if(account.getIdToken() == null || account.getIdToken().equals("")) {
                Log.d("GoogleS", "account.getIdToken() == null logout now!!!");
                GoogleSignIn.getClient(ActivityHelper.getActivity(), GameSignInOptions).signOut().addOnCompleteListener(ActivityHelper.getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        Log.d("GoogleS", "logout complete ,start login again!!!");
                        signInSilently();
                    }
                });
                return;
            }
            Log.d("LoginSuccess", account.getId());
            userId = account.getId();
            displayName = account.getDisplayName();
            // Captured before userId is replaced by JSON, so UUID_KEY stores the plain account id.
            String deviceId = userId;
            try {
                JSONObject obj = new JSONObject();
                obj.put("pfuid", userId);
                obj.put("deviceId", "");
                obj.put("platform", "googleplay");
                obj.put("name", displayName);
                obj.put("encoded", "1");
                userId = obj.toString();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            RGCocosCallbackHelper.PFLoginCallBackNew(PlatformHelper.PF_GP, userId, "");
            SharedPreferences.Editor editor = localCache.edit();
            editor.putString( UUID_KEY, deviceId);
            editor.putString(UUID_TYPE_KEY, "BindGoogle");
            editor.putString(GUEST_MODE_KEY, "0");
            editor.commit();
            if (GoogleSignIn.hasPermissions(account, Games.SCOPE_GAMES_LITE)) {

                Games.getGamesClient(ActivityHelper.getActivity(), account).setViewForPopups(ActivityHelper.getActivity().getWindow().getDecorView().findViewById(android.R.id.content));

            }

        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Any other tag does nothing and sends no callback, so the game gets no answer for it.
     */
    public void LoginPF(String pf) {
        if(pf.equals(PlatformHelper.PF_GP) || pf.equals("appgp")) {
            Log.d("GoogleS", "login new account !!!");
            signInSilently();
        }
    }

    /**
     * The choice rests on the cached install flag. When the games app is recorded as missing, the
     * interactive screen with plain options opens and no silent attempt is made.
     */
    private void signInSilently() {
        if(!isGamePlayInstalled())
        {
            LoginInterractiveView();
            return;
        }
        // Play Services removes an activity-scoped listener when that activity stops, so a result
        // that completes after the stop is not delivered here.
        GoogleSignIn.getClient(ActivityHelper.getActivity(), GameSignInOptions).silentSignIn().addOnCompleteListener(ActivityHelper.getActivity(), new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    // The signed in account is stored in the task's result.
                    GoogleSignInAccount signedInAccount = task.getResult();
                    // A silent success does not call LoginSuccess. It exchanges the account's
                    // server auth code for a Firebase user, and that flow sends the callback.
                    firebaseAuthWithPlayGames(signedInAccount);
                    Log.d("GoogleS", "login new account finish !!!");
                } else {
                    // Player will need to sign-in explicitly using via UI
                    task.getException().printStackTrace();

                    // Failure of any kind falls back to the games sign-in screen, which runs under
                    // RC_SIGN_IN.
                    LoginGPGameView();

                    Log.d("GoogleS", "login new account fail start normal signin !!!");
                }
            }
        });
    }

    /**
     * The first call probes the package manager and stores "1" or "0", and later calls return the
     * stored value without probing. For example, if the first check finds no games app, the method
     * keeps returning false after the app is installed, until the key is reset.
     */
    public static boolean isGamePlayInstalled() {

        String val = localCache.getString(INSTALL_STATE_KEY, "-1");
        if(!val.equals("-1")) {
            return val.equals("1");
        }
        boolean isGamePlayInstalled = false;
        try
        {
        PackageManager packageManager =ActivityHelper.getContext(). getPackageManager();
        // A null launch intent counts as not installed. This covers both a missing package and a
        // package with no launcher entry.
        Intent intent = packageManager.getLaunchIntentForPackage("com.google.android.play.games");
        if(intent != null)
        {
            isGamePlayInstalled = true;
        }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The result is stored even when the probe threw, in which case "0" is cached.
        SharedPreferences.Editor editor = localCache.edit();
        editor.putString(INSTALL_STATE_KEY, isGamePlayInstalled?"1":"0");
        editor.commit();
        return isGamePlayInstalled;
    }

    public static void openStore() {
        try {
            // The store app's market URI is tried first. Without an app to handle it,
            // ActivityNotFoundException leads to the web URL for the same package.
            ActivityHelper.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.jlgame.znb.topdefense")));
        } catch (ActivityNotFoundException exception) {
            ActivityHelper.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.jlgame.znb.topdefense")));
        }
    }

    private static void handleSNSResult(Task<GoogleSignInAccount> completedTask)
    {
        try {
            // getResult with ApiException.class throws that exception when the sign-in task
            // failed, so only a real account reaches the Firebase step.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            PlatformHelper.getInstance().firebaseAuthWithGoogle(account);
        }
        catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("handleSignInResult", "signInResult:failed code=" + e.getStatusCode());

            // The failure is reported with an empty id and "bind failed " followed by the status
            // code, for example "bind failed 12501".
            RGCocosCallbackHelper.PFLoginCallBackNew("googleplay", "", "bind failed " + e.getStatusCode());
        }
    }

    /**
     * Exchanges a Facebook access token for a Firebase sign-in. Both the success and the failure
     * branch report to the game under "facebook", the same string as SNS_FACEBOOK.
     */
    private  void handleFacebookAccessToken(AccessToken token) {
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithCredential(FacebookAuthProvider.getCredential(token.getToken())).addOnCompleteListener(ActivityHelper.getActivity(), new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (task.isSuccessful()) {
                    // Sign in success
                    Log.d("PlatformHelper", "signInWithCredential:success");
                    FirebaseUser user = auth.getCurrentUser();
                    String userId = user.getUid();
                    String emailStr = user.getEmail();
                    String displayNameStr = user.getDisplayName();
                    String phoneStr = user.getPhoneNumber();
                    String photoUrlStr = user.getPhotoUrl() == null ? null : user.getPhotoUrl().getPath();

                    // The plain Firebase uid is kept aside before userId becomes the JSON payload,
                    // and UUID_KEY stores this plain value.
                    String deviceId = userId;
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("pfuid", userId);
                        obj.put("deviceId", "");
                        obj.put("platform", "facebook");
                        obj.put("name", displayNameStr);
                        obj.put("encoded", "1");
                        obj.put("email", emailStr);
                        obj.put("phone", phoneStr);
                        obj.put("photo", photoUrlStr);
                        // Android's JSONObject drops a key whose value is null, so the email,
                        // phone or photo key is missing from the payload when Firebase has no
                        // value for it.
                        userId = obj.toString();

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // The callback runs before the cache commit, as in the Google flows.
                    RGCocosCallbackHelper.PFLoginCallBackNew("facebook", userId, "");
                    SharedPreferences.Editor editor = localCache.edit();
                    editor.putString( UUID_KEY, deviceId);
                    editor.putString(UUID_TYPE_KEY, "BindFacebook");
                    editor.putString(GUEST_MODE_KEY, "0");
                    editor.commit();
                } else {
                    // Sign in failed
                    Log.w("PlatformHelper", "signInWithCredential:failure", task.getException());
                    // The failure string is "bind failed " plus the exception's localized message,
                    // with an empty id.
                    RGCocosCallbackHelper.PFLoginCallBackNew("facebook", "", "bind failed " + task.getException().getLocalizedMessage());
                }
            }
        });
    }

    public void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("FirebaseAuth", "firebaseAuthWithGoogle:" + acct.getId());
        // Captured as final so that the completion listener can put the Google account id into the
        // payload as "snsid".
        final String snsId = acct.getId();
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        // Only the Google id token is passed; the access token argument is null. The id token
        // comes from the client id requested in DefaultSignInOptions.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(ActivityHelper.getActivity(), new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {

                            // Sign in success
                            Log.d("FirebaseAuth", "signInWithCredential:success");
                            FirebaseUser user = auth.getCurrentUser();
                            String userId = user.getUid();
                            String emailStr = user.getEmail();
                            String displayNameStr = user.getDisplayName();
                            String phoneStr = user.getPhoneNumber();
                            String photoUrlStr = user.getPhotoUrl() == null ? null : user.getPhotoUrl().getPath();

                            // UUID_KEY gets the Firebase user's uid, not the Google account's
                            // id, which goes into the payload separately as "snsid".
                            String deviceId = userId;
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("pfuid", userId);
                                // This is the only payload in this class that carries both the
                                // Firebase uid as "pfuid" and the Google account id as "snsid".
                                obj.put("snsid", snsId);
                                obj.put("deviceId", "");
                                obj.put("platform", "googleplay");
                                obj.put("name", displayNameStr);
                                obj.put("photo", photoUrlStr);

                                obj.put("email", emailStr);
                                obj.put("phone", phoneStr);
                                obj.put("encoded", "1");
                                userId = obj.toString();

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            // After a successful link, the game receives the payload under PF_GP,
                            // the uid is stored as UUID_KEY and the guest flag is cleared.
                            RGCocosCallbackHelper.PFLoginCallBackNew(PlatformHelper.PF_GP, userId, "");
                            SharedPreferences.Editor editor = localCache.edit();
                            editor.putString( UUID_KEY, deviceId);
                            editor.putString(UUID_TYPE_KEY, "BindGoogle");
                            editor.putString(GUEST_MODE_KEY, "0");
                            editor.commit();
                            // The popup view is set only when the linked account also holds the
                            // games scope.
                            if (GoogleSignIn.hasPermissions(acct, Games.SCOPE_GAMES_LITE)) {

                                Games.getGamesClient(ActivityHelper.getActivity(), acct).setViewForPopups(ActivityHelper.getActivity().getWindow().getDecorView().findViewById(android.R.id.content));

                            }
                        } else {
                            Log.w("FirebaseAuth", "signInWithCredential:failure", task.getException());
                            RGCocosCallbackHelper.PFLoginCallBackNew(PlatformHelper.PF_GP, "", "bind failed " + task.getException().getLocalizedMessage());
                        }
                    }
                });


    }

    public void firebaseAuthWithPlayGames(GoogleSignInAccount acct) {
        // Reached from a successful silent sign-in. Its callback, cache writes and popup setup
        // match firebaseAuthWithGoogle, but the payload has no "snsid".
        Log.d("FirebaseAuth", "firebaseAuthWithPlayGames:" + acct.getId());
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        // The credential is built from the server auth code, whereas firebaseAuthWithGoogle builds it
        // from the id token.
        AuthCredential credential = PlayGamesAuthProvider.getCredential(acct.getServerAuthCode());
        auth.signInWithCredential(credential)
                .addOnCompleteListener(ActivityHelper.getActivity(), new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {

                            // Sign in success
                            Log.d("FirebaseAuth", "signInWithCredential:success");
                            FirebaseUser user = auth.getCurrentUser();
                            String userId = user.getUid();
                            String emailStr = user.getEmail();
                            String displayNameStr = user.getDisplayName();
                            String phoneStr = user.getPhoneNumber();
                            String photoUrlStr = user.getPhotoUrl() == null ? null : user.getPhotoUrl().getPath();

                            // Captured before userId is replaced by JSON, so UUID_KEY stores the
                            // plain uid. If the JSON fails, the callback also gets that
                            // plain value.
                            String deviceId = userId;
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("pfuid", userId);
                                obj.put("deviceId", "");
                                obj.put("platform", "googleplay");
                                obj.put("name", displayNameStr);
                                obj.put("encoded", "1");
                                obj.put("email", emailStr);
                                obj.put("phone", phoneStr);
                                obj.put("photo", photoUrlStr);
                                userId = obj.toString();

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            // Failure and success both answer the game under PF_GP, so the game
                            // tells the two apart by the empty id and the error string.
                            RGCocosCallbackHelper.PFLoginCallBackNew(PlatformHelper.PF_GP, userId, "");
                            SharedPreferences.Editor editor = localCache.edit();
                            editor.putString( UUID_KEY, deviceId);
                            editor.putString(UUID_TYPE_KEY, "BindGoogle");
                            editor.putString(GUEST_MODE_KEY, "0");
                            editor.commit();
                            if (GoogleSignIn.hasPermissions(acct, Games.SCOPE_GAMES_LITE)) {

                                Games.getGamesClient(ActivityHelper.getActivity(), acct).setViewForPopups(ActivityHelper.getActivity().getWindow().getDecorView().findViewById(android.R.id.content));

                            }
                        } else {
                            Log.w("FirebaseAuth", "signInWithCredential:failure", task.getException());
                            RGCocosCallbackHelper.PFLoginCallBackNew(PlatformHelper.PF_GP, "", "bind failed " + task.getException().getLocalizedMessage());
                        }
                    }
                });


    }

    private void loginGoogle() {
        Log.d("Google Signin", "loginGoogle");
        // The account-linking path starts here. Its RC_SIGN_IN_SNS result goes through
        // onActivityResultPlatform and handleSNSResult to firebaseAuthWithGoogle.
        Intent signInIntent = GoogleSignIn.getClient(ActivityHelper.getActivity(), DefaultSignInOptions).getSignInIntent();
        ActivityHelper.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN_SNS);
    }

    CallbackManager callbackManager;

    /**
     * Replaced on each Facebook UI login. While it is non-null, onActivityResultPlatform forwards
     * every activity result to it.
     */
    CallbackManager fbCallbackManager;
    public void loginFB() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A current token that has not expired goes straight to Firebase without showing
        // the login UI, and no callback manager is created.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            handleFacebookAccessToken(accessToken);
            return;
        }
        // A new manager is created and registered each time, so only the newest callback set
        // receives the login result.
        fbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.e(Tag, "登录取消");
                RGCocosCallbackHelper.PFLoginCallBackNew("facebook", "", "bind canceled by user");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(Tag, "登录错误");
                RGCocosCallbackHelper.PFLoginCallBackNew("facebook", "", "bind failed " + error.getLocalizedMessage());
            }
        });
        // The token at this point is null or expired, and logging out clears it so that the login
        // screen starts without a stale session.
        LoginManager.getInstance().logOut();
        // Requests the "gaming_profile" and "email" read permissions. The outcome returns through
        // the activity result and fbCallbackManager to the callbacks registered above.
        LoginManager.getInstance().logInWithReadPermissions(ActivityHelper.getActivity(), Arrays.asList("gaming_profile", "email"));
    }


    /*
        社交平台登录接口
     */
    public void LoginSNS(String sdTag) {
        // Only "googleplay" and "facebook" start a flow. Any other tag is ignored and no callback
        // is sent.
        if (sdTag.equals(SNS_GOOGLEPLAY)) {
            loginGoogle();
        } else if (sdTag.equals(SNS_FACEBOOK)) {
            Log.d("LoginSNS", "loginFB !!!");
            loginFB();
        }
    }

    public boolean CanPFShare(String pfTag) {
        // pfTag must not be null, because a switch on a null String throws NullPointerException.
        // Only "appfb" returns true.
        switch (pfTag) {
            case PlatformHelper.PF_FB:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true on every call, so getLoginCode's device fallback always reports through
     * GetPFCodeCallBack.
     */
    public boolean needGuestLogin() {
        return true;
    }

    public void loginGuest() {
        // Same blank check and fallback as getRealDeviceID.
        String deviceId = DeviceIdUtil.getDeviceId(ActivityHelper.getContext());
        if(deviceId.trim().isEmpty())
        {
            deviceId = DeviceIdUtil.getFallbackDeviceId(ActivityHelper.getContext());
        }
        Log.d(Tag, "loginGuest  android id==" + deviceId);
        String userId = "";
        try {
            JSONObject obj = new JSONObject();
            // The payload carries the device id, "platform":"android", an empty "pfuid" and the
            // advertising and analytics ids from RGAndroidCocosHelper.
            obj.put("deviceId", deviceId);
            obj.put("platform", "android");
            obj.put("pfuid", "");
            obj.put("gaid", RGAndroidCocosHelper.GetGaid());
            obj.put("distinctId", RGAndroidCocosHelper.GetDistinctId());
            obj.put("taDeviceId", RGAndroidCocosHelper.getTADeviceId());
            obj.put("af_deviceid", RGAndroidCocosHelper.GetAppsflyerDeviceId());
            userId = obj.toString();
            Log.d(Tag, "loginGuest final type==android id=" + deviceId);
            // The event is sent inside the try block. If building the JSON throws first, the event
            // is skipped and userId stays "".
            AppActivity.getInstance().gameEvent("loginGuest", 0L, deviceId, 3);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The guest callback still fires with an empty string when the JSON could not be built, so
        // the game must handle an empty payload.
        RGCocosCallbackHelper.LoginGuestCallBack(userId, "");
        SharedPreferences.Editor editor = localCache.edit();
        editor.putString( UUID_KEY, deviceId);
        editor.putString(UUID_TYPE_KEY, "android");
        editor.putString(GUEST_MODE_KEY, "1");
        // Marks the user as a guest and stores the device id under both UUID_KEY and
        // DEVICE_ID_CACHE.
        editor.putString(DEVICE_ID_CACHE, deviceId);
        editor.commit();
    }

    public boolean canLogin(String pfTag) {
        // pfTag must not be null. "googleplay" and "appfb" return true, and every other tag
        // returns false.
        switch (pfTag) {
            case PlatformHelper.PF_GP:
            case PlatformHelper.PF_FB:
                return true;
        }
        return false;
    }
    /*
        平台分享接口
     */
    public void Share(String pfTag, String title, String content) {
    }

    /*
       平台分享接口
    */
    public void Share(String pfTag, String title, String content, String imagePath) {
        Share(title, content , imagePath);
    }


    /*
        平台登录接口
     */
    public void getLoginCode(String pfTag)
    {
        // Only the "googleplay" tag is handled. Any other tag sends no callback.
        if(pfTag.equals(PlatformHelper.PF_GP)) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(ActivityHelper.getActivity());

            // A null account or an account whose email is "" takes the device path. An account
            // with a null email or a non-empty email starts a silent sign-in.
            if(account != null && (account.getEmail() == null || !account.getEmail().equals(""))){
                signInSilently();
            } else {
                Log.d(Tag, "No GoogleAccount got");
                // The device path mirrors loginGuest, but its payload has only the device id, an
                // empty "pfuid" and "platform":"android", and no analytics event is sent.
                String deviceId = DeviceIdUtil.getDeviceId(ActivityHelper.getContext());
                if(deviceId.trim().isEmpty())
                {
                    deviceId = DeviceIdUtil.getFallbackDeviceId(ActivityHelper.getContext());
                }

                Log.d(Tag, "deviceId  android id==" + deviceId);
                String userId = "";
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("deviceId", deviceId);
                    obj.put("pfuid", "");
                    obj.put("platform", "android");
                    userId = obj.toString();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


                // needGuestLogin always returns true, so the code callback runs here.
                if(needGuestLogin()) {
                    RGCocosCallbackHelper.GetPFCodeCallBack(userId, "");
                }
                else {
                    RGCocosCallbackHelper.PFLoginCallBack(PlatformHelper.PF_GP, userId, "");
                }
                // The cache is marked as a guest with the device id, the same as after loginGuest.
                SharedPreferences.Editor editor = localCache.edit();
                editor.putString( UUID_KEY, deviceId);
                editor.putString(UUID_TYPE_KEY, "android");
                editor.putString(GUEST_MODE_KEY, "1");
                editor.putString(DEVICE_ID_CACHE, deviceId);
                editor.commit();

            }
        }
    }


    public void shareTwitter(final Context context, String title, String imagePath) {
        try {

            String url = imagePath + "&canUrl=twitter_canvas_url";
            // The tweet text is the app name, a hyphen and the title. It reads GameActivity, so
            // initPlatformApi must have run.
            TweetComposer.Builder builder = new TweetComposer.Builder(context)
                    .url(new URL(url))
                    .text(GameActivity.getResources().getString(R.string.app_name) + "-" + title);
            // Opens the composer, and the method returns without waiting for the user to post.
            builder.show();
        }

        catch (MalformedURLException e)
        {
            // A malformed URL stops the share here. Only the stack trace is printed and the caller
            // gets no signal.
            e.printStackTrace();
        }
    }
    public void resetDeviceIDCache()
    {
        // The id is recomputed with the same blank-string fallback used elsewhere.
        String deviceId = DeviceIdUtil.getDeviceId(ActivityHelper.getContext());
        if(deviceId.trim().isEmpty())
        {
            deviceId = DeviceIdUtil.getFallbackDeviceId(ActivityHelper.getContext());
        }
        // UUID_KEY, its type and DEVICE_ID_CACHE are rewritten, while GUEST_MODE_KEY keeps its
        // previous value.
        SharedPreferences.Editor editor = localCache.edit();
        editor.putString( UUID_KEY, deviceId);
        editor.putString(UUID_TYPE_KEY, "android");
        editor.putString(DEVICE_ID_CACHE, deviceId);
        editor.commit();
    }

    public String getDeviceIdCache()
    {
        // The id is computed fresh on each call in the same way as getRealDeviceID. The
        // preferences, including DEVICE_ID_CACHE, are not read.
        String deviceId = DeviceIdUtil.getDeviceId(ActivityHelper.getContext());

        if(deviceId.trim().isEmpty())
        {
            deviceId = DeviceIdUtil.getFallbackDeviceId(ActivityHelper.getContext());
        }
        Log.d(Tag, "deviceId  android id==" + deviceId);

        return deviceId;
    }

}
