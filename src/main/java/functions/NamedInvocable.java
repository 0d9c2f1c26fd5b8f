package functions;

/**
 * A name invocable is invocable with a string name.
 */
public interface NamedInvocable<R> {
    /**
     * Takes any number of arguments, including none.
     */
    R invoke(Object... memo);

    String getName();
}
