/*
 * Holds integer ids for five array resources, one constant per array, referenced by field name.
 */
package app.resources;

/**
 * Array resource ids.
 */
public final class ArrayIds {
    public static final int ages=0x7f030000;
    public static final int constellations=0x7f030002;
    public static final int distances=0x7f030003;
    public static final int profesions=0x7f030004;
    public static final int sexs=0x7f030005;
}
