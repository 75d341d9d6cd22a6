/*
 * Shows a full-screen message box with an OK button and an optional cancel button, used for the
 * chat permission prompts. showDialog posts its work to the activity's UI thread, creates an
 * AlertDialog and hands it to buildDialog. buildDialog shows the dialog, swaps in the chat_msgbox
 * layout, then sets the title text, button visibility and click handlers. A key passed to
 * showDialog is forwarded to PermissionSupervisor.handleRequestKey when dismissCancel is set. Any
 * exception while building is printed and swallowed, so a failure leaves no dialog on screen and
 * nothing reaches the caller.
 */
package chat.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.helper.ActivityHelper;

public class DialogHelper {

    private static void styleButtons(TextView msgTitle, Button btnOk, Button btnCancel) {
    }

    /**
     * Returns null instead of throwing if the builder fails, so every caller must check the
     * result; showDialog does.
     */
    private static AlertDialog createDialog(Context activity) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            return builder.create();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The dialog is shown before its content is replaced, so the chat_msgbox layout is installed
     * over the dialog's own content. The default ColorDrawable is transparent and MATCH_PARENT
     * stretches the window, so the layout covers the whole screen and draws its own backdrop.
     */
    private static Window setupWindow(AlertDialog dialog, int layoutID) {
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(layoutID);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return window;
    }

    /**
     * Returns the OK button so a caller can adjust it further, or null if any step throws.
     */
    private static Button buildDialog(AlertDialog dialog,
                                      String message,
                                      int titleId,
                                      View.OnClickListener okListener,
                                      String okString,
                                      boolean showCancel,
                                      View.OnClickListener cancelListener,
                                      String cancelString,
                                      boolean showOk,
                                      boolean touchDismiss,
                                      boolean touchCancelable) {
        try {
            Window window = setupWindow(dialog, R.layout.chat_msgbox);
            // The container tap handlers are installed only when touchCancelable is false. With
            // showOk set, the tap calls okListener without a null check, so okListener must be
            // non-null on that path.
            if (!touchCancelable) {
                if (!showOk) {
                    FrameLayout mainLayout = window.findViewById(R.id.msgbox_container);
                    setTouchDismiss(mainLayout, dialog);
                } else {
                    FrameLayout mainLayout = window.findViewById(R.id.msgbox_container);
                    setTouchDismissWithListener(mainLayout, dialog, okListener);
                }
            }

            // setCancelable(false) stops the back key and outside taps from closing the dialog,
            // which leaves the buttons as the only way out.
            if (touchDismiss) {
                dialog.setCancelable(false);
            }

            TextView msgTitle = window.findViewById(R.id.msgbox_title);
            Button btnOk = window.findViewById(R.id.msgbox_yes);
            Button btnCancel = window.findViewById(R.id.msgbox_no);

            if (!showCancel) {
                // GONE rather than INVISIBLE, so the hidden cancel button takes no space in the
                // layout.
                btnCancel.setVisibility(View.GONE);
            } else {
                btnCancel.setVisibility(View.VISIBLE);
            }
            styleButtons(msgTitle, btnOk, btnCancel);

            msgTitle.setText(message);

            // Both button labels come from app resources through ActivityHelper's context rather
            // than the dialog's own context.
            btnOk.setText(ActivityHelper.getContext().getResources().getString(R.string.chat_permissions_button_allow));
            btnOk.setOnClickListener(okListener);
            btnCancel.setText(ActivityHelper.getContext().getResources().getString(R.string.chat_permissions_button_deny));
            // The caller's listener is optional, and the dialog is cancelled after it runs in
            // every case, so the cancel button always closes the box.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (null != cancelListener) {
                        cancelListener.onClick(v);
                    }
                    dialog.cancel();
                }
            });
            return btnOk;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any touch on the container closes the dialog, and returning true consumes the event. The
     * first touch event already dismisses it.
     */
    private static void setTouchDismiss(View view, final Dialog dialog) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
    }


    /**
     * The listener runs before the dismissal, so it can still read the dialog's views.
     */
    private static void setTouchDismissWithListener(View view, final Dialog dialog, final View.OnClickListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.onClick(v);
                dialog.dismiss();
                return true;
            }
        });
    }


    /**
     * Safe to call from any thread because all work is posted to the UI thread; activity must be
     * non-null.
     */
    public static void showDialog(final Activity activity, final String messageText, final String key, final boolean dismissCancel, final View.OnClickListener okListener) {

        activity.runOnUiThread(new Runnable() {
            public void run() {

                try {
                    AlertDialog dialog = createDialog(activity);
                    if (dialog == null) {
                        return;
                    }

                    // These defaults describe a single-button dialog; only the okListener branch
                    // changes the labels and shows the cancel button.
                    View.OnClickListener cancelListener = null;
                    String cancelString = "";
                    String yesString = "";
                    boolean showCancel = false;
                    boolean touchDismiss = true;
                    boolean touchCancelable = true;
                    View.OnClickListener oklistener = okListener;
                    // No okListener means an information-only box: one visible button that
                    // forwards the key when dismissCancel is set and then closes.
                    if (okListener == null) {
                        cancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dismissCancel) {
                                    PermissionSupervisor.getInstance().handleRequestKey(key);
                                }
                                dialog.cancel();
                            }
                        };
                        oklistener = null;
                    } else {
                        // Same key-forwarding close action as the other branch; this branch
                        // differs only by filling the labels and turning on the cancel button.
                        cancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dismissCancel) {
                                    PermissionSupervisor.getInstance().handleRequestKey(key);
                                }
                                dialog.cancel();
                            }
                        };
                        yesString = activity.getResources().getString(R.string.chat_permissions_button_allow);
                        cancelString = activity.getResources().getString(R.string.chat_permissions_button_allow);
                        showCancel = true;
                    }

                    // Trace of the argument positions: cancelListener fills buildDialog's
                    // okListener slot, the caller's okListener fills its cancelListener slot,
                    // touchDismiss fills showOk and touchCancelable fills touchDismiss. The final
                    // true skips the container tap handlers, and touchCancelable, being true,
                    // makes buildDialog call setCancelable(false).
                    buildDialog(dialog, messageText, 0, cancelListener, yesString, showCancel, oklistener, cancelString, touchDismiss, touchCancelable, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
