/*
 * Handle to a registered listener, with one no-argument cancel method.
 */
package app.immersion;

/** 一个已注册的监听，cancel() 注销它（ImmersionDelegate.detach）。 */
public interface ListenerRegistration {
    void cancel();
}
