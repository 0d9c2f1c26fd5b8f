package app.water.query

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One drink, a row of the "water_records" table. The row id is the moment the drink was logged
 * (milliseconds), date the start of that day, volume the cup size and unit its unit (0 ml, 1 oz).
 */
@Entity(tableName = "water_records")
class DrinkRecord(
    @PrimaryKey @ColumnInfo(name = "id") var time: Long,
    @ColumnInfo(name = "date") var date: Long,
    @ColumnInfo(name = "cup_size") var volume: Int,
    @ColumnInfo(name = "cup_unit") var unit: Int
) {
    /** The cup size, as the water screen reads it. */
    val amount: Int
        get() = volume
}
