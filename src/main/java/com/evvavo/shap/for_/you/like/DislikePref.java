package com.evvavo.shap.for_.you.like;

import functions.KProperty;

import com.google.gson.reflect.TypeToken;

import de.BasePreferenceStore;

import ee.GsonPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rj.DislikeEntry;

import uh.Intrinsics;
import uh.MutablePropertyReference1Impl;
import uh.Reflection;

import wh.PreferenceProperty;

public final class DislikePref extends BasePreferenceStore {
  static final /* synthetic */ KProperty<Object>[] $$delegatedProperties = {Reflection.d(new MutablePropertyReference1Impl(DislikePref.class, "dislikeList", "getDislikeList()Ljava/util/List;", 0))};

  public static final DislikePref INSTANCE;

  private static final String prefName;

  private static final PreferenceProperty dislikeList$delegate;

  static {
    DislikePref dislikePref = new DislikePref();
    INSTANCE = dislikePref;
    prefName = "DislikePref";

    ArrayList list = new ArrayList<>();
    boolean commitByDefault = dislikePref.isCommitByDefault();
    boolean syncByDefault = dislikePref.isSyncByDefault();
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
    Intrinsics.e(list, "<set-?>");
    dislikeList$delegate.setValue(this, $$delegatedProperties[0],list);
  }

  @Override
  public String getPrefName() {
    return prefName;
  }

}
