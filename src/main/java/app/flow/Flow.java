package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * An asynchronous stream of values that are delivered to a {@link FlowCollector}.
 */
public interface Flow<T>  {
    /**
     * Delivers the values of this flow to the given [collector].
     */
    Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);
}
