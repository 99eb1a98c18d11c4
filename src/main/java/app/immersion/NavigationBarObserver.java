/*
 * Content observer on the main looper that, on each change it is notified of, reads a navigation
 * bar setting whose key and table depend on the device vendor. It then tells every registered
 * listener whether the navigation bar is shown. Nothing is delivered until application is set and
 * the listener list is non-empty.
 */
package app.immersion;

import android.app.Application;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;

import app.json.AppUtils;

/**
 * 监听虚拟导航键状态栏变化
 */
public final class NavigationBarObserver extends ContentObserver {

    public ArrayList<NavigationBarCallback> listeners;
    public Application application;
    public Boolean observing = false;

    public NavigationBarObserver(ObserverMarker marker) {
        super(new Handler(Looper.getMainLooper()));
    }

    public static NavigationBarObserver getInstance() {
        return NavigationBarObserver.InstanceHolder.instance;
    }

    /**
     * Null listeners and a list that was never created are ignored.
     */
    public void removeListener(NavigationBarCallback listener) {
        if (listener != null) {
            ArrayList<NavigationBarCallback> listeners = this.listeners;
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Application application = this.application;
        // Without an application, its content resolver or any listeners, the setting is never
        // read.
        if (application != null && application.getContentResolver() != null) {
            ArrayList<NavigationBarCallback> listeners = this.listeners;
            if (listeners != null && !listeners.isEmpty()) {
                ContentResolver contentResolver;
                int navFull;//是否全面屏
                //小米
                if (AppUtils.isMiui()) {
                    contentResolver = this.application.getContentResolver();
                    navFull = Settings.Global.getInt(contentResolver, "force_fsg_nav_bar", 0);
                } else if (!AppUtils.isEmuiDevice()) {
                    // Devices that pass neither vendor check get 0, so listeners are told the bar
                    // is shown.
                    navFull = 0;
                //华为
                } else {
                    //华为3.0的隐藏导航键设置不会存入Global
                    if (AppUtils.isEmui3()) {
                        navFull = Settings.System.getInt(this.application.getContentResolver(), "navigationbar_is_min", 0);
                    } else {
                        contentResolver = this.application.getContentResolver();
                        navFull = Settings.Global.getInt(contentResolver, "navigationbar_is_min", 0);
                    }
                }
                // Each listener is cast to ImmersionHelper; navFull of 1 means the bar is hidden
                // and passes false, and any other value, including the default 0, passes true.
                for (Object listener : this.listeners) {
                    ((ImmersionHelper) listener).onNavigationBarChange(navFull != 1);
                }
            }
        }
    }

    private static class InstanceHolder {
        public static final NavigationBarObserver instance = new NavigationBarObserver(null);
    }
}
