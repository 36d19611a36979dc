package com.obsadex.play.teenage

/** Teenage-mode changes, as [TeenageModeManager] reports them; each listener overrides what it needs. */
interface TeenageModeCallback {
    /**
     * Both methods get the same value on every change, in this order.
     */
    fun onTeenageStateChanged(enable: Boolean) {}

    fun onTeenageModeChanged(enabled: Boolean) {}

    fun requestTeenagePassword() {}
}
