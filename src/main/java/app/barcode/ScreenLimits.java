/*
 * Holds a screen width value shared through a mutable static field.
 */
package app.barcode;

public class ScreenLimits {
    public static int screenWidth = 2560;
}
