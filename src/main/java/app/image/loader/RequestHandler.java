/*
 * Base for source-specific loaders, plus the two-pass decode helpers they share. A subclass
 * answers canHandleRequest, then returns a Result pairing the decoded bitmap with where it came
 * from. The helpers run in order: createBitmapOptions gives bounds-only options, the caller
 * decodes once to fill outWidth and outHeight, requiresInSampleSize says whether that pass is
 * pending, and calculateInSampleSize switches the same options to a full decode.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Loads the image a Request names from one kind of source.
 */
public abstract class RequestHandler {

  public static final class Result {
    private final Bitmap bitmap;
    private final ImageLoader.LoadedFrom loadedFrom;

    public Result(Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom) {
      this.bitmap = bitmap;
      this.loadedFrom = loadedFrom;
    }

    public Bitmap getBitmap() {
      return bitmap;
    }

    public ImageLoader.LoadedFrom getLoadedFrom() {
      return loadedFrom;
    }
  }

  public abstract boolean canHandleRequest(Request data);

  public abstract Result load(Request request, int networkPolicy) throws IOException;

  /**
   * With a target size the options first ask only for the bounds; without one there are none.
   */
  static BitmapFactory.Options createBitmapOptions(Request data) {
    if (!data.hasSize()) {
      return null;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    return options;
  }

  static boolean requiresInSampleSize(BitmapFactory.Options options) {
    return options != null && options.inJustDecodeBounds;
  }

  /**
   * Picks the largest sample size that keeps the image at least the target size in each side
   * given (a 0 side is left free), then turns the options to a full decode.
   */
  static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options,
      Request request) {
    int sampleSize = 1;
    if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
      int widthRatio = reqWidth == 0 ? Integer.MAX_VALUE : options.outWidth / reqWidth;
      int heightRatio = reqHeight == 0 ? Integer.MAX_VALUE : options.outHeight / reqHeight;
      // Integer division rounds each ratio down, so the image never shrinks below the target: 4000
      // x 3000 to 1000 x 1000 gives ratios 4 and 3, sample 3, about 1333 x 1000.
      sampleSize = Math.max(1, Math.min(widthRatio, heightRatio));
    }
    options.inSampleSize = sampleSize;
    // After this, requiresInSampleSize is false, so the next decode with these options returns
    // pixels.
    options.inJustDecodeBounds = false;
  }
}
