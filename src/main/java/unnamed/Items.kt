package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obsadex.play.ui.home.viewmodel.RingtoneBean

/** A sleep-timer row: [duration] in ms, 0 turns the timer off, null picks a time of one's own. */
data class TimerOption(val name: String, val duration: Long? = null)

/** An instrument of the tool grid; a tap shows [title] with the text [descRes]. */
data class InstrumentItem(val id: Int, @DrawableRes val iconRes: Int, val title: String, @StringRes val descRes: Int)

/** A chart card; [start] asks the chart to play on opening, and stays set once set. */
data class ChartItem(val title: String, @DrawableRes val image: Int, val id: String) {
    /**
     * Declared outside the constructor, so it takes no part in equals, hashCode, copy or toString.
     */
    var start: Boolean = false
}

/** A row of the local-music list: a song ([itemType] 0) or the feed-ad row (1, without a song). */
data class LocalItem(override val itemType: Int, val ringtoneBean: RingtoneBean?) : MultiItemEntity
