/*
 * Stand-in for the Facebook login manager (Facebook can't be reached here): login is a screen
 * started for a result; the result intent it sends back carries the player's token or an error,
 * and reaches the callbacks registered on the CallbackManager the result is handed to.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final int REQUEST_CODE = 64206;
    private static final String EXTRA_TOKEN = "access_token";
    private static final String EXTRA_ERROR = "error";

    private static LoginManager instance;

    /** The result intent the login screen sends back once the player has logged in. */
    public static Intent resultIntent(AccessToken token) {
        return new Intent().putExtra(EXTRA_TOKEN, token);
    }

    /** The result intent the login screen sends back when the login failed. */
    public static Intent errorIntent(String message) {
        return new Intent().putExtra(EXTRA_ERROR, message);
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Like the SDK, the outcome reaches the callback only once the caller passes the activity
     * result to CallbackManager.onActivityResult with REQUEST_CODE.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
                AccessToken token = data == null ? null : (AccessToken) data.getSerializableExtra(EXTRA_TOKEN);
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK && token != null) {
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Only the current access token is cleared here; the SDK's logOut also clears the current
     * Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The SDK opens Facebook's own login screen or a browser tab; this stub starts whatever
        // activity answers ACTION_LOGIN and never checks that one exists.
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions)), REQUEST_CODE);
    }
}
