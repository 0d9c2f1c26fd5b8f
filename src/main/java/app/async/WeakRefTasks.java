package app.async;

import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Helper methods for running tasks in the background with WeakReference containers.
 */
public final class WeakRefTasks {
    /**
     * Used when a caller omits the error handler; it prints the stack trace.
     */
    private static final Function1<Throwable, Unit> defaultErrorHandler = StackTraceLogger.INSTANCE;

    /**
     * Runs the given task in the background with a WeakReference container.
     * @param container The container object to be used in the task.
     * @param errorHandler An optional error handler to be invoked in case of an exception.
     * @param task The task to be executed in the background.
     * @return A Future<[kotlin.Unit]> representing the result of the task execution.
     */
    public static final <T> Future<Unit> runWithRef(T container, Function1<? super Throwable, Unit> errorHandler, Function1<? super WeakRef<T>, Unit> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        // The task sees only this weak reference, so the container can be collected while the task
        // runs.
        final WeakRef<T> ref = new WeakRef<>(new WeakReference(container));
        final class GuardedTask extends Lambda<Unit> implements Function0<Unit> {
            GuardedTask() {
                super(0);
            }

            public final void runTask() {
                try {
                    task.invoke(ref);
                } catch (Throwable throwable) {
                    if (errorHandler != null) {
                        errorHandler.invoke(throwable);
                    }
                }
            }

            @Override
            public Unit invoke() {
                runTask();
                return Unit.INSTANCE;
            }
        }
        return BackgroundExecutor.INSTANCE.submit(new GuardedTask());
    }

    /**
     * Bit 0 of i set means the error handler was omitted and the default logger is used.
     */
    public static Future runWithRefDefault(Object obj, Function1 function1, Function1 function12, int i, Object obj2) {
        if ((i & 1) != 0) {
            function1 = defaultErrorHandler;
        }
        return runWithRef(obj, function1, function12);
    }

    /**
     * Executes the given action on the main thread with the referenced object
     * if it is still alive.
     * @param f The action to be executed.
     * @return Returns `true` if the referenced object is still alive and the action is executed,
     * `false` otherwise.
     */
    public static final <T> boolean runIfAlive(WeakRef<T> receiver, Function1<? super T, Unit> f) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(f, "f");
        // Read once into a local so the object stays strongly reachable until f has run, including
        // on the posted path.
        T t = receiver.getRef().get();
        if (t == null) {
            return false;
        }
        // On the main thread f runs at once. Otherwise it is posted to run later, so true only
        // means the object was alive at this check.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            f.invoke(t);
        } else {
            MainHandler.INSTANCE.getHandler().post(new Runnable() {
                @Override
                public final void run() {
                    f.invoke(t);
                }
            });
        }
        return true;
    }
}
