/*
 * Merges edited workout plans between remote and local JSON. "edited_workout_map" maps each plan
 * key to its edit time, and each key also names a field in the same object that holds that plan's
 * JSON. The merge starts from local. A remote key wins only when it is missing locally or has a
 * strictly newer time. Each winning remote plan is also written straight into EditedWorkoutPlanSp
 * and marked updated through CustomWorkoutPref, then the merged map and every plan string are
 * copied into mergedJson.
 */
package com.evvavo.shap.for_.you.datasync;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvavo.shap.for_.you.utils.CustomWorkoutPref;
import com.zjlib.workouthelper.utils.EditedWorkoutPlanSp;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;

/**
 * 负责编辑练习表数据的合并
 */
public final class EditWorkoutMerger {

    /**
     * 合并数据
     */
    public final void merge(JSONObject jsonRemote, JSONObject jsonLocal, JSONObject mergedJson) throws JSONException {
        // 远端数据
        Intrinsics.checkNotNullParameter(jsonRemote, "remoteJson");
        // 本地数据
        Intrinsics.checkNotNullParameter(jsonLocal, "localJson");
        // 合并数据
        Intrinsics.checkNotNullParameter(mergedJson, "mergedJson");

        // 解析远端数据和本地数据
        Type type = new EditWorkoutMerger$merge$type$1().getType();
        // The same gson and type are used to serialise the merged timestamp map at the end.
        Gson gson = new GsonBuilder().create();
        Map<String, Long> remoteEditedMap = gson.fromJson(jsonRemote.optString("edited_workout_map", "{}"), type);
        Map<String, Long> localEditedMap = gson.fromJson(jsonLocal.optString("edited_workout_map", "{}"), type);

        // 保存合并数据的map，value是时间戳
        Map<String, Long> mergedEditedMap = new LinkedHashMap<>();
        // 保存合并数据的map，value是编辑后的数据
        Map<String, String> mergedEditedJsonMap = new LinkedHashMap<>();

        // 以最新时间为准
        Intrinsics.checkNotNullExpressionValue(localEditedMap, "localMap");
        mergedEditedMap.putAll(localEditedMap);

        // 将本地对应的编辑后的数据添加到map中
        for (String part : localEditedMap.keySet()) {
            // A key listed in the map but without a matching plan field defaults to "[]".
            mergedEditedJsonMap.put(part, jsonLocal.optString(part, "[]"));
        }

        // 将最新的更改同步到本地
        for (String part : remoteEditedMap.keySet()) {
            if (mergedEditedMap.containsKey(part)) {
                Long localTime = mergedEditedMap.get(part);
                Intrinsics.checkNotNull(localTime);
                long localTimeLong = localTime.longValue();
                Long remoteTime = remoteEditedMap.get(part);
                Intrinsics.checkNotNull(remoteTime);
                // On equal times local data is kept, which is the opposite of DislikeMerger, where
                // remote wins ties.
                if (localTimeLong >= remoteTime.longValue()) {
                    // 本地时间更新，直接用本地数据
                } else {
                    // 远端时间更新，同步到本地
                    Long remoteTime2 = remoteEditedMap.get(part);
                    Intrinsics.checkNotNull(remoteTime2);
                    mergedEditedMap.put(part, remoteTime2);
                    mergedEditedJsonMap.put(part, jsonRemote.optString(part, "[]"));

                    // 写入编辑后的计划
                    List<String> partList = StringsKt.split(part, new String[]{"_"}, false, 0);
                    // The last two underscore-separated parts of the key are the long and int
                    // arguments, so "x_12_3" gives 12 and 3. A key with fewer than two parts, or
                    // with non-numeric parts, throws here and aborts the whole merge.
                    EditedWorkoutPlanSp editPlan = new EditedWorkoutPlanSp(Long.parseLong(partList.get(partList.size() - 2)), Integer.parseInt(partList.get(partList.size() - 1)));
                    editPlan.setPlanJson(mergedEditedJsonMap.get(part));

                    // 标记
                    CustomWorkoutPref.instance.markKeyUpdated(part);
                }
            } else {
                // 本地没有对应的数据，直接添加远端数据
                Long remoteTime3 = remoteEditedMap.get(part);
                Intrinsics.checkNotNull(remoteTime3);
                mergedEditedMap.put(part, remoteTime3);
                mergedEditedJsonMap.put(part, jsonRemote.optString(part, "[]"));

                // 写入编辑后的计划
                List<String> partList2 = StringsKt.split(part, new String[]{"_"}, false, 0);
                // Parsed exactly as in the newer-remote branch, with the same failure cases for
                // malformed keys.
                EditedWorkoutPlanSp editPlan2 = new EditedWorkoutPlanSp(Long.parseLong(partList2.get(partList2.size() - 2)), Integer.parseInt(partList2.get(partList2.size() - 1)));
                editPlan2.setPlanJson(mergedEditedJsonMap.get(part));

                // 标记
                CustomWorkoutPref.instance.markKeyUpdated(part);
            }
        }
        // Writes the timestamp map first. The plan strings below are then stored as top-level
        // fields named by their keys.
        mergedJson.put("edited_workout_map", gson.toJson(mergedEditedMap, type));

        // 添加编辑后的数据
        for (Map.Entry<String, String> entry : mergedEditedJsonMap.entrySet()) {
            String part2 = entry.getKey();
            mergedJson.put(part2, entry.getValue());
        }
    }
}
