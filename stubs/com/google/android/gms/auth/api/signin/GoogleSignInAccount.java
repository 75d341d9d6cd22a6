/*
 * Stand-in for a Google Sign-In account (no Play services here): the player's id, profile and
 * granted scopes, with an id token and a server auth code that carry the profile as claims.
 */
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String displayName;
    private final String email;
    private final String photoUrl;
    final Set<String> scopes;

    public GoogleSignInAccount(String id, String displayName, String email, String photoUrl, String... scopes) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.scopes = new LinkedHashSet<>(Arrays.asList(scopes));
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return token("id_token");
    }

    public String getServerAuthCode() {
        return token("server_auth_code");
    }

    private String token(String type) {
        // The token is just the claims JSON in base64url, with no header or signature, unlike the
        // signed JWT id token Google issues. The server auth code is the same claims rather than
        // an opaque one-time code. FirebaseAuth's stub decodes this form back.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(
                toJson(type).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The account as claims; type names the token they make, null for none. */
    JSONObject toJson(String type) {
        try {
            return new JSONObject().put("typ", type).put("sub", id).put("name", displayName).put("email", email)
                    .put("picture", photoUrl).put("scopes", new JSONArray(scopes));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static GoogleSignInAccount fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        JSONArray s = o.getJSONArray("scopes");
        String[] scopes = new String[s.length()];
        for (int i = 0; i < scopes.length; i++) {
            scopes[i] = s.getString(i);
        }
        return new GoogleSignInAccount(o.getString("sub"), o.optString("name", null), o.optString("email", null),
                o.optString("picture", null), scopes);
    }
}
