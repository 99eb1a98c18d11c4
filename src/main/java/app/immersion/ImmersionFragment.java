/*
 * Headless platform fragment that carries an ImmersionDelegate and forwards its activity-created,
 * configuration-change, resume and destroy callbacks to it; each forward is skipped while no
 * delegate is set.
 */
package app.immersion;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;

/** Android fragment for Immersion. */
public final class ImmersionFragment extends Fragment {

    public ImmersionDelegate helper;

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
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            // Detaching before dropping the reference releases the delegate's registrations;
            // clearing helper turns later callbacks into no-ops.
            helper.detach();
            helper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (helper != null) {
            helper.onResume();
        }
    }
}
