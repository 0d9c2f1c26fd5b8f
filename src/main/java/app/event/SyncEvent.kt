package app.event

/** The stages of an account data sync, posted on the bus by the sync merger. */
sealed class SyncEvent {
    object Start : SyncEvent()
    object Success : SyncEvent()
    object Failure : SyncEvent()
}
