package app.resources.base;

import android.view.View;

/** Something that can look up views by id (an activity or a fragment's view). */
public interface ViewContainer {
    <V extends View> V findViewById(int id);
}
