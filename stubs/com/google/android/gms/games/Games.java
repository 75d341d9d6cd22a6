/*
 * Stand-in for the Play Games entry point (no Play services here): the games scope a sign-in asks
 * for and the games client of a signed-in account.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    /** The scope that gives access to the player's Play Games profile. */
    public static final String SCOPE_GAMES_LITE = "games_lite";

    private Games() {
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        // Both arguments are ignored; each call gives a new client that knows nothing of the
        // account.
        return new GamesClient();
    }
}
