package app.water.query

import preference.BasePreferenceStore

/**
 * The water tracker's settings: the unit of its volumes, the drink reminders (on or off, mode,
 * interval, daily window) and the reminder bookkeeping. The on/off switch is kept under
 * "module_enable" with its write time, which the data sync compares.
 */
object SettingsHolder : BasePreferenceStore(null, null) {
    override fun getPrefName(): String = "water_settings"

    /** 0 millilitres, 1 ounces. */
    var unit: Int by intPref(0, "unit", false, false)

    /** The water screen's name for unit. */
    var unitMode: Int
        get() = unit
        set(value) { unit = value }

    /** Drink reminders on: off until the user turns the water tracker's reminders on. */
    var drinkEnabled: Boolean by booleanPref(false, "module_enable", false, true)

    /** 0 no reminder, 1 a silent reminder, 2 a notification. */
    var notificationMode: Int by intPref(2, "notification_mode", false, false)

    /** Time between two reminders, in milliseconds (one hour unless set). */
    var intervalMs: Int by intPref(60 * 60 * 1000, "interval_ms", false, false)

    /** The daily window in which reminders may come: 8:00 to 22:00 unless set. */
    var startHour: Int by intPref(8, "start_hour", false, false)
    var startMinute: Int by intPref(0, "start_minute", false, false)
    var endHour: Int by intPref(22, "end_hour", false, false)
    var endMinute: Int by intPref(0, "end_minute", false, false)

    /** When water was last added and when the reminder schedule was last reset (0: never). */
    var lastAddTime: Long by longPref(0L, "last_add_time", false, false)
    var lastResetTime: Long by longPref(0L, "last_reset_time", false, false)

    /** Remind even when today's goal is reached. */
    var skipTargetCheck: Boolean by booleanPref(false, "skip_target_check", false, false)
}
