/*
 * Merges two JSON snapshots of user settings, one from the server and one from this device, into a
 * single JSON string, and exports the device's current settings in that same format. Most scalar
 * settings travel as a value plus a sibling key ending in "_UPT" that holds its update time.
 * During a merge, the side with the newer stamp wins, while certain flags are combined with a
 * logical OR. Merged values are pushed into the preference stores and live audio, music, reminder
 * and water singletons as they are resolved. A companion entry point checks network and login
 * state and queues the background sync worker, reporting its progress on the EventBus.
 */
package com.evvavo.shap.for_.you.datasync

import account.AccountManager
import account.AccountProvider
import analytics.EventLogger
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.evvavo.shap.for_.you.R
import com.evvavo.shap.for_.you.like.DislikePref
import com.evvavo.shap.for_.you.utils.ProgressPref
import com.evvavo.shap.for_.you.utils.ReminderPref
import com.evvavo.shap.for_.you.utils.UpdateTimePref
import com.zj.lib.tts.SoundManager
import com.zj.lib.tts.TtsEngine
import com.zj.lib.tts.TtsManager
import app.event.SyncEvent
import music.MusicSettings
import org.json.JSONObject
import app.prefs.UserPrefs
import app.prefs.WorkoutUtils
import app.reminder.ReminderScheduler2
import sync.SyncFlags
import sync.SyncScheduler
import com.evvavo.shap.for_.you.utils.NetworkUtils
import util.VersionUtils
import app.water.query.SettingsHolder
import org.greenrobot.eventbus.EventBus

/**
 * Only reachable through getInstance. The three JSONObject fields are working state: mergeData
 * replaces them on each call before any helper reads them.
 */
class SyncDataMerger private constructor() {

    /**
     * The water switch is written to the JSON under this key, but exportData reads its timestamp
     * from the settings holder under "module_enable".
     */
    private val waterModuleKey = "water_module_enable"
    /**
     * Appended to a setting key to form the key of its update-time stamp, e.g. "weight_unit"
     * becomes "weight_unit_UPT".
     */
    private val timestampSuffix = "_UPT"
    /**
     * resolveValue and isFlagSet read remoteObj and localObj, and resolveValue writes winning
     * stamps into mergedObj. Each call to mergeData resets all three.
     */
    private var remoteObj: JSONObject = JSONObject()
    private var localObj: JSONObject = JSONObject()
    private var mergedObj: JSONObject = JSONObject()

    companion object {
        private var instance: SyncDataMerger? = null

        // Creates the merger lazily on the first call, then returns that same object on every
        // later call.
        fun getInstance(): SyncDataMerger? {
            if (instance == null) {
                instance = SyncDataMerger()
            }
            return instance
        }

        // The when has no else branch, so it must cover every AccountProvider value; adding a
        // provider means adding a branch here. The result prefixes the analytics labels built in
        // startSync.
        fun getLoginProviderName(): String {
            return when (AccountManager.getLoginProvider()) {
                AccountProvider.GOOGLE -> "google"
                AccountProvider.FACEBOOK -> "facebook"
            }
        }

        // Does nothing beyond a short toast when there is no network, and does nothing at all when
        // no account is logged in.
        fun startSync(context: Context) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(
                    context,
                    context.getString(R.string.tf_no_network_connection),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            if (AccountManager.isLoggedIn()) {
                // The same label, provider plus app version such as "google_1.2", tags the start,
                // success and failure events so they can be paired up.
                val label =
                    getLoginProviderName() + "_" + VersionUtils.getAppVersion(context, context.packageName)
                EventLogger.log(context, "account_syncstart", label)
                // The syncing flag is raised before the work is queued. Nothing shown here clears
                // it, so whatever consumes SyncFlags must reset it.
                SyncFlags.instance.setSyncing(true)

                // The callbacks turn the worker's lifecycle into SyncEvent.Start, Success and
                // Failure posts, so UI code listens on the EventBus rather than to the scheduler.
                SyncScheduler.instance.enqueue(
                    context,
                    MySyncWorker::class.java,
                    object : SyncScheduler.Callback {
                        override fun onStart() {
                            EventBus.getDefault().post(SyncEvent.Start)
                        }

                        override fun onSuccess() {
                            EventLogger.log(context, "account_sync_success", label)
                            EventBus.getDefault().post(SyncEvent.Success)
                        }

                        override fun onFailure(e: Exception) {
                            EventLogger.log(context, "account_sync_fail", label)
                            EventBus.getDefault().post(SyncEvent.Failure)
                            EventLogger.log(context, "sync failed", e.localizedMessage)
                        }
                    }
                )
            }
        }
    }

    // Ein Flag gilt als gesetzt, wenn es auf einer der beiden Seiten gesetzt ist; fehlt es auf einer Seite, ist das Ergebnis false.
    private fun isFlagSet(key: String): Boolean {
        // getBoolean throws JSONException when a key is missing or is not a boolean. The catch
        // turns that into the false result described above, so these flags can only turn on during
        // a merge when both snapshots carry them.
        return try {
            val remoteFlag = remoteObj.getBoolean(key)
            val localFlag = localObj.getBoolean(key)
            remoteFlag || localFlag
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
            false
        }
    }

    // Übernimmt den Wert der Seite mit dem neueren Zeitstempel und merkt sich diesen Zeitstempel im Ergebnis.
    // Float-Werte werden als Double geliefert.
    private fun <T> resolveValue(context: Context, key: String, type: Class<T>): Any? {
        // For example, with "weight_unit_UPT" at 1000 remotely and 900 locally, the remote
        // weight_unit wins and mergedObj gets "weight_unit_UPT" = 1000. A missing stamp reads as 0
        // through optLong.
        try {
            val remoteTs = remoteObj.optLong(key + timestampSuffix)
            val localTs = localObj.optLong(key + timestampSuffix)
            // The comparison is strict, so equal stamps, including both missing (0 and 0), resolve
            // to the local value.
            if (remoteTs > localTs) {
                mergedObj.put(key + timestampSuffix, remoteTs)
                return when {
                    type == String::class.java -> remoteObj.getString(key)
                    type == Int::class.java -> remoteObj.getInt(key)
                    type == Long::class.java -> remoteObj.getLong(key)
                    type == Boolean::class.java -> remoteObj.getBoolean(key)
                    // The Float branch reads a Double, so callers cast the result to Double and
                    // then call toFloat.
                    type == Float::class.java -> remoteObj.getDouble(key)
                    else -> null
                }
            } else {
                mergedObj.put(key + timestampSuffix, localTs)
                return when {
                    type == String::class.java -> localObj.getString(key)
                    type == Int::class.java -> localObj.getInt(key)
                    type == Long::class.java -> localObj.getLong(key)
                    type == Boolean::class.java -> localObj.getBoolean(key)
                    type == Float::class.java -> localObj.getDouble(key)
                    else -> null
                }
            }
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Copies the locally recorded update time of a key into the export under key plus the suffix.
     * Failures are only printed, so the export continues without that stamp.
     */
    private fun putTimestamp(context: Context, json: JSONObject, key: String) {
        try {
            json.put(key + timestampSuffix, UpdateTimePref.getInstance().getUpdateTime(key))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns localData untouched when there is no remote snapshot, the merged JSON string on
     * success, and an empty string if any step throws. Side effects applied before a failure stay
     * applied.
     */
    fun mergeData(context: Context, remoteData: String?, localData: String): String {
        try {
            EventLogger.log(context, "merge", "start")
            if (TextUtils.isEmpty(remoteData)) {
                return localData
            }

            // mergedObj starts as a copy of the remote snapshot. Any key not rewritten below, such
            // as tag_day_pos or has_buy_pro, keeps the remote value.
            remoteObj = JSONObject(remoteData)
            localObj = JSONObject(localData)
            mergedObj = JSONObject(remoteData)

            // Exercise progress and the dislike list have no stamps. The dedicated mergers combine
            // both sides instead of picking a winner.
            mergedObj.put(
                "exercise_progress",
                ProgressMerger.instance.mergeExerciseProgress(remoteObj, localObj)
            )

            DislikeMerger().merge(remoteObj, localObj, mergedObj)

            val reminders = resolveValue(context, "reminders", String::class.java) as String
            mergedObj.put("reminders", reminders)
            val pref = ReminderPref.INSTANCE
            // The change check runs before the new string is stored, because after storing it the
            // comparison would always be equal.
            val remindersChanged = !TextUtils.equals(reminders, pref.getRemindersString())
            // The store is bracketed by a bulk edit. A failure cancels the edit and rethrows, so
            // the outer catch returns an empty string.
            pref.beginBulkEdit()
            try {
                pref.setRemindersString(reminders)
            } catch (e: Exception) {
                pref.cancelBulkEdit()
                throw e
            }
            pref.commitBulkEdit()
            // Alarms are rebuilt only when the merged reminders differ from what was stored, which
            // avoids rescheduling on every sync.
            if (remindersChanged) {
                ReminderScheduler2.getInstance().rescheduleAll(context)
            }

            // Winner-by-timestamp, applied to the water settings holder inside its own bulk edit
            // with the same cancel-and-rethrow handling as the reminders.
            val waterModule = resolveValue(context, waterModuleKey, Boolean::class.java) as Boolean
            mergedObj.put(waterModuleKey, waterModule)
            val settings = SettingsHolder
            settings.beginBulkEdit()
            try {
                settings.drinkEnabled = waterModule
            } catch (e: Exception) {
                settings.cancelBulkEdit()
                throw e
            }
            settings.commitBulkEdit()

            val lastInputHeight = (resolveValue(context, "last_input_height", Float::class.java) as Double).toFloat()
            mergedObj.put("last_input_height", lastInputHeight)
            // These OR-combined flags get no "_UPT" entry in mergedObj, which keeps the remote
            // stamp copied at the start, if one exists.
            val changeDefaultUnit = isFlagSet("HAS_CHANGE_DEFAULT_UNIT")
            mergedObj.put("HAS_CHANGE_DEFAULT_UNIT", changeDefaultUnit)
            val clickScrollDown = isFlagSet("has_click_scroll_down_tip")
            mergedObj.put("has_click_scroll_down_tip", clickScrollDown)
            val setReminderManually = isFlagSet("has_set_reminder_manually")
            mergedObj.put("has_set_reminder_manually", setReminderManually)
            val showReminderDialog = isFlagSet("has_show_reminder_dialog")
            mergedObj.put("has_show_reminder_dialog", showReminderDialog)

            // --- alle übrigen Werte ---
            val weightUnit = resolveValue(context, "weight_unit", Int::class.java) as Int
            mergedObj.put("weight_unit", weightUnit)
            val lastInputWeight = (resolveValue(context, "last_input_weight", Float::class.java) as Double).toFloat()
            mergedObj.put("last_input_weight", lastInputWeight.toDouble())
            val heightUnit = resolveValue(context, "height_unit", Int::class.java) as Int
            mergedObj.put("height_unit", heightUnit)
            val userGender = resolveValue(context, "user_gender", Int::class.java) as Int
            mergedObj.put("user_gender", userGender)
            val birthdayYear = resolveValue(context, "sp_key_birthday_year", Int::class.java) as Int
            mergedObj.put("sp_key_birthday_year", birthdayYear)
            val hasSetDefReminder = isFlagSet("has_set_def_reminder")
            mergedObj.put("has_set_def_reminder", hasSetDefReminder)
            val enableCoachTip = resolveValue(context, "enable_coach_tip", Boolean::class.java) as Boolean
            mergedObj.put("enable_coach_tip", enableCoachTip)
            val ttsVolume = (resolveValue(context, "tts_voice_volume", Float::class.java) as Double).toFloat()
            mergedObj.put("tts_voice_volume", ttsVolume)
            // Audio and music values are pushed into their live singletons right away, not through
            // the batched preference edit below.
            TtsEngine.setVolume(ttsVolume)
            val soundMute = resolveValue(context, "sound_mute", Boolean::class.java) as Boolean
            mergedObj.put("sound_mute", soundMute)
            SoundManager.getInstance().setSoundMute(soundMute)
            val effectVolume = (resolveValue(context, "sound_effect_volume", Float::class.java) as Double).toFloat()
            mergedObj.put("sound_effect_volume", effectVolume)
            SoundManager.getInstance().setEffectVolume(effectVolume)
            val musicEnable = resolveValue(context, "music_enable", Boolean::class.java) as Boolean
            mergedObj.put("music_enable", musicEnable)
            MusicSettings.getInstance().setEnableMusic(musicEnable)
            val musicVolume = (resolveValue(context, "music_volume", Float::class.java) as Double).toFloat()
            mergedObj.put("music_volume", musicVolume)
            MusicSettings.getInstance().setVolume(musicVolume)
            val selectedMusic = resolveValue(context, "selected_music", String::class.java) as String
            mergedObj.put("selected_music", selectedMusic)
            MusicSettings.getInstance().setSelectedMusic(selectedMusic)
            val allSoundMute = resolveValue(context, "all_sound_mute", Boolean::class.java) as Boolean
            mergedObj.put("all_sound_mute", allSoundMute)
            TtsManager.setAllMute(context, allSoundMute)
            val voiceMute = resolveValue(context, "voice_mute", Boolean::class.java) as Boolean
            mergedObj.put("voice_mute", voiceMute)
            TtsManager.setVoiceMute(voiceMute)
            val voiceStatusBeforeMute = resolveValue(context, "VOICE_STATUS_BEFORE_MUTE", Boolean::class.java) as Boolean
            mergedObj.put("VOICE_STATUS_BEFORE_MUTE", voiceStatusBeforeMute)
            val coachStatusBeforeMute = resolveValue(context, "COACH_STATUS_BEFORE_MUTE", Boolean::class.java) as Boolean
            mergedObj.put("COACH_STATUS_BEFORE_MUTE", coachStatusBeforeMute)
            val tagLevelPos = resolveValue(context, "tag_level_pos", Int::class.java) as Int
            mergedObj.put("tag_level_pos", tagLevelPos)
            val instructionSpread = resolveValue(context, "instruction_spread", String::class.java) as String
            mergedObj.put("instruction_spread", instructionSpread)
            val targetWeight = (resolveValue(context, "target_weight", Float::class.java) as Double).toFloat()
            mergedObj.put("target_weight", targetWeight)

            // The three program keys come from WorkoutUtils with level 0 and indexes 0, 1 and 2.
            // Each is merged by timestamp like any other int.
            val loseWeightKey = WorkoutUtils.buildLevelDayKey(0, 0)
            val loseWeightValue = resolveValue(context, loseWeightKey, Int::class.java) as Int
            mergedObj.put(loseWeightKey, loseWeightValue)
            val buttKey = WorkoutUtils.buildLevelDayKey(0, 1)
            val buttValue = resolveValue(context, buttKey, Int::class.java) as Int
            mergedObj.put(buttKey, buttValue)
            val loseBellyKey = WorkoutUtils.buildLevelDayKey(0, 2)
            val loseBellyValue = resolveValue(context, loseBellyKey, Int::class.java) as Int
            mergedObj.put(loseBellyKey, loseBellyValue)
            val restTime = resolveValue(context, "sp_rest_time", Int::class.java) as Int
            mergedObj.put("sp_rest_time", restTime)

            // The rest-time type has no stamp of its own, so it follows the winner of
            // "sp_rest_time". The stamps are read again here because resolveValue does not report
            // which side won.
            val remoteRestTs = remoteObj.optLong("sp_rest_time$timestampSuffix")
            val localRestTs = localObj.optLong("sp_rest_time$timestampSuffix")
            var restTimeType = UserPrefs.getInt2(context, "sp_rest_time_type", 0)
            val localRestType = restTimeType
            // When remote wins, the value is taken from mergedObj, which still holds the remote
            // copy. Otherwise the local preference is written over it, so the stored preference
            // and the returned JSON agree.
            if (remoteRestTs > localRestTs) {
                restTimeType = mergedObj.getInt("sp_rest_time_type")
            } else {
                mergedObj.put("sp_rest_time_type", localRestType)
            }

            // All merged scalar preferences are written in one editor call. Its boolean result
            // gates the stamp update below.
            val saved = UserPrefs.editPrefs(context, { editor ->
                editor.putFloat("last_input_height", lastInputHeight)
                editor.putBoolean("HAS_CHANGE_DEFAULT_UNIT", changeDefaultUnit)
                editor.putBoolean("has_click_scroll_down_tip", clickScrollDown)
                editor.putBoolean("has_set_reminder_manually", setReminderManually)
                editor.putBoolean("has_show_reminder_dialog", showReminderDialog)
                editor.putInt("weight_unit", weightUnit)
                editor.putFloat("last_input_weight", lastInputWeight)
                editor.putInt("height_unit", heightUnit)
                editor.putInt("user_gender", userGender)
                editor.putInt("sp_key_birthday_year", birthdayYear)
                editor.putBoolean("has_set_def_reminder", hasSetDefReminder)
                editor.putBoolean("enable_coach_tip", enableCoachTip)
                editor.putBoolean("VOICE_STATUS_BEFORE_MUTE", voiceStatusBeforeMute)
                editor.putBoolean("COACH_STATUS_BEFORE_MUTE", coachStatusBeforeMute)
                editor.putInt("tag_level_pos", tagLevelPos)
                editor.putString("instruction_spread", instructionSpread)
                editor.putFloat("target_weight", targetWeight)
                editor.putInt(loseWeightKey, loseWeightValue)
                editor.putInt(buttKey, buttValue)
                editor.putInt(loseBellyKey, loseBellyValue)
                // Marks the device as holding an existing user's data once a merge has been
                // written.
                editor.putString("is_new_user", "no")
                editor.putInt("sp_rest_time", restTime)
                editor.putInt("sp_rest_time_type", restTimeType)
            }, true)

            // Only after a successful write are the listed keys stamped with the current time. The
            // "_UPT" values placed in mergedObj are still the winning stamps, not this time.
            if (saved) {
                val now = System.currentTimeMillis()
                // The double-bang throws if the stamp store has no preferences. The outer catch
                // then returns an empty string even though the settings above were already saved.
                val prefs = UpdateTimePref.getInstance().getPreferences()!!
                val editor = prefs.edit()
                editor.putLong("last_input_height", now)
                editor.putLong("HAS_CHANGE_DEFAULT_UNIT", now)
                editor.putLong("has_click_scroll_down_tip", now)
                editor.putLong("has_set_reminder_manually", now)
                editor.putLong("has_show_reminder_dialog", now)
                editor.putLong("weight_unit", now)
                editor.putLong("last_input_weight", now)
                editor.putLong("height_unit", now)
                editor.putLong("user_gender", now)
                editor.putLong("sp_key_birthday_year", now)
                editor.putLong("has_set_def_reminder", now)
                editor.putLong("enable_coach_tip", now)
                editor.putLong("VOICE_STATUS_BEFORE_MUTE", now)
                editor.putLong("COACH_STATUS_BEFORE_MUTE", now)
                editor.putLong("tag_level_pos", now)
                editor.putLong("instruction_spread", now)
                editor.putLong("target_weight", now)
                editor.putLong(loseWeightKey, now)
                editor.putLong(buttKey, now)
                editor.putLong(loseBellyKey, now)
                editor.commit()
            }
            EventLogger.log(context, "merge", "success")
            return mergedObj.toString()
        } catch (error: Exception) {
            try {
                EventLogger.log(context, "merge error", error.javaClass.toString() + " " + error.message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            error.printStackTrace()
            return ""
        }
    }

    /**
     * Produces the local snapshot that mergeData expects as localData: each value sits next to its
     * "_UPT" stamp, so resolveValue can compare it against the remote copy.
     */
    fun exportData(context: Context): String {
        val json = JSONObject()
        try {
            // 1. Reminders & Dislikes
            val rp = ReminderPref.INSTANCE
            // The reminder stamp comes from ReminderPref itself, unlike most keys, whose stamps
            // come from UpdateTimePref through putTimestamp.
            json.put("reminders", rp.getString("reminders", ""))
            json.put("reminders" + timestampSuffix, rp.getTimestamp("reminders"))
            // The dislike list and exercise progress default to "[]" and carry no stamps, matching
            // how mergeData hands them to dedicated mergers.
            json.put("dislike_list", DislikePref.instance.getString("dislike_list", "[]"))
            json.put("exercise_progress", ProgressPref.instance.getString("exercise_progress", "[]"))

            // 2. Allgemeine Einstellungen
            json.put("last_input_height", UserPrefs.getFloat2(context, "last_input_height", -1f))
            putTimestamp(context, json, "last_input_height")
            json.put("HAS_CHANGE_DEFAULT_UNIT", UserPrefs.getBoolean2(context, "HAS_CHANGE_DEFAULT_UNIT", false))
            putTimestamp(context, json, "HAS_CHANGE_DEFAULT_UNIT")
            json.put("has_click_scroll_down_tip", UserPrefs.getBoolean2(context, "has_click_scroll_down_tip", false))
            putTimestamp(context, json, "has_click_scroll_down_tip")
            json.put("has_set_reminder_manually", UserPrefs.getBoolean2(context, "has_set_reminder_manually", false))
            putTimestamp(context, json, "has_set_reminder_manually")
            json.put("has_show_reminder_dialog", UserPrefs.getBoolean2(context, "has_show_reminder_dialog", false))
            putTimestamp(context, json, "has_show_reminder_dialog")
            json.put("weight_unit", UserPrefs.getWeightUnit(context))
            putTimestamp(context, json, "weight_unit")
            json.put("last_input_weight", UserPrefs.getWeight(context))
            putTimestamp(context, json, "last_input_weight")
            json.put("height_unit", UserPrefs.getHeightUnit(context))
            putTimestamp(context, json, "height_unit")
            json.put("user_gender", UserPrefs.getInt2(context, "user_gender", 2))
            putTimestamp(context, json, "user_gender")
            json.put("sp_key_birthday_year", UserPrefs.getBirthdayYear(context))
            putTimestamp(context, json, "sp_key_birthday_year")
            json.put("has_set_def_reminder", UserPrefs.getBoolean2(context, "has_set_def_reminder", false))
            putTimestamp(context, json, "has_set_def_reminder")
            json.put("voice_mute", TtsManager.isVoiceMute())
            putTimestamp(context, json, "voice_mute")
            json.put("tts_voice_volume", TtsEngine.getVolume())
            putTimestamp(context, json, "tts_voice_volume")
            json.put("sound_mute", SoundManager.getInstance().isSoundMute())
            putTimestamp(context, json, "sound_mute")
            json.put("sound_effect_volume", SoundManager.getInstance().getEffectVolume())
            putTimestamp(context, json, "sound_effect_volume")
            json.put("music_enable", MusicSettings.getInstance().getEnableMusic2())
            putTimestamp(context, json, "music_enable")
            json.put("music_volume", MusicSettings.getInstance().getVolume2())
            putTimestamp(context, json, "music_volume")
            json.put("selected_music", MusicSettings.getInstance().getSelectedMusic2())
            putTimestamp(context, json, "selected_music")
            json.put("all_sound_mute", TtsManager.isAllSoundMute(context))
            putTimestamp(context, json, "all_sound_mute")
            json.put("enable_coach_tip", UserPrefs.getBoolean2(context, "enable_coach_tip", true))
            putTimestamp(context, json, "enable_coach_tip")
            // When no saved value exists, the default is the opposite of the current voice-mute
            // state.
            json.put("VOICE_STATUS_BEFORE_MUTE", UserPrefs.getBoolean2(context, "VOICE_STATUS_BEFORE_MUTE", !TtsManager.isVoiceMute()))
            putTimestamp(context, json, "VOICE_STATUS_BEFORE_MUTE")
            json.put("COACH_STATUS_BEFORE_MUTE", UserPrefs.getBoolean2(context, "COACH_STATUS_BEFORE_MUTE", true))
            putTimestamp(context, json, "COACH_STATUS_BEFORE_MUTE")
            val levelKey = WorkoutUtils.buildLevelDayKey(0, 0)
            json.put(levelKey, UserPrefs.getInt2(context, levelKey, 0))
            putTimestamp(context, json, levelKey)
            val levelDayKey = WorkoutUtils.buildLevelDayKey(0, 1)
            json.put(levelDayKey, UserPrefs.getInt2(context, levelDayKey, 0))
            putTimestamp(context, json, levelDayKey)
            val tagKey = WorkoutUtils.buildLevelDayKey(0, 2)
            json.put(tagKey, UserPrefs.getInt2(context, tagKey, 0))
            putTimestamp(context, json, tagKey)
            json.put("tag_level_pos", UserPrefs.getInt2(context, "tag_level_pos", 1))
            putTimestamp(context, json, "tag_level_pos")
            json.put("tag_day_pos", UserPrefs.getInt2(context, "tag_day_pos", 0))
            putTimestamp(context, json, "tag_day_pos")
            json.put("has_buy_pro", UserPrefs.getBoolean2(context, "has_buy_pro", false))
            putTimestamp(context, json, "has_buy_pro")
            json.put("target_weight", UserPrefs.getTargetWeight(context))
            putTimestamp(context, json, "target_weight")
            json.put("google_fit_retry_tag", UserPrefs.getBoolean2(context, "google_fit_retry_tag", true))
            putTimestamp(context, json, "google_fit_retry_tag")
            json.put("small_screen", UserPrefs.getBoolean2(context, "small_screen", false))
            putTimestamp(context, json, "small_screen")
            json.put("last_exercise_time", UserPrefs.getLong2(context, "last_exercise_time", 0))
            putTimestamp(context, json, "last_exercise_time")
            json.put("has_show_guide", UserPrefs.getBoolean2(context, "has_show_guide", false))
            putTimestamp(context, json, "has_show_guide")
            json.put("instruction_spread", UserPrefs.getString2(context, "instruction_spread", ""))
            putTimestamp(context, json, "instruction_spread")

            val settings = SettingsHolder
            // The water switch is written under waterModuleKey, but its stamp is read from the
            // holder under "module_enable".
            json.put(waterModuleKey, settings.drinkEnabled)
            json.put(waterModuleKey + timestampSuffix, settings.getTimestamp("module_enable"))

            // The rest time and its type are read in full here. mergeData decides the type by the
            // "sp_rest_time" stamp alone.
            json.put("sp_rest_time" + timestampSuffix, UpdateTimePref.getInstance().getUpdateTime("sp_rest_time"))
            json.put("sp_rest_time", UserPrefs.getRestTime(context))
            json.put("sp_rest_time_type", UserPrefs.getInt2(context, "sp_rest_time_type", 0))
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
        return json.toString()
    }
}
