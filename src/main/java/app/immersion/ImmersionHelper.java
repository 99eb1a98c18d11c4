package app.immersion;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gyf.immersionbar.BarHide;

/**
 * 沉浸式状态栏：为一个界面设置状态栏颜色和系统栏的显示/隐藏。
 * Use: ImmersionHelper.with(activity), set barParams.statusBarColor, then init().
 * Fragment hosts work on their activity's window and restore its bars on detach.
 */
public class ImmersionHelper implements NavigationBarCallback {

    public Activity activity;
    public BarParams barParams;
    public BarConfig barConfig = new BarConfig();
    public boolean initialized;
    public boolean isFragment;
    public boolean isDialogFragment;
    /** For a fragment host: the activity's helper. */
    public ImmersionHelper parent;
    /** The activity's keyboard setting, given back when a fragment's helper detaches. */
    public boolean keyboardEnabled;
    public ListenerRegistration registration;

    /** The helper of this activity, created on the first call. */
    public static ImmersionHelper with(Activity activity) {
        return ImmersionFragmentManager.getInstance().getHelper(activity);
    }

    public ImmersionHelper(Activity activity) {
        this.activity = activity;
        this.barParams = new BarParams(activity);
    }

    public ImmersionHelper(android.support.v4.app.Fragment fragment) {
        this(fragment.getActivity(), fragment instanceof android.support.v4.app.DialogFragment);
    }

    public ImmersionHelper(android.app.Fragment fragment) {
        this(fragment.getActivity(), fragment instanceof android.app.DialogFragment);
    }

    private ImmersionHelper(Activity activity, boolean dialogFragment) {
        this(activity);
        isFragment = true;
        isDialogFragment = dialogFragment;
        parent = with(activity);
        parent.keyboardEnabled = parent.barConfig.keyboardEnable;
    }

    /** Applies the bars and marks the helper initialized. */
    public void init() {
        applyBar();
        if (!initialized && !isFragment) {
            ImmersionRegistry.getInstance().register(this);
        }
        initialized = true;
    }

    /** Status bar colour (API 21+) and the bars hidden per barConfig.barHide. */
    public void applyBar() {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(barParams.statusBarColor);
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (barConfig.barHide == BarHide.FLAG_HIDE_STATUS_BAR || barConfig.barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (barConfig.barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR || barConfig.barHide == BarHide.FLAG_HIDE_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** Bar sizes change with the orientation: measure again and reapply. */
    public void onConfigurationChanged(Configuration newConfig) {
        if (initialized) {
            int statusBarColor = barParams.statusBarColor;
            barParams = new BarParams(activity);
            barParams.statusBarColor = statusBarColor;
            applyBar();
        }
        if (barConfig.configurationListener != null) {
            barConfig.configurationListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onNavigationBarChange(boolean show) {
        barParams.hasNavigationBar = show;
        if (initialized) {
            applyBar();
        }
    }
}
