/*
 * Wraps the "thirtyDayFit" SharedPreferences file with typed getters and setters. It holds the
 * user's gender, birth year, height, weight, target weight and units, plus rest time and feature
 * flags. Each typed save writes the value and then calls notifyChanged, which marks the key in
 * UpdateTimePref. Saves built on apply return before the disk write, while the commit variants
 * block until it finishes. Several profile setters also store a millisecond timestamp under a
 * companion key or report to Analytics, and the unit setters then call syncUnits to keep weight
 * and height units paired.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvavo.shap.for_.you.utils.UpdateTimePref;

import analytics.Analytics;

import java.util.Calendar;

public class UserPrefs {

    /**
     * Local midnight of the day set in the static block below, normalized through
     * DateUtils.toDateMillis.
     */
    private static final long DEFAULT_BIRTHDAY_MILLIS;

    static {
        // Every field down to the milliseconds is overwritten, so no part of the current time
        // carries into the value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1990);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        DEFAULT_BIRTHDAY_MILLIS = DateUtils.toDateMillis(calendar.getTimeInMillis());
    }

    private static final String THIRTY_DAY_FIT_PREFS = "thirtyDayFit";
    private static final String CUSTOM_REST_TIME = "sp_rest_time";
    // 缓存的目标体重
    private static final String TARGET_WEIGHT = "target_weight";
    // 缓存的用户体重
    private static final String LAST_INPUT_WEIGHT = "last_input_weight";
    // 缓存的用户身高
    private static final String LAST_INPUT_HEIGHT = "last_input_height";
    private static final String HEIGHT_LAST_MODIFY_TIME_KEY = "height_last_modified_time";
    private static final String HEALTH_DATA_LAST_MODIFIED_TIME_KEY = "health_data_last_modified_time";
    // 是否是新用户
    private static final String IS_NEW_USER = "is_new_user";
    private static final String SP_USER_ID = "sp_user_id";

    /**
     * The stored key string is what persists, not the constant's name; changing the string strands
     * any existing value.
     */
    private static final String HEALTH_FIT_GUIDE_SHOWED = "purchase_guide_showed";
    private static final String GENDER = "user_gender";

    private static final String SP_KEY_BIRTHDAY_YEAR = "sp_key_birthday_year";
    private static final String SP_KEY_BIRTHDAY_YEAR_LAST_MODIFIED_TIME = "sp_key_birthday_year_UPT";

    private static final String LAST_MODIFIED_TIME_KEY = "unit_last_modified_time";
    private static final String WEIGHT_UNIT_KEY = "weight_unit";
    private static final String HEIGHT_UNIT_KEY = "height_unit";

    /**
     * Public so callers can save the flag that isCoachTipEnabled reads.
     */
    public static final String ENABLE_COACH_TIP = "enable_coach_tip";

    /**
     * Each accessor opens the same private preferences file by name; static synchronized methods
     * also lock the class for the duration of the call.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(THIRTY_DAY_FIT_PREFS,
                Context.MODE_PRIVATE);
    }

    public static synchronized boolean getBoolean2(Context context, String key,
                                                  boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    /** The same read as getBoolean2, under the name some 30 callers use. */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean2(context, key, defaultValue);
    }

    public static synchronized int getInt2(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    /**
     * apply updates the in-memory value at once, and notifyChanged may run before the disk write
     * finishes.
     */
    public static synchronized void saveBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
        notifyChanged(key);
    }

    public interface EditAction {
        void edit2(SharedPreferences.Editor editor);
    }

    public static boolean isGuideShown(Context context) {
        return getBoolean2(context, HEALTH_FIT_GUIDE_SHOWED, false);
    }

    public static synchronized void saveString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
        notifyChanged(key);
    }

    /**
     * commit blocks the calling thread until the value is on disk; its boolean result is
     * discarded.
     */
    public static synchronized void commitString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
        notifyChanged(key);
    }

    public static synchronized String getString2(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    /**
     * Removes every key, and no notifyChanged call follows, so UpdateTimePref is not told about
     * the removals.
     */
    public static void clearAll(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    /**
     * The contains check avoids opening an editor for a key that is absent; as in clearAll, no
     * change is reported.
     */
    public static void removeKey(Context context, String key) {
        SharedPreferences pref = getPrefs(context);
        if (pref.contains(key)) {
            getPrefs(context).edit().remove(key).apply();
        }
    }

    public static String getUserId(Context context) {
        return getPrefs(context).getString(SP_USER_ID, "");
    }

    /**
     * 是否是新用户，并消耗此标志
     *
     * @return true:新用户
     */
    public static boolean consumeNewUser(Context context) {
        // An absent key counts as new. The default "yes" gives true and stores "no", so only the
        // first call after install or clearAll returns true; any stored value other than "yes"
        // reads as not new.
        String isNewUser = getString2(context, IS_NEW_USER, "yes");
        boolean isNew = TextUtils.equals(isNewUser, "yes");
        if (isNew)
            saveString(context, IS_NEW_USER, "no");

        return isNew;
    }

    public static synchronized void saveInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
        notifyChanged(key);
    }

    public static synchronized void commitInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
        notifyChanged(key);
    }

    // 保存用户性别 (1=男， 2=女)
    public static void saveGender(Context context, int gender) {
        // Any value other than 1 is reported to Analytics as "Female". The gender is committed
        // synchronously, and HEALTH_DATA_LAST_MODIFIED_TIME_KEY is stamped afterwards.
        Analytics.setUserGender(context, gender == 1 ? "Male" : "Female");
        commitInt(context, GENDER, gender);
        saveLong(context, HEALTH_DATA_LAST_MODIFIED_TIME_KEY,
                System.currentTimeMillis());
    }

    public static int getGender(Context context) {
        // The default 2 means an unset gender takes the non-male branch everywhere isGenderMale is
        // used.
        return getInt2(context, GENDER, 2);
    }

    /**
     * The action's changes go through one editor and land together. With commit false the method
     * returns true without checking; notifyChanged is not called for the keys it touched.
     */
    public static boolean editPrefs(Context context, EditAction action,
                                    boolean commit) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        action.edit2(editor);

        if (commit) {
            return editor.commit();
        } else {
            editor.apply();
        }
        return true;
    }

    public static int getBirthdayYear(Context context) {
        // Reads 1990 when the year was never saved.
        return getInt2(context, SP_KEY_BIRTHDAY_YEAR, 1990);
    }

    public static void saveBirthdayYear(Context context, int birthdayYear) {
        saveInt(context, SP_KEY_BIRTHDAY_YEAR, birthdayYear);
        saveLong(context, SP_KEY_BIRTHDAY_YEAR_LAST_MODIFIED_TIME,
                System.currentTimeMillis());
    }


    // 保存用户输入的体重
    public static void saveWeight(Context context, float dataUserWeight) {
        saveFloatAsync(context, LAST_INPUT_WEIGHT, dataUserWeight);
    }

    // 保存目标体重
    public static void saveTargetWeight(Context context, float weightTarget) {
        saveFloatAsync(context, TARGET_WEIGHT, weightTarget);
    }

    // 保存身高
    public static void saveHeight(Context context, float mHeightCm) {
        // A height of zero is ignored entirely: nothing is sent to Analytics, nothing is saved and
        // no timestamp is written. Negative values pass through, and getHeight clamps them when
        // reading.
        if (mHeightCm == 0)
            return;
        Analytics.setUserHeight(context, mHeightCm + "");
        saveFloatAsync(context, LAST_INPUT_HEIGHT, mHeightCm);
        notifyChanged(LAST_INPUT_HEIGHT);
        // Stamps HEIGHT_LAST_MODIFY_TIME_KEY, which getHeightTime reads.
        saveHeightTime(context, System.currentTimeMillis());
    }

    public static void saveHeightTime(Context context, long heightLastModifyTime) {
        saveLong(context, HEIGHT_LAST_MODIFY_TIME_KEY,
                heightLastModifyTime);
    }

    /**
     * Both unit setters share LAST_MODIFIED_TIME_KEY, which hasUnitUpdate checks.
     */
    public static void saveWeightUnit(Context context, int weightUnit) {
        saveInt(context, WEIGHT_UNIT_KEY, weightUnit);
        saveLong(context, LAST_MODIFIED_TIME_KEY,
                System.currentTimeMillis());
        // true tells syncUnits that the weight unit changed, so the height unit is the one it
        // adjusts.
        syncUnits(context, true);
    }

    public static void saveHeightUnit(Context context, int heightUnit) {
        saveInt(context, HEIGHT_UNIT_KEY, heightUnit);
        saveLong(context, LAST_MODIFIED_TIME_KEY,
                System.currentTimeMillis());
        syncUnits(context, false);
    }

    public static int getWeightUnit(Context context) {
        return getPrefs(context).getInt(
                WEIGHT_UNIT_KEY, 0);
    }

    /**
     * The defaults, weight 0 and height 3, already form one of the pairs that syncUnits enforces.
     */
    public static int getHeightUnit(Context context) {
        return getPrefs(context).getInt(
                HEIGHT_UNIT_KEY, 3);
    }

    /**
     * 是否存在用户修改了单位数据
     */
    public static boolean hasUnitUpdate(Context context) {
        // Becomes true after the first unit save, since that stores the current time; only
        // clearAll or removeKey resets it.
        return getLong2(context, LAST_MODIFIED_TIME_KEY, 0L) > 0;
    }

    /**
     * Pairs weight unit 1 with height unit 0, and weight unit 0 with height unit 3. For example,
     * saving weight 1 while height is 3 rewrites height to 0 through saveInt, which also marks
     * that key, and then returns. This rewrite does not restamp LAST_MODIFIED_TIME_KEY; the
     * calling setter already did.
     */
    public static void syncUnits(Context context, boolean unitChanged) {
        int weightUnit = getWeightUnit(context);
        int heightUnit = getHeightUnit(context);

        String unitKey;
        if (unitChanged) {
            //被改变单位的那个
            unitKey = HEIGHT_UNIT_KEY;
            if (weightUnit == 1 && heightUnit != 0) {
                saveInt(context, unitKey, 0);
                return;
            }
            if (weightUnit == 0 && heightUnit != 3) {
                saveInt(context, unitKey, 3);
                return;
            }
        } else {
            //被改变单位的那个
            unitKey = WEIGHT_UNIT_KEY;
            if (heightUnit == 0 && weightUnit != 1) {
                saveInt(context, unitKey, 1);
                return;
            }
            if (heightUnit == 3 && weightUnit != 0) {
                saveInt(context, unitKey, 0);
                return;
            }
        }

        // Reached when no rewrite happened, because the pair already matched or the unit has some
        // other value; the paired key is marked anyway.
        notifyChanged(unitKey);
    }

    /**
     * Whether a locked workout offers the reward-video unlock (else the purchase tip shows). On
     * until "reward_unlock_enabled" is stored false; the ad stand-ins never grant the reward.
     */
    public static boolean isRewardUnlockEnabled(Context context) {
        return getBoolean2(context, "reward_unlock_enabled", true);
    }

    /** The same switch for video courses, under "video_unlock_enabled". */
    public static boolean isVideoUnlockEnabled(Context context) {
        return getBoolean2(context, "video_unlock_enabled", true);
    }

    public static boolean isCoachTipEnabled(Context context) {
        return getBoolean2(context, ENABLE_COACH_TIP, true);
    }

    public static float getTargetWeight(Context context) {
        // Reads 0 when no target weight was saved.
        return getFloat2(context, TARGET_WEIGHT, 0);
    }

    public static float getWeight(Context context) {
        // Reads 154.3 when no weight was saved.
        return getFloat2(context, LAST_INPUT_WEIGHT, 154.3f);
    }

    public static float getHeight(Context context) {
        float height = getFloat2(context, LAST_INPUT_HEIGHT, 0);
        // Both negative and unset heights come back as 0.
        if (height < 0) {
            height = 0;
        }
        return height;
    }

    public static long getHeightTime(Context context) {
        return getLong2(context, HEIGHT_LAST_MODIFY_TIME_KEY, 0L);
    }

    public static synchronized float getFloat2(Context context, String key, float defaultValue) {
        return getPrefs(context).getFloat(key, defaultValue);
    }

    /**
     * Uses apply, so the call returns before the disk write.
     */
    public static synchronized void saveFloatAsync(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).apply();
        notifyChanged(key);
    }

    public static void saveGuideShown(Context context, boolean b) {
        saveBoolean(context, HEALTH_FIT_GUIDE_SHOWED, b);
    }

    public static int getRestTime(Context context) {
        // Reads 30 until a rest time is saved.
        return getInt2(context, CUSTOM_REST_TIME, 30);
    }

    public static void saveRestTime(Context context, int time) {
        saveInt(context, CUSTOM_REST_TIME, time);
    }

    /**
     * Every typed save and commit funnels through here to mark its key in UpdateTimePref.
     */
    public static void notifyChanged(String key) {
        UpdateTimePref.instance.markUpdated(key);
    }

    /**
     * defaultValue must not be null, because it is unboxed for getLong.
     */
    public static synchronized Long getLong2(Context context, String key, Long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    /**
     * value must not be null, because it is unboxed for putLong.
     */
    public static synchronized void saveLong(Context context, String key, Long value) {
        getPrefs(context).edit().putLong(key, value).apply();
        notifyChanged(key);
    }
}
