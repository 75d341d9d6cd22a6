/*
 * Resolves a Request to the Resources and the resource id to load from. Both methods open with the
 * same resourceId test, so callers get a matching pair: the app's own resources with the given id,
 * or the named package's resources with an id looked up in them.
 */
package app.image.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.util.List;

final class Utils {
  private Utils() {
  }

  /**
   * A resource id is the app's own; an android.resource uri names its package as the authority.
   */
  static Resources getResources(Context context, Request data) throws FileNotFoundException {
    if (data.resourceId != 0 || data.uri == null) {
      return context.getResources();
    }
    String pkg = data.uri.getAuthority();
    if (pkg == null) {
      throw new FileNotFoundException("No package provided: " + data.uri);
    }
    try {
      return context.getPackageManager().getResourcesForApplication(pkg);
    } catch (PackageManager.NameNotFoundException e) {
      throw new FileNotFoundException("Unable to obtain resources for package: " + data.uri);
    }
  }

  /**
   * The uri's path is either the id itself (/123) or type and name (/drawable/name).
   */
  static int getResourceId(Resources resources, Request data) throws FileNotFoundException {
    if (data.resourceId != 0 || data.uri == null) {
      // With no id and no uri this returns 0 without throwing.
      return data.resourceId;
    }
    List<String> segments = data.uri.getPathSegments();
    int id = 0;
    if (segments.size() == 1) {
      try {
        id = Integer.parseInt(segments.get(0));
      } catch (NumberFormatException e) {
        id = 0;
      }
    } else if (segments.size() == 2) {
      // getIdentifier takes name, type and package, so /drawable/icon looks up icon of type
      // drawable in the uri's authority; it gives 0 when nothing matches.
      id = resources.getIdentifier(segments.get(1), segments.get(0), data.uri.getAuthority());
    }
    if (id == 0) {
      throw new FileNotFoundException("No resource found for: " + data.uri);
    }
    return id;
  }
}
