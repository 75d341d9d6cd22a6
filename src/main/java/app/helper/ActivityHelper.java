/*
 * Static helpers around the running game activity. They return its context and its instance, and
 * open a URL by passing a view intent to whatever app handles it. They also post calls that hide
 * the fix button or remove the image view onto the UI thread. onLaunchOver only triggers the image
 * removal.
 */
package app.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class ActivityHelper {

    public static boolean fixButtonShown = false;
    public static boolean imageViewShown = false;

    public static Context getContext() {
        return Cocos2dxActivity.getContext();
    }

    public static AppActivity getActivity() {
        return AppActivity.getInstance();
    }

    public static void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        AppActivity.getInstance().startActivity(intent);
    }

    public static void hideFixButton2() {
        // Views may only be changed on the UI thread, so the call is posted there instead of
        // running on the caller's thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.getInstance().hideFixButton();
            }
        });
    }

    public static void onLaunchOver() {
        removeImage();
    }

    public static void removeImage() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.getInstance().removeImgView();
            }
        });
    }

}
