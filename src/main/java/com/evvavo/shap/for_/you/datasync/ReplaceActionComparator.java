/*
 * Sorts (action id, replace entry) pairs in ascending entry timestamp so replacements can be
 * replayed in time order. The second value of each pair must be an ActionReplaceEntry, or the cast
 * fails.
 */
package com.evvavo.shap.for_.you.datasync;

import com.evvavo.shap.for_.you.utils.EditReplaceWorkoutPlanSp;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

// Orders (actionId, entry) pairs by the entry's timestamp.
public final class ReplaceActionComparator<T> implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return ComparisonsKt.compareValues(((EditReplaceWorkoutPlanSp.ActionReplaceEntry) ((Pair) first).getSecond()).getTimestamp(),
            ((EditReplaceWorkoutPlanSp.ActionReplaceEntry) ((Pair) second).getSecond()).getTimestamp());
   }
}
