package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Base of flows that produce their values in collectInto. collect hands the downstream collector
 * to collectInto and passes the suspension marker or Unit back.
 */
abstract class AbstractFlow<T> implements Flow<T> {

    @Override
    public final Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
        return collectInto(collector, continuation);
    }

    /**
     * Emits this flow's values to collector; returns the suspension marker while not done.
     */
    public abstract Object collectInto(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);
}
