/*
 * Opens the EXIF metadata of a file by path, failing at once with a NullPointerException when the
 * path is null.
 */
package app.media.capture;

import android.media.ExifInterface;

import java.io.IOException;

public final class ExifUtils {

    private static final String TAG = ExifUtils.class.getSimpleName();

    public static ExifInterface open(String filename) throws IOException {
        if (filename == null) {
            throw new NullPointerException("filename should not be null");
        }
        return new ExifInterface(filename);
    }
}
