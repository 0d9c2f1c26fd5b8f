// Stand-in for Google Fit (play-services-fitness), which is not served: a local Fit history store
// that keeps in the app's private storage what is written and reads it back.
package com.google.android.gms.fitness;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Fit history of one account. Each data type's points are kept as a JSON array (start, end,
 * values by field name) in a preferences file named after the account, so what one client writes
 * another reads back. Results come through the real Task API. As Fit does, a write needs the
 * account to hold the Fit write access of the type's kind (body or activity), a read its read or
 * write access; without it the task fails with SIGN_IN_REQUIRED.
 */
public class HistoryClient {
    private final Context context;
    private final String account;
    private final GoogleSignInAccount signIn;

    HistoryClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.signIn = account;
        String id = account == null ? null : account.getEmail();
        this.account = id == null ? "default" : id;
    }

    private boolean allowed(DataType type, boolean write) {
        String kind = "https://www.googleapis.com/auth/fitness."
                + (type == DataType.TYPE_CALORIES_EXPENDED ? "activity" : "body");
        return GoogleSignIn.hasPermissions(signIn, new Scope(kind + ".write"))
                || (!write && GoogleSignIn.hasPermissions(signIn, new Scope(kind + ".read")));
    }

    private static <T> Task<T> refused() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("fit_history_" + account, Context.MODE_PRIVATE);
    }

    /** Adds the set's points to the stored history of its type. */
    public Task<Void> insertData(DataSet dataSet) {
        DataType type = dataSet.getDataType();
        if (!allowed(type, true)) {
            return refused();
        }
        try {
            JSONArray points = new JSONArray(store().getString(type.getName(), "[]"));
            for (DataPoint point : dataSet.getDataPoints()) {
                JSONObject json = new JSONObject();
                json.put("start", point.getStartTime(TimeUnit.MILLISECONDS));
                json.put("end", point.getEndTime(TimeUnit.MILLISECONDS));
                JSONObject values = new JSONObject();
                for (Field field : type.getFields()) {
                    if (point.getValue(field).isSet()) {
                        values.put(field.getName(), (double) point.getValue(field).asFloat());
                    }
                }
                json.put("values", values);
                points.put(json);
            }
            store().edit().putString(type.getName(), points.toString()).apply();
            return Tasks.forResult(null);
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Reads the points of each requested type whose end time is in the range, newest first, at
     * most the request's limit of them (no limit when it is 0).
     */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        try {
            List<DataSet> sets = new ArrayList<>();
            for (DataType type : request.getDataTypes()) {
                if (!allowed(type, false)) {
                    return refused();
                }
                DataSet set = DataSet.create(new DataSource.Builder()
                        .setAppPackageName(context.getPackageName()).setDataType(type)
                        .setType(DataSource.TYPE_RAW).build());
                JSONArray stored = new JSONArray(store().getString(type.getName(), "[]"));
                List<DataPoint> found = new ArrayList<>();
                for (int i = 0; i < stored.length(); i++) {
                    JSONObject json = stored.getJSONObject(i);
                    long end = json.getLong("end");
                    if (end < request.getStartTime(TimeUnit.MILLISECONDS)
                            || end > request.getEndTime(TimeUnit.MILLISECONDS)) {
                        continue;
                    }
                    DataPoint point = set.createDataPoint()
                            .setTimeInterval(json.getLong("start"), end, TimeUnit.MILLISECONDS);
                    JSONObject values = json.getJSONObject("values");
                    for (Field field : type.getFields()) {
                        if (values.has(field.getName())) {
                            point.getValue(field).setFloat((float) values.getDouble(field.getName()));
                        }
                    }
                    found.add(point);
                }
                Collections.sort(found, (a, b) -> Long.compare(b.getEndTime(TimeUnit.MILLISECONDS),
                        a.getEndTime(TimeUnit.MILLISECONDS)));
                int limit = request.getLimit();
                for (int i = 0; i < found.size() && (limit <= 0 || i < limit); i++) {
                    set.add(found.get(i));
                }
                sets.add(set);
            }
            return Tasks.forResult(new DataReadResponse(sets));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }
}
