/*
 * Holds one drawable resource id as a compile-time constant.
 */
package app.resids;

public final class DrawableIds {
    public static final int resourceId = 2131231734;
}
