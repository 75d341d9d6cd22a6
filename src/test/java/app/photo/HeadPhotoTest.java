/*
 * Drives the head-photo flow from the dialog opened by RGAndroidCocosHelper.OpenUploadHeadView to
 * the saved icon. A gallery pick or camera shot starts an activity for result, that result starts
 * the crop screen, and the crop output is stored as a 100x100 JPEG in the cache directory. Its
 * path goes to the game through the js_savedLocalHeadPathCallBack script and is kept under
 * LOCAL_HEADIMG_CACHE in the WB_CACHE preferences. The tests also cover cancelling, a device
 * without a camera, a single re-upload of a cached head through UploadUserInfo, and
 * ChatPreferences.saveBoolean with and without a context.
 */
package app.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.cocos.helper.RGAndroidCocosHelper;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HeadPhotoTest {
    /**
     * Every result script starts with this prefix; the tests append the path and a status, such as
     * an empty path with 'err1' or the icon path with 'success'.
     */
    private static final String JS = "window.AppNativeJSCallback.js_savedLocalHeadPathCallBack('android',";

    private Dialog openDialog(AppActivity activity, boolean camera) {
        // Whether the package manager reports a camera decides the camera word's behaviour:
        // without one it opens the gallery instead.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        RGAndroidCocosHelper.OpenUploadHeadView(200, 1f);
        // The returned list is ignored here; the call only has to come before the latest dialog is
        // read.
        GameRun.scripts();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Writes a blank JPEG at quality 90, creating missing parent directories, so the code under
     * test finds a real, decodable file at that path.
     */
    private static void writeImage(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The crop screen opens on source; its result (a real image) is saved as the head icon. */
    private void cropAndSave(AppActivity activity, Uri source) throws Exception {
        ShadowActivity sa = shadowOf(activity);
        // The next activity started for result must be the crop screen, opened on the exact source
        // URI.
        Intent crop = sa.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(source, crop.getData());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the crop screen: it writes a 300x300 image at the output URI the crop
        // intent names, then returns RESULT_OK with that same URI.
        writeImage(new File(out.getPath()), 300, 300);
        sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        String path = new File(activity.getCacheDir(), "world_battle_head_icon.jpg").getAbsolutePath();
        assertTrue(GameRun.scripts().contains(JS + "'" + path + "','success');"));
        // ImageIO reads the saved file on the JVM, proving the 300x300 crop was scaled down to
        // 100x100 and stored as a readable image.
        java.awt.image.BufferedImage icon = javax.imageio.ImageIO.read(new File(path));
        assertEquals(100, icon.getWidth());
        assertEquals(100, icon.getHeight());
        assertEquals(path, activity.getSharedPreferences("WB_CACHE", 0).getString("LOCAL_HEADIMG_CACHE", null));
    }

    @Test
    public void dialogShowsThreeWordsAndCancelSendsErr1() {
        AppActivity activity = GameRun.start();
        Dialog dialog = openDialog(activity, false);
        assertTrue(dialog.isShowing());
        assertEquals("Take a photo", ((TextView) dialog.findViewById(R.id.dialog_tv_camera)).getText().toString());
        assertEquals("Choose from gallery", ((TextView) dialog.findViewById(R.id.dialog_tv_from_gallery)).getText().toString());
        dialog.findViewById(R.id.dialog_tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[" + JS + "'','err1');]", GameRun.scripts().toString());
    }

    @Test
    public void galleryPickIsCroppedAndSaved() throws Exception {
        AppActivity activity = GameRun.start();
        openDialog(activity, false).findViewById(R.id.dialog_tv_from_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // picked.jpg is never written; the flow passes its URI unchanged to the crop screen, and
        // only the crop output has to exist.
        Uri picked = Uri.fromFile(new File(activity.getCacheDir(), "picked.jpg"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        cropAndSave(activity, picked);
    }

    @Test
    public void cameraShotIsCroppedAndSavedAndCancelSendsNothing() throws Exception {
        AppActivity activity = GameRun.start();
        openDialog(activity, true).findViewById(R.id.dialog_tv_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(72000, capture.requestCode);
        Uri shot = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://" + activity.getPackageName() + ".fileprovider/pictures/topdefense.jpg", shot.toString());
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(GameRun.scripts().isEmpty());

        writeImage(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "topdefense.jpg"), 640, 480);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        cropAndSave(activity, shot);
    }

    @Test
    public void cameraWordWithoutCameraOpensGallery() {
        AppActivity activity = GameRun.start();
        openDialog(activity, false).findViewById(R.id.dialog_tv_camera).performClick();
        assertEquals(Crop.REQUEST_PICK, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void uploadUserInfoReuploadsCachedHeadOnce() {
        AppActivity activity = GameRun.start();
        activity.getSharedPreferences("WB_CACHE", 0).edit().putString("LOCAL_HEADIMG_CACHE", "/c/head.jpg").commit();
        RGAndroidCocosHelper.UploadUserInfo("d", "a", "n", "", 1, "m", 2, "");
        RGAndroidCocosHelper.UploadUserInfo("d", "a", "n", "", 1, "m", 2, "");
        assertEquals(1, GameRun.scripts().stream().filter(s -> s.contains("js_reUploadHeadPic('/c/head.jpg')")).count());
        assertEquals("", activity.getSharedPreferences("WB_CACHE", 0).getString("LOCAL_HEADIMG_CACHE", null));
    }

    @Test
    public void saveBooleanWritesOnlyWithContext() {
        Context ctx = GameRun.start();
        ChatPreferences.saveBoolean(null, "k", true);
        assertFalse(ctx.getSharedPreferences("chat_service_share_preferences", 0).contains("k"));
        ChatPreferences.saveBoolean(ctx, "k", true);
        assertTrue(ctx.getSharedPreferences("chat_service_share_preferences", 0).getBoolean("k", false));
    }
}
