/*
 * Loads bitmaps from Android app resources for the image loader. It accepts requests that carry a
 * nonzero resource id or an android.resource URI. load resolves the Resources and the id through
 * the Utils helpers, decodes the bitmap and reports it as loaded from DISK. When the options need
 * a sample size, a first decode fills the options, calculateInSampleSize works from the target
 * width and height, and a second decode returns the bitmap.
 */
package app.image.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import static android.content.ContentResolver.SCHEME_ANDROID_RESOURCE;
import static app.image.loader.ImageLoader.LoadedFrom.DISK;
import static app.image.loader.Utils.getResourceId;
import static app.image.loader.Utils.getResources;

class ResourceRequestHandler extends RequestHandler {
  private final Context context;

  ResourceRequestHandler(Context context) {
    this.context = context;
  }

  @Override public boolean canHandleRequest(Request data) {
    // An explicit resource id wins, so the URI scheme is only read when the id is 0, and data.uri
    // must then be non-null.
    if (data.resourceId != 0) {
      return true;
    }
    return SCHEME_ANDROID_RESOURCE.equals(data.uri.getScheme());
  }

  @Override public Result load(Request request, int networkPolicy) throws IOException {
    Resources res = getResources(context, request);
    int id = getResourceId(res, request);
    return new Result(decodeResource(res, id, request), DISK);
  }

  private static Bitmap decodeResource(Resources resources, int id, Request data) {
    final BitmapFactory.Options options = createBitmapOptions(data);
    if (requiresInSampleSize(options)) {
      BitmapFactory.decodeResource(resources, id, options);
      calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
    }
    return BitmapFactory.decodeResource(resources, id, options);
  }
}
