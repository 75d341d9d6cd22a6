/*
 * Stand-in for the Google Sign-In client (no Play services here): the sign-in screen's intent,
 * silent sign-in with the account signed in on this install before, and sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class GoogleSignInClient {
    /** Status code of a silent sign-in that needs the player to sign in on the screen. */
    private static final int SIGN_IN_REQUIRED = 4;

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** The sign-in screen, to be started for a result; it lists what it asks for. */
    public Intent getSignInIntent() {
        // The real client's intent opens Play services' sign-in screen; this one needs an activity
        // in the app that answers ACTION_SIGN_IN.
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putStringArrayListExtra(GoogleSignIn.EXTRA_REQUESTS, new ArrayList<>(options.requests));
    }

    public Task<Void> signOut() {
        // Clearing these prefs at once is all sign-out does; later getLastSignedInAccount gives
        // null and silentSignIn fails with status 4.
        GoogleSignIn.prefs(activity).edit().clear().commit();
        return Tasks.forResult(null);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }
}
