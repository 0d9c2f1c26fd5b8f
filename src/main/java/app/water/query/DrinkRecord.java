package app.water.query;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One cup of water drunk, a row of "water_records". The id is the moment the cup was added (ms),
 * so it also orders the records; date is the start of that day, which the day queries compare.
 * unit is 0 for ml and 1 for fl oz, the same codes as the water settings.
 */
@Entity(tableName = "water_records")
public class DrinkRecord {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long id;
    @ColumnInfo(name = "date")
    private long date;
    @ColumnInfo(name = "cup_size")
    private int volume;
    @ColumnInfo(name = "cup_unit")
    private int unit;

    public DrinkRecord(long id, long date, int volume, int unit) {
        this.id = id;
        this.date = date;
        this.volume = volume;
        this.unit = unit;
    }

    public long getId() {
        return id;
    }

    /** When the cup was added: the id. */
    public long getTime() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /** The cup size, as the water screen names it. */
    public int getAmount() {
        return volume;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
