/*
 * Shows the permission message box through DialogHelper.showDialog and checks its title and button
 * texts. With a listener, tapping Deny runs the listener once and closes the box; with a null
 * listener Deny is hidden and Allow still closes it.
 */
package chat.permission;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void showDialogShowsMsgboxWithTextsAndBothButtonKinds() {
        AppActivity activity = GameRun.start();
        // A one-element array lets the lambda count clicks, since a captured local has to be
        // effectively final.
        int[] clicks = {0};
        DialogHelper.showDialog(activity, "need camera", "k", false, v -> clicks[0]++);
        // Called only for its effect before the latest dialog is read; the list it returns is
        // unused.
        GameRun.scripts();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("need camera", text(d, R.id.msgbox_title));
        assertEquals("Allow", text(d, R.id.msgbox_yes));
        assertEquals("Deny", text(d, R.id.msgbox_no));
        assertEquals(View.VISIBLE, d.findViewById(R.id.msgbox_no).getVisibility());
        d.findViewById(R.id.msgbox_no).performClick();
        assertEquals(1, clicks[0]);
        assertFalse(d.isShowing());

        DialogHelper.showDialog(activity, "denied", "k", false, null);
        GameRun.scripts();
        d = ShadowDialog.getLatestDialog();
        assertEquals("denied", text(d, R.id.msgbox_title));
        // With no listener the Deny button is GONE.
        assertEquals(View.GONE, d.findViewById(R.id.msgbox_no).getVisibility());
        d.findViewById(R.id.msgbox_yes).performClick();
        assertFalse(d.isShowing());
    }
}
