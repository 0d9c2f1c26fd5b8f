/*
 * Gives one shared instance whose create method returns a new ActionCallbackImpl for the given
 * Context on every call.
 */
package com.evvavo.shap.for_.you.utils;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import action.ActionCallback;
import action.ActionCallbackImpl;

public final class ContextFactory {

    public final static ContextFactory instance;

    private ContextFactory() {
    }

    @NotNull
    public final ActionCallback create(@NotNull Context context) {
        return new ActionCallbackImpl(context);
    }

    static {
        instance = new ContextFactory();
    }
}
