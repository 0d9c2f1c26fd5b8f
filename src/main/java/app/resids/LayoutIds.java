/*
 * Holds two resource id constants, which are inlined wherever they are referenced.
 */
package app.resids;

public final class LayoutIds {
    public static final int resourceIdFirst = 2131099849;
    public static final int resourceIdSecond = 2131100119;
}
