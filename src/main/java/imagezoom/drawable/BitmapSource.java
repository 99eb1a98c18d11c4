package imagezoom.drawable;

import android.graphics.Bitmap;

/** A drawable backed by one bitmap. */
public interface BitmapSource {
    Bitmap getBitmap();
}
