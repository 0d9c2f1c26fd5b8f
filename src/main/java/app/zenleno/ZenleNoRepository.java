/*
 * Keeps body records (date, weight, height, modify time) in a BodyDataSource as one JSON array
 * string and caches them, parsed and sorted by date, in a static list shared by all callers.
 * Weight readers go through loadRecords, which returns the cache or re-parses storage when the
 * cache is empty. Record writers parse the stored array again, replace or append the entry for a
 * calendar day, save the whole string back, and clear the cache so the next read sees the change.
 * dataSource has to be assigned before any call that touches storage. The sync methods start
 * threads running HeightSyncTask and WeightSyncTask.
 */
package app.zenleno;

import android.content.Context;

import app.googlefit.HeightInfo;
import app.googlefit.WeightInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.Analytics;
import app.prefs.DateUtils;
import app.prefs.UnitConverter2;
import kotlin.jvm.internal.Intrinsics;

public final class ZenleNoRepository {

   /**
    * Sole instance, since the constructor is private; the data source and cache are static, so
    * they are shared regardless of the instance used.
    */
   public static final ZenleNoRepository INSTANCE = new ZenleNoRepository();

   /**
    * Must be assigned, here or through setDataSource, before any storage access; while it is null
    * those methods throw UninitializedPropertyAccessException through Intrinsics.
    */
   public static BodyDataSource dataSource;

   /**
    * Records with positive weight, sorted ascending by date. An empty list counts as not loaded.
    * loadRecords hands out this list itself, and writers clear it instead of updating it.
    */
   private static List<ZenleNo> records = new ArrayList<>();

   private ZenleNoRepository() {
   }

   /**
    * Emptying the list makes the next loadRecords re-read and re-parse storage.
    */
   public final void clearCache() {
      List<ZenleNo> cached = records;
      if (cached != null) {
         cached.clear();
      }

   }

   /**
    * Returns the weight of the first cached record whose date equals the argument to the
    * millisecond, not merely on the same day; with no match, or if the scan throws, the data
    * source's default weight is used.
    */
   public final double getWeightOnDate(Context context, long date) {
      Intrinsics.checkParameterIsNotNull(context, "context");

      try {
         List<ZenleNo> list = this.loadRecords(context);
         int i = 0;

         for(int n = list.size(); i < n; ++i) {
            ZenleNo item = list.get(i);
            long timeMS = item.getDateMillis();
            double weight = item.getWeightValue();
            if (date == timeMS) {
               return weight;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      BodyDataSource source = dataSource;
      if (source == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dataSource");
      }

      return source.getDefaultWeight(context);
   }

   public final HeightInfo getHeightInfo(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // Both fields are then overwritten from the data source, so the constructor values never
      // reach the caller.
      HeightInfo info = new HeightInfo(0, 0L, 3, null);
      BodyDataSource source = dataSource;
      if (source == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dataSource");
      }

      info.setHeight(source.getHeight(context));
      source = dataSource;
      if (source == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dataSource");
      }

      info.setHeightTime(source.getHeightTime(context));
      return info;
   }

   public final WeightInfo getWeightInfo(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      List<ZenleNo> list = this.loadRecords(context);
      WeightInfo info = new WeightInfo(0.0F, 0L, 3, null);
      // The last record after sorting has the newest date; its weight goes through toMetricWeight
      // and its modifyTime, not its date, becomes the WeightInfo date. With no records the object
      // is returned as constructed.
      if (!list.isEmpty()) {
         info.setWeight((float)UnitConverter2.toMetricWeight(list.get(list.size() - 1).getWeightValue(), 1));
         info.setDate(list.get(list.size() - 1).getModifyTimeValue());
      }

      return info;
   }

   /**
    * Weight of the record with the newest date, as stored and without the unit conversion
    * getWeightInfo applies; 0.0 when no record is loaded.
    */
   public final double getLatestWeight(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      List<ZenleNo> records = this.loadRecords(context);

      try {
         if (!records.isEmpty()) {
            return records.get(records.size() - 1).getWeightValue();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return 0.0D;
   }

   // Returns the cached records, or parses them from the data source sorted by date.
   public final synchronized List<ZenleNo> loadRecords(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      List<ZenleNo> cached;
      if (records != null) {
         cached = records;
         if (records == null) {
            Intrinsics.throwNpe();
         }

         // Only a non-empty cache is returned directly, so when storage holds no positive-weight
         // record, every call parses the raw data again.
         if (cached.size() > 0) {
            cached = records;
            if (records == null) {
               Intrinsics.throwNpe();
            }

            return cached;
         }
      }

      // A fresh list is installed before parsing; if the JSON breaks part way, the entries read so
      // far stay in the cache and are sorted and returned.
      records = new ArrayList<>();
      BodyDataSource bodyDataSource = dataSource;
      if (bodyDataSource == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dataSource");
      }

      String source = bodyDataSource.loadRawData(context);

      long date;
      double weight;
      double height;
      long modifyTime;
      ZenleNo record;
      try {
         JSONArray array = new JSONArray(source);
         int i = 0;

         for(int n = array.length(); i < n; ++i) {
            JSONObject item = array.getJSONObject(i);
            // date and weight are required: a missing or non-numeric value throws and ends the
            // whole parse, while height and modifyTime fall back to 0.
            date = item.getLong("date");
            weight = item.getDouble("weight");
            height = 0.0D;
            if (item.has("height")) {
               height = item.getDouble("height");
            }

            modifyTime = 0L;
            if (item.has("modifyTime")) {
               modifyTime = item.getLong("modifyTime");
            }

            // Zero and negative weights are left out of the cache but stay in storage.
            if (weight > (double)0) {
               List<ZenleNo> list = records;
               if (list == null) {
                  Intrinsics.throwNpe();
               }

               record = new ZenleNo(height, weight, date, modifyTime);
               list.add(record);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      List<ZenleNo> sorted = records;
      if (sorted == null) {
         Intrinsics.throwNpe();
      }

      // Ascending order puts the newest date last, which is where getWeightInfo and
      // getLatestWeight read.
      Collections.sort(sorted, new ZenleNoRepository.RecordDateComparator());

      cached = records;
      if (records == null) {
         Intrinsics.throwNpe();
      }

      return cached;
   }

   public final boolean isSameDay(long dateA, long dateB) {
      // Both calendars use the default time zone, so the answer depends on the device setting;
      // e.g. 23:59 on one day and 00:01 on the next differ.
      Calendar calDateA = Calendar.getInstance();
      Intrinsics.checkExpressionValueIsNotNull(calDateA, "calDateA");
      calDateA.setTimeInMillis(dateA);
      Calendar calDateB = Calendar.getInstance();
      Intrinsics.checkExpressionValueIsNotNull(calDateB, "calDateB");
      calDateB.setTimeInMillis(dateB);
      // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH
      return calDateA.get(1) == calDateB.get(1) && calDateA.get(2) == calDateB.get(2) && calDateA.get(5) == calDateB.get(5);
   }

   /**
    * Height and its time are written in two separate calls; records and the cache are not touched.
    */
   public final void saveHeightInfo(Context context, HeightInfo heightInfo) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(heightInfo, "heightInfo");
      BodyDataSource source = dataSource;
      if (source == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dataSource");
      }

      source.saveHeight(context, heightInfo.getHeight());
      source = dataSource;
      if (source == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dataSource");
      }

      source.saveHeightTime(context, heightInfo.getHeightTime());
   }

   public final void saveWeightInfo(Context context, WeightInfo weightInfo) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(weightInfo, "weightInfo");
      // Incoming weight is converted with toImperialWeight, while getWeightInfo reads with
      // toMetricWeight. The day value from DateUtils.toDateMillis becomes the record date and the
      // raw date becomes its modifyTime.
      double valueWeight = UnitConverter2.toImperialWeight(weightInfo.getWeight(), 1);
      long valueDate = weightInfo.getDate();
      long dayDate = DateUtils.toDateMillis(valueDate);
      this.upsertWeightRecord(context, dayDate, valueWeight, valueDate);
   }

   // Replaces the stored record of the same day, or appends a new one.
   public final boolean upsertRecord(Context context, long date, double weight, double height, long modifyTime) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // A zero weight writes nothing yet reports success; negative weights are stored, though
      // loadRecords later hides them.
      if (weight == 0.0D) {
         return true;
      } else {
         boolean result = true;
         BodyDataSource bodyDataSource = dataSource;
         if (bodyDataSource == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataSource");
         }

         String source = bodyDataSource.loadRawData(context);
         List<ZenleNo> newBodyList = new ArrayList<>();
         int pos = -1;

         try {
            JSONArray array = new JSONArray(source);
            int i = 0;

            for(int n = array.length(); i < n; ++i) {
               JSONObject jObj = array.getJSONObject(i);
               long itemDate = jObj.getLong("date");
               double itemWeight = jObj.getDouble("weight");
               double itemHeight = 0.0D;
               if (jObj.has("height")) {
                  itemHeight = jObj.getDouble("height");
               }

               long itemModifyTime = 0L;
               if (jObj.has("modifyTime")) {
                  itemModifyTime = jObj.getLong("modifyTime");
               }

               // If several stored entries fall on the same day, pos ends at the last one and only
               // that one is replaced.
               if (this.isSameDay(itemDate, date)) {
                  pos = i;
               }

               ZenleNo record = new ZenleNo(itemHeight, itemWeight, itemDate, itemModifyTime);
               newBodyList.add(record);
            }

            // No entry for that day: the new object is appended to the parsed array, leaving the
            // other entries' JSON as it was.
            if (pos == -1) {
               JSONObject item = (new JSONObject()).put("date", date).put("weight", weight).put("height", height).put("modifyTime", modifyTime);
               array.put(item);
            } else {
               // Replacement moves the day's record to the end and rebuilds the array from the
               // list, writing all four keys for every entry. Example: stored days 1, 2, 3 with
               // day 2 updated are saved as 1, 3, 2; loadRecords sorts them back on read.
               newBodyList.remove(pos);
               ZenleNo record = new ZenleNo(height, weight, date, modifyTime);
               newBodyList.add(record);
               array = new JSONArray();
               Iterator<ZenleNo> iterator = newBodyList.iterator();

               while(iterator.hasNext()) {
                  ZenleNo br = iterator.next();
                  double mHeight = br.getHeight();
                  double mWeight = br.getWeight();
                  long mDate = br.getDate();
                  long mModifyTime = br.getModifyTime();
                  JSONObject itemObj = (new JSONObject()).put("date", mDate).put("weight", mWeight).put("height", mHeight).put("modifyTime", mModifyTime);
                  array.put(itemObj);
               }
            }

            bodyDataSource = dataSource;
            if (bodyDataSource == null) {
               Intrinsics.throwUninitializedPropertyAccessException("dataSource");
            }

            String dataString = array.toString();
            Intrinsics.checkExpressionValueIsNotNull(dataString, "dataArray.toString()");
            bodyDataSource.saveRawData(context, dataString);
            // Clearing rather than patching the cache lets the next loadRecords pick up the saved
            // order and values.
            List<ZenleNo> cached = records;
            if (cached != null) {
               cached = records;
               if (cached == null) {
                  Intrinsics.throwNpe();
               }

               cached.clear();
            }
         } catch (Exception e) {
            e.printStackTrace();
            result = false;
         }

         return result;
      }
   }

   // Like upsertRecord, but takes the height from the last stored record.
   public final boolean upsertWeightRecord(Context context, long date, double weight, long modifyTime) {
      // Unlike upsertRecord there is no zero-weight check and no height argument.
      Intrinsics.checkParameterIsNotNull(context, "context");
      BodyDataSource bodyDataSource = dataSource;
      if (bodyDataSource == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dataSource");
      }

      String source = bodyDataSource.loadRawData(context);
      List<ZenleNo> newBodyList = new ArrayList<>();
      int pos = -1;

      try {
         JSONArray array = new JSONArray(source);
         int i = 0;

         for(int n = array.length(); i < n; ++i) {
            JSONObject jObj = array.getJSONObject(i);
            long itemDate = jObj.getLong("date");
            double itemWeight = jObj.getDouble("weight");
            double itemHeight = 0.0D;
            if (jObj.has("height")) {
               itemHeight = jObj.getDouble("height");
            }

            long itemModifyTime = 0L;
            if (jObj.has("modifyTime")) {
               itemModifyTime = jObj.getLong("modifyTime");
            }

            if (this.isSameDay(itemDate, date)) {
               pos = i;
            }

            ZenleNo record = new ZenleNo(itemHeight, itemWeight, itemDate, itemModifyTime);
            newBodyList.add(record);
         }

         // Height comes from the last entry in storage order, not the newest date, and is read
         // before the replacement; with an empty array it is 0.
         double height2 = 0.0D;
         if (newBodyList.size() > 0) {
            height2 = newBodyList.get(newBodyList.size() - 1).getHeightValue();
         }

         if (pos == -1) {
            JSONObject item = (new JSONObject()).put("date", date).put("weight", weight).put("height", height2).put("modifyTime", modifyTime);
            array.put(item);
         } else {
            newBodyList.remove(pos);
            ZenleNo record = new ZenleNo(height2, weight, date, modifyTime);
            newBodyList.add(record);
            array = new JSONArray();
            Iterator<ZenleNo> iterator = newBodyList.iterator();

            while(iterator.hasNext()) {
               ZenleNo br = iterator.next();
               double mHeight = br.getHeight();
               double mWeight = br.getWeight();
               long mDate = br.getDate();
               long mModifyTime = br.getModifyTime();
               JSONObject itemObj = (new JSONObject()).put("date", mDate).put("weight", mWeight).put("height", mHeight).put("modifyTime", mModifyTime);
               array.put(itemObj);
            }
         }

         bodyDataSource = dataSource;
         if (bodyDataSource == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataSource");
         }

         String dataString = array.toString();
         Intrinsics.checkExpressionValueIsNotNull(dataString, "dataArray.toString()");
         bodyDataSource.saveRawData(context, dataString);
         List<ZenleNo> cached = records;
         if (cached != null) {
            cached = records;
            if (cached == null) {
               Intrinsics.throwNpe();
            }

            cached.clear();
         }

         // Runs only after a successful save; the weight is passed as text, e.g. 72.5 becomes
         // "72.5".
         Analytics.logEvent(context, "" + weight);
         return true;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   public final void setDataSource(BodyDataSource source) {
      Intrinsics.checkParameterIsNotNull(source, "<set-?>");
      dataSource = source;
   }

   public final void syncHeight(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // Each call starts a new thread, so repeated or combined syncs run concurrently with no
      // ordering between them.
      Thread thread = new Thread(new HeightSyncTask(context));
      thread.start();
   }

   public final void syncWeight(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Thread thread = new Thread(new WeightSyncTask(context));
      thread.start();
   }

   public final void syncAll(Context context) {
      // A null context makes this a no-op; otherwise both syncs start on their own threads.
      if (context != null) {
         this.syncWeight(context);
         this.syncHeight(context);
      }
   }

   /**
    * Ascending by date. Equal dates compare as 0, and a null on either side compares
    * as 0.
    */
   public static final class RecordDateComparator implements Comparator<ZenleNo> {
      @Override
      public int compare(ZenleNo item1, ZenleNo item2) {
         if (item1 != null && item2 != null) {
            long date1 = item1.getDateMillis();
            long date2 = item2.getDateMillis();
            // Long.compare gives the sign directly, avoiding the overflow that subtracting two
            // long dates and narrowing to int could cause.
            return Long.compare(date1, date2);
         } else {
            return 0;
         }
      }
   }
}
