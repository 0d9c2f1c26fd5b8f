/*
 * Merges the remote and local "dislike_list" arrays. Entries are keyed by workout id and action
 * id, and the newer timestamp wins. Both JSON strings are parsed into lists and turned into maps,
 * remote first. Local entries then overwrite remote ones that are older or missing. The result is
 * stored through DislikePref and written back into mergedJson as a JSON string.
 */
package com.evvavo.shap.for_.you.datasync;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvavo.shap.for_.you.like.DislikePref;

import dislike.DislikeEntry;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.ranges.RangesKt;

/**
 * 负责不喜欢列表的合并
 * 合并策略：以最新的时间更新
 */
public final class DislikeMerger {

    /**
     * 合并数据
     */
    public final void merge(JSONObject jsonRemote, JSONObject jsonLocal, JSONObject mergedJson) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonRemote, "remoteJson");
    Intrinsics.checkNotNullParameter(jsonLocal, "localJson");
    Intrinsics.checkNotNullParameter(mergedJson, "mergedJson");

    // 获取不喜欢列表字符串
    String remoteStr = jsonRemote.optString("dislike_list", "[]");
    String localStr = jsonLocal.optString("dislike_list", "[]");

    // 定义不喜欢条目的类型
    Type type = new DislikeMerger$merge$type$1().getType();
        // The same gson instance and type are used to write the merged list at the end, so the
        // output has the same shape as the input.
        Gson gson = new GsonBuilder().create();

    // 解析远程和本地数据
    List<DislikeEntry> remoteList = (ArrayList<DislikeEntry>) gson.fromJson(remoteStr, type);
    List<DislikeEntry> localList = (ArrayList<DislikeEntry>) gson.fromJson(localStr, type);

    // 构造远程条目映射表，key = workoutId_actionId
        Intrinsics.checkNotNullExpressionValue(remoteList, "remoteList");
    // The capacity is sized from the list length and never goes below 16, so a short list still
    // starts at 16. A JSON value of null parses to null, and the not-null check above then throws.
    LinkedHashMap<String, DislikeEntry> remoteMap = new LinkedHashMap<>(
            RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(remoteList, 10)), 16)
    );
    for (DislikeEntry entry : remoteList) {
            // The key joins workout and action id, so workout 2 with action 15 gives "2_15". A repeated key keeps
            // the later entry.
            remoteMap.put(entry.getWorkoutId() + "_" + entry.getActionId(), entry);
        }

    // 构造本地条目映射表，key = workoutId_actionId
        Intrinsics.checkNotNullExpressionValue(localList, "localList");
    LinkedHashMap<String, DislikeEntry> localMap = new LinkedHashMap<>(
            RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(localList, 10)), 16)
    );
    for (DislikeEntry entry : localList) {
            // Built the same way as the remote map, and again a later duplicate key replaces an
            // earlier one.
            localMap.put(entry.getWorkoutId() + "_" + entry.getActionId(), entry);
        }

    // 合并两者，默认以最新的时间戳数据为准
    LinkedHashMap<String, DislikeEntry> mergedMap = new LinkedHashMap<>();
        // Remote entries go in first, so their order comes first in the output, and local-only
        // keys are appended after them.
        mergedMap.putAll(remoteMap);
        for (String key : localMap.keySet()) {
        if (mergedMap.containsKey(key)) {
            DislikeEntry localEntry = localMap.get(key);
            Intrinsics.checkNotNull(localEntry);
            DislikeEntry remoteEntry = remoteMap.get(key);
            Intrinsics.checkNotNull(remoteEntry);
            // On equal timestamps the remote entry is kept. For example, local time 100 and remote
            // time 100 keep the remote entry, while local 101 replaces it.
            if (localEntry.getTime() <= remoteEntry.getTime()) {
                continue;
            }
        }
        DislikeEntry localEntry = localMap.get(key);
            Intrinsics.checkNotNull(localEntry);
        // Replacing an existing key keeps its original position in the LinkedHashMap.
        mergedMap.put(key, localEntry);
    }

        // 保存合并后的列表并写入输出
        List<DislikeEntry> mergedList = CollectionsKt.toList(mergedMap.values());
        // The merged list is saved locally before the JSON output is written, so local storage
        // already holds the merged result if the put below throws.
        DislikePref.instance.setDislikeList(mergedList);
        mergedJson.put("dislike_list", gson.toJson(mergedList, type));
    }
}
