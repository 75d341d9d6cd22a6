/*
 * Static steps with no shared state, run in order by the photo flow: getImageUri turns a picked
 * uri into a local file uri, decodeBitmap reads the pixels, transformBitmap uses that file's EXIF
 * tag to turn them upright, and writeBitmap saves the result as a JPEG. transformBitmap reads
 * uri.getPath, so it needs a file uri like the one getImageUri returns.
 */
package app.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File, decode, orientation and write steps of the head photo flow in PhotoPicker.
 */
public class PhotoUtils {

    /**
     * A file uri names its file; a content uri's bytes are copied into the cache dir first.
     */
    public static File getFileFromUri(Context context, Uri uri) throws IOException {
        // A uri without a scheme is taken as a plain path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Every content uri is copied to the same cache file name, so each call overwrites the
        // previous copy.
        File file = new File(context.getCacheDir(), "picked_image");
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null; that becomes an IOException before the output file is
        // opened.
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /**
     * The image as a file uri, so its orientation can be read by transformBitmap.
     */
    public static Uri getImageUri(Activity activity, Uri uri) throws IOException {
        return Uri.fromFile(getFileFromUri(activity, uri));
    }

    public static Bitmap decodeBitmap(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // decodeFile gives null for a missing or undecodable file; this turns that into an
        // IOException so callers have one failure path.
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }

    /**
     * Turns the bitmap upright as the EXIF orientation of the image at uri says; an upright
     * image comes back as it is.
     */
    public static Bitmap transformBitmap(Uri uri, Bitmap bitmap) throws IOException {
        // A missing orientation tag reads as ORIENTATION_NORMAL, which falls to the default
        // branch.
        int orientation = new ExifInterface(uri.getPath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                // A quarter turn swaps the sides, so a 4000 x 3000 bitmap comes back 3000 x 4000.
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            // Normal, undefined or unknown values return the same bitmap object, not a copy.
            default:
                return bitmap;
        }
        // The last argument turns on filtering for the transformed pixels; the input bitmap is
        // left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes a JPEG at quality 100 to dir + name (the name carries its own leading slash),
     * creating dir if needed.
     */
    public static void writeBitmap(Bitmap bitmap, String dir, String name) throws IOException {
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // Plain string concatenation: dir /data/x with name /h.jpg writes /data/x/h.jpg, while
        // name h.jpg would give /data/xh.jpg.
        FileOutputStream out = new FileOutputStream(dir + name);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
