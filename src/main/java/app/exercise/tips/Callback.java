/*
 * Generic single-method listener that receives one value of type T.
 */
package app.exercise.tips;

public interface Callback<T> {
    void accept(T t);
}
