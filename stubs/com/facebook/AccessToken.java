/*
 * Stand-in for a Facebook access token (Facebook can't be reached here): a player's token, whose
 * string carries the player's id and profile as claims, and the token the app is logged in with.
 */
package com.facebook;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken implements Serializable {
    private static AccessToken current;

    private final String token;
    private final long expiresAt;

    public AccessToken(String userId, String name, String email) {
        try {
            String claims = new JSONObject().put("sub", userId).put("name", name).put("email", email).toString();
            // Unlike the SDK's opaque token issued by Facebook, this string is the claims JSON in
            // unpadded base64url, so a test can decode it.
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        expiresAt = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getToken() {
        return token;
    }
}
