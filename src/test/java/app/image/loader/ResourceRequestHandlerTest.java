/*
 * Loads bitmaps through ResourceRequestHandler from android.resource URIs or a bare resource id
 * under Robolectric. It checks the decoded size and load source for several target sizes, and that
 * other schemes are refused and missing resources fail. The helper load builds each Request,
 * requires canHandleRequest to accept it, then reduces the result to one "WxH SOURCE" string so
 * each case is a single assertion.
 */
package app.image.loader;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import java.io.FileNotFoundException;
import org.cocos2dx.javascript.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceRequestHandlerTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final ResourceRequestHandler h = new ResourceRequestHandler(ctx);
    final String base = "android.resource://" + ctx.getPackageName() + "/";

    String load(String uri, int id, int w, int hgt) throws Exception {
        // A null argument gives a null URI, so the id alone must pick the drawable; otherwise the
        // URI names it either by type/name or by its numeric id.
        Request r = new Request(uri == null ? null : Uri.parse(base + uri), id, w, hgt);
        assertTrue(h.canHandleRequest(r));
        RequestHandler.Result res = h.load(r, 0);
        Bitmap b = res.getBitmap();
        return b.getWidth() + "x" + b.getHeight() + " " + res.getLoadedFrom();
    }

    @Test public void idAndUriWithAndWithoutTargetSize() throws Exception {
        int id = R.drawable.launch_image; // 32x48
        assertEquals("32x48 DISK", load(null, id, 0, 0));
        // The 32x48 image keeps its aspect ratio: a 16x16 target gives 16x24, a height of 12 alone
        // gives 8x12, and a 40x40 target larger than the image leaves it at 32x48.
        assertEquals("16x24 DISK", load(null, id, 16, 16));
        assertEquals("32x48 DISK", load("drawable/launch_image", 0, 0, 0));
        assertEquals("8x12 DISK", load("" + id, 0, 0, 12));
        assertEquals("32x48 DISK", load("" + id, 0, 40, 40));
    }

    @Test public void otherUrisAndMissingResources() {
        assertFalse(h.canHandleRequest(new Request(Uri.parse("http://127.0.0.1/a.png"), 0, 0, 0)));
        for (String u : new String[] {base + "drawable/none", "android.resource://no.such.pkg/1"}) {
            // A missing resource name in this package and an unknown package must both fail with
            // FileNotFoundException.
            assertThrows(FileNotFoundException.class, () -> h.load(new Request(Uri.parse(u), 0, 0, 0), 0));
        }
    }
}
