/*
 * Merges exercise progress lists from remote and local sync JSON, keyed by level, day and a
 * constant suffix. Both sides decode from 'exercise_progress', or an empty list when the key is
 * missing. Remote entries seed the result. A local entry is added when its key is new, or replaces
 * the remote one when its modify time is strictly later. The merged list is saved to ProgressPref
 * and put into AppState's progress map, then returned as JSON.
 */
package com.evvavo.shap.for_.you.datasync;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evvavo.shap.for_.you.utils.ProgressPref;
import com.zjlib.thirtydaylib.vo.ExerciseProgressVo;

import app.plan.AppState;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressMerger {
   public static final ProgressMerger instance = new ProgressMerger();

   private ProgressMerger() {
   }

   public final String mergeExerciseProgress(JSONObject remoteJson, JSONObject localJson) {
      String remoteProgressJson = remoteJson.optString("exercise_progress", "[]");
      String localProgressJson = localJson.optString("exercise_progress", "[]");
      Type type = new TypeToken<List<? extends ExerciseProgressVo>>() {
      }.getType();
      Gson gsonBuilder = new GsonBuilder().create();
      List<ExerciseProgressVo> remoteList = gsonBuilder.fromJson(remoteProgressJson, type);
      List<ExerciseProgressVo> localList = gsonBuilder.fromJson(localProgressJson, type);

      // progress items are keyed by level, day and a fixed suffix
      Map<String, ExerciseProgressVo> remoteExerciseMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(remoteList, 10)), 16));
      for (ExerciseProgressVo it : remoteList) {
         // Within one list, a repeated key keeps the last entry.
         remoteExerciseMap.put(it.getLevel() + "-" + it.getDay() + "-1000", it);
      }

      Map<String, ExerciseProgressVo> localExerciseMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(localList, 10)), 16));
      for (ExerciseProgressVo it : localList) {
         localExerciseMap.put(it.getLevel() + "-" + it.getDay() + "-1000", it);
      }

      Map<String, ExerciseProgressVo> mergedExerciseMap = new LinkedHashMap<>();
      // The LinkedHashMap keeps remote order: a replaced key stays in its remote position and
      // local-only keys are appended after it.
      mergedExerciseMap.putAll(remoteExerciseMap);
      for (String id : localExerciseMap.keySet()) {
         ExerciseProgressVo item;
         if (mergedExerciseMap.containsKey(id)) {
            ExerciseProgressVo localItem = localExerciseMap.get(id);
            Intrinsics.checkNotNull(localItem);
            item = localItem;
            ExerciseProgressVo remoteItem = remoteExerciseMap.get(id);
            Intrinsics.checkNotNull(remoteItem);
            // the newer modification wins
            if (localItem.getModifyTime() <= remoteItem.getModifyTime()) {
               // Ties keep the remote item; with remote modifyTime 100, a local 100 is skipped
               // while a local 200 replaces it.
               continue;
            }
         } else {
            item = localExerciseMap.get(id);
            Intrinsics.checkNotNull(item);
         }
         mergedExerciseMap.put(id, item);
      }

      List exerciseList = CollectionsKt.toList(mergedExerciseMap.values());
      ProgressPref.instance.setProgressList(exerciseList);
      // putAll only adds or overwrites, so entries already in the app state that neither side has
      // stay there.
      AppState.getInstance().progressMap.putAll(mergedExerciseMap);
      return gsonBuilder.toJson(exerciseList, type);
   }
}
