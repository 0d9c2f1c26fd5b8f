/*
 * Records, for each workout, which exercise actions were swapped for others, and rewrites a
 * WorkoutVo to apply those swaps. Each instance uses its own preference file named after the
 * workout id. That file holds a JSON map from an original action id to an ActionReplaceEntry,
 * which carries the replacement id and the time of the swap. replaceAction reads the map through
 * getReplaceMap, updates it and writes it back as JSON. ReplacementApplier.apply, reached through
 * the static applier, reads the same map and substitutes each matching action in the workout's
 * list, exercise map and frames map.
 */
package com.evvavo.shap.for_.you.utils;

import kotlin.reflect.KProperty;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionListVo;

import com.zjlib.workouthelper.vo.WorkoutVo;

import preference.BasePreferenceStore;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

import workout.WorkoutManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import appcontext.AppContextHolder;

import kotlin.properties.ReadWriteProperty;

public final class EditReplaceWorkoutPlanSp extends BasePreferenceStore {
  public static final ReplacementApplier applier;

  static final /* synthetic */ KProperty<?>[] $$delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(EditReplaceWorkoutPlanSp.class, "actionReplaceMapJson", "getActionReplaceMapJson()Ljava/lang/String;", 0))};

  /**
   * Preference file name built from the workout id, e.g. id 42 gives "dislike_replace_action_42",
   * so each workout's swaps live apart.
   */
  private final String prefKey;

  /**
   * Raw JSON of the swap map under "replace_action_map"; its default is the empty string, which
   * getReplaceMap treats as no swaps.
   */
  private final ReadWriteProperty<Object, String> actionReplaceMapJson$delegate;

  private final long workoutId;

  static {
    ReplacementApplier replacementApplier = new ReplacementApplier(null);
    applier = replacementApplier;
  }

  public EditReplaceWorkoutPlanSp(long workoutId) {
    super(null, null, 3, null);
    this.workoutId = workoutId;
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("dislike_replace_action_");
    stringBuilder.append(workoutId);
    prefKey = stringBuilder.toString();
    actionReplaceMapJson$delegate = BasePreferenceStore.stringPref$default(this, "", "replace_action_map", false, false, 12, null);
  }

  public final void replaceAction(int oldActionId, int newActionId) {
    // Swapping an action for itself records nothing.
    if (oldActionId == newActionId) {
      return;
    }

    HashMap<Integer, ActionReplaceEntry> replaceMap = getReplaceMap();

    // Redirects chains. Any entry whose replacement is the action now being replaced is pointed at
    // the new one. For example, after swapping 5 for 9 and then 9 for 12, entry 5 maps to 12 and
    // not to 9. Only values of existing keys are replaced here, so the key set being iterated does
    // not change.
    for (Integer integer : replaceMap.keySet()) {
      Intrinsics.checkNotNullExpressionValue(integer, "map.keys");
      int actionId = ((Number)integer).intValue();
      ActionReplaceEntry physicalActionId = replaceMap.get(actionId);
      Intrinsics.checkNotNull(physicalActionId);
      if (physicalActionId.getActionId() == oldActionId) {
        replaceMap.put(actionId, new ActionReplaceEntry(newActionId));
      }
    }

    // The replaced action gets its own entry as well: in the example, 9 now maps to 12. An earlier
    // entry for the same id is overwritten and gets a fresh timestamp.
    replaceMap.put(oldActionId, new ActionReplaceEntry(newActionId));
    String replaceMapJson = new Gson().toJson(replaceMap);
    Intrinsics.checkNotNullExpressionValue(replaceMapJson, "Gson().toJson(map)");
    setActionReplaceMapJson(replaceMapJson);
  }

  public final String getActionReplaceMapJson() {
    return (String)actionReplaceMapJson$delegate.getValue(this, $$delegatedProperties[0]);
  }

  public final HashMap<Integer, ActionReplaceEntry> getReplaceMap() {
    String jsonString = getActionReplaceMapJson();

    // The empty default string means nothing has been saved yet.
    if (jsonString.length() == 0) {
      return new HashMap<Integer, ActionReplaceEntry>();
    }

    // JSON that fails to parse is logged and treated as an empty map, so a later replaceAction
    // overwrites the stored value with only the new swap.
    try {
      Object hashMap = new Gson().fromJson(jsonString, (new TypeToken<HashMap<Integer, ActionReplaceEntry>>() {  }).getType());
      Intrinsics.checkNotNullExpressionValue(hashMap,"Gson().fromJson(planActi…ithTimeStamp>>() {}.type)");
      return (HashMap<Integer, ActionReplaceEntry>) hashMap;
    } catch (Exception exception) {
      exception.printStackTrace();
      return new HashMap<Integer, ActionReplaceEntry>();
    }
  }

  public final void setActionReplaceMapJson(String string) {
    Intrinsics.checkNotNullParameter(string, "<set-?>");
    actionReplaceMapJson$delegate.setValue(this, $$delegatedProperties[0],string);
  }

  @Override
  public String getPrefName() {
    return prefKey;
  }

  /**
   * Gson writes the fields under the short keys "b" and "a". Renaming the Java fields keeps stored
   * data readable, but changing the annotations would make existing entries read back as zero.
   */
  public static final class ActionReplaceEntry {

    @SerializedName("b")
    private int actionId;

    @SerializedName("a")
    private long timestamp;

    public ActionReplaceEntry(int actionId) {
      this.actionId = actionId;
      // The timestamp is taken at construction, so each new entry records when that swap was made.
      this.timestamp = System.currentTimeMillis();
    }

    public final int getActionId() {
      return actionId;
    }

    public final long getTimestamp() {
      return timestamp;
    }
  }

  /**
   * Holds no state. apply changes the given WorkoutVo in place and returns the same object.
   */
  public static final class ReplacementApplier {

    public final WorkoutVo apply(WorkoutVo workoutVo) {
      Intrinsics.checkNotNullParameter(workoutVo, "workoutVo");
      HashMap<Integer, ActionReplaceEntry> map = new EditReplaceWorkoutPlanSp(workoutVo.getWorkoutId()).getReplaceMap();

      boolean hasItemReplaceActionInPlan = false;

      // A first pass only checks whether any action in the plan has a swap, so the global exercise
      // and action maps are copied only when one is found.
      for (ActionListVo actionListVo : workoutVo.getDataList()) {
        if (map.get(actionListVo.actionId) != null) {
          hasItemReplaceActionInPlan = true;
          break;
        }
      }

      if (hasItemReplaceActionInPlan) {
        // Copies of the global exercise and action maps. Both are looked up by replacement id
        // below.
        Map<Integer, ExerciseVo> exerciseMap = new HashMap<Integer, ExerciseVo>(WorkoutManager.getInstance().getExerciseMap(AppContextHolder.getContext()));
        Map actionMap = new HashMap(WorkoutManager.getInstance().getActionMaps(AppContextHolder.getContext()));

        int size = workoutVo.getDataList().size();

        for (int i = 0; i < size; i++) {
          ActionListVo it = (ActionListVo) workoutVo.getDataList().get(i);
          int actionId = it.actionId;
          ActionReplaceEntry replaceEntry = map.get(actionId);

          if (replaceEntry != null) {

            ExerciseVo exerciseVo = exerciseMap.get(replaceEntry == null ? null : replaceEntry.getActionId());

            // The replacement exercise becomes a new ActionListVo for this workout.
            // convertActionTime receives the old item and the new one before the new item takes
            // index i, so the list keeps its length and order.
            ActionListVo newActionListVo = ExerciseActionHelper.companion.toActionListVo(exerciseVo, workoutVo.getWorkoutId());

            ActionUtilsKt.convertActionTime(it, newActionListVo);

            workoutVo.getDataList().set(i, newActionListVo);

            // 处理ExerciseVoMap
            Map<Integer, ExerciseVo> exerciseVoMap = workoutVo.getExerciseVoMap();
            // Exercise details and frames are added only when the workout already held details for
            // the original action. The original's entry stays in place, and the replacement is
            // added under its own id.
            if (exerciseVoMap.get(actionId) != null) {
              Intrinsics.checkNotNullExpressionValue(exerciseVoMap, "exerciseVoMap");

              ExerciseVo exvo = exerciseVo;

              // A Gson round trip gives a separate ExerciseVo, so setting its unit below leaves
              // the global map's object untouched. If the round trip throws, the global object
              // itself is stored.
              try {
                String exvoJson = new Gson().toJson(exerciseVo);
                exvo = new Gson().fromJson(exvoJson, ExerciseVo.class);
              } catch (Exception ignored) {

              }

              exerciseVoMap.put(replaceEntry == null ? null : replaceEntry.getActionId(), exvo);

              ExerciseVo storedExerciseVo = exerciseVoMap.get(replaceEntry == null ? null : replaceEntry.getActionId());
              Intrinsics.checkNotNull(storedExerciseVo);
              // The stored exercise takes the unit of the new list item.
              storedExerciseVo.unit = newActionListVo.unit;

              // 处理ActionFramesMap
              Map actionFramesMap = workoutVo.getActionFramesMap();
              Intrinsics.checkNotNullExpressionValue(actionFramesMap, "workoutVo.actionFramesMap");

              // Frames for the replacement id come from the copied action map, and null is stored
              // if it has none.
              actionFramesMap.put(replaceEntry == null ? null : replaceEntry.getActionId(), actionMap.get(replaceEntry == null ? null : replaceEntry.getActionId()));
            }

          }
        }
      }

      return workoutVo;
    }

    private ReplacementApplier() { }

    public ReplacementApplier(DefaultConstructorMarker marker) {
      this();
    }
  }
}
