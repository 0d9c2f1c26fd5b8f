/*
 * Checks whether a number is one of exactly three fixed IDs: 653, 654 or 655.
 */
package com.evvavo.shap.for_.you.utils;

public final class ProductIdUtils {
    public static final boolean isProductId(long j) {
        return j == 653 || j == 654 || j == 655;
    }
}
