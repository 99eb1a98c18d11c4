/*
 * Drawable that draws a single bitmap at the origin and reports the bitmap's size as its own
 * intrinsic and minimum size. Alpha and colour filter are applied through one shared Paint that
 * has dithering and filtering turned on.
 */
package imagezoom.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ZoomBitmapDrawable extends Drawable implements BitmapSource {

    public Bitmap bitmap;
    /**
     * Taken once from the bitmap in the constructor; both are 0 when the bitmap is null, so the
     * drawable reports zero size.
     */
    public int width, height;
    public Paint paint;

    public ZoomBitmapDrawable(final Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            width = this.bitmap.getWidth();
            height = this.bitmap.getHeight();
        }
        else {
            width = height = 0;
        }

        paint = new Paint();
        paint.setDither(true);
        // Bitmap filtering smooths the image when the canvas draws it scaled.
        paint.setFilterBitmap(true);
    }

    @Override
    public void draw(final Canvas canvas) {
        // Drawing a recycled bitmap throws, so null and recycled bitmaps are skipped and nothing
        // is drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the bitmap's pixels hold, so anything drawn
        // beneath it is not skipped.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
