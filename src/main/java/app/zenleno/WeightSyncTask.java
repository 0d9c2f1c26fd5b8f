/*
 * Runnable that builds a WeightInfo from the newest stored record, passes it to
 * GoogleFitDataManager.syncWeight, and saves the WeightInfo that call hands to its listener.
 */
package app.zenleno;

import android.content.Context;

import app.googlefit.GoogleFitDataManager;
import app.googlefit.WeightSyncListener;
import app.googlefit.WeightInfo;

import kotlin.jvm.internal.Intrinsics;

final class WeightSyncTask implements Runnable {
   final Context context;

   WeightSyncTask(Context context) {
      this.context = context;
   }

   @Override
   public final void run() {
      WeightInfo localWeight = ZenleNoRepository.INSTANCE.getWeightInfo(this.context);
      GoogleFitDataManager.syncWeight(this.context, localWeight, new WeightSyncListener() {
         @Override
         public void onResult(WeightInfo weightInfo) {
            Intrinsics.checkParameterIsNotNull(weightInfo, "weightInfo");
            // saveWeightInfo converts it with toImperialWeight and upserts it as the record for
            // the calendar day of its date.
            ZenleNoRepository.INSTANCE.saveWeightInfo(WeightSyncTask.this.context, weightInfo);
         }
      });
   }
}
