/*
 * Drives the camera-capture flow and its runtime-permission prompts through one lazily created
 * shared instance. checkAndRequest builds a CameraPermission and runs it, which launches the
 * camera app with an image-capture intent. PermissionBase holds the request code, the permission
 * list and the message keys, and provides the steps that request permissions or show the rationale
 * and denied dialogs through DialogHelper. The pending permissionBase field is read by
 * handleRequestKey, which dialog buttons call with their key, and by onRequestPermissionsResult2,
 * which routes the system's grant result. setActivity must run before any step that uses the
 * supervisor's own activity.
 */
package chat.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.helper.ActivityHelper;
import app.photo.ChatPreferences;
import app.photo.PhotoPicker;

import java.io.File;

public class PermissionSupervisor {
    /**
     * Shared as CameraPermission's required list; while it is empty, shouldShowRationale finds
     * nothing and returns false.
     */
    private static String[] permissions = new String[0];
    private static PermissionSupervisor instance = null;
    /**
     * The supervisor's own activity, used for the preferences context and the rationale checks; it
     * is separate from each PermissionBase's own activity field.
     */
    private Activity activity = null;
    abstract public class PermissionBase {
        protected int requestCode;
        protected String[] requiredPermissions;
        protected String flagKey;
        protected String rationaleKey;
        protected String rationaleMessage;
        protected String deniedMessage;

        abstract public void execute();

        protected Activity activity;

        protected void requestPermissions() {
            // The unqualified activity here is the permission's own field, which shadows the
            // supervisor's. The flagKey flag is saved before the system request is made.
            ChatPreferences.saveBoolean(PermissionSupervisor.this.activity.getApplicationContext(), flagKey, true);
            ActivityCompat.requestPermissions(activity, requiredPermissions, requestCode);
        }

        public void resetPending() {
            permissionBase = null;
        }

        protected boolean shouldShowRationale() {
            // One permission that needs a rationale is enough to return true.
            for (String permission: requiredPermissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(PermissionSupervisor.this.activity, permission)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * rationaleMessage is passed as the dialog key, so the forwarding button calls
         * handleRequestKey, which matches it and requests again; the other button clears the
         * pending permission.
         */
        protected void showRationaleDialog() {
            String msg = ActivityHelper.getActivity().getResources().getString(R.string.chat_permissions_key_camera_rationale);
            View.OnClickListener onDismiss = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetPending();
                }
            };
            DialogHelper.showDialog(activity, msg, rationaleMessage, true, onDismiss);
        }

        protected void showDeniedDialog() {
            String msg = ActivityHelper.getActivity().getResources().getString(R.string.chat_permissions_key_camera_denied);
            // A null okListener gives a single button that only closes the dialog.
            DialogHelper.showDialog(activity, msg, deniedMessage, false, null);
        }
    }

    public class CameraPermission extends PermissionBase {

        public CameraPermission(Activity activity) {
            // This code must match the one checked in onRequestPermissionsResult2, or the result
            // is ignored.
            requestCode = 4103;
            requiredPermissions = permissions;
            flagKey = "PERMISSIONS_LORD_PORTRAIT_REQUESTED";
            rationaleKey = "2100017";
            rationaleMessage = "2100018";
            deniedMessage = "2100019";
            this.activity = activity;
        }

        public void execute() {
            resetPending();

            Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // EXTRA_OUTPUT makes the camera write the full image to one fixed file, overwritten on
            // each capture. The authority must match a FileProvider declared for that directory.
            if (PhotoPicker.getInstance().isKitKatOrLater())
            {
                String pictureDirectory = ActivityHelper.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/topdefense.jpg";
                File photo=new File(pictureDirectory);
                Uri photoUri = FileProvider.getUriForFile(ActivityHelper.getActivity().getApplicationContext(), ActivityHelper.getActivity().getPackageName() + ".fileprovider", photo);
                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            }
            // The capture result arrives in the activity's onActivityResult with request code
            // 72000.
            activity.startActivityForResult(imageIntent, 72000);
        }

    }

    public static PermissionSupervisor getInstance() {
        if (instance == null) {
            instance = new PermissionSupervisor();
        }

        return instance;
    }

    private PermissionSupervisor.PermissionBase permissionBase = null;

    // currently camera permission
    public boolean checkAndRequest(Activity activity) {
        // Launches the capture directly and always returns true.
        new PermissionSupervisor.CameraPermission(activity).execute();
        return true;
    }

    public void handleRequestKey(String key) {
        // A null key throws a NullPointerException from isEmpty.
        if (!key.isEmpty() && permissionBase != null) {
            if (key.equals(permissionBase.rationaleKey) || key.equals(permissionBase.rationaleMessage)) {
                permissionBase.requestPermissions();
            }
        }
    }

    public void onRequestPermissionsResult2(int requestCode, final String[] permissions, final int[] grantResults) {
        if (permissionBase == null) {
            Log.d("PermissionSupervisor", "permissionBase is null in onRequestPermissionsResult()");
            return;
        }

        if (requestCode == permissionBase.requestCode) {
            // Only the first result is checked: [GRANTED, DENIED] runs execute, and an empty array
            // from an interrupted request counts as denied.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionBase.execute();
            } else {
                if (!permissionBase.shouldShowRationale()) {
                    // denied
                    permissionBase.showDeniedDialog();
                    permissionBase.resetPending();
                } else {
                    // The pending permission is kept here so the rationale dialog's key can still
                    // trigger a new request.
                    permissionBase.showRationaleDialog();
                }
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
