package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * [FlowCollector] is used as an intermediate or a terminal collector of the flow
 * and represents the downstream consumer of the flow values
 */
public interface FlowCollector<T>  {

    /**
     * Collects the value emitted by the upstream.
     */
    Object emit(T value, Continuation<? super Unit> continuation);
}
