package query;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import app.water.query.DrinkRecord;

import java.util.List;

/**
 * Reads and writes the drinks of the "water_records" table. Day queries compare the stored day
 * start (date); lists come newest first except getAll, which keeps logging order.
 */
@Dao
public interface WaterRecordDao {
    @Query("SELECT * FROM water_records ORDER BY id")
    List<DrinkRecord> getAll();

    @Query("SELECT * FROM water_records WHERE date >= :startTime ORDER BY id DESC")
    List<DrinkRecord> queryAfter(long startTime);

    @Query("SELECT * FROM water_records WHERE date >= :startTime AND date < :endTime ORDER BY id DESC")
    List<DrinkRecord> queryBetween(long startTime, long endTime);

    @Insert
    void insert(DrinkRecord record);

    @Delete
    void delete(DrinkRecord record);

    @Update
    void update(List<DrinkRecord> records);
}
