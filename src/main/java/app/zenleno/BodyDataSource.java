package app.zenleno;

import android.content.Context;

/**
 * Storage behind ZenleNoRepository. loadRawData text is parsed as a JSON array.
 */
public interface BodyDataSource {
   double getDefaultWeight(Context context);

   int getHeight(Context context);

   long getHeightTime(Context context);

   String loadRawData(Context context);

   void saveHeight(Context context, int height);

   void saveHeightTime(Context context, long heightTime);

   void saveRawData(Context context, String data);
}
