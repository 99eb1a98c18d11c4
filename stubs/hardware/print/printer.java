/*
 * Stand-in for the PDA vendor's built-in printer SDK class hardware.print.printer (vendor jar, not
 * served), with the members LabelPrinter calls. There is no print head here: each line or bitmap
 * sent to the head is kept in PRINTED as a short record ("LINE <text>", "BITMAP <w>x<h>",
 * "PAGE", "CLOSE") for a try or a test to read. Open() answers openResult (0 = ready), so the
 * not-ready path can be tried too.
 */
package hardware.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class printer {

    public static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<String>());
    public static int openResult = 0;

    private static final int MAX_WIDTH = 384;

    private final Paint paint = new Paint();
    private Bitmap lineBitmap;
    private final StringBuilder lineText = new StringBuilder();

    public enum PrintType {
        Left, Centering, Right
    }

    public int Open() {
        return openResult;
    }

    public void Close() {
        PRINTED.add("CLOSE");
    }

    public void GoToNextPage() {
        PRINTED.add("PAGE");
    }

    /** Starts a text line whose tallest text is lineMaxSize px. */
    public void PrintLineInit(int lineMaxSize) {
        paint.setTextSize(lineMaxSize);
        Paint.FontMetrics font = paint.getFontMetrics();
        int height = Math.max(lineMaxSize, (int) Math.ceil(font.descent - font.ascent));
        lineBitmap = Bitmap.createBitmap(MAX_WIDTH, height, Bitmap.Config.ARGB_8888);
        lineBitmap.eraseColor(Color.WHITE);
        lineText.setLength(0);
    }

    public void PrintLineStringByType(String text, int textSize, PrintType type, boolean bold) {
        if (lineBitmap == null) {
            return;
        }
        paint.setTextSize(textSize);
        paint.setFakeBoldText(bold);
        paint.setColor(Color.BLACK);
        float x = 0;
        if (type == PrintType.Centering) {
            x = (MAX_WIDTH - paint.measureText(text)) / 2;
        } else if (type == PrintType.Right) {
            x = MAX_WIDTH - paint.measureText(text);
        }
        new Canvas(lineBitmap).drawText(text, x, Math.abs(paint.ascent()), paint);
        lineText.append(lineText.length() == 0 ? "" : " ").append(text);
    }

    /** Prints the line started by PrintLineInit. */
    public void PrintLineEnd() {
        if (lineBitmap != null) {
            PRINTED.add("LINE " + lineText);
            lineBitmap.recycle();
            lineBitmap = null;
        }
    }

    /** Prints a bitmap centred across the head; a null bitmap prints nothing. */
    public void PrintBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            PRINTED.add("BITMAP " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }

    /** Prints a bitmap with its top-left corner at (x, y). */
    public void PrintBitmap(Bitmap bitmap, int x, int y) {
        if (bitmap != null) {
            PRINTED.add("BITMAP " + bitmap.getWidth() + "x" + bitmap.getHeight() + " at " + x + "," + y);
        }
    }
}
