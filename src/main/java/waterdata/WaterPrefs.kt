package waterdata

import android.content.Context
import android.content.SharedPreferences
import appcontext.AppContextHolder

/**
 * The drink reminder's own bookkeeping, kept in the "water_prefs" preferences: which reminder slot
 * was last seen, shown or handled, when the pop-up last showed and how often for this slot.
 * beginBulkEdit gathers the following writes into one edit that commitBulkEdit saves at once and
 * cancelBulkEdit drops; reads inside a bulk edit see its pending values.
 */
object WaterPrefs {
    private const val NAME = "water_prefs"
    private val pending = HashMap<String, Any>()
    private var bulk = false

    private val prefs: SharedPreferences
        get() = AppContextHolder.context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @Synchronized
    private fun getLong(key: String): Long = pending[key] as? Long ?: prefs.getLong(key, 0L)

    @Synchronized
    private fun getInt(key: String): Int = pending[key] as? Int ?: prefs.getInt(key, 0)

    @Synchronized
    private fun put(key: String, value: Any) {
        if (bulk) {
            pending[key] = value
            return
        }
        write(prefs.edit(), key, value).apply()
    }

    private fun write(editor: SharedPreferences.Editor, key: String, value: Any): SharedPreferences.Editor =
        if (value is Long) editor.putLong(key, value) else editor.putInt(key, value as Int)

    @Synchronized
    fun beginBulkEdit() {
        bulk = true
        pending.clear()
    }

    @Synchronized
    fun commitBulkEdit() {
        val editor = prefs.edit()
        for ((key, value) in pending) write(editor, key, value)
        editor.commit()
        pending.clear()
        bulk = false
    }

    @Synchronized
    fun cancelBulkEdit() {
        pending.clear()
        bulk = false
    }

    /** The slot a recent drink pushed the alarm past. */
    var nextReminderTime: Long
        get() = getLong("next_reminder_time")
        set(value) = put("next_reminder_time", value)

    /** Pop-ups shown for the current slot. */
    var alertShowCount: Int
        get() = getInt("alert_show_count")
        set(value) = put("alert_show_count", value)

    var lastShowTime: Long
        get() = getLong("last_show_time")
        set(value) = put("last_show_time", value)

    /** The slot a notification or pop-up was last given for. */
    var lastHandledTarget: Long
        get() = getLong("last_handled_target")
        set(value) = put("last_handled_target", value)

    var lastTarget: Long
        get() = getLong("last_target")
        set(value) = put("last_target", value)

    /** The slot whose counters are current. */
    var pendingTarget: Long
        get() = getLong("pending_target")
        set(value) = put("pending_target", value)

    /** A new user's first slot; reminders wait one interval after it. */
    var firstReminderTime: Long
        get() = getLong("first_reminder_time")
        set(value) = put("first_reminder_time", value)

    /** The slot checkReminders compares with to find a missed reminder (the last pending target). */
    val lastReminderTarget: Long
        get() = pendingTarget
}
