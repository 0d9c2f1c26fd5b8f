/*
 * Room's implementation of the water record database, covering one table, water_records, at schema
 * version 1. createOpenHelper supplies Room with a delegate that creates the table, drops it on
 * destructive migration, checks the live schema on open and passes lifecycle events to registered
 * callbacks. The identity hash written at creation lets Room tell whether the stored schema still
 * matches. getDao lazily creates one DAO per database instance, and clearAllTables must be called
 * off the main thread.
 */
package com.zaldadex.workout.lanredor.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import query.WaterRecordDao;
import query.WaterRecordDao_Impl;


import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WaterRecordRepository_Impl extends WaterRecordRepository {
    private volatile WaterRecordDao _waterRecordDao;
    @Override
    public WaterRecordDao getDao() {
        // The fast path reads the volatile field with no lock held.
        if (_waterRecordDao != null) {
            return _waterRecordDao;
        } else {
            synchronized(this) {
                // The null check is repeated under the lock so only one DAO is ever created for
                // this database.
                if(_waterRecordDao == null) {
                    _waterRecordDao = new WaterRecordDao_Impl(this);
                }
                return _waterRecordDao;
            }
        }
    }
    @Override
    public void clearAllTables() {
        // Empties the one table in a transaction, then checkpoints and vacuums the file.
        super.assertNotMainThread();
        // The writable handle is fetched before the transaction starts, because the finally block
        // needs it.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `water_records`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so the checkpoint happens even if the delete fails.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so the step is skipped while a caller's
            // outer transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The tracker watches only water_records; there are no shadow tables or views to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "water_records");
    }
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The 1 is the schema version that Room compares with the version stored in the file to
        // decide whether to migrate.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // The column definitions here must match those checked in onValidateSchema, or
                // opening the database fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `water_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `cup_size` INTEGER NOT NULL, `cup_unit` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash stored here must equal the first hash passed to RoomOpenHelper below;
                // on open, Room compares them to detect a schema change.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e6e2d0db7446dfe3e96d4b918c82efda')");
            }
            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // Drops the only table, then gives every registered callback in mCallbacks the same handle.
                _db.execSQL("DROP TABLE IF EXISTS `water_records`");
                if (WaterRecordRepository_Impl.this.mCallbacks != null) {
                    final int _size = WaterRecordRepository_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        WaterRecordRepository_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }
            @Override
            public void onCreate(final SupportSQLiteDatabase _db) {
                if (WaterRecordRepository_Impl.this.mCallbacks != null) {
                    final int _size = WaterRecordRepository_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        WaterRecordRepository_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }
            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker and the callbacks run, so they see the opened handle.
                WaterRecordRepository_Impl.this.mDatabase = _db;
                (WaterRecordRepository_Impl.this).internalInitInvalidationTracker(_db);
                if (WaterRecordRepository_Impl.this.mCallbacks != null) {
                    final int _size = WaterRecordRepository_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        WaterRecordRepository_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }
            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
            }
            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
                // Runs after each migration, before the schema is validated.
                DBUtil.dropFtsSyncTriggers(_db);
            }
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsWaterRecords = new HashMap<String, TableInfo.Column>(4);
                // id is the only primary-key column (position 1); all four columns are INTEGER and
                // NOT NULL.
                _columnsWaterRecords.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsWaterRecords.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                _columnsWaterRecords.put("cup_size", new TableInfo.Column("cup_size", "INTEGER", true, 0, null, 1));
                _columnsWaterRecords.put("cup_unit", new TableInfo.Column("cup_unit", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWaterRecords = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWaterRecords = new HashSet<>(0);
                final TableInfo _infoWaterRecords = new TableInfo("water_records", _columnsWaterRecords, _foreignKeysWaterRecords, _indicesWaterRecords);
                final TableInfo _existingWaterRecords = TableInfo.read(_db, "water_records");
                // A mismatch in columns, foreign keys or indices returns false with both layouts
                // in the message, and RoomOpenHelper then refuses to open the database.
                if (! _infoWaterRecords.equals(_existingWaterRecords)) {
                    return new RoomOpenHelper.ValidationResult(false, "water_records(com.zaldadex.workout.lanredor.data.WaterRecord).\n"
                            + " Expected:\n" + _infoWaterRecords + "\n"
                            + " Found:\n" + _existingWaterRecords);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e6e2d0db7446dfe3e96d4b918c82efda", "04906feac4ede89f57e8bb423196873b");
        // The helper config takes the configuration's context and name plus the open callback built above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the configuration, so Room's builder settings decide which SQLite
        // helper implementation is used.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
    @Override
    public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are declared, so any version change needs a manual migration or
        // a destructive fallback.
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<>();
        return _autoMigrationSpecs;
    }
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO's converter list is registered under the DAO class, so Room can check that each
        // required converter is supplied.
        _typeConvertersMap.put(WaterRecordDao.class, WaterRecordDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
