/*
 * Merges per-plan action replacement maps from remote and local sync data and applies them to the
 * edited plans already in the merged object. For each of three plan ids it decodes the
 * 'replace_map_' entries on both sides and replays all replacements in timestamp order into one
 * map. It then rewrites every edited plan list of that plan containing a replaced action and saves
 * changed lists through WorkoutManager and CustomWorkoutPref. Each merged map is written back to
 * the merged JSON and to that plan's EditReplaceWorkoutPlanSp.
 */
package com.evvavo.shap.for_.you.datasync;

import appcontext.AppContextHolder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evvavo.shap.for_.you.activity.ActionIdMapperKt;
import com.evvavo.shap.for_.you.utils.ActionUtilsKt;
import com.evvavo.shap.for_.you.utils.CustomWorkoutPref;
import com.evvavo.shap.for_.you.utils.EditReplaceWorkoutPlanSp;
import com.evvavo.shap.for_.you.utils.ExerciseActionHelper;
import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionListVo;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import workout.WorkoutLoaderKt;
import workout.WorkoutManager;

public final class ReplaceActionInPlanMerger {
   private final String keyPrefix;
   private final Long[] planIds;

   public ReplaceActionInPlanMerger() {
      this.keyPrefix = "replace_map_";
      this.planIds = new Long[]{653L, 654L, 655L};
   }

   /**
    * Keeps the larger timestamp and treats null as no value yet: null and 5 give 5, and 7 and 5
    * give 7.
    */
   private final Long laterTime(Long time1, long time2) {
      return time1 == null || time1 < time2 ? Long.valueOf(time2) : time1;
   }

   private final Map<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> parseReplaceMap(JSONObject localJson, Type type, Gson gsonBuilder, String localMapString) {
      // A missing key decodes from '{}' as an empty map.
      return gsonBuilder.fromJson(localJson.optString(localMapString, "{}"), type);
   }

   /**
    * Callers pass local as newMap and remote as oldMap. Listing local first matters only for equal
    * timestamps, where the stable sort keeps local ahead, so the remote entry is applied later and
    * wins.
    */
   private final Map<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> mergeReplaceMaps(Map<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> newMap, Map<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> oldMap) {
      Map<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> newReplaceMap = new LinkedHashMap<>();
      List dataList = new ArrayList<>();
      if (!newMap.isEmpty()) {
         dataList.addAll(MapsKt.toList(newMap));
      }

      if (!oldMap.isEmpty()) {
         dataList.addAll(MapsKt.toList(oldMap));
      }

      if (dataList.size() == 0) {
         return newReplaceMap;
      }

      // apply replacements from oldest to newest
      if (dataList.size() > 1) {
         CollectionsKt.sortWith(dataList, new ReplaceActionComparator<>());
      }

      // Example: 10 replaced by 20 at time 1, then 20 replaced by 30 at time 2, gives 10 to 30 and
      // 20 to 30, so the original action follows the chain to its latest replacement. A later
      // entry for the same action id overwrites an earlier one.
      for (Pair element : (List<Pair>) dataList) {
         int actionId = ((Number) element.getFirst()).intValue();
         EditReplaceWorkoutPlanSp.ActionReplaceEntry entry = (EditReplaceWorkoutPlanSp.ActionReplaceEntry) element.getSecond();
         // an entry that pointed to the replaced action now points to the new replacement
         for (int key : newReplaceMap.keySet()) {
            EditReplaceWorkoutPlanSp.ActionReplaceEntry existing = newReplaceMap.get(key);
            Intrinsics.checkNotNull(existing);
            if (existing.getActionId() == actionId) {
               // Putting a value for an existing key does not change an insertion-ordered
               // LinkedHashMap's structure, so updating during keySet iteration does not throw
               // ConcurrentModificationException.
               newReplaceMap.put(key, entry);
            }
         }

         newReplaceMap.put(actionId, entry);
      }

      return newReplaceMap;
   }

   /**
    * Both the replacement id and oldId must be in exerciseVoMap, or checkNotNull throws. The old
    * action's ActionListVo is passed with the new one to convertActionTime before the new one
    * takes the slot at index.
    */
   private final void replaceAction(HashMap<Integer, ExerciseVo> exerciseVoMap, int actionId, long workoutId, int oldId, List<ActionListVo> planActions, int index) {
      ExerciseVo newExerciseVo = exerciseVoMap.get(actionId);
      ExerciseActionHelper.ExerciseActionCompanion helper = ExerciseActionHelper.companion;
      Intrinsics.checkNotNull(newExerciseVo);
      ActionListVo newActionListVo = helper.toActionListVo(newExerciseVo, workoutId);
      ExerciseVo oldExerciseVo = exerciseVoMap.get(oldId);
      Intrinsics.checkNotNull(oldExerciseVo);
      ActionUtilsKt.convertActionTime(helper.toActionListVo(oldExerciseVo, workoutId), newActionListVo);
      planActions.set(index, newActionListVo);
   }

   private final void updateEditPlanSp(String editedKey, long planId, int day, Map<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> todayEditMap, HashMap<Integer, ExerciseVo> exerciseMap, JSONObject mergedJson) throws JSONException {
      Gson gsonBuilder = new GsonBuilder().create();
      Type typeOfDataList = new TypeToken<List<? extends ActionListVo>>() {
      }.getType();
      // A key listed in the edited map but absent from the merged object is skipped.
      if (!mergedJson.has(editedKey)) {
         return;
      }
      List planActions = gsonBuilder.fromJson(mergedJson.optString(editedKey, "[]"), typeOfDataList);
      Long newestTimestamp = null;
      boolean isChanged = false;

      for (Map.Entry<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> entry : todayEditMap.entrySet()) {
         int oldId = entry.getKey();
         EditReplaceWorkoutPlanSp.ActionReplaceEntry replaceEntry = entry.getValue();
         int size = planActions.size();

         // Every position holding oldId is replaced, not only the first, and each hit records the
         // entry's timestamp.
         for (int i = 0; i < size; ++i) {
            if (((ActionListVo) planActions.get(i)).actionId == oldId) {
               this.replaceAction(exerciseMap, replaceEntry.getActionId(), planId, oldId, planActions, i);
               newestTimestamp = this.laterTime(newestTimestamp, replaceEntry.getTimestamp());
               isChanged = true;
            }
         }
      }

      // Saving and marking happen only after a replacement, so newestTimestamp was set on the same
      // path and is non-null here.
      if (isChanged) {
         ActionIdMapperKt.normalizeActionIds(planActions);
         WorkoutManager workoutManager = WorkoutManager.getInstance();
         WorkoutLoaderKt.saveEditedWorkoutPlan(workoutManager, planId, day, planActions);
         CustomWorkoutPref customWorkoutPref = CustomWorkoutPref.instance;
         Intrinsics.checkNotNull(newestTimestamp);
         customWorkoutPref.markEditedIfOlder(planId, day, newestTimestamp);
      }

      // The list is re-serialized and written back even when nothing was replaced.
      mergedJson.put(editedKey, gsonBuilder.toJson(planActions, typeOfDataList));
   }

   public final void merge(JSONObject remoteJson, JSONObject localJson, JSONObject mergedJson) throws JSONException {
      Type typeOfActionReplaceMap = new TypeToken<Map<Integer, ? extends EditReplaceWorkoutPlanSp.ActionReplaceEntry>>() {
      }.getType();
      Gson gsonBuilder = new GsonBuilder().create();
      HashMap exerciseMap = new HashMap(WorkoutManager.getInstance().getExerciseMap(AppContextHolder.getContext()));
      Type type2 = new TypeToken<Map<String, ? extends Long>>() {
      }.getType();
      String todayEditFileName = "edited_workout_map";
      // Edited keys come from mergedJson, not from local or remote; a missing map decodes as
      // empty.
      Map<String, Long> editedMap = gsonBuilder.fromJson(mergedJson.optString(todayEditFileName, "{}"), type2);
      Set<String> editedKeys = editedMap.keySet();

      for (Long planIdValue : this.planIds) {
         long planId4 = planIdValue;
         String replaceMapKey = this.keyPrefix + planId4;
         Map<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> remoteMap4 = this.parseReplaceMap(remoteJson, typeOfActionReplaceMap, gsonBuilder, replaceMapKey);
         Map<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> localMap4 = this.parseReplaceMap(localJson, typeOfActionReplaceMap, gsonBuilder, replaceMapKey);
         Map<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> editMap4 = this.mergeReplaceMaps(localMap4, remoteMap4);

         for (String editedKey : editedKeys) {
            // Each edited key is parsed into a plan id and a day, and only keys for the current
            // plan are rewritten with this plan's merged map.
            Pair<Long, Integer> dayAndId = ActionUtilsKt.parseDayAndId(editedKey);
            long planId = ((Number) dayAndId.getFirst()).longValue();
            int day = ((Number) dayAndId.getSecond()).intValue();
            if (planId == planId4) {
               this.updateEditPlanSp(editedKey, planId, day, editMap4, exerciseMap, mergedJson);
            }
         }

         String editMapJson = gsonBuilder.toJson(editMap4, typeOfActionReplaceMap);
         mergedJson.put(replaceMapKey, editMapJson);
         EditReplaceWorkoutPlanSp editReplaceWorkoutPlanSp = new EditReplaceWorkoutPlanSp(planId4);
         // Storing the merged map locally keeps the device's replace map equal to what goes into
         // the merged JSON.
         editReplaceWorkoutPlanSp.setActionReplaceMapJson(editMapJson);
      }
   }
}
