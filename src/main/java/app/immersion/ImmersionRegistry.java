/*
 * Process-wide singleton set of helpers. Both register and unregister are synchronized, and
 * because the store is a HashSet, registering the same helper twice keeps one entry.
 */
package app.immersion;

import java.util.HashSet;
import java.util.Set;

/** 已初始化的 Activity 沉浸式帮助类；init() 登记，ImmersionDelegate.detach() 注销。 */
public class ImmersionRegistry {

    private static final ImmersionRegistry INSTANCE = new ImmersionRegistry();

    private final Set<ImmersionHelper> helpers = new HashSet<>();

    public static ImmersionRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ImmersionHelper helper) {
        helpers.add(helper);
    }

    public synchronized void unregister(ImmersionHelper helper) {
        helpers.remove(helper);
    }
}
