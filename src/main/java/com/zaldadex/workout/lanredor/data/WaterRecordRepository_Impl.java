package com.zaldadex.workout.lanredor.data;

import androidx.room.i0_2;
import androidx.room.i_2;
import androidx.room.o_2;

import query.WaterRecordDao;
import query.WaterRecordDao_Impl;

import i1.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WaterRecordRepository_Impl extends WaterRecordRepository {
    private volatile WaterRecordDao _waterRecordDao;
    /**
     * Lazy creation with a second null check under the lock, so one DAO is made per database
     * object. The volatile field lets the unlocked first read see a fully built DAO.
     */
    @Override
    public WaterRecordDao getDao() {
        if (_waterRecordDao != null) {
            return _waterRecordDao;
        } else {
            synchronized(this) {
                if(_waterRecordDao == null) {
                    _waterRecordDao = new WaterRecordDao_Impl(this);
                }
                return _waterRecordDao;
            }
        }
    }
    @Override
    protected o_2 g() {
        // No shadow tables or views; "water_records" is the only table passed on.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new o_2(this, _shadowTablesMap, _viewTables, "water_records");
    }
    @Override
    protected h_2 h(final i_2 configuration) {
        final i0_2 _openCallback = new i0_2(configuration, new i0_2.a_2(1) {
            @Override
            public void a(final i1.g_2 _db) {
                // The identity hash written under id 42 is the same string as the first hash
                // passed after this callback. Change both together with the schema.
                _db.l("CREATE TABLE IF NOT EXISTS `water_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `cup_size` INTEGER NOT NULL, `cup_unit` INTEGER NOT NULL)");
                _db.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e6e2d0db7446dfe3e96d4b918c82efda')");
            }
            @Override
            public void b(final i1.g_2 _db) {
                // Drops the only table, then gives every registered callback in h the same handle.
                _db.l("DROP TABLE IF EXISTS `water_records`");
                if (WaterRecordRepository_Impl.this.h != null) {
                    final int _size = WaterRecordRepository_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        WaterRecordRepository_Impl.this.h.get(_i).b(_db);
                    }
                }
            }
            @Override
            protected void c(final i1.g_2 _db) {
                if (WaterRecordRepository_Impl.this.h != null) {
                    final int _size = WaterRecordRepository_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        WaterRecordRepository_Impl.this.h.get(_i).a(_db);
                    }
                }
            }
            @Override
            public void d(final i1.g_2 _db) {
                // Field a is set before t and the callbacks run, so they see the opened handle.
                WaterRecordRepository_Impl.this.a = _db;
                (WaterRecordRepository_Impl.this).t(_db);
                if (WaterRecordRepository_Impl.this.h != null) {
                    final int _size = WaterRecordRepository_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        WaterRecordRepository_Impl.this.h.get(_i).c(_db);
                    }
                }
            }
            @Override
            public void e(final i1.g_2 _db) {
            }
            @Override
            public void f(final i1.g_2 _db) {
                h1.c_2.a(_db);
            }
            @Override
            protected i0_2.b_2 g(final i1.g_2 _db) {
                // Expected schema: four INTEGER NOT NULL columns, with id as primary key position
                // 1 and the rest 0. There are no foreign keys or indices. Any difference in the
                // existing table returns false, with the expected and found text.
                final HashMap<String, h1.g_2.a_2> _columnsWaterRecords = new HashMap<String, h1.g_2.a_2>(4);
                _columnsWaterRecords.put("id", new h1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsWaterRecords.put("date", new h1.g_2.a_2("date", "INTEGER", true, 0, null, 1));
                _columnsWaterRecords.put("cup_size", new h1.g_2.a_2("cup_size", "INTEGER", true, 0, null, 1));
                _columnsWaterRecords.put("cup_unit", new h1.g_2.a_2("cup_unit", "INTEGER", true, 0, null, 1));
                final HashSet<h1.g_2.b_2> _foreignKeysWaterRecords = new HashSet<h1.g_2.b_2>(0);
                final HashSet<h1.g_2.d_2> _indicesWaterRecords = new HashSet<>(0);
                final h1.g_2 _infoWaterRecords = new h1.g_2("water_records", _columnsWaterRecords, _foreignKeysWaterRecords, _indicesWaterRecords);
                final h1.g_2 _existingWaterRecords = h1.g_2.a(_db, "water_records");
                if (! _infoWaterRecords.equals(_existingWaterRecords)) {
                    return new i0_2.b_2(false, "water_records(com.zaldadex.workout.lanredor.data.WaterRecord).\n"
                            + " Expected:\n" + _infoWaterRecords + "\n"
                            + " Found:\n" + _existingWaterRecords);
                }
                return new i0_2.b_2(true, null);
            }
        }, "e6e2d0db7446dfe3e96d4b918c82efda", "04906feac4ede89f57e8bb423196873b");
        // The helper config takes configuration's b and c plus the open callback built above.
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.b)
                .c(configuration.c)
                .b(_openCallback)
                .a();
        final h_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }
    @Override
    public List<g1.b_2> j(final Map<Class<? extends g1.a_2>, g1.a_2> autoMigrationSpecs) {
        // No automatic migrations, and no migration spec classes below.
        final List<g1.b_2> _autoMigrations = Arrays.asList(new g1.b_2[0]);
        return _autoMigrations;
    }
    @Override
    public Set<Class<? extends g1.a_2>> n() {
        final Set<Class<? extends g1.a_2>> _autoMigrationSpecs = new HashSet<>();
        return _autoMigrationSpecs;
    }
    @Override
    protected Map<Class<?>, List<Class<?>>> o() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Converters are keyed by the DAO class and come from the DAO implementation.
        _typeConvertersMap.put(WaterRecordDao.class, WaterRecordDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
