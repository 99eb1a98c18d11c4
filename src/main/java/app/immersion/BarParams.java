package app.immersion;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewConfiguration;

/**
 * 状态栏、导航栏参数：the colour to give the status bar, and the bar sizes measured from the
 * activity when this is built (px).
 */
public class BarParams {

    public int statusBarColor;
    public int statusBarHeight;
    public boolean hasNavigationBar;
    public int navigationBarHeight;
    public int navigationBarWidth;
    public int actionBarHeight;

    /** statusBarColor starts as the window's current one, so an untouched init() changes nothing. */
    public BarParams(Activity activity) {
        Resources resources = activity.getResources();
        statusBarHeight = systemDimen(resources, "status_bar_height");
        navigationBarHeight = systemDimen(resources, "navigation_bar_height");
        navigationBarWidth = systemDimen(resources, "navigation_bar_width");
        hasNavigationBar = navigationBarHeight > 0 && !ViewConfiguration.get(activity).hasPermanentMenuKey();
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data, resources.getDisplayMetrics());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarColor = activity.getWindow().getStatusBarColor();
        }
    }

    private static int systemDimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
