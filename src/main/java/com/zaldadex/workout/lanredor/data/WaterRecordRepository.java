/*
 * Declares the Room database for water records, shared as one instance per process. Room's
 * generated subclass supplies getDao. Companion.getInstance builds the database on first use with
 * double-checked locking on the volatile static field, and every later call returns that same
 * object.
 */
package com.zaldadex.workout.lanredor.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import query.WaterRecordDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class WaterRecordRepository extends RoomDatabase {
    public static final Companion Companion = new Companion(null);
    private static volatile WaterRecordRepository instance;
    public abstract WaterRecordDao getDao();
    public static final class Companion {
        private Companion() {
        }
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
        public final WaterRecordRepository getInstance(Context context) {
            WaterRecordRepository db;
            Intrinsics.checkNotNullParameter(context, "context");
            WaterRecordRepository getInstance = WaterRecordRepository.instance;
            // A non-null volatile read returns without taking the lock.
            if (getInstance != null) {
                return getInstance;
            }
            synchronized (this) {
                // Rechecked under the lock so two threads that both saw null do not build two
                // databases.
                WaterRecordRepository existing = WaterRecordRepository.instance;
                if (existing != null) {
                    return existing;
                }
                // The application context is used so the database is not tied to the lifetime of
                // the caller's context.
                RoomDatabase build = Room.databaseBuilder(context.getApplicationContext(), WaterRecordRepository.class, "water_record_db").build();
                Intrinsics.checkNotNullExpressionValue(build, "databaseBuilder(context.…ss.java, DB_NAME).build()");
                db = (WaterRecordRepository) build;
                Companion companion = WaterRecordRepository.Companion;
                WaterRecordRepository.instance = db;
            }
            return db;
        }
    }
    /**
     * Returns null until the context form has built or set the instance.
     */
    public static final WaterRecordRepository getInstance() {
        return instance;
    }
    // The companion's builder as a static, the form the Kotlin callers use.
    public static final WaterRecordRepository getInstance(Context context) {
        return Companion.getInstance(context);
    }
    /**
     * Replaces the shared instance without locking; setting null makes the next
     * getInstance(context) build a new database.
     */
    public static final void setInstance(WaterRecordRepository instance) {
        WaterRecordRepository.instance = instance;
    }
}
