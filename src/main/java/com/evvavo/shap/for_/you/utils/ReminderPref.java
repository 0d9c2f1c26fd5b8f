/*
 * Stores reminder data in the "ReminderPref" store through the shared INSTANCE: ReminderItem
 * objects under "reminders" and Long values under "arrived_reminder". Each key has two delegates
 * over the same stored JSON: a GsonPreference typed view defaulting to an empty list, and a raw
 * string view defaulting to "[]". The static initializer ends by moving older values for both keys
 * out of UserPrefs and then deleting the old keys there.
 */
package com.evvavo.shap.for_.you.utils;

import kotlin.reflect.KProperty;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.evvavo.shap.for_.you.utils.reminder.ReminderItem;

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

public final class ReminderPref extends BasePreferenceStore {
  /**
   * Order matters: entry 0 is reminders, 1 remindersString, 2 arrivedReminders and 3
   * arrivedRemindersString, and each accessor passes its own entry to its delegate.
   */
  static final /* synthetic */ KProperty[] $$delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(ReminderPref.class, "reminders", "getReminders()Ljava/util/List;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ReminderPref.class, "remindersString", "getRemindersString()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ReminderPref.class, "arrivedReminders", "getArrivedReminders()Ljava/util/List;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(ReminderPref.class, "arrivedRemindersString", "getArrivedRemindersString()Ljava/lang/String;", 0))};

  public static final ReminderPref INSTANCE;

  private static final String prefName;

  private static final ReadWriteProperty reminders$delegate;

  private static final ReadWriteProperty remindersString$delegate;

  private static final ReadWriteProperty arrivedReminders$delegate;

  private static final ReadWriteProperty arrivedRemindersString$delegate;

  /**
   * Queues removal of the three old keys, including "reminders_num", which has no delegate in this
   * store. Removals on a SharedPreferences.Editor take effect only once that editor is committed
   * or applied.
   */
  private static final void clearLegacyKeys(SharedPreferences.Editor editor) {
    editor.remove("reminders");
    editor.remove("arrived_reminder");
    editor.remove("reminders_num");
  }

  static {
    ReminderPref reminderPref = new ReminderPref();
    INSTANCE = reminderPref;
    prefName = "ReminderPref";

    ArrayList list = new ArrayList<>();
    boolean commitByDefault = reminderPref.isCommitByDefault();
    Type type = new TypeToken<List<ReminderItem>>() {}.getType();
    // Unlike arrivedReminders, the reminders list always passes true for sync instead of the
    // store's sync default.
    reminders$delegate = new GsonPreference<>(type, list, "reminders", commitByDefault, true);
    remindersString$delegate = BasePreferenceStore.stringPref$default(reminderPref, "[]", "reminders", false, true, 4, null);
    ArrayList arrivedList = new ArrayList<>();
    boolean arrivedCommitByDefault = reminderPref.isCommitByDefault();
    boolean arrivedSyncByDefault = reminderPref.isSyncByDefault();
    Type arrivedType = new TypeToken<List<Long>>() {}.getType();
    arrivedReminders$delegate = new GsonPreference<>(arrivedType, arrivedList, "arrived_reminder", arrivedCommitByDefault, arrivedSyncByDefault);
    arrivedRemindersString$delegate = BasePreferenceStore.stringPref$default(reminderPref, "[]", "arrived_reminder", false, true, 4, null);

    // 	历史数据兼容
    String oldString = UserPrefs.getString2(reminderPref.getContext(), "reminders", null);
    String newString = reminderPref.getString("reminders", "");

    // Migration depends on "reminders" alone: "arrived_reminder" is copied only while "reminders"
    // is being moved, and only if it has an old value.
    if (oldString != null && (Intrinsics.areEqual(newString,""))) {
      reminderPref.putString("reminders",oldString, true);

      String oldString2 = UserPrefs.getString2(reminderPref.getContext(), "arrived_reminder", null);
      if (oldString2 != null) {
        // putString$default fills the omitted third argument with its default (mask 4), unlike the
        // explicit true passed for "reminders" above.
        BasePreferenceStore.putString$default(reminderPref, "arrived_reminder", oldString2, false, 4, null);
      }

      // The old keys are removed only after both copies and only in this branch, so UserPrefs
      // keeps them whenever this store already held reminders.
      UserPrefs.editPrefs(reminderPref.getContext(),(SharedPreferences.Editor editor) -> {
         INSTANCE.clearLegacyKeys(editor);
      }, false);
    }
  }

  private ReminderPref() {
    super(null, null, 3, null);
  }

  public final List<Long> getArrivedReminders() {
    return (List<Long>)arrivedReminders$delegate.getValue(this, $$delegatedProperties[2]);
  }

  public final List<ReminderItem> getReminders() {
    return (List<ReminderItem>)reminders$delegate.getValue(this, $$delegatedProperties[0]);
  }

  public final String getRemindersString() {
    return (String)remindersString$delegate.getValue(this, $$delegatedProperties[1]);
  }

  public final void setArrivedReminders(List<Long> list) {
    Intrinsics.checkNotNullParameter(list, "<set-?>");
    arrivedReminders$delegate.setValue(this, $$delegatedProperties[2],list);
  }

  public final void setReminders(List<ReminderItem> list) {
    Intrinsics.checkNotNullParameter(list, "<set-?>");
    reminders$delegate.setValue(this, $$delegatedProperties[0],list);
  }

  public final void setRemindersString(String str) {
    Intrinsics.checkNotNullParameter(str, "<set-?>");
    remindersString$delegate.setValue(this, $$delegatedProperties[1],str);
  }

  @Override
  public String getPrefName() {
    return prefName;
  }

}
