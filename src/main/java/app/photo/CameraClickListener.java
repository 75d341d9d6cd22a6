/*
 * Click handler for the dialog's camera row: it asks the shared picker to start a portrait capture
 * with the runnable's icon size and scale, then closes the dialog.
 */
package app.photo;

import android.app.Dialog;
import android.view.View;

class CameraClickListener implements View.OnClickListener {

    final PhotoDialogRunnable runnable;
    final Dialog dialog;
    CameraClickListener(PhotoDialogRunnable runnable, Dialog dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.runnable.photoPicker.startPortraitCapture(runnable.iconSize, runnable.scale);
        this.dialog.dismiss();
    }
}
