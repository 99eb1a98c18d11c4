/*
 * Finds or creates one invisible immersion fragment per activity and returns the ImmersionHelper
 * held by that fragment's delegate, using the support fragment manager for support activities and
 * the platform one otherwise. Fragments are looked up by a tag built from the activity's identity
 * hash. Because fragment commits take effect later, a new fragment is also kept in a map keyed by
 * its manager until a main-thread message removes it. A second call made before the commit lands
 * therefore reuses that fragment instead of adding another.
 */
package app.immersion;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/** Attaches immersion fragments to activities. */
public class ImmersionFragmentManager implements Handler.Callback {

    public String tagPrefix = ImmersionHelper.class.getName();
    public final Map<FragmentManager, ImmersionFragment> fragmentMap;
    public final Map<android.support.v4.app.FragmentManager, SupportImmersionFragment> supportFragmentMap;
    public Handler handler;

    public static ImmersionFragmentManager getInstance() {
        return InstanceHolder.instance;
    }

    public ImmersionFragmentManager(ImmersionMarker marker) {
        this.fragmentMap = new HashMap<>();
        this.supportFragmentMap = new HashMap<>();
        // The handler runs on the main looper, so each map removal is queued behind the fragment
        // commit posted just before it.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public ImmersionHelper getHelper(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }

        // Example: prefix P and identity hash 12345 give tag P12345, so repeated calls for the
        // same activity look up the same tag.
        String fragmentTag = tagPrefix + System.identityHashCode(activity);//锁定id
        if (activity instanceof android.support.v4.app.FragmentActivity) {
            android.support.v4.app.FragmentManager supportFragmentManager = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager();
            SupportImmersionFragment supportFragment = (SupportImmersionFragment) supportFragmentManager.findFragmentByTag(fragmentTag);
            if (supportFragment == null) {
                supportFragment = supportFragmentMap.get(supportFragmentManager);
                if (supportFragment == null) {
                    supportFragment = new SupportImmersionFragment();
                    supportFragmentMap.put(supportFragmentManager, supportFragment);
                    supportFragmentManager.beginTransaction().add(supportFragment, fragmentTag).commitAllowingStateLoss();
                    // 添加完成后从缓存中移除
                    handler.obtainMessage(2, supportFragmentManager).sendToTarget();
                }
            }
            // A fragment found by tag or taken from the map may still lack a delegate, so one is
            // created on first use; later calls return the same helper.
            if (supportFragment.helper == null) {
                supportFragment.helper = new ImmersionDelegate(activity);
            }
            return supportFragment.helper.helper;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        ImmersionFragment fragment = (ImmersionFragment) fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = fragmentMap.get(fragmentManager);
            if (fragment == null) {
                fragment = new ImmersionFragment();
                fragmentMap.put(fragmentManager, fragment);
                fragmentManager.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
                // 添加完成后从缓存中移除
                handler.obtainMessage(1, fragmentManager).sendToTarget();
            }
        }
        if (fragment.helper == null) {
            fragment.helper = new ImmersionDelegate(activity);
        }
        return fragment.helper.helper;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 1 clears the platform map and code 2 the support map, matching the messages posted
        // in getHelper; any other code returns false and leaves the message unhandled.
        switch (msg.what) {
            case 1:
                FragmentManager fragmentManager = (FragmentManager) msg.obj;
                fragmentMap.remove(fragmentManager);
                break;
            case 2:
                android.support.v4.app.FragmentManager supportFragmentManager = (android.support.v4.app.FragmentManager) msg.obj;
                supportFragmentMap.remove(supportFragmentManager);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Defers creating the shared instance until getInstance first runs.
     */
    private static class InstanceHolder {
        public static final ImmersionFragmentManager instance = new ImmersionFragmentManager(null);
    }
}
