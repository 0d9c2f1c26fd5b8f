/*
 * Persists a map of long keys to long values in the "ExploreLockPref" store through the shared
 * instance, saved as JSON under "watched_video_workout_id". The static initializer sets up two
 * delegates over that same key. One is a GsonPreference map view defaulting to an empty
 * LinkedHashMap, and the other is a raw string view defaulting to "{}". It then moves any value
 * still held under that key in UserPrefs into this store, but only when this store has nothing
 * there yet, and removes the old copy afterwards.
 */
package com.evvavo.shap.for_.you.utils;

import kotlin.reflect.KProperty;

import com.google.gson.reflect.TypeToken;

import preference.BasePreferenceStore;

import preference.GsonPreference;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import app.prefs.UserPrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.properties.ReadWriteProperty;

public final class ExploreLockPref extends BasePreferenceStore {
  static final /* synthetic */ KProperty<Object>[] $$delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(ExploreLockPref.class, "unlockedData", "getUnlockedData()Ljava/util/Map;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ExploreLockPref.class, "unlockedDataString", "getUnlockedDataString()Ljava/lang/String;", 0))};

  public static final ExploreLockPref instance;

  private static final String prefName;

  private static final ReadWriteProperty unlockedData$delegate;

  private static final ReadWriteProperty unlockedDataString$delegate;

  static {
    ExploreLockPref exploreLockWorkoutIdsPref = new ExploreLockPref();
    instance = exploreLockWorkoutIdsPref;

    prefName = "ExploreLockPref";
    LinkedHashMap map = new LinkedHashMap<>();
    boolean commitByDefault = exploreLockWorkoutIdsPref.isCommitByDefault();
    Type type = new TypeToken<Map<Long, Long>>() {}.getType();
    // The map view passes true for sync instead of the store's sync default.
    unlockedData$delegate = new GsonPreference<>(type, map, "watched_video_workout_id", commitByDefault, true);

    // Reads and writes the same key as the map delegate, as raw JSON text.
    unlockedDataString$delegate = BasePreferenceStore.stringPref$default(exploreLockWorkoutIdsPref, "{}", "watched_video_workout_id", false, true, 4, null);

    // A null default tells a missing old value apart from a stored one, while the new store's ""
    // default marks that nothing is stored here yet.
    String oldString = UserPrefs.getString2(exploreLockWorkoutIdsPref.getContext(), "watched_video_workout_id", null);
    String newString = exploreLockWorkoutIdsPref.getString("watched_video_workout_id", "");

    // The move runs only when an old value exists and this store reads "", so a value already
    // present here is never overwritten. Once a non-empty value has been copied, later starts skip
    // this branch.
    if (oldString != null && (Intrinsics.areEqual(newString,""))) {
      exploreLockWorkoutIdsPref.putString("watched_video_workout_id",oldString, true);
      UserPrefs.removeKey(exploreLockWorkoutIdsPref.getContext(),("watched_video_workout_id"));
    }
  }

  private ExploreLockPref() {
    super(null, null, 3, null);
  }

  public final Map<Long, Long> getUnlockedData() {
    return (Map<Long, Long>)unlockedData$delegate.getValue(this, $$delegatedProperties[0]);
  }

  public final void setUnlockedData(Map<Long, Long> map) {
    Intrinsics.checkNotNullParameter(map, "<set-?>");
    unlockedData$delegate.setValue(this, $$delegatedProperties[0],map);
  }

  @Override
  public String getPrefName() {
    return prefName;
  }

}
