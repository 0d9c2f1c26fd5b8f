/*
 * Wraps a WeakReference that must not be null. Readers call getRef().get(), which yields null once
 * the referent has been collected.
 */
package app.async;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class WeakRef<T> {
    private final WeakReference<T> ref;

    public final WeakReference<T> getRef() {
        return this.ref;
    }

    public WeakRef(WeakReference<T> weakRef) {
        Intrinsics.checkParameterIsNotNull(weakRef, "weakRef");
        this.ref = weakRef;
    }
}
