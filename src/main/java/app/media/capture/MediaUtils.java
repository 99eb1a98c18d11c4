/*
 * Helpers for selected or captured media: converting a byte count to megabytes with one decimal,
 * resolving a Uri to a file path, sizing an image to the screen, and checking an item against the
 * configured MIME types and filters. getImageSize relies on getPathFromUri to find the file whose
 * EXIF orientation it reads. validateMedia reads its settings from GlobalConfig.Holder.INSTANCE.
 */
package app.media.capture;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import app.media.picker.ResourceIds;
import app.media.picker.core.entity.GlobalConfig;
import app.media.picker.core.entity.MediaItem;
import app.media.picker.core.entity.ValidationResult;
import app.media.picker.filter.ResultFilter;

import com.zhihu.matisse.MimeType;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public final class MediaUtils {

    public static final String TAG = "c";

    /**
     * Formats bytes/1024/1024 with pattern 0.0 in the US locale and parses it back, so the float
     * keeps one rounded decimal: 1,572,864 bytes gives 1.5, and 1,100,000 bytes (about 1.049)
     * gives 1.0.
     */
    public static float bytesToMegabytes(long bytes){
        int KB = 1024;
        float totalMb;

        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        df.applyPattern("0.0");
        String s = df.format(bytes / (float) KB / KB);
        Log.e(TAG,"getSizeInMB: " + s);
        // Float.valueOf only accepts a dot as the decimal point, so any comma is turned into one
        // before parsing.
        s = s.replaceAll(",", ".");
        totalMb = Float.valueOf(s);
        return totalMb;
    }

    //把uri转换成路径
    public static String getPathFromUri(ContentResolver contentResolver, Uri uri) {
        if (uri == null) return null;

        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;

            try {
                cursor = contentResolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);

                // Only the first row is read, and a null cursor or no row yields null. The finally
                // block closes the cursor on every path, including the early return.
                if (cursor != null && cursor.moveToFirst()) {
                    int colIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return cursor.getString(colIdx);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        return uri.getPath();
    }

    /**
     * Reads only the image bounds, then swaps width and height for 90° or 270° EXIF rotation. When
     * the height is unknown it falls back to 1600×1600. Otherwise both sides are scaled by the
     * smaller screen ratio. For example, a 1000×500 image on a 1080×1920 screen gives 1080×540.
     */
    public static Point getImageSize(Uri imageUri, Activity activity) {
        // Get the width and height of the image
        ContentResolver cr = activity.getContentResolver();
        InputStream fis = null;
        int imageWidth = 0;
        int imageHeight = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // Only decode the bounds
            fis = cr.openInputStream(imageUri);
            BitmapFactory.decodeStream(fis, null, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
        } catch (FileNotFoundException e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the stream could not be opened, width and height stay 0, which later takes the
        // 1600×1600 fallback.
        Point size = new Point(imageWidth, imageHeight);
        // Swap width and height when the image is rotated by 90 or 270 degrees
        boolean rotate = false;
        try {
            String path = getPathFromUri(cr, imageUri);
            // Without a file path the EXIF step goes through the catch below, so rotate stays
            // false and no swap happens.
            if (path == null) throw new IOException("no file path for " + imageUri);
            ExifInterface exif = ExifUtils.open(path);
            // -1 is returned when the tag is absent; it matches neither rotation, so the sides are
            // not swapped.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = true;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = true;
            }
        } catch (IOException e) {
            Log.e(TAG, "could not read exif info of the image: " + imageUri);
        }
        // For a 4000×3000 photo tagged ROTATE_90 on a 1080×1920 screen, sw=3000 and sh=4000.
        // kfw=0.36 is smaller than kfh=0.48, so the result is 1080×1440.
        int sw = rotate ? size.y : size.x;
        int sh = rotate ? size.x : size.y;
        if(sh==0){

            size = new Point(1600,1600);
        }else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float scw = dm.widthPixels;
            float sch = dm.heightPixels;

            float kfw, kfh;
            kfw = scw / sw;
            kfh = sch / sh;
            // The smaller factor wins so that both sides fit on the screen.
            if (kfw > kfh) {
                size = new Point((int) (sw * kfh), (int) (sh * kfh));
            }else{
                size = new Point((int) (sw * kfw), (int) (sh * kfw));
            }
        }

        return size;
    }

    /**
     * Returns null when the item passes. Otherwise it returns the first failure: a file-type error
     * when no configured MIME type matches the item's Uri, or else the first non-null result from
     * the filters, checked in list order.
     */
    public static ValidationResult validateMedia(Context c, MediaItem item) {


        boolean typeMatched = false;
        if (c != null) {
            ContentResolver contentResolver = c.getContentResolver();
            // The loop stops at the first MIME type that accepts the Uri.
            for (MimeType type : GlobalConfig.Holder.INSTANCE.mimeTypes) {
                if (type.checkType(contentResolver, item.uri)) {
                    typeMatched = true;
                    break;
                }
            }
        }
        if (!typeMatched) {
            return new ValidationResult(c.getString(ResourceIds.error_file_type));
        }

            // When the filter list is null, only the type check applies.
            List<ResultFilter> filters = GlobalConfig.Holder.INSTANCE.filters;
            if (filters != null) {
                for (ResultFilter filter : filters) {
                    ValidationResult result = filter.filter(c, item);
                    if (result != null) return result;
                }
            }

            return null;

    }

}
