/*
 * Keeps one persisted list of DislikeEntry objects in a preference store named "DislikePref",
 * reached through the shared instance. The static initializer creates that instance first. It then
 * builds a GsonPreference delegate that saves the list as JSON under "dislike_list", starts from
 * an empty list and uses the store's commit and sync defaults. The getter and setter send every
 * read and write through that delegate, passing the matching entry of $$delegatedProperties as the
 * property handle.
 */
package com.evvavo.shap.for_.you.like;

import kotlin.reflect.KProperty;

import com.google.gson.reflect.TypeToken;

import preference.BasePreferenceStore;

import preference.GsonPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import dislike.DislikeEntry;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.properties.ReadWriteProperty;

public final class DislikePref extends BasePreferenceStore {
  static final /* synthetic */ KProperty<Object>[] $$delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(DislikePref.class, "dislikeList", "getDislikeList()Ljava/util/List;", 0))};

  public static final DislikePref instance;

  private static final String prefName;

  private static final ReadWriteProperty dislikeList$delegate;

  static {
    DislikePref dislikePref = new DislikePref();
    instance = dislikePref;
    prefName = "DislikePref";

    ArrayList list = new ArrayList<>();
    boolean commitByDefault = dislikePref.isCommitByDefault();
    boolean syncByDefault = dislikePref.isSyncByDefault();
    // The anonymous TypeToken subclass keeps the full List<DislikeEntry> type at runtime, so the
    // delegate gets the element type and not just an erased List.
    Type type = new TypeToken<List<DislikeEntry>>() {}.getType();
    dislikeList$delegate = new GsonPreference<>(type, list, "dislike_list", commitByDefault, syncByDefault);
  }

  private DislikePref() {
    super(null, null, 3, null);
  }

  public final List<DislikeEntry> getDislikeList() {
    return (List<DislikeEntry>) dislikeList$delegate.getValue(this, $$delegatedProperties[0]);
  }

  public final void setDislikeList(List<DislikeEntry> list) {
    Intrinsics.checkNotNullParameter(list, "<set-?>");
    dislikeList$delegate.setValue(this, $$delegatedProperties[0],list);
  }

  @Override
  public String getPrefName() {
    return prefName;
  }

}
