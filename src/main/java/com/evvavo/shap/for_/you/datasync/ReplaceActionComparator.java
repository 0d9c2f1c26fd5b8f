package com.evvavo.shap.for_.you.datasync;

import com.evvavo.shap.for_.you.utils.EditReplaceWorkoutPlanSp;

import hh.o_2;

import java.util.Comparator;

// Orders (actionId, entry) pairs by the entry's timestamp.
public final class ReplaceActionComparator<T> implements Comparator {
   /**
    * mergeReplaceMaps applies entries in this order, so the newest replacement for an action wins.
    */
   @Override
   public final int compare(Object first, Object second) {
      return jh.a_2.a(((EditReplaceWorkoutPlanSp.ActionReplaceEntry) ((o_2) first).d()).getTimestamp(),
            ((EditReplaceWorkoutPlanSp.ActionReplaceEntry) ((o_2) second).d()).getTimestamp());
   }
}
