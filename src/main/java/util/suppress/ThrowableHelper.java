/*
 * Adds a suppressed exception to a Throwable through a reflectively found addSuppressed method.
 * The method is looked up once by a nested holder class whose static initializer scans Throwable's
 * public methods. If no match exists, the call does nothing. Reflection failures, including the
 * InvocationTargetException that wraps an error from addSuppressed itself, are rethrown unchecked
 * by sneakyThrow. newStrategy is separate and returns a new ThreadLocalRandomImpl on each call.
 */
package util.suppress;

import app.random.AbstractRandom;
import app.random.ThreadLocalRandomImpl;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public class ThrowableHelper {

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");

            Method method = SuppressedMethods.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw only makes the control flow explicit.
            throw sneakyThrow(thrown);
        }

    }



    public AbstractRandom newStrategy() {
        return new ThreadLocalRandomImpl();
    }

    /**
     * Rethrows any throwable, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does no check at run time and the original object is what
        // propagates.
        throw (T) thrown;
    }



    /**
     * Initialized when addSuppressed first reads its field, so the method scan runs once, on first
     * use.
     */
    private static final class SuppressedMethods {

        public static final ThrowableHelper.SuppressedMethods instance;

        public static final Method addSuppressedMethod;

        public static final Method getSuppressedMethod;

        static {
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            Method getMethod = null;
            instance = new ThrowableHelper.SuppressedMethods();
            Method[] arr = throwableMethods;
            int len = throwableMethods.length;

            Method addMethod = null;
            for (int i = 0; i < len; ++i) {
                Method it = arr[i];
                if (Intrinsics.areEqual(it.getName(), "addSuppressed")) {
                    Class[] parameterTypes = it.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // Requires exactly one parameter of type Throwable; singleOrNull yields null
                    // for zero or several parameters.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        addMethod = it;
                        break;
                    }
                }
            }
            addSuppressedMethod = addMethod;
            Method[] throwableMethods2 = throwableMethods;
            int len2 = throwableMethods.length;

            for (int j = 0; j < len2; ++j) {
                Method suppressedMethod = throwableMethods2[j];
                // Matched by name only, taking the first hit.
                if (Intrinsics.areEqual(suppressedMethod.getName(), "getSuppressed")) {
                    getMethod = suppressedMethod;
                    break;
                }
            }
            getSuppressedMethod = getMethod;
        }
    }
}
