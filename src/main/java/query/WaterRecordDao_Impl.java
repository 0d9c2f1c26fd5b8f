/*
 * Implements the water record DAO on a RoomDatabase. The constructor builds three statement
 * adapters that write one record or a list of records, and each write runs in its own transaction.
 * All three queries share read, which maps the four columns into DrinkRecord objects. Every call
 * first checks that it is not inside a suspending transaction.
 */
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
 * WaterRecordDao over Room, in the form Room's compiler writes (no annotation processor runs in
 * this build). Every query binds its values as parameters.
 */
public final class WaterRecordDao_Impl implements WaterRecordDao {
    private final RoomDatabase __db;
    /**
     * Each adapter pairs an SQL text with a bind method that fills its ? slots from one record, so
     * the bind indexes must follow the SQL's column order.
     */
    private final EntityInsertionAdapter<DrinkRecord> __insertionAdapterOfDrinkRecord;
    private final EntityDeletionOrUpdateAdapter<DrinkRecord> __deletionAdapterOfDrinkRecord;
    private final EntityDeletionOrUpdateAdapter<DrinkRecord> __updateAdapterOfDrinkRecord;

    public WaterRecordDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDrinkRecord = new EntityInsertionAdapter<DrinkRecord>(__db) {
            @Override
            protected String createQuery() {
                // nullif writes an id of 0 as NULL, so a new record with id 0 does not store a
                // literal 0 key. Any other id is written as given, and with OR ABORT a clashing id
                // makes the insert fail.
                return "INSERT OR ABORT INTO `water_records` (`id`,`date`,`cup_size`,`cup_unit`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DrinkRecord entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getDate());
                statement.bindLong(3, entity.getVolume());
                statement.bindLong(4, entity.getUnit());
            }
        };
        this.__deletionAdapterOfDrinkRecord = new EntityDeletionOrUpdateAdapter<DrinkRecord>(__db) {
            @Override
            protected String createQuery() {
                // Deletes by id alone; the record's other fields play no part.
                return "DELETE FROM `water_records` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DrinkRecord entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.__updateAdapterOfDrinkRecord = new EntityDeletionOrUpdateAdapter<DrinkRecord>(__db) {
            @Override
            protected String createQuery() {
                // The id is bound twice, as the new value and in the WHERE clause, so each row
                // keeps its id and only date, size and unit change. A record whose id matches no
                // row changes nothing.
                return "UPDATE OR ABORT `water_records` SET `id` = ?,`date` = ?,`cup_size` = ?,`cup_unit` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DrinkRecord entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getDate());
                statement.bindLong(3, entity.getVolume());
                statement.bindLong(4, entity.getUnit());
                statement.bindLong(5, entity.getId());
            }
        };
    }

    @Override
    public void insert(DrinkRecord record) {
        __db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the write returned, so a failing write is
        // rolled back when endTransaction runs in finally.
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
            // The whole list is written in one transaction: if any record fails, none of the
            // updates are kept.
            __updateAdapterOfDrinkRecord.handleMultiple(records);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<DrinkRecord> getAll() {
        return read(RoomSQLiteQuery.acquire("SELECT * FROM water_records ORDER BY id", 0));
    }

    @Override
    public List<DrinkRecord> queryAfter(long start) {
        // acquire's second argument is the number of ? slots, which must match the binds that
        // follow.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM water_records WHERE date >= ? ORDER BY id DESC", 1);
        query.bindLong(1, start);
        return read(query);
    }

    @Override
    public List<DrinkRecord> queryBetween(long start, long end) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM water_records WHERE date >= ? AND date < ? ORDER BY id DESC", 2);
        query.bindLong(1, start);
        // start is inclusive and end exclusive. For example, midnight Monday to midnight Tuesday
        // selects only Monday's cups.
        query.bindLong(2, end);
        return read(query);
    }

    private List<DrinkRecord> read(RoomSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            // Column indexes are looked up once by name, and the lookup throws if the table lacks
            // a column.
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int date = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int size = CursorUtil.getColumnIndexOrThrow(cursor, "cup_size");
            int unit = CursorUtil.getColumnIndexOrThrow(cursor, "cup_unit");
            // A query that matches no rows returns an empty list, never null.
            List<DrinkRecord> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new DrinkRecord(cursor.getLong(id), cursor.getLong(date), cursor.getInt(size), cursor.getInt(unit)));
            }
            return result;
        } finally {
            // The pooled query is released even when reading throws.
            cursor.close();
            query.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
