/*
 * The engine's host activity and the native side of several script calls. onCreate publishes the
 * instance, starts PlatformHelper, saves the launch intent's data as the deep link, and lays a
 * full-screen launch image and a fix button over the engine's frame; the scripts later remove or
 * hide them. Activity results, permission results, and resume and pause are forwarded to the
 * helpers and the scripts.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.photo.PhotoPicker;
import app.stats.sdk.StatsSdk;

import chat.permission.PermissionSupervisor;

import com.cocos.helper.RGAndroidCocosHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.velvatro.helper.PlatformHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The activity Android starts: the engine's view with a launch image and a fix button over it.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and never cleared, so it is null until the first onCreate and afterwards
     * refers to the latest created activity.
     */
    private static AppActivity instance = null;

    private ImageView launchImage = null;
    private Button fixButton = null;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        PlatformHelper.getInstance().initPlatformApi();
        // Only a launch with data sets DeepLink; LocalPushReceiver's notifications start this
        // activity with their action as that data.
        Uri data = getIntent().getData();
        if (data != null) {
            RGAndroidCocosHelper.DeepLink = data.toString();
        }

        launchImage = new ImageView(this);
        launchImage.setImageResource(R.drawable.launch_image);
        // FIT_XY stretches the image to the frame without keeping its aspect ratio.
        launchImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mFrameLayout.addView(launchImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        fixButton = new Button(this);
        fixButton.setText(R.string.fix_button);
        fixButton.setBackgroundResource(R.drawable.fix_button);
        // Added after the image, so the button is drawn above it, in the top end corner.
        mFrameLayout.addView(fixButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void hideFixButton() {
        // GONE hides the button and frees its space, but the button stays in the layout.
        fixButton.setVisibility(Button.GONE);
    }

    public void removeImgView() {
        // The null check makes repeat calls harmless, and dropping the field lets the image be
        // collected.
        if (launchImage != null) {
            mFrameLayout.removeView(launchImage);
            launchImage = null;
        }
    }

    public void onEnterGame() {
        StatsSdk.postEvent("onEnterGame", "0");
    }

    public void OnReadyToLogin(boolean isFirst) {
        StatsSdk.postEvent(isFirst ? "OnReadyToLogin_first" : "OnReadyToLogin", "0");
    }

    public void gameEvent(String eventName, long value, String id, int type) {
        try {
            // gameEvent("level_up", 5, "L3", 1) posts level_up with
            // {"value":5,"id":"L3","type":1}; any failure is only printed.
            JSONObject attrs = new JSONObject();
            attrs.put("value", value);
            attrs.put("id", id);
            attrs.put("type", type);
            StatsSdk.postTAEvent(eventName, attrs.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches both helpers whatever its request code; the sign-in result is then
        // also parsed here.
        PhotoPicker.getInstance().onActivityResult(requestCode, resultCode, data);
        PlatformHelper.getInstance().onActivityResultPlatform(requestCode, resultCode, data);
        if (requestCode == PlatformHelper.RC_SIGN_IN) {
            try {
                // getResult throws ApiException for a failed or cancelled sign-in; only the status
                // code is logged, and LoginSuccess isn't called.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                PlatformHelper.getInstance().LoginSuccess(account);
            } catch (ApiException e) {
                Log.w("AppActivity", "sign-in failed code=" + e.getStatusCode());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionSupervisor.getInstance().onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The game is resumed before the show callback, and on pause it is paused before the hide
        // callback.
        RGCocosCallbackHelper.ResumeGame();
        RGCocosCallbackHelper.OnShowCallback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RGCocosCallbackHelper.PauseGame();
        RGCocosCallbackHelper.OnHideCallback();
    }
}
