/*
 * Adapts BodyDataSource to this app's own stores. Weight, height and height time come from
 * UserPrefs, and the raw weight data string comes from WeightPref. Saving height or raw weight
 * data posts a DataSyncEvent on the default EventBus so subscribers can resync. Saving height time
 * posts nothing.
 */
package com.evvavo.shap.for_.you.base;

import android.content.Context;

import app.zenleno.BodyDataSource;
import app.prefs.UserPrefs;
import com.evvavo.shap.for_.you.utils.WeightPref;
import app.event.DataSyncEvent;
import org.greenrobot.eventbus.EventBus;
import kotlin.jvm.internal.Intrinsics;

public final class FitnessDataBridge implements BodyDataSource {

  FitnessDataBridge() {}

  @Override
  public double getDefaultWeight(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    return UserPrefs.getWeight(context);
  }

  @Override
  public int getHeight(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    // The cast narrows whatever UserPrefs returns to an int.
    return (int) UserPrefs.getHeight(context);
  }

  @Override
  public long getHeightTime(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    return UserPrefs.getHeightTime(context);
  }

  @Override
  public String loadRawData(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    // The context is only null-checked; the data comes from the WeightPref singleton.
    return WeightPref.INSTANCE.getWeightData2();
  }

  @Override
  public void saveHeightTime(Context context, long j) {
    Intrinsics.checkNotNullParameter(context, "context");
    UserPrefs.saveHeightTime(context, j);
  }

  @Override
  public void saveHeight(Context context, int i) {
    Intrinsics.checkNotNullParameter(context, "context");
    UserPrefs.saveHeight(context, i);
    EventBus.getDefault().post(new DataSyncEvent());
  }

  @Override
  public void saveRawData(Context context, String str) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(str, "weights");
    WeightPref.INSTANCE.setWeightData(str);
    // Posted after the write, so subscribers that read WeightPref see the new string.
    EventBus.getDefault().post(new DataSyncEvent());
  }
}
