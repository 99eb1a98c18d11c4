/*
 * Mutable holder for status bar, navigation bar, action bar and notch values. Each field has only
 * a setter here and no checks, so any int, including zero or a negative number, is stored exactly
 * as passed, and every field starts at 0 or false until it is written.
 */
package app.immersion;

/** 状态栏、导航栏及刘海屏参数，由 ImmersionDelegate.run() 填写。 */
public class BarProperties {

    private int statusBarHeight;
    private boolean navigationBar;
    private int navigationBarHeight;
    private int navigationBarWidth;
    private int actionBarHeight;
    private boolean notchScreen;
    private int notchHeight;

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setNavigationBar(boolean navigationBar) {
        this.navigationBar = navigationBar;
    }

    public void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }

    public void setNavigationBarWidth(int navigationBarWidth) {
        this.navigationBarWidth = navigationBarWidth;
    }

    public void setActionBarHeight(int actionBarHeight) {
        this.actionBarHeight = actionBarHeight;
    }

    public void setNotchScreen(boolean notchScreen) {
        this.notchScreen = notchScreen;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }
}
