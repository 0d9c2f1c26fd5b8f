// Stand-in for the maker's Google Fit library service (com.zjlib.fit), which is not served: it
// exports the finished workouts that GoogleFitDataManager's fetcher supplies to the Fit history as
// calories expended, each workout once.
package com.zjlib.fit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import app.googlefit.DataRecord;
import app.googlefit.GoogleFitDataManager;

/**
 * Started after a workout or when Google Fit gets connected. With a signed-in account and a
 * ready fetcher it writes every record that ended after the last one exported, then stops.
 */
public class GoogleFitService extends Service {
    static final String PREFS = "google_fit_service";
    static final String KEY_LAST_END = "last_exported_end_time";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Context context = getApplicationContext();
        new Thread(() -> {
            try {
                exportRecords(context);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    /** Returns how many records were written; a write Fit refuses throws, and marks none exported. */
    static int exportRecords(Context context) throws ExecutionException, InterruptedException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !GoogleFitDataManager.isFetcherReady()) {
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long lastEnd = prefs.getLong(KEY_LAST_END, 0L);
        DataSet dataSet = DataSet.create(new DataSource.Builder().setAppPackageName(context)
                .setDataType(DataType.TYPE_CALORIES_EXPENDED).setType(DataSource.TYPE_RAW).build());
        long newest = lastEnd;
        for (DataRecord record : GoogleFitDataManager.getFetchedRecords()) {
            if (record.getEndTime() <= lastEnd || record.getStartTime() > record.getEndTime()) {
                continue;
            }
            DataPoint point = dataSet.createDataPoint()
                    .setTimeInterval(record.getStartTime(), record.getEndTime(), TimeUnit.MILLISECONDS);
            point.getValue(Field.FIELD_CALORIES).setFloat((float) record.getCalories());
            dataSet.add(point);
            newest = Math.max(newest, record.getEndTime());
        }
        if (dataSet.isEmpty()) {
            return 0;
        }
        Tasks.await(Fitness.getHistoryClient(context, account).insertData(dataSet));
        prefs.edit().putLong(KEY_LAST_END, newest).apply();
        return dataSet.getDataPoints().size();
    }
}
