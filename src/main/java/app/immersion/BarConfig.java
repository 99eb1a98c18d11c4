package app.immersion;

import com.gyf.immersionbar.BarHide;

/** 状态栏、导航栏的设置：which bars to hide, and the listeners of one helper. */
public class BarConfig {

    public BarHide barHide = BarHide.FLAG_SHOW_BAR;
    /** On EMUI 3 devices, re-run init() on resume so the navigation bar follows the setting. */
    public boolean navigationBarWithEmui3Enable = true;
    public boolean keyboardEnable;
    public ConfigurationListener configurationListener;
    public NavigationBarCallback navigationBarCallback;
}
