package uh;

/**
 * The shrunk name of kotlin.jvm.internal.Intrinsics that some 30 of the app's files call with
 * one-letter members (k_2.e, k_2.d, ... on some 230 lines); each member hands on to the library.
 */
public final class k_2 {
    private k_2() {
    }

    /** checkNotNullParameter: a null parameter throws NullPointerException naming it. */
    public static void e(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** checkNotNullExpressionValue: a null platform value throws NullPointerException. */
    public static void d(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** checkNotNull: the `!!` check. */
    public static void c(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    /** areEqual: null-safe equals. */
    public static boolean a(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    /** compare: -1, 0 or 1. */
    public static int g(int first, int second) {
        return kotlin.jvm.internal.Intrinsics.compare(first, second);
    }

    public static int g(long first, long second) {
        return kotlin.jvm.internal.Intrinsics.compare(first, second);
    }
}
