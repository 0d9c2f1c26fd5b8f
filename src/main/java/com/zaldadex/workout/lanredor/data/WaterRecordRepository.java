package com.zaldadex.workout.lanredor.data;

import android.content.Context;

import androidx.room.g0_2;
import androidx.room.h0_2;

import query.WaterRecordDao;

import uh.g_2;
import uh.k_2;

public abstract class WaterRecordRepository extends h0_2 {
    public static final Companion Companion = new Companion(null);
    private static volatile WaterRecordRepository instance;
    public abstract WaterRecordDao getDao();
    public static final class Companion {
        private Companion() {
        }
        public Companion(g_2 defaultConstructorMarker) {
            this();
        }
        /**
         * Returns the cached instance without locking once it is set. Otherwise it builds the
         * "water_record_db" database on the application context while holding the companion lock,
         * and caches it in the volatile field.
         */
        public final WaterRecordRepository getInstance(Context context) {
            WaterRecordRepository db;
            k_2.e(context, "context");
            WaterRecordRepository getInstance = WaterRecordRepository.instance;
            if (getInstance != null) {
                return getInstance;
            }
            synchronized (this) {
                h0_2 build = g0_2.a(context.getApplicationContext(), WaterRecordRepository.class, "water_record_db").d();
                k_2.d(build, "databaseBuilder(context.…ss.java, DB_NAME).build()");
                db = (WaterRecordRepository) build;
                Companion companion = WaterRecordRepository.Companion;
                WaterRecordRepository.instance = db;
            }
            return db;
        }
    }
    /**
     * Returns null until getInstance(context) has run or setInstance was called.
     */
    public static final WaterRecordRepository getInstance() {
        return instance;
    }
    public static final void setInstance(WaterRecordRepository instance) {
        WaterRecordRepository.instance = instance;
    }
}
