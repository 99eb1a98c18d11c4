/*
 * Wraps one ImmersionHelper built for the hosting activity or fragment and forwards the host's
 * lifecycle events to it. Configuration changes go to the helper, resume reapplies bar settings,
 * and detach releases registrations and hands bar state back to a parent helper. As a Runnable,
 * run reads bar sizes and notch presence from the helper's activity into barProperties. Every
 * method first copies the helper field into a local and does nothing when it is null; detach nulls
 * it, so later calls do nothing.
 */
package app.immersion;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;

import com.gyf.immersionbar.BarHide;

import app.json.AppUtils;

public class ImmersionDelegate implements Runnable {

    public ImmersionHelper helper;
    /**
     * Cached notch height in pixels; 0 means not measured yet, and run writes it only while it is
     * 0.
     */
    public int notchHeight;
    public BarProperties barProperties;//接收状态栏、导航栏及刘海屏参数

    /**
     * The dialog checks come before the plain fragment branches because each DialogFragment is
     * also a Fragment of the same family. Any other kind of object leaves helper null, so every
     * other method here then does nothing.
     */
    public ImmersionDelegate(Object object) {
        if (object instanceof Activity) {
            if (helper != null) {
                return;
            }
            helper = new ImmersionHelper((Activity) object);
        } else if (object instanceof Fragment) {
            if (helper != null) {
                return;
            }
            if (object instanceof android.support.v4.app.DialogFragment) {
                helper = new ImmersionHelper((android.support.v4.app.DialogFragment) object);
            } else {
                helper = new ImmersionHelper((Fragment) object);
            }
        } else if (object instanceof android.app.Fragment) {
            if (helper != null) {
                return;
            }
            if (object instanceof DialogFragment) {
                helper = new ImmersionHelper((DialogFragment) object);
            } else {
                helper = new ImmersionHelper((android.app.Fragment) object);
            }
        }
    }

    public void checkNavigationBar(Configuration configuration) {
        ImmersionHelper helper = this.helper;
        if (helper != null && helper.initialized) {
            ConfigurationListener configurationListener = helper.barConfig.configurationListener;
        }
    }

    /**
     * Forwards the new configuration to the helper; before a helper exists the call is ignored.
     */
    public void onConfigurationChanged(Configuration configuration) {
        ImmersionHelper helper = this.helper;
        if (helper != null) {
            helper.onConfigurationChanged(configuration);
            ImmersionHelper current = this.helper;
            if (current != null && current.initialized) {
                ConfigurationListener configurationListener = current.barConfig.configurationListener;
            }
        }
    }

    public void onResume() {
        ImmersionHelper helper = this.helper;
        // Dialog fragment hosts and helpers not yet initialized are skipped. When
        // AppUtils.isEmui3() is true and the config enables navigationBarWithEmui3Enable, init
        // runs again in full; otherwise the bars are reapplied only when barHide is anything other
        // than FLAG_SHOW_BAR.
        if (helper != null && !helper.isDialogFragment && helper.initialized && helper.barConfig != null) {
            if (AppUtils.isEmui3() && helper.barConfig.navigationBarWithEmui3Enable) {
                helper.init();
            } else if (helper.barConfig.barHide != BarHide.FLAG_SHOW_BAR) {
                helper.applyBar();
            }
        }
    }

    /**
     * barProperties is cleared and an activity host's registration and global entries are released.
     * A fragment's parent then gets its keyboard setting and bars back. initialized is cleared
     * before the field, so nothing reuses this helper.
     */
    public void detach() {
        barProperties = null;
        ImmersionHelper helper = this.helper;
        if (helper != null) {
            // Registration, registry entry and navigation bar callback are released only when the
            // helper has an activity; the registration is nulled after cancel so a repeated
            // release skips it.
            if (helper.activity != null) {
                ListenerRegistration listenerRegistration = helper.registration;
                if (listenerRegistration != null) {
                    listenerRegistration.cancel();
                    helper.registration = null;
                }
                ImmersionRegistry.getInstance().unregister(helper);
                NavigationBarObserver.getInstance().removeListener(helper.barConfig.navigationBarCallback);
            }
            if (helper.isFragment) {
                ImmersionHelper parent = helper.parent;
                // A null parent skips the restore, and the parent's bars are reapplied only when
                // its barHide is not FLAG_SHOW_BAR.
                if (parent != null) {
                    BarConfig barConfig = parent.barConfig;
                    barConfig.keyboardEnable = parent.keyboardEnabled;
                    if (barConfig.barHide != BarHide.FLAG_SHOW_BAR) {
                        parent.applyBar();
                    }
                }
            }
            helper.initialized = false;
            this.helper = null;
        }
    }

    /**
     * barProperties must be non-null whenever the helper still has an activity, because it is used
     * without a check.
     */
    @Override
    public void run() {
        ImmersionHelper helper = this.helper;
        if (helper != null) {
            Activity activity = helper.activity;
            if (activity != null) {
                //把状态栏、导航栏参数填入 barProperties
                BarParams barParams = new BarParams(activity);
                barProperties.setStatusBarHeight(barParams.statusBarHeight);
                barProperties.setNavigationBar(barParams.hasNavigationBar);
                barProperties.setNavigationBarHeight(barParams.navigationBarHeight);
                barProperties.setNavigationBarWidth(barParams.navigationBarWidth);
                barProperties.setActionBarHeight(barParams.actionBarHeight);

                // notchScreen starts true and is cleared only when every check finds no notch:
                // both vendor checks, the system feature query, the third vendor check and
                // getDisplayCutout returning null. Any single positive check keeps it true and
                // skips the rest.
                boolean huaweiNotch = AppUtils.hasHuaweiNotch(activity);
                boolean notchScreen = true;
                if (!huaweiNotch && !AppUtils.hasXiaomiNotch(activity)) {
                    boolean oppoNotch = false;
                    try {
                        // A failing feature query is swallowed and counts as no notch, so the
                        // remaining checks still decide.
                        oppoNotch = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                    } catch (Exception e) {
                    }
                    if (!oppoNotch && !AppUtils.hasVivoNotch(activity) && AppUtils.getDisplayCutout(activity) == null) {
                        notchScreen = false;
                    }
                }
                barProperties.setNotchScreen(notchScreen);
                // This is filled once. While notchHeight is 0 it takes the top inset and
                // reports it as the notch height. Later runs keep the first nonzero value.
                if (notchScreen && notchHeight == 0) {
                    notchHeight = AppUtils.getTopInset(activity);
                    barProperties.setNotchHeight(notchHeight);
                }
            }
        }
    }
}
