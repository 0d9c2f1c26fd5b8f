/*
 * Serializable integer status plus a timestamp defaulting to construction time in milliseconds.
 */
package androidx.core.lg.sync

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class SyncStatus(
    var status: Int = 0,
    var time: Long = System.currentTimeMillis()
) : Serializable
