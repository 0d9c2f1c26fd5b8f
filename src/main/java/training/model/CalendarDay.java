/*
 * Holds one calendar day built from a millisecond timestamp in the default time zone, with a
 * DateUtils date key, a selection flag and a workout list that the constructor leaves unset.
 */
package training.model;

import com.evvavo.shap.for_.you.utils.DateUtils;
import com.zjlib.thirtydaylib.vo.TdWorkout;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarDay {

    public boolean selected;
    public ArrayList<TdWorkout> workouts;
    public int day = 0;
    public int month = 0;
    public int year = 0;
    public String dateKey;

    public CalendarDay(long timeInMillis) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timeInMillis);
        // Fields 5, 2 and 1 are Calendar DAY_OF_MONTH, MONTH (0 for January) and YEAR.
        day = instance.get(5);
        month = instance.get(2);
        year = instance.get(1);
        dateKey = DateUtils.formatDate(instance.getTimeInMillis());
    }
}
