/*
 * Stand-in for the Matisse image picker's entry point com.zhihu.matisse.Matisse (not served here):
 * Matisse.from(activity).choose(MimeType.ofImage()).maxSelectable(n).forResult(requestCode) starts
 * MatisseActivity, which returns the picked Uris under EXTRA_RESULT_SELECTION.
 */
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

public final class Matisse {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }
}
