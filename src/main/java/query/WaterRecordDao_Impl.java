package query;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.water.query.DrinkRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The DAO implementation Room's compiler would generate for WaterRecordDao (written by hand: the
 * build runs no annotation processor). Statements bind every value as a parameter.
 */
public final class WaterRecordDao_Impl implements WaterRecordDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<DrinkRecord> __insertionAdapterOfDrinkRecord;
    private final EntityDeletionOrUpdateAdapter<DrinkRecord> __deletionAdapterOfDrinkRecord;
    private final EntityDeletionOrUpdateAdapter<DrinkRecord> __updateAdapterOfDrinkRecord;

    public WaterRecordDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDrinkRecord = new EntityInsertionAdapter<DrinkRecord>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `water_records` (`id`,`date`,`cup_size`,`cup_unit`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DrinkRecord value) {
                bindRecord(stmt, value);
            }
        };
        this.__deletionAdapterOfDrinkRecord = new EntityDeletionOrUpdateAdapter<DrinkRecord>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `water_records` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DrinkRecord value) {
                stmt.bindLong(1, value.getTime());
            }
        };
        this.__updateAdapterOfDrinkRecord = new EntityDeletionOrUpdateAdapter<DrinkRecord>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `water_records` SET `id` = ?,`date` = ?,`cup_size` = ?,`cup_unit` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DrinkRecord value) {
                bindRecord(stmt, value);
                stmt.bindLong(5, value.getTime());
            }
        };
    }

    private static void bindRecord(SupportSQLiteStatement stmt, DrinkRecord value) {
        stmt.bindLong(1, value.getTime());
        stmt.bindLong(2, value.getDate());
        stmt.bindLong(3, value.getVolume());
        stmt.bindLong(4, value.getUnit());
    }

    @Override
    public void insert(DrinkRecord record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDrinkRecord.insert(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(DrinkRecord record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfDrinkRecord.handle(record);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(List<DrinkRecord> records) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfDrinkRecord.handleMultiple(records);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<DrinkRecord> getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM water_records ORDER BY id", 0));
    }

    @Override
    public List<DrinkRecord> queryAfter(long startTime) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM water_records WHERE date >= ? ORDER BY id DESC", 1);
        _statement.bindLong(1, startTime);
        return query(_statement);
    }

    @Override
    public List<DrinkRecord> queryBetween(long startTime, long endTime) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM water_records WHERE date >= ? AND date < ? ORDER BY id DESC", 2);
        _statement.bindLong(1, startTime);
        _statement.bindLong(2, endTime);
        return query(_statement);
    }

    private ArrayList<DrinkRecord> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _date = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            int _size = CursorUtil.getColumnIndexOrThrow(_cursor, "cup_size");
            int _unit = CursorUtil.getColumnIndexOrThrow(_cursor, "cup_unit");
            ArrayList<DrinkRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new DrinkRecord(_cursor.getLong(_id), _cursor.getLong(_date), _cursor.getInt(_size), _cursor.getInt(_unit)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
