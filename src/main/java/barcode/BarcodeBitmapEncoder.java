/*
 * Draws a string as a barcode or QR code bitmap using ZXing, then trims the blank border around
 * the code and scales the result to the requested size. encodeAsBitmap paints the BitMatrix into
 * an ARGB pixel array and records the first black pixel found. It uses that pixel to crop an equal
 * border from opposite sides. The static margin is shared by every call.
 */
package barcode;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/**
 * @description 注释: 使用 ZXing 生成条形码/二维码位图
 */
public final class BarcodeBitmapEncoder {

    // 注释: 裁剪白边时在第一个黑点外保留的边距
    public static int margin;

    // 注释: 生成条形码/二维码
    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format,
                                        int desiredWidth, int desiredHeight) throws WriterException {

        // 注释: 参数初始化
        final int BLACK = 0xff000000;
        final int WHITE = 0xffffffff;

        // 注释: 绑定生成条形码所用的 API
        MultiFormatWriter writer = new MultiFormatWriter();
        // 注释: 调用 API, 编码生成条形码
        BitMatrix result = writer.encode(contents, format, desiredWidth, desiredHeight, null);

        int width = result.getWidth();
        int height = result.getHeight();
        Log.d("ContentValues", "encodeAsBitmap width:" + width + "   height:" + height);
        int[] pixels = new int[width * height];

        // Rows are scanned top to bottom, left to right, so the first black pixel lies on the
        // top-most dark row, at that row's left-most dark x.
        boolean firstFound = false;
        int firstX = 0;
        int firstY = 0;
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // 注释: 两层 for 循环, 对条形码位图的颜色矩阵做判断, true 涂上黑色, false 涂上白色
                pixels[offset + x] = result.get(x, y) ? BLACK  : WHITE;
                // 注释: 判断条形码第一个不为白色的点的坐标
                if (firstFound == false && result.get(x, y)) {
                    firstX = x;
                    firstY = y;
                    firstFound = true;
                }
            }
        }
        // 注释: 获取 Bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // 注释: 去掉条形码周围的白框, 再缩放到目标大小
        if (firstX > margin) {
            int new_x = firstX - margin;
            int new_y = firstY - margin;
            // new_x is already positive here, so this test only matters when the top border is
            // smaller than margin.
            if (new_x >= 0 && new_y >= 0) {
                bitmap = Bitmap.createBitmap(bitmap, new_x, new_y, width - 2 * new_x, height - 2 * new_y);
                bitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
            }
        }
        return bitmap;
    }
}
