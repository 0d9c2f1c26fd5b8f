/*
 * Runnable that reads the stored height and its time from ZenleNoRepository, passes them to
 * GoogleFitDataManager.syncHeight, and saves the HeightInfo that call hands to its listener.
 */
package app.zenleno;

import android.content.Context;

import app.googlefit.GoogleFitDataManager;
import app.googlefit.HeightSyncListener;
import app.googlefit.HeightInfo;

import kotlin.jvm.internal.Intrinsics;

final class HeightSyncTask implements Runnable {
   final Context context;

   HeightSyncTask(Context context) {
      this.context = context;
   }

   @Override
   public final void run() {
      HeightInfo localHeight = ZenleNoRepository.INSTANCE.getHeightInfo(this.context);
      GoogleFitDataManager.syncHeight(this.context, localHeight, new HeightSyncListener() {
         @Override
         public void onResult(HeightInfo heightInfo) {
            Intrinsics.checkParameterIsNotNull(heightInfo, "heightInfo");
            // Whatever arrives here replaces both the stored height and its time through
            // saveHeightInfo.
            ZenleNoRepository.INSTANCE.saveHeightInfo(HeightSyncTask.this.context, heightInfo);
         }
      });
   }
}
