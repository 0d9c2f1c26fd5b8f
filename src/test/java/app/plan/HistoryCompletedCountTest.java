/*
 * Stores five workout records through HistoryRepository and checks getCompletedCount. The count
 * must match both the workout id and the day, and it ignores a record whose state is 1, which the
 * test marks as deleted.
 */
package app.plan;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zjlib.thirtydaylib.vo.TdWorkout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryCompletedCountTest {

    /**
     * Only workoutId, day, state and the end time vary between records; end is passed as both of
     * the first two arguments, so each record gets distinct timestamps.
     */
    private static TdWorkout done(long workoutId, int day, int state, long end) {
        return new TdWorkout(end, end, 600_000, 0, workoutId, 0, day, state, 0, 9, 10, 700, 55.5, 1.0);
    }

    @Test
    public void countsOnlyThatWorkoutsDayAndSkipsDeletedRecords() {
        Context context = RuntimeEnvironment.getApplication();
        HistoryRepository.addWorkout(context, done(7, 2, 0, 1_000_000));
        HistoryRepository.addWorkout(context, done(7, 2, 0, 2_000_000));
        HistoryRepository.addWorkout(context, done(7, 2, 1, 3_000_000)); // deleted
        HistoryRepository.addWorkout(context, done(7, 3, 0, 4_000_000)); // another day
        HistoryRepository.addWorkout(context, done(8, 2, 0, 5_000_000)); // another workout
        // Two of the five records have id 7, day 2 and state 0; an id with no records gives 0.
        assertEquals(2, HistoryRepository.getCompletedCount(context, 7, 2));
        assertEquals(0, HistoryRepository.getCompletedCount(context, 9, 2));
    }
}
