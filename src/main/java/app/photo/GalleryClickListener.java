/*
 * Click handler for the gallery row: it starts the crop library's image picker on the current
 * activity and closes the dialog, and PhotoPicker.onActivityResult handles the pick under
 * Crop.REQUEST_PICK.
 */
package app.photo;

import android.app.Dialog;
import android.view.View;

import app.helper.ActivityHelper;

import com.soundcloud.android.crop.Crop;

class GalleryClickListener implements View.OnClickListener {

    final PhotoDialogRunnable runnable;
    final Dialog dialog;

    GalleryClickListener(PhotoDialogRunnable runnable, Dialog dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        Crop.pickImage(ActivityHelper.getActivity());
        this.dialog.dismiss();
    }
}
