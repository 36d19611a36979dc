package com.obsadex.play.teenage

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.jallenia.base.util.MMKVUtil
import java.util.Calendar

/**
 * Teenage mode's usage limits: with the mode on, 40 minutes of use a day and no use from 22:00 to
 * 06:00. Use is counted a minute at a time while a screen of the app is in front. When a limit is
 * reached the lock screen opens (type 0: the day's time is used up, 1: the forbidden window); it
 * leaves when the guardian's password unlocks the rest of the day, or when the window ends.
 */
object TeenageLockController {
    private const val DAILY_MINUTES = 40
    private const val NIGHT_START_HOUR = 22
    private const val NIGHT_END_HOUR = 6
    /**
     * One minute in milliseconds, the tick's period.
     */
    private const val MINUTE = 60_000L
    private const val KEY_DAY = "teenage_usage_day"
    private const val KEY_MINUTES = "teenage_usage_minutes"
    private const val KEY_UNLOCKED_DAY = "teenage_unlocked_day"

    /** The wall clock (the day and the hour). */
    internal var now: () -> Calendar = { Calendar.getInstance() }

    private val listeners = LinkedHashSet<LockStateListener>()
    private lateinit var app: Application
    private lateinit var handler: Handler
    /**
     * The number of started screens. The tick is scheduled only while this is above zero.
     */
    private var started = 0

    /** The open lock screen's type; -1 while unlocked. */
    private var lockType = -1

    private val tick = object : Runnable {
        override fun run() {
            // Minutes count only while the mode is on and no lock is open, so time spent locked is
            // never charged.
            if (TeenageModeManager.isEnabled() && lockType < 0) {
                // The count is saved with today's key. On a new day, minutesToday reads 0 because
                // the stored day no longer matches.
                MMKVUtil.save(KEY_MINUTES, minutesToday() + 1)
                MMKVUtil.save(KEY_DAY, today())
            }
            check()
            // Reschedules itself every minute until the last started screen stops.
            handler.postDelayed(this, MINUTE)
        }
    }

    /** Counts the time while any of the app's screens is started, and checks the limits on each start. */
    fun init(application: Application) {
        app = application
        handler = Handler(Looper.getMainLooper())
        // Resets the state so that counting begins with no started screens and no lock open.
        started = 0
        lockType = -1
        listeners.clear()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // The first started screen schedules the first tick a minute out. Every start also
                // checks the limits at once.
                if (started++ == 0) handler.postDelayed(tick, MINUTE)
                check()
            }

            override fun onActivityStopped(activity: Activity) {
                // The last screen to stop cancels the pending tick, so a partly used minute is
                // never counted.
                if (--started == 0) handler.removeCallbacks(tick)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun attach(listener: LockStateListener) {
        listeners += listener
    }

    fun detach(listener: LockStateListener) {
        listeners -= listener
    }

    fun checkPassword(password: String): Boolean = TeenageModeManager.checkPassword(password)

    /** The guardian's password lifts the lock for the rest of the day. */
    fun unlock() {
        MMKVUtil.save(KEY_UNLOCKED_DAY, today())
        lockType = -1
        // toList copies the set, so a listener may detach itself while it is being told.
        listeners.toList().forEach { it.applyLockState(false) }
    }

    private fun check() {
        // Nothing locks while the mode is off, or once the password has unlocked the current day.
        if (!TeenageModeManager.isEnabled() || MMKVUtil.get(KEY_UNLOCKED_DAY, "") == today()) return
        val hour = now().get(Calendar.HOUR_OF_DAY)
        val type = when {
            // The night window takes precedence over the daily limit. For example, 23:00 or 05:00
            // gives type 1, and 21:00 with 40 minutes used gives 0.
            hour >= NIGHT_START_HOUR || hour < NIGHT_END_HOUR -> 1
            minutesToday() >= DAILY_MINUTES -> 0
            else -> -1
        }
        // Only a change acts. A lock opens only from unlocked and lifts only when no limit holds.
        // Going from type 0 to 1 keeps the screen that is already open.
        if (lockType < 0 && type >= 0) {
            lockType = type
            TeenageLockScreenActivity.start(app, type)
            listeners.toList().forEach { it.applyLockState(true) }
        } else if (lockType >= 0 && type < 0) {
            lockType = -1
            listeners.toList().forEach {
                it.onUsageWindowEnded()
                it.applyLockState(false)
            }
        }
    }

    /**
     * Minutes saved on an earlier day count as zero.
     */
    private fun minutesToday(): Int = if (MMKVUtil.get(KEY_DAY, "") == today()) MMKVUtil.get(KEY_MINUTES, 0) as Int else 0

    /**
     * The day key is the year and the day of year with no padding. For example, day 45 of year Y
     * gives "Y-45".
     */
    private fun today(): String = now().let { "${it.get(Calendar.YEAR)}-${it.get(Calendar.DAY_OF_YEAR)}" }
}
