/*
 * Keeps one shared copy of the drink history, today's intake total, the daily goal plan and the
 * list of selectable cups for the water feature. Construction starts a background refresh. It runs
 * a one-time migration of stored records, reads the plan JSON from preferences, rebuilds the cup
 * list, reloads every record and recomputes today's total, then updates the widget and posts
 * DrinkChangedEvent. Adding, deleting and plan changes adjust the in-memory state at once and
 * write to the DAO or preferences, with DAO writes on GlobalScope coroutines. Totals and the goal
 * are held in the unit given by SettingsHolder.unit, where 0 is ml and 1 is oz.
 */
package com.evvavo.shap.for_.you.water

import android.content.Context
import android.util.Log
import com.zaldadex.workout.lanredor.data.WaterRecordRepository
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.utils.TimeUtils
import app.prefs.CrashLogger
import app.prefs.UserPrefs
import org.greenrobot.eventbus.EventBus
import app.event.DrinkChangedEvent
import app.hydration.AppConfig
import app.hydration.IntakeRecord
import app.hydration.UnitConverter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.language.LayoutDirectionUtils
import logging.LogTags
import org.json.JSONObject
import app.water.query.DrinkRecord
import app.water.query.SettingsHolder
import waterdata.WaterCapacity
import query.WaterRecordDao
import app.lanredor.DrinkModelCenter
import java.util.Calendar

class WaterHistoryRepository(context: Context) {

    /**
     * Taken from the WaterRecordRepository singleton, so every repository call reads and writes
     * the same stored records.
     */
    private val waterRecordDao: WaterRecordDao =WaterRecordRepository.getInstance(context).dao;
    var waterRecords = arrayListOf<DrinkRecord>()

    /**
     * Kept in the display unit. updateData rebuilds it from scratch, and add and delete adjust it
     * step by step in between.
     */
    var todayDrinkCapacity :Int=0
        private set

    /**
     * Set when a refresh starts, not when it ends, so checkAutoUpdate starts at most one refresh
     * per calendar day.
     */
    private var lastUpdateTime = 0L

    /**
     * Defaults to AppConfig's cup size and is overridden by the selected unlocked cup, converted
     * to the display unit.
     */
    var currentCupCapacity :Int=0
        private set

    /**
     * This class only clears this flag, after an insert or delete coroutine finishes.
     */
    var changingWaterData: Boolean = false

    /**
     * The order matters: compatOldData rewrites stored records, so it runs before the records are
     * read, and the plan must be loaded before the totals and the event go out.
     */
    private fun updateData(context: Context) {
        lastUpdateTime = TimeUtils.helper.now()
        GlobalScope.launch {
            try {
                compatOldData(context);
                loadCapacityPlan(context);
            } catch (e: Exception) {
                e.printStackTrace()
                // If the migration or plan load throws, the refresh stops: records are not
                // reloaded and no DrinkChangedEvent is posted.
                return@launch
            }
            try {
                val records = waterRecordDao.all as ArrayList<DrinkRecord>;
                // This takes the same lock as the @Synchronized methods, so a concurrent add or
                // delete cannot slip between the list swap and the recount.
                synchronized(this@WaterHistoryRepository) {
                    waterRecords = records;
                    recalcTodayCapacity();
                }
                WaterAppWidget.update(context);
                saveDrinkData(context);
                // The elapsed time is measured from startTime, which is set when the instance is
                // built, not when this refresh started.
                val str = "WaterHistoryRepository updateData todayDrinkCapacity=" + todayDrinkCapacity + ",currentCupCapacity=" + currentCupCapacity + ",drinkTarget=" + lanreDor.waterGoalVolume + ",time=" + (System.currentTimeMillis() - startTime)
                CrashLogger.writeLog(context, str)
                // Set only after a refresh completes without throwing; nothing in this class
                // resets it.
                updated = true
                // Posted last, so subscribers read the new records, total and plan.
                EventBus.getDefault().post(DrinkChangedEvent())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    var waterCapacityList = arrayListOf<WaterCapacity>()

    /**
     * This default plan is in use until preferences are read. If no plan JSON is stored,
     * loadCapacityPlan saves this default as the initial one.
     */
    var lanreDor = IntakeRecord(0, 0, 0, 0, 0, 0L, 0L, 127, null)
        private set

    /**
     * Presets get ids 0..n-1 in preset order with kind 1. The custom cup gets id 5 and kind 2, and
     * is added only when its volume is positive. The entry whose position equals lanreDor.index
     * is marked selected.
     */
    private fun rebuildCapacityList() {
        waterCapacityList.clear();
        val currentTimeMillis = System.currentTimeMillis();
        val regularPresetDrinkCapacities = AppConfig.INSTANCE.getMlPresets();
        var i = 0;
        val length = regularPresetDrinkCapacities.size;
        while (i < length) {
            val volume = regularPresetDrinkCapacities[i];
            waterCapacityList.add(
                WaterCapacity(
                    i.toLong(),
                    volume,
                    0,
                    1,
                    if (i == lanreDor.index) 1 else 0,
                    currentTimeMillis,
                    currentTimeMillis
                )
            )
            i++;
        }
        if (lanreDor.volume > 0) {
            waterCapacityList.add(
                WaterCapacity(
                    5L,
                    lanreDor.volume,
                    lanreDor.unit,
                    2,
                    if (5 == lanreDor.index) 1 else 0,
                    currentTimeMillis,
                    currentTimeMillis
                )
            )
        }
        // Must run after the list is rebuilt, because the current cup is taken from the selected
        // list entry.
        updateCurrentCup();
    }

    /**
     * If several entries are selected, the last one wins. Example: an entry of unit 0 shown while
     * the display unit is 1 gives mlToOzPreset(volume). The icon changes only when a selected
     * unlocked entry exists.
     */
    private fun updateCurrentCup() {
        currentCupCapacity = AppConfig.INSTANCE.getCupSize();
        for (capacity in waterCapacityList) {
            if (capacity.selected == 1 && !capacity.isLocked) {
                if (SettingsHolder.unit != capacity.unit) {
                    if (capacity.unit == 0) {
                        currentCupCapacity = UnitConverter.mlToOzPreset(capacity.volume)
                    } else {
                        currentCupCapacity = UnitConverter.ozPresetToMl(capacity.volume)
                    }
                } else {
                    currentCupCapacity = capacity.volume
                }
                currentCupIcon = getCapacityIconRes(capacity)
            }
        }
    }

    private suspend fun loadCapacityPlan(context: Context) {
        val json = UserPrefs.getString2(context, "ps_wcpm", "")
        // An empty string means no plan has been stored yet.
        if (json.isEmpty()) {
            UserPrefs.saveString(context, "ps_wcpm", lanreDor.toJson().toString())
        } else {
            // A malformed string makes JSONObject throw, which aborts the whole refresh in
            // updateData.
            lanreDor = IntakeRecord.Companion(null).fromJson(JSONObject(json))
            // The goal is converted in memory to match the display unit of todayDrinkCapacity;
            // this method does not save the converted plan.
            if (lanreDor.waterGoalUnit != SettingsHolder.unit) {
                lanreDor.waterGoalUnit = SettingsHolder.unit
                val capacity = if (SettingsHolder.unit == 0) {
                    UnitConverter.ozPresetToMl(lanreDor.waterGoalVolume)
                } else {
                    UnitConverter.mlToOzPreset(lanreDor.waterGoalVolume)
                }
                lanreDor.waterGoalVolume = capacity

            }
        }
        rebuildCapacityList()
    }



    /**
     * Exceptions are swallowed, so a failure in DrinkModelCenter does not stop the widget update
     * that callers run next.
     */
    private fun saveDrinkData(context: Context) {
        try {
            DrinkModelCenter.getInstance(context).intervalFactors.setDrinkTargetCapacity(lanreDor.waterGoalVolume)
            DrinkModelCenter.getInstance(context).intervalFactors.setTodayDrinkCapacity(todayDrinkCapacity)
        } catch (e: Exception) {
        }
    }

    @Synchronized
    fun addWaterRecord(context: Context, unit: Int, volume: Int) {
        val now = TimeUtils.helper.now()
        val record = DrinkRecord(now, TimeUtils.helper.startOfDay(now), volume, unit)
        waterRecords.add(record)
        // The drink reminder moves a slot that comes right after a drink to the next one.
        SettingsHolder.lastAddTime = now

        // Only the DAO insert runs in the background; the list, the total and the widget update
        // right away without waiting for it.
        GlobalScope.launch {
            waterRecordDao.insert(record);
            changingWaterData = false
        }
        todayDrinkCapacity += volume

        saveDrinkData(context);
        WaterAppWidget.update(context);
    }

    @Synchronized
    fun updatePlan(context: Context, capacity: Int, unit: Int, save: Boolean) {
        lanreDor.waterGoalVolume = capacity
        lanreDor.waterGoalUnit = unit;
        UserPrefs.saveString(
            context,
            "ps_wcpm",
            lanreDor.toJson().toString()
        )
        if (save) {
            saveDrinkData(context);
            WaterAppWidget.update(context);
        }
    }

    @Synchronized
    fun deleteWaterRecord(context: Context, item: DrinkRecord) {
        // The DAO delete runs in the background, while the in-memory total and list change at once
        // below.
        GlobalScope.launch {
            waterRecordDao.delete(item);
            changingWaterData = false
            LogTags.log(
                "yoga_water",
                "deleteWaterRecord isChangeingWaterData=$changingWaterData"
            )
        }
        // The record is converted to the display unit before it is subtracted. For example, a unit
        // 1 record while the display is ml subtracts ozPresetToMl(volume).
        var deleteWater = item.volume
        if (item.unit != SettingsHolder.unit) {
            if (SettingsHolder.unit == 0) {
                deleteWater = UnitConverter.ozPresetToMl(item.volume)
            } else {
                deleteWater = UnitConverter.mlToOzPreset(item.volume)
            }
        }

        // Only records from today lower the total; deleting an older record changes just the list.
        if (TimeUtils.helper.isSameDay(item.time, TimeUtils.helper.now())) {
            todayDrinkCapacity -= deleteWater;
        }
        // The record is removed by DrinkRecord equality, so item must match an entry in
        // waterRecords.
        waterRecords.remove(item);

        // The total is clamped at zero, in case conversion rounding or a stale total would take it
        // below.
        if (todayDrinkCapacity < 0) {
            todayDrinkCapacity = 0;
        }
        saveDrinkData(context);
        WaterAppWidget.update(context);

    }

    var startTime = System.currentTimeMillis()
        private set

    private fun compatOldData(context: Context) {
        // The flag is saved before migrating, so the migration runs at most once even if it later
        // throws. Every existing record becomes 250 in unit 0.
        if (!UserPrefs.getBoolean2(context, "sp_water_has_compat_olddata", false)) {
            UserPrefs.saveBoolean(context, "sp_water_has_compat_olddata", true)
            val waters = waterRecordDao.all as ArrayList<DrinkRecord>?
            if (!waters.isNullOrEmpty()) {
                for (drink in waters) {
                    drink.volume = 250
                    drink.unit = 0;
                }
                waterRecordDao.update(waters)
                LogTags.log("yoga_water", "compat Old water Data ${waters.size}")
            }
        }
    }

    /**
     * The entry matching by id becomes the only selected one. Kind 2 entries also copy volume and
     * unit into the plan. lanreDor.index stores the list position.
     */
    fun updateWaterCapacity(context: Context, capacity: WaterCapacity) {
        var isSelected = false
        val currentTimeMillis = System.currentTimeMillis()
        for (i in waterCapacityList.indices) {
            val waterCapacity = waterCapacityList[i]
            if (waterCapacity.id == capacity.id) {

                waterCapacity.selected = 1
                isSelected = true
                if (waterCapacity.isLocked) {
                    waterCapacity.lockState = 2
                }
                if (waterCapacity.kind == 2) {
                    lanreDor.unit = waterCapacity.unit
                    lanreDor.volume = waterCapacity.volume
                    lanreDor.setLectTime(currentTimeMillis)
                }
                lanreDor.index = i
                lanreDor.setLeitTime(currentTimeMillis)

            } else {
                waterCapacity.selected = 0
            }
            waterCapacity.time = System.currentTimeMillis()
        }
        // Runs after the loop and changes only the passed object. For example, a unit 1 cup of
        // volume 6 becomes 200 with unit 0.
        if (capacity.unit == 1 && AppConfig.INSTANCE.getOzPresets().contains(capacity.volume)) {
            when (capacity.volume) {
                1 -> capacity.volume = 50
                3 -> capacity.volume = 100
                6 -> capacity.volume = 200
                10 -> capacity.volume = 300
                16 -> capacity.volume = 500
            }
            capacity.unit = 0
        }


        // If no entry matched the id, the cup is appended; a kind 2 cup becomes the custom cup at
        // index 5.
        if (!isSelected) {
            if (capacity.kind == 2) {
                lanreDor.unit = capacity.unit
                lanreDor.volume = capacity.volume
                lanreDor.index = 5
                lanreDor.setLectTime(currentTimeMillis)
                lanreDor.setLeitTime(currentTimeMillis)
            }
            waterCapacityList.add(capacity)
        }
        // The current cup is taken from the passed capacity, converted to the display unit, even
        // when it is locked.
        if (SettingsHolder.unit != capacity.unit) {
            if (capacity.unit == 0) {
                currentCupCapacity = UnitConverter.mlToOzPreset(capacity.volume)
            } else {
                currentCupCapacity = UnitConverter.ozPresetToMl(capacity.volume)
            }
        } else {
            currentCupCapacity = capacity.volume
        }
        currentCupIcon = getCapacityIconRes(capacity)

        // The plan is saved in the background, and the widget update below does not wait for it.
        GlobalScope.launch {
            UserPrefs.saveString(
                context,
                "ps_wcpm",
                lanreDor.toJson().toString()
            )
			Log.d("yoga_water", "updateWaterCapacity =" + lanreDor.toJson().toString())
        }
        WaterAppWidget.update(context);
    }


    /**
     * This compares only calendar days, so the first call after midnight reloads the data and
     * recounts today's total.
     */
    fun checkAutoUpdate(context: Context) {
        if (!TimeUtils.helper.isSameDay(lastUpdateTime, TimeUtils.helper.now())) {
            LogTags.log("yoga_water", "checkAutoUpdate true")
            updateData(context);
        }
    }

    var currentCupIcon = R.drawable.cup_glass_day2
        private set

    /**
     * Moves the calendar to midnight of its day in its own time zone.
     */
    private fun clearTime(c: Calendar) {
        c.set(Calendar.MILLISECOND, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
    }

    /**
     * Sums only today's records, each converted to the display unit. For example, with display 0,
     * a record of unit 1 and volume 3 adds ozPresetToMl(3).
     */
    fun recalcTodayCapacity() {
        todayDrinkCapacity = 0
        val currentCalendar = Calendar.getInstance()
        clearTime(currentCalendar);


        for (record in waterRecords) {

            if (TimeUtils.helper.isSameDay(record.time, currentCalendar.timeInMillis)) {
                todayDrinkCapacity += if (SettingsHolder.unit == 0) {
                    if (record.unit == 1) UnitConverter.ozPresetToMl(record.volume) else record.volume
                } else {
                    if (record.unit == 0) UnitConverter.mlToOzPreset(record.volume) else record.volume
                }
            }
        }

    }

    var updated = false;

    /**
     * updateData starts its own coroutine, so this outer launch only begins it. The refresh
     * converts the goal and recounts the total in the new unit.
     */
    fun onUnitChange(context: Context) {
        LogTags.log("yoga_water", "onUnitChange")
        GlobalScope.launch {
            try {
                updateData(context);
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns AppConfig.percentOf(today's total, goal) truncated to Int, or 0 when that value is
     * not positive.
     */
    fun getRemainingDrink(): Int {
        if (AppConfig.INSTANCE.percentOf(
                todayDrinkCapacity,
                lanreDor.waterGoalVolume
            ).toInt() > 0
        ) return AppConfig.INSTANCE.percentOf(
            todayDrinkCapacity,
            lanreDor.waterGoalVolume
        ).toInt()
        return 0
    }

    /**
     * Only kind 1 cups with volumes 50, 100, 200, 300 or 500 get an icon; every other cup gets
     * cup_none.
     */
    fun getCupIconRes(capacity: WaterCapacity): Int {
        var result = R.drawable.cup_none
        if (capacity.kind == 1) {
            when (capacity.volume) {
                50 -> result = R.drawable.custom_cup1
                100 -> result = R.drawable.custom_cup2
                200 -> result = R.drawable.custom_cup3
                300 -> result = R.drawable.custom_cup4
                500 -> result = R.drawable.custom_cup5
            }
        }

        return result;
    }

    /**
     * Uses the same volume table as getCupIconRes but returns the glass drawables, with
     * cup_glass_none as the fallback.
     */
    fun getCapacityIconRes(capacity: WaterCapacity): Int {
        var result = R.drawable.cup_glass_none
        if (capacity.kind == 1) {
            when (capacity.volume) {
                50 -> result = R.drawable.cup_glass_day1
                100 -> result = R.drawable.cup_glass_day2
                200 -> result = R.drawable.cup_glass_day3
                300 -> result = R.drawable.cup_glass_day4
                500 -> result = R.drawable.cup_glass_day5
            }
        }

        return result;
    }

    /**
     * For right-to-left languages, the label is built with an empty number and the number is
     * placed after it, followed by a trailing space.
     */
    fun formatCapacityText(context: Context, capacityNum: String): String {
        return if (SettingsHolder.unit == 0) {
            if (LayoutDirectionUtils.isRtlLanguage(context))
                "${UnitConverter.withMlLabel(context, "")} $capacityNum "
            else
                UnitConverter.withMlLabel(context, capacityNum)
        } else {
            if (LayoutDirectionUtils.isRtlLanguage(context))
                "${UnitConverter.withOzLabel(context, "")} $capacityNum "
            else
                UnitConverter.withOzLabel(context, capacityNum)
        }


    }

    companion object {
        @Volatile
        private var INSTANCE: WaterHistoryRepository? = null

        fun getInstance(context: Context): WaterHistoryRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: WaterHistoryRepository(context).also {
                    INSTANCE = it
                }
            }
        }
    }

    /**
     * updateData only launches a coroutine, so getInstance returns before any data is loaded, and
     * the fields keep their defaults until the refresh finishes.
     */
    init {
        updateData(context)
    }

}
