package com.evvavo.shap.for_.you.utils;

import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.List;

import kotlin.Pair;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import app.plan.WorkoutUtils;

public final class ActionUtilsKt {

    // the day and the id follow a 20-character prefix, separated by "_"
    @NotNull
    public static final Pair<Long, Integer> parseDayAndId(@NotNull String dayAndId) {
        // For a 20-character prefix followed by "1700_3", this gives (1700, 3). Shorter input or a
        // missing "_" throws.
        String idPart = dayAndId.substring(20);
        List parts = StringsKt.split(idPart, new String[]{"_"}, false, 0);
        return new Pair<>(Long.parseLong((String) parts.get(0)), Integer.parseInt((String) parts.get(1)));
    }

    // converts the time when the unit kind differs; a converted count is at least 5 and even
    public static final void convertActionTime(@NotNull ActionListVo oldActionListVo, @NotNull ActionListVo newActionListVo) {
        boolean oldInSeconds = WorkoutUtils.isSecondsUnit(oldActionListVo.unit);
        if (oldInSeconds != WorkoutUtils.isSecondsUnit(newActionListVo.unit)) {
            if (oldInSeconds) {
                // Seconds to count, rounded up to even: 30 gives 10, 21 gives 8, 9 gives 6.
                newActionListVo.time = Math.max(5, oldActionListVo.time / 3);
                if (newActionListVo.time % 2 != 0) {
                    newActionListVo.time++;
                }
            } else {
                // Count to seconds: 8 gives 24. When both units match, time is left unchanged.
                newActionListVo.time = oldActionListVo.time * 3;
            }
        }
    }
}
