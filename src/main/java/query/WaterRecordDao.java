package query;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import app.water.query.DrinkRecord;

import java.util.List;

/**
 * Reads and writes the cups of "water_records". The day queries compare the record's day start
 * (date); the newest cup comes first.
 */
@Dao
public interface WaterRecordDao {
    @Query("SELECT * FROM water_records ORDER BY id")
    List<DrinkRecord> getAll();

    @Query("SELECT * FROM water_records WHERE date >= :start ORDER BY id DESC")
    List<DrinkRecord> queryAfter(long start);

    /** Records of the days from start (inclusive) to end (exclusive). */
    @Query("SELECT * FROM water_records WHERE date >= :start AND date < :end ORDER BY id DESC")
    List<DrinkRecord> queryBetween(long start, long end);

    @Insert
    void insert(DrinkRecord record);

    @Delete
    void delete(DrinkRecord record);

    @Update
    void update(List<DrinkRecord> records);
}
