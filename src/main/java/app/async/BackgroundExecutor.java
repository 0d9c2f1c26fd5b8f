package app.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * A singleton object that manages the background executor to run tasks in a separate thread.
 */
public final class BackgroundExecutor {
    public static final BackgroundExecutor INSTANCE;

    private static ExecutorService executor;

    private BackgroundExecutor() {
    }

    static {
        // Runs once, on first use of the class.
        BackgroundExecutor backgroundExecutor = new BackgroundExecutor();
        INSTANCE = backgroundExecutor;
        // The pool holds twice the processor count, e.g. 4 processors give 8 threads.
        ScheduledExecutorService newScheduledThreadPool = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors()
                * 2);
        Intrinsics.checkExpressionValueIsNotNull(newScheduledThreadPool, "Executors.newScheduledTh…().availableProcessors())");
        executor = newScheduledThreadPool;
    }

    /**
     * Submits a given task to the executor for background execution.
     * @param task A function that returns a result of type T when executed.
     * @return A Future representing the result of the submitted task.
     */
    public final <T> Future<T> submit(Function0<? extends T> task) {
        Intrinsics.checkParameterIsNotNull(task, "task");
        // A task's exception reaches the caller only through Future.get; tasks from runWithRef
        // catch their own exceptions first.
        Future<T> submit = executor.submit(new TaskCallable<>(task));
        Intrinsics.checkExpressionValueIsNotNull(submit, "executor.submit(task)");
        return submit;
    }
}
