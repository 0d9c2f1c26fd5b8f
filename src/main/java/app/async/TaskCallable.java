/*
 * Adapts a Kotlin Function0 to Callable so it can be handed to an ExecutorService.
 */
package app.async;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

final class TaskCallable<T> implements Callable<T> {
    private final Function0 task;

    TaskCallable(Function0 task) {
        this.task = task;
    }

    @Override
    public final T call() {
        // The result of invoke is cast to T without a check, and any exception it throws
        // propagates out of call.
        return (T) this.task.invoke();
    }
}
