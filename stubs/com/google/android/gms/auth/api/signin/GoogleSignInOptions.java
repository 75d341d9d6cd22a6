/*
 * Stand-in for Google Sign-In's options (no Play services here): what a sign-in asks for (scopes,
 * an id token, a server auth code).
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.games.Games;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    /** The player's id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(Arrays.asList("openid", "profile"));
    /** The player's Play Games profile. */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(Arrays.asList(Games.SCOPE_GAMES_LITE));

    final Set<String> requests;

    private GoogleSignInOptions(Collection<String> requests) {
        this.requests = new LinkedHashSet<>(requests);
    }

    public static class Builder {
        private final Set<String> requests;

        public Builder(GoogleSignInOptions base) {
            requests = new LinkedHashSet<>(base.requests);
        }

        public Builder requestIdToken(String serverClientId) {
            // Kept as a plain string beside the scopes, which the sign-in screen receives in
            // EXTRA_REQUESTS. The real builder holds the server client id as a separate option,
            // not as a scope.
            requests.add("id_token:" + serverClientId);
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            requests.add("server_auth_code:" + serverClientId);
            return this;
        }

        public Builder requestId() {
            requests.add("openid");
            return this;
        }

        public Builder requestEmail() {
            requests.add("email");
            return this;
        }

        public Builder requestProfile() {
            requests.add("profile");
            return this;
        }

        /**
         * Takes a scope string, where the real builder takes Scope objects.
         */
        public Builder requestScopes(String scope) {
            requests.add(scope);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requests);
        }
    }
}
