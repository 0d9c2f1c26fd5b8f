/*
 * Keeps a list of ExerciseProgressVo records in the "ProgressPref" store through the shared
 * instance. The list is saved as JSON under "exercise_progress" by a GsonPreference that starts
 * from an empty list and uses the store's commit and sync defaults. The static initializer ends
 * with a migration step. A value still held under the same key in UserPrefs is copied here when
 * this store has nothing saved, and is then deleted from UserPrefs.
 */
package com.evvavo.shap.for_.you.utils;

import kotlin.reflect.KProperty;

import com.google.gson.reflect.TypeToken;
import com.zjlib.thirtydaylib.vo.ExerciseProgressVo;

import preference.BasePreferenceStore;

import preference.GsonPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.prefs.UserPrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.properties.ReadWriteProperty;

public final class ProgressPref extends BasePreferenceStore {
  static final /* synthetic */ KProperty<?>[] $$delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(ProgressPref.class, "progressList", "getProgressList()Ljava/util/List;", 0))};

  public static final ProgressPref instance;

  private static final String prefName;

  private static final ReadWriteProperty<BasePreferenceStore, List<ExerciseProgressVo>> progressList$delegate;

  static {
    ProgressPref progressPref = new ProgressPref();
    instance = progressPref;
    prefName = "ProgressPref";

    ArrayList list = new ArrayList<>();
    boolean commitByDefault = progressPref.isCommitByDefault();
    boolean syncByDefault = progressPref.isSyncByDefault();
    // The anonymous TypeToken keeps the ExerciseProgressVo element type, which a plain List.class
    // would lose to erasure.
    Type type = new TypeToken<List<ExerciseProgressVo>>() {}.getType();
    progressList$delegate = new GsonPreference<>(type, list, "exercise_progress", commitByDefault, syncByDefault);
    // 历史数据迁移
    String oldString = UserPrefs.getString2(progressPref.getContext(), "exercise_progress", null);
    // The old read defaults to null so a missing value is told apart, while "" here means this
    // store has nothing saved yet.
    String newString = progressPref.getString("exercise_progress", "");

    // Copying happens only into an empty slot, so existing data here is never overwritten. After a
    // non-empty copy, later starts skip this branch because the new value is no longer "".
    if (oldString != null && (Intrinsics.areEqual(newString,""))) {
      progressPref.putString("exercise_progress",oldString, true);
      UserPrefs.removeKey(progressPref.getContext(),("exercise_progress"));
    }
  }

  private ProgressPref() {
    super(null, null, 3, null);
  }

  public final List<ExerciseProgressVo> getProgressList() {
    return progressList$delegate.getValue(this, $$delegatedProperties[0]);
  }

  /**
   * Replaces the whole stored list; changes to the list are saved by passing a complete list here.
   */
  public final void setProgressList(List<ExerciseProgressVo> list) {
    Intrinsics.checkNotNullParameter(list, "<set-?>");
    progressList$delegate.setValue(this, $$delegatedProperties[0],list);
  }

  @Override
  public String getPrefName() {
    return prefName;
  }

}
