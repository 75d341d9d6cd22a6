/*
 * Singleton that produces a square head icon for the Cocos game layer from the camera or the
 * gallery and reports the saved path through RGCocosCallbackHelper.savedLocalHeadPathCallBack.
 * Gallery picks, and camera shots on KitKat or later, go through the crop library. The crop result
 * is decoded, transformed, scaled to iconSize and saved as a JPEG in the cache directory. Before
 * KitKat, the camera's thumbnail extra is scaled and written directly. It also switches the
 * activity's soft input mode on the UI thread.
 */
package app.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import app.helper.ActivityHelper;
import chat.permission.PermissionSupervisor;

import com.cocos.helper.RGCocosCallbackHelper;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoPicker {

    /**
     * Edge in pixels of the square icon that both save paths produce; startPortraitCapture
     * overwrites it with 100.
     */
    int iconSize = 100;
    float scale = 1.0f;

    private static PhotoPicker instance = null;

    /**
     * Creates the single instance on the first call, and every later call returns that same
     * object.
     */
    public static PhotoPicker getInstance() {
        if (instance == null) {
            instance = new PhotoPicker();
        }
        return instance;
    }

    /**
     * Resolves the crop output URI to a file, decodes it, applies PhotoUtils.transformBitmap with
     * an image URI derived from the same input, and scales the result to iconSize by iconSize. It
     * then saves world_battle_head_icon.jpg in the cache directory. An IOException propagates to
     * onActivityResult, which reports "err2".
     */
    private void saveCroppedHead(Uri uri) throws IOException {
        File from = PhotoUtils.getFileFromUri(ActivityHelper.getContext(), uri);
        Uri output = PhotoUtils.getImageUri(ActivityHelper.getActivity(), uri);
        Bitmap croppedImage = PhotoUtils.decodeBitmap(from.getAbsolutePath());
        Bitmap result = PhotoUtils.transformBitmap(output, croppedImage);
        Bitmap headIcon = Bitmap.createScaledBitmap(result, iconSize, iconSize, false);
        // The scaled copy is saved, so the full-size result is released, unless it is the same bitmap.
        if (headIcon != result) {
            result.recycle();
        }
        String path = saveBitmap(headIcon, ActivityHelper.getContext().getCacheDir().getAbsolutePath(), "world_battle_head_icon");
        File file = new File(path);
        String state;
        // saveBitmap returns the path even when writing failed and the file was deleted, so the
        // file's existence is the success test.
        if (file.exists()) {
            state = "success";
        } else {
            state = "err2";
            path = "";
        }
        RGCocosCallbackHelper.savedLocalHeadPathCallBack(path, state);
    }

    private boolean hasCamera() {
        if (ActivityHelper.getContext().getApplicationContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Pre-KitKat camera path: the "data" extra bitmap is scaled to iconSize and written as
     * topdefense.jpg in the cache directory. Missing extras return without any callback, and any
     * exception, such as a missing or non-bitmap extra, reports "err2".
     */
    public void handleCameraData(Intent data) {
        Bundle extras = data.getExtras();
        if (extras == null) {
            return;
        }
        try {
            Bitmap originalImg = (Bitmap) extras.get("data");
            Bitmap headIcon = Bitmap.createScaledBitmap(originalImg, iconSize, iconSize, false);
            PhotoUtils.writeBitmap(headIcon, ActivityHelper.getContext().getCacheDir().getAbsolutePath(), "/topdefense.jpg");
            // Joins the same directory and name that were passed to writeBitmap, so the existence
            // check looks at the written file.
            String path = ActivityHelper.getContext().getCacheDir().getAbsolutePath()+"/topdefense.jpg";
            File file = new File(path);
            String state;
            String resultPath;
            if (file.exists()) {
                resultPath = path;
                state = "success";
            } else {
                resultPath = "";
                state = "err2";
            }

            RGCocosCallbackHelper.savedLocalHeadPathCallBack(resultPath, state);
        } catch (Exception e) {
            e.printStackTrace();
            RGCocosCallbackHelper.savedLocalHeadPathCallBack("", "err2");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onPhotoActivityResult", requestCode + "");
        // Results other than RESULT_OK, such as a cancel, are ignored and send no callback.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case Crop.REQUEST_PICK:
                    // The crop is written to "cropped" in the cache directory, and asSquare keeps
                    // it square; the result returns under Crop.REQUEST_CROP.
                    Uri outputUri = Uri.fromFile(new File(ActivityHelper.getContext().getCacheDir(), "cropped"));
                    Crop.of(data.getData(), outputUri).asSquare().start(ActivityHelper.getActivity());
                    break;
                // photo taken with the camera
                case 72000:
                    if (!isKitKatOrLater()) {
                        handleCameraData(data);
                        break;
                    } else {
                        // Reads the shot from topdefense.jpg in the app's external Pictures
                        // directory and hands it to the crop activity as a FileProvider content
                        // URI rather than a file URI.
                        final String url = ActivityHelper.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/topdefense.jpg";
                        File shotImage = new File(url);
                        Uri shot = FileProvider.getUriForFile(ActivityHelper.getActivity().getApplicationContext(),
                                ActivityHelper.getActivity().getPackageName() + ".fileprovider", shotImage);
                        Uri outputUri1 = Uri.fromFile(new File(ActivityHelper.getContext().getCacheDir(), "cropped"));
                        Crop.of(shot, outputUri1).asSquare().start(ActivityHelper.getActivity());
                        break;
                    }
                case Crop.REQUEST_CROP:
                    // A crop result with no intent returns without a callback.
                    if (data == null) {
                        return;
                    }
                    uri = Crop.getOutput(data);
                    try {
                        saveCroppedHead(uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        RGCocosCallbackHelper.savedLocalHeadPathCallBack("", "err2");
                    }
                    break;
            }
        }
    }

    /**
     * Posts to the UI thread because window settings are changed there.
     */
    public void resetSoftInputMode() {
        ActivityHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ActivityHelper.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
    }

    /**
     * Creates savePath if needed and writes saveName plus ".jpg" at JPEG quality 100. A null
     * bitmap leaves an empty file. The absolute path is returned even after a failed write has
     * deleted the file.
     */
    public String saveBitmap(Bitmap bitmap, String savePath, String saveName) {
        String path = "";
        if (isAvailable()) {
            File fileDir = new File(savePath);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
            File file = new File(savePath, saveName + ".jpg");
            FileOutputStream outStream = null;
            path = file.getAbsolutePath();
            try {
                outStream = new FileOutputStream(file);
                if (bitmap != null) {
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
                        outStream.flush();
                    }
                }
            } catch (FileNotFoundException e) {
                file.delete();
                e.printStackTrace();
            } catch (IOException e) {
                file.delete();
                e.printStackTrace();
            } finally {
                // outStream is still null when opening the file failed, and catching Throwable
                // covers the exception that close then raises.
                try {
                    outStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * "UI_PUSH_UP" makes the window resize for the keyboard and "UI_NOT_CHANGE" leaves it
     * unchanged; any other string changes nothing.
     */
    public void setInputMode(final String mode) {
        ActivityHelper.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mode.equals("UI_PUSH_UP")) {
                    ActivityHelper.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else if (mode.equals("UI_NOT_CHANGE")) {
                    ActivityHelper.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            }
        });
    }

    /**
     * With a camera, it gives the activity to PermissionSupervisor and calls checkAndRequest, and
     * it only logs the returned flag; this method launches no camera intent itself. Without a
     * camera, it falls back to the gallery picker.
     */
    public void startPortraitCapture(int iconSize, float scale) {
        // size and scale are fixed here, the arguments are not used
        this.iconSize = 100;
        this.scale = 0.35f;
        PermissionSupervisor.getInstance().setActivity(ActivityHelper.getActivity());
        if (hasCamera()) {
            boolean permission = PermissionSupervisor.getInstance().checkAndRequest(ActivityHelper.getActivity());
            Log.d("LORD PORTRAIT", permission ? "permission permitted!" : "permission denied!");
        } else {
            Crop.pickImage(ActivityHelper.getActivity());
        }
    }

    /**
     * The runnable carries iconSize and scale to the camera row, which passes them back to
     * startPortraitCapture.
     */
    public void showPhotoDialog(int iconSize, float scale) {
        ActivityHelper.getActivity().runOnUiThread(new PhotoDialogRunnable(this, iconSize, scale));
    }

}
