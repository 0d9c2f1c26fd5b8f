package app.random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

/** {@link RandomBase} that takes its {@link Random} from {@code implStorage}. */
public final class ThreadLocalRandomImpl extends RandomBase {

    private final ImplStorage implStorage = new ImplStorage();

    /** Random instance managed and used by this class. */
    @Override
    public Random getImpl() {
        // Reads implStorage on every call and casts the result; no instance is cached here.
        Object o = this.implStorage.get();
        Intrinsics.checkNotNullExpressionValue(o, "implStorage.get()");
        return (Random)o;
    }
}
