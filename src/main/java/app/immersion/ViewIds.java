/*
 * Holds integer view and layout ID constants named for the immersion bar views and the action bar
 * container.
 */
package app.immersion;

/** Application resource IDs. */
public final class ViewIds {

    //View及布局id
    public static final int immersion_navigation_bar_view = 2131296646;
    public static final int immersion_status_bar_view = 2131296647;
    public static final int immersion_fits_layout_overlap = 2131296645;
    public static final int action_bar_container = 2131296315;
}
