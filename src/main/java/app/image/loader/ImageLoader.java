/*
 * Holds the LoadedFrom tags that image results report; DISK is the only one.
 */
package app.image.loader;

/**
 * Loads images for the app; LoadedFrom tells where a result came from.
 */
public class ImageLoader {
  public enum LoadedFrom {
    DISK
  }
}
