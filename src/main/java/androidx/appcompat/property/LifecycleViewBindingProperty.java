/*
 * Declares an abstract read-only property base whose nested observer listens for its owner's
 * ON_DESTROY event. The observer does not act inside the lifecycle callback; it posts the work to
 * the main thread's message queue through one Handler shared by every observer. Each observer
 * keeps a reference to a property instance, which the posted task reads through a static accessor.
 */
package androidx.appcompat.property;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.properties.ReadOnlyProperty;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class LifecycleViewBindingProperty<R, V> implements ReadOnlyProperty {

    /**
     * Observer that reacts to the owner's ON_DESTROY event on the main thread.
     */
    private static final class ClearOnDestroyLifecycleObserver implements LifecycleObserver {
        @Deprecated
        public static final Companion companion = new Companion(null);
        /**
         * Created once, when the class loads, and bound to the main looper, so posted tasks always
         * run on the main thread whichever thread delivers the event.
         */
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());
        private LifecycleViewBindingProperty<?, ?> businessProperty;

        /**
         * Static accessor that the posted Runnable uses to read the observer's property reference.
         */
        public static final LifecycleViewBindingProperty getProperty(ClearOnDestroyLifecycleObserver observer) {
            return observer.businessProperty;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public final void onDestroy(LifecycleOwner owner) {
            // Posting pushes the work into a later main-thread message, so when the event arrives
            // on the main thread it runs only after the current lifecycle dispatch has returned.
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    ClearOnDestroyLifecycleObserver.getProperty(ClearOnDestroyLifecycleObserver.this);
                    throw null;
                }
            });
        }

        private static final class Companion {
            private Companion() {}

            /**
             * Takes a marker argument that it ignores and forwards to the private constructor,
             * which is how the static companion field gets built.
             */
            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }
}
