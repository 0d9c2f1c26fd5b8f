package uh;

/**
 * kotlin.jvm.internal.Intrinsics under the package some 20 of the app's files import, with both
 * the library's member names and the shrunk one-letter ones they call; each hands on to the library.
 */
public final class Intrinsics {
    private Intrinsics() {
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    /** Shrunk name of checkNotNullParameter. */
    public static void e(Object value, String paramName) {
        checkNotNullParameter(value, paramName);
    }

    /** Shrunk name of checkNotNullExpressionValue. */
    public static void d(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    /** Shrunk name of checkNotNull. */
    public static void c(Object value) {
        checkNotNull(value);
    }

    /** Shrunk name of areEqual. */
    public static boolean a(Object first, Object second) {
        return areEqual(first, second);
    }
}
