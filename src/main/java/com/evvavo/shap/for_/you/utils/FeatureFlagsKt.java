package com.evvavo.shap.for_.you.utils;

public final class FeatureFlagsKt
{
    /**
     * Always returns false, so every check gated on it stays off.
     */
    public static final boolean isEnabled() {
        return false;
    }
}
