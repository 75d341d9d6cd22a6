/*
 * Click handler for the dialog's cancel row: it closes the dialog and reports an empty path with
 * state "err1" to the Cocos callback, which is distinct from PhotoPicker's "err2" save failures.
 */
package app.photo;

import android.app.Dialog;
import android.view.View;

import com.cocos.helper.RGCocosCallbackHelper;

class CancelClickListener implements View.OnClickListener {

    final PhotoDialogRunnable runnable;
    final Dialog dialog;

    CancelClickListener(PhotoDialogRunnable runnable, Dialog dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        RGCocosCallbackHelper.savedLocalHeadPathCallBack("", "err1");
    }
}
