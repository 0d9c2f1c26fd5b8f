/*
 * Holds one reminder's time of day, its on/off flag and its per-weekday repeat flags. It converts
 * them to and from a JSON object with the keys "hour", "minute", "isSelected" and "repeat", and
 * decides whether a given alarm time matches. toJson writes the same keys that getJsonData reads,
 * so a saved item round-trips.
 */
package com.evvavo.shap.for_.you.utils.reminder;

import android.content.Context;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reminder model with time and repeat-day flags.
 */
public class ReminderItem {
    /**
     * -1 marks an item built without JSON; getJsonData replaces it with 0 when the "hour" or
     * "minute" key is missing, because optInt defaults to 0.
     */
    public int hour = -1;  //24
    public int minute = -1;
    public boolean isSelected;
    /**
     * Index 0 is Monday, as the reminder sheet's rows and the week_abbr labels run.
     */
    public boolean[] repeat = new boolean[7]; //Monday -> Sunday

    public ReminderItem() {

    }

    public ReminderItem(JSONObject jObj) {
        getJsonData(jObj);
    }

    /**
     * Fills the fields in place, and a null object leaves them unchanged. If an array entry is not
     * a boolean, getBoolean throws: earlier entries keep their new values and later ones keep
     * their old ones.
     */
    public void getJsonData(JSONObject jObj) {
        try {
            if (jObj != null) {
                hour = jObj.optInt("hour");
                minute = jObj.optInt("minute");
                isSelected = jObj.optBoolean("isSelected");

                JSONArray arr = jObj.optJSONArray("repeat");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        repeat[i] = arr.getBoolean(i);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one weekday flag is set.
     */
    public boolean hasRepeat() {
        try {
            for (int i = 0; i < repeat.length; i++) {
                if (repeat[i]) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Matches only when the item is on and the alarm's weekday, hour and minute all equal the
     * item's. Seconds are ignored, and the weekday and time come from the default time zone. For
     * example, Saturday is DAY_OF_WEEK 7, so (7 + 5) % 7 = 5.
     */
    public boolean shouldShowInTime(Context context, long alarmTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarmTime);
            // Calendar.MONDAY (2) maps to 0 and SUNDAY (1) maps to 6.
            int day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            boolean isShow = false;
            if (isSelected && this.hour == hour && this.minute == minute && repeat[day]) {
                isShow = true;
            }
            return isShow;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public JSONObject toJson() {

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("hour", hour);
            jObj.put("minute", minute);
            jObj.put("isSelected", isSelected);

            JSONArray jArr = new JSONArray();
            for (boolean val : repeat) {
                jArr.put(val);
            }
            jObj.put("repeat", jArr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj;
    }
}
