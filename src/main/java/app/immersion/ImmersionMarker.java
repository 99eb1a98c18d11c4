package app.immersion;

/** 仅作为 ImmersionFragmentManager 构造方法的参数类型。 */
public class ImmersionMarker {
}
