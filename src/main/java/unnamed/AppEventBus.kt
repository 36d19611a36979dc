package unnamed

import org.greenrobot.eventbus.EventBus

/** The app's event bus: EventBus's default bus, which the screens register with. */
object AppEventBus {
    /**
     * EventBus.getDefault() always returns the same instance, so every register and post through
     * this goes to one bus.
     */
    fun getInstance(): EventBus = EventBus.getDefault()
}
