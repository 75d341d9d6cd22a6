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
    /** DEFAULT_SIGN_IN: the player's id and basic profile. */
    public static final GoogleSignInOptions a = new GoogleSignInOptions(Arrays.asList("openid", "profile"));
    /** DEFAULT_GAMES_SIGN_IN: the player's Play Games profile. */
    public static final GoogleSignInOptions b = new GoogleSignInOptions(Arrays.asList(Games.e));

    final Set<String> requests;

    private GoogleSignInOptions(Collection<String> requests) {
        this.requests = new LinkedHashSet<>(requests);
    }

    public static class Builder {
        private final Set<String> requests;

        public Builder(GoogleSignInOptions base) {
            requests = new LinkedHashSet<>(base.requests);
        }

        /** requestIdToken */
        public Builder d(String serverClientId) {
            requests.add("id_token:" + serverClientId);
            return this;
        }

        /** requestServerAuthCode */
        public Builder g(String serverClientId) {
            requests.add("server_auth_code:" + serverClientId);
            return this;
        }

        /** requestId */
        public Builder c() {
            requests.add("openid");
            return this;
        }

        /** requestEmail */
        public Builder b() {
            requests.add("email");
            return this;
        }

        /** requestProfile */
        public Builder e() {
            requests.add("profile");
            return this;
        }

        /** requestScopes */
        public Builder f(String scope) {
            requests.add(scope);
            return this;
        }

        /** build */
        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(requests);
        }
    }
}
