package app.immersion;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/** Supported fragment. */
public final class SupportImmersionFragment extends Fragment {

    public ImmersionDelegate helper;

    /**
     * Each override calls super first, which satisfies the support library's check that super was
     * called. This also applies to the two overrides below.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (helper != null) {
            helper.checkNavigationBar(getResources().getConfiguration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (helper != null) {
            helper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (helper != null) {
            helper.onResume();
        }
    }

    /**
     * The delegate is detached and dropped, so a later getHelper() builds a fresh one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper.detach();
            helper = null;
        }
    }
}
