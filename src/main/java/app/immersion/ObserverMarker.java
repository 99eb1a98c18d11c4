package app.immersion;

/** 仅作为 NavigationBarObserver 构造方法的参数类型。 */
public class ObserverMarker {
}
