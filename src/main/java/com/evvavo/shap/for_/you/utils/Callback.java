/*
 * Generic listener with one method that receives a single result of type T.
 */
package com.evvavo.shap.for_.you.utils;

public interface Callback<T> {
    void onResult(T t);
}
