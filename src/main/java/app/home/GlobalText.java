/*
 * Keeps one process-wide mutable string, initially empty, behind static get and set methods.
 */
package app.home;

public final class GlobalText {
    private static String value = "";

    public static final String getValue() {
        return value;
    }

    public static final void setValue(String text) {
        value = text;
    }
}
