/* Stand-in for ImmersionBar's com.gyf.immersionbar.BarHide (the support-library 2.x line is not served): which system bars to hide. */
package com.gyf.immersionbar;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}
