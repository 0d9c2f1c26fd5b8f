package app.collections2;

/**
 * Exposes the pg.b_2 source backing values of type T.
 */
public interface ValueSource<T> {

    pg.b_2<T> getSource();

}
