/*
 * Tests WaterRecordQuery's suspend queries against the repository's database. With no records, the
 * last-record lookup gives null. After one record for yesterday and two for today are inserted,
 * the count sees only today's two, and the lookup returns the record with the latest time. The
 * suspend functions are called from Java through runBlocking with the continuation passed by hand.
 * DAO reads and writes run on a separate worker thread.
 */
package app.water.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zaldadex.workout.lanredor.data.WaterRecordRepository;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.Executors;

import query.WaterRecordDao;

@RunWith(RobolectricTestRunner.class)
public class WaterRecordQueryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns local midnight a number of days back. For example, daysAgo 1 gives yesterday at
     * 00:00:00.000. Adding to DAY_OF_YEAR also moves across month and year boundaries.
     */
    private static long midnight(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return c.getTimeInMillis();
    }

    private void onDbThread(Runnable r) throws Exception {
        // Runs the work on a fresh single-thread executor and blocks until it ends. get() rethrows
        // any failure wrapped in an ExecutionException, so an assertion failing inside fails the
        // test.
        Executors.newSingleThreadExecutor().submit(r).get();
    }

    @Test
    public void todayCountsOnlyTodaysCupsAndTheNewestIsLast() throws Exception {
        WaterRecordQuery q = WaterRecordQuery.Factory.getInstance();
        // Before any insert, the lookup yields null.
        assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> q.getTodayLastAddWaterRecord(context, cont)));

        WaterRecordDao dao = WaterRecordRepository.getInstance(context).getDao();
        long today = midnight(0), yesterday = midnight(1);
        onDbThread(() -> {
            // The first constructor argument is the record time and the last is its unit, as the
            // getters below confirm; the second argument is that day's midnight.
            dao.insert(new DrinkRecord(yesterday + 5_000, yesterday, 300, 0));
            dao.insert(new DrinkRecord(today + 1_000, today, 250, 0));
            // Two seconds after midnight, this is today's newest record, and it is the only one
            // with unit 1.
            dao.insert(new DrinkRecord(today + 2_000, today, 8, 1));
        });
        // Yesterday's record is left out, so the count is 2.
        assertEquals(2, (int) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> q.countTodayRecords(context, cont)));
        DrinkRecord last = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> q.getTodayLastAddWaterRecord(context, cont));
        assertEquals(today + 2_000, last.getTime());
        assertEquals(1, last.getUnit());

        onDbThread(() -> {
            // Deletes the newest record, then updates every remaining row in a single update call.
            dao.delete(last);
            java.util.List<DrinkRecord> all = dao.getAll();
            for (DrinkRecord r : all) {
                r.setVolume(250);
            }
            dao.update(all);
        });
        assertEquals(1, (int) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> q.countTodayRecords(context, cont)));
        // The assertion runs on the worker thread; get() inside onDbThread carries a failure back
        // to the test.
        onDbThread(() -> assertEquals(250, dao.getAll().get(0).getVolume()));
    }
}
