/*
 * Builds and shows the photo-source dialog and is posted to the UI thread by
 * PhotoPicker.showPhotoDialog. Each of the three rows gets a listener that holds this runnable and
 * the dialog, so the camera listener can read the picker, icon size and scale back from it. The
 * dialog window is anchored to the bottom and stretched to the display's pixel width.
 */
package app.photo;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;

import app.helper.ActivityHelper;

class PhotoDialogRunnable implements Runnable {

    final PhotoPicker photoPicker;
    final float scale;
    final int iconSize;
    PhotoDialogRunnable(PhotoPicker photoPicker, int iconSize, float scale) {
        this.photoPicker = photoPicker;
        this.iconSize = iconSize;
        this.scale = scale;
    }

    public void run() {
        final Dialog dialog = new Dialog(ActivityHelper.getActivity(), R.style.FullHeightDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(ActivityHelper.getActivity()).inflate(R.layout.dialog_layout, null);
        (root.findViewById(R.id.dialog_tv_camera)).setOnClickListener(new CameraClickListener(this, dialog));
        (root.findViewById(R.id.dialog_tv_from_gallery)).setOnClickListener(new GalleryClickListener(this, dialog));
        (root.findViewById(R.id.dialog_tv_cancel)).setOnClickListener(new CancelClickListener(this, dialog));
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The attributes object is edited and then passed back through setAttributes, because the
        // new width only applies once it is written back.
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = ActivityHelper.getActivity().getResources().getDisplayMetrics();
        lp.width = d.widthPixels;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
}
