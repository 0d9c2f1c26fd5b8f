/*
 * Holds fixed lists of workout ids and maps ids, day numbers and codes to resource ids, names,
 * labels and levels. The static initializer builds twenty group lists and then fills allIds
 * through loadAllIds, which fills basicIds and mainIds along the way. The membership checks read
 * those filled lists and never rebuild them. Unlock times are kept in lockMap, which is loaded
 * from ExploreLockPref on first use and then held in memory. recordLockTime updates that map and
 * writes all of it back, and isUnlockAvailable compares a stored time with the current day.
 */
package com.evvavo.shap.for_.you.data;

import android.content.Context;

import com.evvavo.shap.for_.you.utils.ExploreLockPref;

import app.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.prefs.WorkoutUtils;

import workout.WorkoutData2;

import explore.ExploreManager;

import kotlin.jvm.internal.Intrinsics;

public final class WorkoutCatalog {
   public static final WorkoutCatalog INSTANCE;
   /**
    * Null until getLockMap first loads it; after that the same map is reused, and preferences are
    * not read again.
    */
   private static Map<Long, Long> lockMap;
   private static final List<Long> beginnerIds;
   private static final List<Long> workoutIdsGroup2;
   private static final List<Long> workoutIdsGroup3;
   private static final List<Long> workoutIdsGroup4;
   private static final List<Long> workoutIdsGroup5;
   private static final List<Long> workoutIdsGroup6;
   private static final List<Long> workoutIdsGroup7;
   private static final List<Long> workoutIdsGroup8;
   private static final List<Long> workoutIdsGroup9;
   private static final List<Long> workoutIdsGroup10;
   private static final List<Long> workoutIdsGroup11;
   private static final List<Long> workoutIdsGroup12;
   private static final List<Long> workoutIdsGroup13;
   private static final List<Long> workoutIdsGroup14;
   private static final List<Long> workoutIdsGroup15;
   private static final List<Long> workoutIdsGroup16;
   private static final List<Long> workoutIdsGroup17;
   private static final List<Long> workoutIdsGroup18;
   private static final List<Long> workoutIdsGroup19;
   private static final List<Long> workoutIdsGroup20;
   /**
    * Groups 9 through 20 joined in order, the same groups getIdList returns for codes 813 to 824.
    */
   private static final List<Long> mainIds;
   private static final List<Long> basicIds;
   /**
    * Holds plan ids, bonus ids, and then every basic and main id, so an id can appear more than
    * once; for example, 38 arrives through both beginnerIds and group 9.
    */
   private static final List<Long> allIds;

   public final String formatContent(long id, String content) {
      Intrinsics.checkNotNullParameter(content, "content");
      String formatted;
      // Only ids 1151 and 1119 are formatted, with 7 and 5 as the single argument; for 1151, "Do
      // %d" becomes "Do 7". Other ids return the text unchanged, and String.format ignores the
      // argument when the text has no placeholder.
      if (id == 1151L) {
         Object[] args = new Object[]{7};
         formatted = String.format(content, Arrays.copyOf(args, args.length));
         Intrinsics.checkNotNullExpressionValue(formatted, "format(this, *args)");
         content = formatted;
      } else {
         if (id == 1119L) {
            Object[] args = new Object[]{5};
            formatted = String.format(content, Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(formatted, "format(this, *args)");
            content = formatted;
         }
      }

      return content;
   }

   public final String getDayTitle(Context context, int dayNum) {
      Intrinsics.checkNotNullParameter(context, "context");
      // dayNum counts from zero, so dayNum 0 passes "1" as the format argument.
      String title = context.getResources().getString(2131820718, new Object[]{String.valueOf(dayNum + 1)});
      Intrinsics.checkNotNullExpressionValue(title, "context.resources.getStr\u2026.dayx, dayNum.toString())");
      return title;
   }

   public final int getPlanNameRes(long id) {
      // 653 and any unrecognised id share this default; only 654 and 655 select other resources.
      int nameRes = 2131821416;
      if (id != 653L) {
         if (id == 654L) {
            nameRes = 2131821417;
         } else if (id == 655L) {
            nameRes = 2131821415;
         }
      }

      return nameRes;
   }

   // Returns the id list for the given group code, or 0L when the code is unknown
   public final Object getIdList(int day) {
      Object ids;
      switch (day) {
         case 813:
            ids = workoutIdsGroup9;
            break;
         case 814:
            ids = workoutIdsGroup10;
            break;
         case 815:
            ids = workoutIdsGroup11;
            break;
         case 816:
            ids = workoutIdsGroup12;
            break;
         case 817:
            ids = workoutIdsGroup13;
            break;
         case 818:
            ids = workoutIdsGroup14;
            break;
         case 819:
            ids = workoutIdsGroup15;
            break;
         case 820:
            ids = workoutIdsGroup16;
            break;
         case 821:
            ids = workoutIdsGroup17;
            break;
         case 822:
            ids = workoutIdsGroup18;
            break;
         case 823:
            ids = workoutIdsGroup19;
            break;
         case 824:
            ids = workoutIdsGroup20;
            break;
         default:
            // In this case the result is a boxed Long rather than a list, so callers must check
            // its type before treating it as a List.
            ids = 0L;
            break;
      }

      return ids;
   }

   public final int getIconRes(int dayNum, boolean isSelected) {
      int iconRes;
      // Day 1 and day 2 each have their own icon pair, and every other day shares one pair;
      // isSelected picks the variant within the pair.
      if (isSelected) {
         if (dayNum != 1) {
            if (dayNum != 2) {
               iconRes = 2131231154;
            } else {
               iconRes = 2131231143;
            }
         } else {
            iconRes = 2131231279;
         }
      } else if (dayNum != 1) {
         if (dayNum != 2) {
            // The same resource that getPlanIcon falls back to.
            iconRes = 2131231155;
         } else {
            iconRes = 2131231144;
         }
      } else {
         iconRes = 2131231280;
      }

      return iconRes;
   }

   public final int toLevel(int value) {
      // Stays -1 for values with no case: 5, 6, 22, 23, negatives and anything above 29. For
      // example, toLevel(3) is 7 and toLevel(19) is 5.
      int level = -1;
      switch(value) {
         case 0:
         case 10:
         case 11:
         case 25:
         case 26:
            level = 1;
            break;
         case 1:
            level = 2;
            break;
         case 2:
         case 14:
         case 15:
         case 21:
         case 27:
            level = 3;
            break;
         case 3:
            level = 7;
            break;
         case 4:
         case 9:
         case 12:
         case 13:
         case 16:
         case 18:
         case 28:
         case 29:
            level = 4;
            break;
         case 5:
         case 6:
         case 22:
         case 23:
         default:
            break;
         case 7:
         case 24:
            level = 0;
            break;
         case 8:
         case 17:
            level = 6;
            break;
         case 19:
         case 20:
            level = 5;
      }

      return level;
   }

   public final String getPlanName(int day) {
      String name;
      // Indexes 0 to 2 match what getPlanIndex returns, so getPlanName(getPlanIndex(654)) is
      // "Intermediate Plan".
      switch(day) {
         case 0:
            name = "Beginner Plan";
            break;
         case 1:
            name = "Intermediate Plan";
            break;
         case 2:
            name = "Advanced Plan";
            break;
         default:
            name = "";
      }

      return name;
   }

   public final int getPlanIndex(long id) {
      int index;
      // An unknown id also gives 0, the same as 653, so callers that need to tell them apart
      // should check isPlanId first.
      if (id != 653L) {
         if (id == 654L) {
            index = 1;
         } else if (id == 655L) {
            index = 2;
         } else {
            index = 0;
         }
      } else {
         index = 0;
      }

      return index;
   }

   public final String getWorkoutName(Context context, long id) {
      Intrinsics.checkNotNullParameter(context, "context");
      WorkoutData2 workoutData = ExploreManager.getModule(context, id);
      // An id with no module gives an empty string instead of throwing.
      if (workoutData == null) {
         return "";
      }

      String name = workoutData.getName();
      Intrinsics.checkNotNullExpressionValue(name, "workoutData.name");
      return name;
   }

   public final String getLevelLabel(Context context, int level) {
      Intrinsics.checkNotNullParameter(context, "context");
      StringBuilder builder;
      int nameRes;
      // Only levels 0, 1 and 2 have a label, built from the level string, a space and then a
      // second shared string. Any other level, including the higher values toLevel can return,
      // gives an empty string.
      if (level != 0) {
         if (level != 1) {
            if (level != 2) {
               return "";
            }
            builder = new StringBuilder();
            nameRes = 2131820588;
         } else {
            builder = new StringBuilder();
            nameRes = 2131820889;
         }
      } else {
         builder = new StringBuilder();
         nameRes = 2131820603;
      }

      return builder.append(context.getString(nameRes)).append(' ').append(context.getString(2131821014)).toString();
   }

   public final String getDayLabel(Context context, int level, int dayNum) {
      Intrinsics.checkNotNullParameter(context, "context");
      String levelLabel = this.getLevelLabel(context, level);
      // An unlabelled level leaves the dash at the front; for example, level 5 with dayNum 0 gives
      // "-" followed by the day-one title.
      return levelLabel + "-" + this.getDayTitle(context, dayNum);
   }

   private final List<Long> loadBasicIds() {
      // The emptiness check means repeated calls return the same list without appending again.
      if (basicIds.isEmpty()) {
         // The four basic plan ids come first; they are the same four that isBasicPlan checks.
         basicIds.add(651L);
         basicIds.add(652L);
         basicIds.add(747L);
         basicIds.add(746L);
         basicIds.addAll(beginnerIds);
         basicIds.addAll(workoutIdsGroup2);
         basicIds.addAll(workoutIdsGroup3);
         basicIds.addAll(workoutIdsGroup4);
         basicIds.addAll(workoutIdsGroup5);
         basicIds.addAll(workoutIdsGroup6);
         basicIds.addAll(workoutIdsGroup7);
         basicIds.addAll(workoutIdsGroup8);
      }

      return basicIds;
   }

   private final List<Long> loadMainIds() {
      if (mainIds.isEmpty()) {
         mainIds.addAll(workoutIdsGroup9);
         mainIds.addAll(workoutIdsGroup10);
         mainIds.addAll(workoutIdsGroup11);
         mainIds.addAll(workoutIdsGroup12);
         mainIds.addAll(workoutIdsGroup13);
         mainIds.addAll(workoutIdsGroup14);
         mainIds.addAll(workoutIdsGroup15);
         mainIds.addAll(workoutIdsGroup16);
         mainIds.addAll(workoutIdsGroup17);
         mainIds.addAll(workoutIdsGroup18);
         mainIds.addAll(workoutIdsGroup19);
         mainIds.addAll(workoutIdsGroup20);
      }

      return mainIds;
   }

   private final List<Long> loadAllIds() {
      if (allIds.isEmpty()) {
         // Plan ids 653 to 655 and bonus ids 1087 to 1090 come first, then every basic and main
         // id, so isExtraWorkout is true for all of them.
         allIds.add(653L);
         allIds.add(654L);
         allIds.add(655L);
         allIds.add(1087L);
         allIds.add(1088L);
         allIds.add(1089L);
         allIds.add(1090L);
         allIds.addAll(this.loadBasicIds());
         allIds.addAll(this.loadMainIds());
      }

      return allIds;
   }

   public final int getPlanIcon(long id) {
      int iconRes;
      if (id == 1087L) {
         iconRes = 2131230879;
      } else if (id == 1088L) {
         iconRes = 2131230881;
      } else if (id == 1089L) {
         iconRes = 2131230883;
      } else if (id == 1090L) {
         iconRes = 2131230885;
      } else {
         iconRes = 2131231155;
      }

      return iconRes;
   }

   public final boolean isSpecialWorkout(long id) {
      // Builds a new list of ids 490 to 497 inclusive on each call.
      return CollectionsKt.listOf(new Long[]{490L, 491L, 492L, 493L, 494L, 495L, 496L, 497L}).contains(id);
   }

   public final boolean isBasicPlan(long id) {
      return CollectionsKt.listOf(new Long[]{651L, 652L, 747L, 746L}).contains(id);
   }

   public final boolean isMainWorkout(long id) {
      boolean result;
      // Relies on mainIds having been filled by the static initializer.
      if (mainIds.contains(id)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public final boolean isPlanId(long id) {
      boolean result;
      if (id != 653L && id != 654L && id != 655L) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public final boolean isPremiumWorkout(long id) {
      // Both ids are also among the basic plan ids.
      return CollectionsKt.listOf(new Long[]{746L, 652L}).contains(id);
   }

   public final boolean isExtraWorkout(long id) {
      boolean result;
      if (allIds.contains(id)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   private final Map<Long, Long> getLockMap(Context context) {
      if (lockMap == null) {
         // context is not used here; the data comes from the preference singleton, and a null
         // result makes the check below throw.
         lockMap = ExploreLockPref.instance.getUnlockedData();
      }

      Map<Long, Long> map = lockMap;
      Intrinsics.checkNotNull(map);
      return map;
   }

   // Not available again on the same day it was recorded
   public final boolean isUnlockAvailable(Context context, long id) {
      Intrinsics.checkNotNullParameter(context, "context");
      boolean result;
      // An id that was never recorded counts as available, and so does one whose recorded time
      // falls on an earlier day.
      if (this.getLockMap(context).containsKey(id)) {
         Long time = this.getLockMap(context).get(id);
         Intrinsics.checkNotNull(time);
         if (WorkoutUtils.isSameDay(time, System.currentTimeMillis())) {
            result = false;
            return result;
         }
      }

      result = true;
      return result;
   }

   public final boolean isBonusPlan(long id) {
      boolean result;
      // The same four ids that getPlanIcon gives their own icons.
      if (id == 1087L || id == 1088L || id == 1089L || id == 1090L) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public final void recordLockTime(Context context, long id) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Calling getLockMap first ensures lockMap is loaded, which the direct field read below
      // depends on; the whole map is then saved, not just this entry.
      this.getLockMap(context).put(id, System.currentTimeMillis());
      ExploreLockPref pref = ExploreLockPref.instance;
      Map<Long, Long> map = lockMap;
      Intrinsics.checkNotNull(map);
      pref.setUnlockedData(map);
   }

   private WorkoutCatalog() {
   }

   static {
      // INSTANCE is assigned before the lists. loadAllIds runs only after every group and the
      // three empty ArrayLists exist, because it copies from the groups and appends to those
      // lists.
      WorkoutCatalog catalog = new WorkoutCatalog();
      INSTANCE = catalog;
      beginnerIds = CollectionsKt.listOf(new Long[]{38L, 37L, 39L, 40L});
      workoutIdsGroup2 = CollectionsKt.listOf(new Long[]{34L, 57L, 58L, 59L, 60L, 61L, 62L, 32L, 33L, 35L, 36L});
      workoutIdsGroup3 = CollectionsKt.listOf(new Long[]{175L, 41L, 44L, 43L, 69L, 106L, 75L});
      workoutIdsGroup4 = CollectionsKt.listOf(new Long[]{45L, 51L, 52L, 70L, 87L, 88L, 46L});
      workoutIdsGroup5 = CollectionsKt.listOf(new Long[]{84L, 85L, 86L, 269L});
      workoutIdsGroup6 = CollectionsKt.listOf(new Long[]{282L, 283L, 285L, 480L, 640L, 641L, 642L, 261L, 268L, 643L, 251L});
      workoutIdsGroup7 = CollectionsKt.listOf(new Long[]{274L, 242L, 240L, 293L, 270L, 243L, 247L, 646L});
      workoutIdsGroup8 = CollectionsKt.listOf(new Long[]{284L, 278L, 648L, 649L, 281L, 650L, 248L});
      workoutIdsGroup9 = CollectionsKt.listOf(new Long[]{969L, 980L, 979L, 1172L, 1173L, 38L, 46L, 35L, 33L, 42L, 106L});
      workoutIdsGroup10 = CollectionsKt.listOf(new Long[]{1176L, 978L, 975L, 39L, 44L, 43L, 69L});
      workoutIdsGroup11 = CollectionsKt.listOf(new Long[]{976L, 972L, 1111L, 57L, 58L});
      workoutIdsGroup12 = CollectionsKt.listOf(new Long[]{1177L, 971L, 1150L, 1151L, 51L, 1119L, 87L, 88L});
      workoutIdsGroup13 = CollectionsKt.listOf(new Long[]{1125L, 1126L});
      workoutIdsGroup14 = CollectionsKt.listOf(new Long[]{1174L, 1175L, 977L, 973L, 974L, 1152L, 1153L, 59L, 70L, 52L, 60L, 61L, 62L});
      workoutIdsGroup15 = CollectionsKt.listOf(new Long[]{970L, 45L, 75L, 34L, 175L, 40L});
      workoutIdsGroup16 = CollectionsKt.listOf(new Long[]{1092L, 1094L, 1093L, 1182L, 1183L, 248L, 643L, 268L, 240L, 270L});
      workoutIdsGroup17 = CollectionsKt.listOf(new Long[]{1154L, 1155L, 282L, 1112L, 283L});
      workoutIdsGroup18 = CollectionsKt.listOf(new Long[]{1187L, 1156L, 1157L, 1158L, 281L, 1120L, 648L, 649L});
      workoutIdsGroup19 = CollectionsKt.listOf(new Long[]{1184L, 1185L, 1161L, 1162L, 285L, 1160L, 1159L, 278L, 284L, 480L, 641L, 642L});
      workoutIdsGroup20 = CollectionsKt.listOf(new Long[]{1163L, 1146L, 1141L, 1147L, 1148L, 274L, 1149L});
      mainIds = new ArrayList<>();
      basicIds = new ArrayList<>();
      allIds = new ArrayList<>();
      catalog.loadAllIds();
   }
}
