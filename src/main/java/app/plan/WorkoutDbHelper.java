/*
 * Opens the app's SQLite database and, when it is first created, builds its single workout table.
 * Each row holds one session's timing, plan position, exercise counts, calories, progress and
 * spare temp columns.
 */
package app.plan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WorkoutDbHelper extends SQLiteOpenHelper {
    private final String createTableSql = "CREATE TABLE workout (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," +
            "uid INTEGER DEFAULT 0," +
            "date INTEGER," +
            "exerciseTime INTEGER," +
            "restTime INTEGER," +
            "category INTEGER," +
            "level INTEGER," +
            "day INTEGER," +
            "endTime INTEGER," +
            "currExercise INTEGER," +
            "totalExercise INTEGER," +
            "totalExerciseCount INTEGER," +
            "exerciseType INTEGER," +
            "troubleZoneType INTEGER," +
            "calories REAL," +
            "progress REAL," +
            "temp1 TEXT," +
            "temp2 TEXT," +
            "temp3 TEXT," +
            "temp4 INTEGER," +
            "temp5 INTEGER," +
            "temp6 INTEGER)";

    public WorkoutDbHelper(Context context) {
        // The database name and schema version 1 are fixed here; SQLiteOpenHelper calls onUpgrade
        // only when this number rises above the stored one.
        super(context, "thirtydayfit.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
