/*
 * Single-method callback that receives whether the navigation bar is now shown.
 */
package app.immersion;

/** 虚拟导航栏显示/隐藏变化的回调（NavigationBarObserver）。 */
public interface NavigationBarCallback {
    void onNavigationBarChange(boolean show);
}
