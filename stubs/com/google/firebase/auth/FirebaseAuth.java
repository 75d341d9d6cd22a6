/*
 * Stand-in for Firebase Auth (Firebase can't be reached here): it signs in the provider account a
 * credential's token carries (the token's claims: sub, name, email, picture, phone_number); one
 * provider account is always the same Firebase user, with no photo address when the account has no
 * picture.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** A token that carries no account fails the task and leaves the signed-in user as it was. */
    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        try {
            // The token is only decoded, never checked with the provider as Firebase does, so any
            // base64url JSON with a sub claim signs in. A token that is not base64url gives
            // IllegalArgumentException, and bad JSON or a missing sub gives JSONException.
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(credential.token),
                    StandardCharsets.UTF_8));
            String account = credential.provider + ":" + claims.getString("sub");
            // A name-based UUID of "provider:sub" with the dashes removed, so the same account
            // always gives the same 32 hex characters.
            String uid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            currentUser = new FirebaseUser(uid, claims.optString("email", null), claims.optString("name", null),
                    claims.optString("phone_number", null),
                    claims.isNull("picture") ? null : Uri.parse(claims.getString("picture")));
            return Tasks.forResult(currentUser);
        } catch (IllegalArgumentException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
