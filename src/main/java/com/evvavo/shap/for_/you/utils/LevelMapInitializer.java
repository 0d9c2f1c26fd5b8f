/*
 * Acts as the Kotlin lambda object used as the lazy initializer for ExerciseActionHelper's level
 * map; each invoke builds a new map through the companion.
 */
package com.evvavo.shap.for_.you.utils;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LevelMapInitializer extends Lambda<HashMap<String, Integer>> implements Function0<HashMap<String, Integer>> {
    public static final LevelMapInitializer INSTANCE = new LevelMapInitializer();

    LevelMapInitializer() {
        // Arity 0 matches Function0.
        super(0);
    }

    @Override
    public final HashMap<String, Integer> invoke() {
        return ExerciseActionHelper.ExerciseActionCompanion.createLevelMap(ExerciseActionHelper.companion);
    }
}
