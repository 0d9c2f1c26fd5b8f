/*
 * Runs one sync pass over four data sets: workout history, weight records, the user's plan edits
 * and common settings. Each step builds a local JSON text and reads the downloaded remote text
 * through SyncFiles. If the two strings match exactly, the step returns 0. Otherwise it writes
 * either a merged result or the local text alone to the merged file and returns 1. doWork adds the
 * four results, so it reports 1 when any set changed. The user-plan step builds its local object
 * from preference stores and hands remote, local and merged objects to two mergers in a fixed
 * order.
 */
package com.evvavo.shap.for_.you.datasync;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evvavo.shap.for_.you.utils.CustomWorkoutPref;
import com.evvavo.shap.for_.you.utils.EditReplaceWorkoutPlanSp;
import com.evvavo.shap.for_.you.utils.WeightPref;
import com.zjlib.thirtydaylib.vo.TdWorkout;

import app.plan.HistoryRepository;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import k0.SyncLogger;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import sync.BaseSyncWorker;

import syncfile.SyncFiles;

public final class MySyncWorker extends BaseSyncWorker {
   public static final Companion Companion = new Companion();

   /**
    * Each key of the CustomWorkoutPref store names its own preferences file, whose 'plan_actions'
    * list is stored in result under that same key, or '[]' when absent. A null store adds nothing,
    * and a value that is not a Number throws ClassCastException.
    */
   private final void addEditedWorkout(Context context, JSONObject result) throws JSONException {
      SharedPreferences preferences = CustomWorkoutPref.instance.getPreferences();
      Map<String, ?> allPrefs = preferences != null ? preferences.getAll() : null;
      Map<String, ?> editedWorkouts = allPrefs instanceof Map ? allPrefs : null;
      if (editedWorkouts != null) {
         for (Map.Entry<String, ?> entry : editedWorkouts.entrySet()) {
            String prefsKey = entry.getKey();
            long pageNumber = ((Number) entry.getValue()).longValue();
            SharedPreferences prefs = context.getSharedPreferences(prefsKey, 0);
            String planActionsJson = prefs.getString("plan_actions", "[]");
            result.put(prefsKey, planActionsJson);
         }

         // The key-to-number map itself goes under 'edited_workout_map'; ReplaceActionInPlanMerger
         // reads it back to learn which plan keys to rewrite.
         Gson gson = new GsonBuilder().create();
         result.put("edited_workout_map", gson.toJson(editedWorkouts, new TypeToken<Map<String, ? extends Long>>() {
         }.getType()));
      }
   }

   /**
    * Keys are 'replace_map_' plus the plan id, matching the keys ReplaceActionInPlanMerger builds
    * from its keyPrefix and planIds.
    */
   private final void addReplaceActionMap(Context context, JSONObject result) throws JSONException {
      HashMap<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> editMap1 = new EditReplaceWorkoutPlanSp(653L).getReplaceMap();
      HashMap<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> editMap2 = new EditReplaceWorkoutPlanSp(654L).getReplaceMap();
      HashMap<Integer, EditReplaceWorkoutPlanSp.ActionReplaceEntry> editMap3 = new EditReplaceWorkoutPlanSp(655L).getReplaceMap();
      Gson gsonBuilder = new GsonBuilder().create();
      result.put("replace_map_653", gsonBuilder.toJson(editMap1, new TypeToken<Map<Integer, ? extends EditReplaceWorkoutPlanSp.ActionReplaceEntry>>() {
      }.getType()));
      result.put("replace_map_654", gsonBuilder.toJson(editMap2, new TypeToken<Map<Integer, ? extends EditReplaceWorkoutPlanSp.ActionReplaceEntry>>() {
      }.getType()));
      result.put("replace_map_655", gsonBuilder.toJson(editMap3, new TypeToken<Map<Integer, ? extends EditReplaceWorkoutPlanSp.ActionReplaceEntry>>() {
      }.getType()));
   }

   // Each sync step reads the remote copy and writes the merged result to the upload file;
   // it returns 0 when local and remote data are identical.
   private final int syncCommon() throws IOException {
      File remoteFile = SyncFiles.getRemoteFile(getContext(), "common");
      File mergedFile = SyncFiles.getMergedFile(getContext(), "common");
      SyncDataMerger.Companion companion = SyncDataMerger.Companion;
      SyncDataMerger merger = companion.getInstance();
      Intrinsics.checkNotNull(merger);
      String localCommonJson = merger.exportData(getContext());
      String remoteCommonJson = FilesKt.readText(remoteFile, Charsets.UTF_8);
      Log.e("MySyncWorker", "CommonSp localCommonJson=" + localCommonJson);
      Log.e("MySyncWorker", "CommonSp remoteCommonJson=" + remoteCommonJson);
      // The test compares raw strings, so any textual difference, including ordering, takes the
      // merge path.
      if (Intrinsics.areEqual(localCommonJson, remoteCommonJson)) {
         SyncLogger.instance.log("MySyncWorker_CommonSp \u8fdc\u7a0b\u548c\u672c\u5730\u6570\u636e\u4e00\u81f4");
         return 0;
      }
      if (remoteCommonJson.length() > 0) {
         SyncDataMerger commonMerger = companion.getInstance();
         Intrinsics.checkNotNull(commonMerger);
         // Remote text is passed before local text.
         String mergedJson = commonMerger.mergeData(getContext(), remoteCommonJson, localCommonJson);
         Log.e("MySyncWorker", "CommonSp mergedJson=" + mergedJson);
         FilesKt.writeText(mergedFile, mergedJson, Charsets.UTF_8);
      } else {
         Log.e("MySyncWorker",
               "CommonSp \u8fdc\u7a0b\u65e0\u6570\u636e\uff0c\u53ea\u5199\u5165\u672c\u5730\u6570\u636e");
         FilesKt.writeText(mergedFile, localCommonJson, Charsets.UTF_8);
      }
      return 1;
   }

   private final int syncUserPlan() throws IOException, JSONException {
      File remoteFile = SyncFiles.getRemoteFile(getContext(), "user_plan");
      File mergedFile = SyncFiles.getMergedFile(getContext(), "user_plan");
      String remoteJson = FilesKt.readText(remoteFile, Charsets.UTF_8);
      JSONObject localObj = new JSONObject();
      addEditedWorkout(getContext(), localObj);
      addReplaceActionMap(getContext(), localObj);
      String localJson = localObj.toString();
      if (Intrinsics.areEqual(localJson, remoteJson)) {
         Logger.tag("MySyncWorker").log("UserPlan \u8fdc\u7a0b\u548c\u672c\u5730\u6570\u636e\u4e00\u81f4");
         return 0;
      }
      if (remoteJson.length() > 0) {
         // Two separate parses give the mergers an untouched remote object to read and a second
         // copy to write into, so the merged result starts as the remote content.
         JSONObject remoteObj = new JSONObject(remoteJson);
         JSONObject mergedObj = new JSONObject(remoteJson);
         // ReplaceActionInPlanMerger reads 'edited_workout_map' and the edited plan lists from
         // mergedObj, so it sees whatever this first merger left there.
         new EditWorkoutMerger().merge(remoteObj, localObj, mergedObj);
         new ReplaceActionInPlanMerger().merge(remoteObj, localObj, mergedObj);
         String mergedJson = mergedObj.toString();
         FilesKt.writeText(mergedFile, mergedJson, Charsets.UTF_8);
      } else {
         Logger.tag("MySyncWorker")
               .log("UserPlan \u8fdc\u7a0b\u65e0\u6570\u636e\uff0c\u53ea\u5199\u5165\u672c\u5730\u6570\u636e");
         FilesKt.writeText(mergedFile, localJson, Charsets.UTF_8);
      }
      return 1;
   }

   private final int syncWeight() throws IOException, JSONException {
      File remoteFile = SyncFiles.getRemoteFile(getContext(), "weight");
      File mergedFile = SyncFiles.getMergedFile(getContext(), "weight");
      String localJson = WeightPref.INSTANCE.getString("data_weight", "");
      Intrinsics.checkNotNull(localJson);
      // An unset value is the empty string, which becomes an empty array instead of failing to
      // parse.
      JSONArray localArray = localJson.length() > 0 ? new JSONArray(localJson) : new JSONArray();
      String remoteJson = FilesKt.readText(remoteFile, Charsets.UTF_8);
      // The stored text is compared, not the parsed array, so an empty local value and an empty
      // remote file count as identical and return 0.
      if (Intrinsics.areEqual(localJson, remoteJson)) {
         Logger.tag("MySyncWorker").log("WeightRecord \u8fdc\u7a0b\u548c\u672c\u5730\u6570\u636e\u4e00\u81f4");
         return 0;
      }
      if (remoteJson.length() > 0) {
         BodyStatsMerger merger = BodyStatsMerger.companion.getInstance();
         Intrinsics.checkNotNull(merger);
         FilesKt.writeText(mergedFile, merger.mergeBodyStats(new JSONArray(remoteJson), localArray).toString(), Charsets.UTF_8);
      } else if (localJson.length() > 0) {
         Logger.tag("MySyncWorker")
               .log("WeightRecord \u8fdc\u7a0b\u65e0\u6570\u636e\uff0c\u53ea\u5199\u5165\u672c\u5730\u6570\u636e");
         FilesKt.writeText(mergedFile, localJson, Charsets.UTF_8);
      }
      return 1;
   }

   private final int syncWorkoutHistory() throws IOException, JSONException {
      File remoteFile = SyncFiles.getRemoteFile(getContext(), "history");
      File mergedFile = SyncFiles.getMergedFile(getContext(), "history");
      List<TdWorkout> workouts = HistoryRepository.getAllWorkouts(getContext(), true);
      // Ordering by id makes the local text independent of the order the repository returns, which
      // keeps the exact-text comparison meaningful.
      Collections.sort(workouts, (workout1, workout2) -> compareById(workout1, workout2));
      JSONArray workoutHistory = new JSONArray();
      // The try wraps the whole loop, so a failing toJson ends serialization and keeps the entries
      // added so far.
      try {
         for (TdWorkout workout : workouts) {
            if (workout != null) {
               workoutHistory.put(workout.toJson());
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      String localJson = workoutHistory.toString();
      String remoteJson = FilesKt.readText(remoteFile, Charsets.UTF_8);
      if (Intrinsics.areEqual(localJson, remoteJson)) {
         Logger.tag("MySyncWorker").log("Workout \u8fdc\u7a0b\u548c\u672c\u5730\u6570\u636e\u4e00\u81f4");
         return 0;
      }
      if (remoteJson.length() > 0) {
         FilesKt.writeText(mergedFile, WorkoutMerger.getInstance().mergeWorkouts(getContext(), new JSONArray(remoteJson), workoutHistory).toString(), Charsets.UTF_8);
      } else {
         Logger.tag("MySyncWorker")
               .log("Workout \u8fdc\u7a0b\u65e0\u6570\u636e\uff0c\u53ea\u5199\u5165\u672c\u5730\u6570\u636e");
         FilesKt.writeText(mergedFile, localJson, Charsets.UTF_8);
      }
      return 1;
   }

   private static final int compareById(TdWorkout first, TdWorkout second) {
      // A null on either side yields 0; two non-null workouts order by ascending id.
      return first != null && second != null ? Intrinsics.compare(first.getId(), second.getId()) : 0;
   }

   @Override
   public int doWork() throws IOException, JSONException {
      // Java evaluates the sum left to right, so the steps run as history, weight, user plan,
      // common, and each runs even after an earlier one reports a change. An exception from any
      // step ends the pass before the later steps.
      return this.syncWorkoutHistory() + this.syncWeight() + this.syncUserPlan() + this.syncCommon() > 0 ? 1 : 0;
   }

   /**
    * Empty holder with a private constructor; in the shown code it is created only for the static
    * Companion field.
    */
   public static final class Companion {
      private Companion() {
      }
   }
}
