/*
 * Stand-in for Google Sign-In (no Play services here): the screen's result carries the account
 * the player signed in with, and that account stays signed in on this install (in its prefs).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;

import org.json.JSONException;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extra of the sign-in intent: what the sign-in asks for (scopes, tokens). */
    public static final String EXTRA_REQUESTS = "requests";
    /** Status code of a result that came back with no account (the player left the screen). */
    public static final int SIGN_IN_CANCELLED = 12501;
    private static final String EXTRA_ACCOUNT = "account";
    private static final String ACCOUNT_KEY = "account";

    private GoogleSignIn() {
    }

    /**
     * The result intent the sign-in screen sends back once the player has signed in with account;
     * from then on the account is the one signed in on this install.
     */
    public static Intent resultIntent(Context context, GoogleSignInAccount account) {
        // Saving the account here is what later makes getLastSignedInAccount and silentSignIn
        // return it; with the real SDK, Play services keeps the signed-in account itself, and this
        // helper does not exist.
        prefs(context).edit().putString(ACCOUNT_KEY, account.toJson(null).toString()).commit();
        return new Intent().putExtra(EXTRA_ACCOUNT, account);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(account);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String json = prefs(context).getString(ACCOUNT_KEY, null);
        try {
            return json == null ? null : GoogleSignInAccount.fromJson(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Scopes are matched as plain strings against the granted set; the real method takes Scope
     * objects.
     */
    public static boolean hasPermissions(GoogleSignInAccount account, String... scopes) {
        return account != null && account.scopes.containsAll(Arrays.asList(scopes));
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
