/*
 * Immutable load description whose public final fields Utils and the handlers read directly.
 */
package app.image.loader;

import android.net.Uri;

/**
 * What to load (a resource id, or else a uri) and the size to fit it to; 0 means no target size.
 */
public final class Request {
  public final int resourceId;
  public final Uri uri;
  public final int targetWidth;
  public final int targetHeight;

  public Request(Uri uri, int resourceId, int targetWidth, int targetHeight) {
    this.uri = uri;
    this.resourceId = resourceId;
    this.targetWidth = targetWidth;
    this.targetHeight = targetHeight;
  }

  public boolean hasSize() {
    // Either nonzero side counts, so a 0 x 200 request has a size and only 0 x 0 has none.
    return targetWidth != 0 || targetHeight != 0;
  }
}
