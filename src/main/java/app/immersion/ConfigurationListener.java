/*
 * Single-method callback that receives the new Configuration object as delivered.
 */
package app.immersion;

import android.content.res.Configuration;

/** 屏幕配置（如横竖屏）变化时通知，在系统栏重新设置之后。 */
public interface ConfigurationListener {
    void onConfigurationChanged(Configuration newConfig);
}
