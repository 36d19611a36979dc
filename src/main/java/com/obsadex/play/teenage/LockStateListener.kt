package com.obsadex.play.teenage

/** Events of [TeenageLockController] for the lock screen. */
interface LockStateListener {
    /** The forbidden time window is over: the lock lifts without a password. */
    fun onUsageWindowEnded()

    /**
     * Does nothing by default. It gets true when a lock opens and false when it lifts.
     */
    fun applyLockState(locked: Boolean) {}
}
