/*
 * Merges two JSON arrays of body records (height, weight, date, modifyTime), one remote and one
 * local, into one list with one record per date value. When both sides hold the same date, the
 * record with the strictly newer modifyTime wins and ties keep the remote one. The merged list is
 * written to WeightPref inside a bulk edit, the ZenleNoRepository cache is cleared, and the merged
 * JSON string is returned. Callers get the shared instance from Companion.getInstance, which
 * creates it on first use.
 */
package com.evvavo.shap.for_.you.datasync;

import com.evvavo.shap.for_.you.utils.WeightPref;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.zenleno.ZenleNo;
import app.zenleno.ZenleNoRepository;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BodyStatsMerger {
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    private static BodyStatsMerger instance = null;

    private BodyStatsMerger() {
    }

    public BodyStatsMerger(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    /**
     * Builds a map from each record's date to a ZenleNo. A null array gives an empty map, and
     * entries that are not JSON objects are skipped. A missing date or modifyTime reads as 0 and a
     * missing height or weight as NaN. Two records with the same date leave only the later one.
     */
    private final HashMap<Long, ZenleNo> parseBodyStats(JSONArray array) {
        HashMap<Long, ZenleNo> hashMap = new HashMap<>();
        if (array == null) {
            return hashMap;
        }
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = array.optJSONObject(i);
                if (optJSONObject != null) {
                    // The date is both the map key and the record's date field, so all records
                    // without a date share key 0.
                    long optLong = optJSONObject.optLong("date");
                    hashMap.put(Long.valueOf(optLong), new ZenleNo(optJSONObject.optDouble("height"), optJSONObject.optDouble("weight"), optLong, optJSONObject.optLong("modifyTime")));
                }
            }
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
            return hashMap;
        }
    }

    public final String mergeBodyStats(JSONArray remoteArray, JSONArray localArray) {
        Intrinsics.checkNotNullParameter(remoteArray, "remoteArray");
        Intrinsics.checkNotNullParameter(localArray, "localArray");
        String str = "";
        try {
            // Empty remote with non-empty local returns the local JSON unchanged, without writing
            // WeightPref or clearing the cache. When both arrays are empty the code goes on and
            // stores "[]".
            if (remoteArray.length() == 0 && localArray.length() > 0) {
                String localJson = localArray.toString();
                Intrinsics.checkNotNullExpressionValue(localJson, "localArray.toString()");
                return localJson;
            }
            HashMap<Long, ZenleNo> remoteRecords = parseBodyStats(remoteArray);
            HashMap<Long, ZenleNo> localRecords = parseBodyStats(localArray);
            HashMap<Long, ZenleNo> hashMap = new HashMap<>();
            // Remote records go in first, so remote is the default and local records only replace
            // or add to it.
            hashMap.putAll(remoteRecords);
            for (Long key : localRecords.keySet()) {
                if (hashMap.containsKey(key)) {
                    ZenleNo zenleNo = remoteRecords.get(key);
                    ZenleNo zenleNo2 = localRecords.get(key);
                    // Local replaces remote only when its modifyTime is strictly greater. For
                    // example, remote 100 and local 150 keeps local, but 100 against 100 keeps
                    // remote.
                    if (!(zenleNo == null || zenleNo2 == null || zenleNo.getModifyTimeValue() >= zenleNo2.getModifyTimeValue())) {
                        hashMap.put(key, zenleNo2);
                    }
                } else {
                    // Dates found only locally are added as they are.
                    Intrinsics.checkNotNullExpressionValue(key, "key");
                    hashMap.put(key, localRecords.get(key));
                }
            }
            JSONArray dataArray = new JSONArray();
            // Output order follows HashMap iteration, so records are not sorted by date.
            for (Long key : hashMap.keySet()) {
                ZenleNo zenleNo3 = hashMap.get(key);
                if (zenleNo3 != null) {
                    // A NaN height or weight is left out of the record, since JSON cannot hold it;
                    // parsing it back reads the missing field as NaN again.
                    JSONObject record = new JSONObject().put("date", zenleNo3.getDateMillis());
                    if (!Double.isNaN(zenleNo3.getWeightValue())) {
                        record.put("weight", zenleNo3.getWeightValue());
                    }
                    if (!Double.isNaN(zenleNo3.getHeightValue())) {
                        record.put("height", zenleNo3.getHeightValue());
                    }
                    dataArray.put(record.put("modifyTime", zenleNo3.getModifyTimeValue()));
                }
            }
            WeightPref weightPref = WeightPref.INSTANCE;
            // The weight data is staged in a bulk edit and committed only after setWeightData
            // returns. A failure cancels the edit and rethrows, so nothing half-written is
            // committed.
            weightPref.beginBulkEdit();
            try {
                weightPref.setWeightData(dataArray.toString());
            } catch (Exception e) {
                // Roll back the bulk edit when writing fails
                weightPref.cancelBulkEdit();
                throw e;
            }
            weightPref.commitBulkEdit();
            // The cache is cleared after the commit so that later reads load the merged data.
            ZenleNoRepository.INSTANCE.clearCache();
            String result = dataArray.toString();
            Intrinsics.checkNotNullExpressionValue(result, "dataArray.toString()");
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            ZenleNoRepository.INSTANCE.clearCache();
            return str;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Creates the single shared BodyStatsMerger on first call and returns the same object
         * afterwards.
         */
        public final BodyStatsMerger getInstance() {
            if (BodyStatsMerger.instance == null) {
                BodyStatsMerger bodyStatsMerger = new BodyStatsMerger((DefaultConstructorMarker) null);
                BodyStatsMerger.instance = bodyStatsMerger;
            }
            return BodyStatsMerger.instance;
        }
    }
}
