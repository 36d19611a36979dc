package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.obsadex.play.extension.DefaultDecoration

/** Adds a [DefaultDecoration] set up by [block]: a transparent gap between the items. */
fun RecyclerView.divider(block: DefaultDecoration.() -> Unit) {
    // Each call adds one more decoration, so calling it twice on the same list doubles the gap.
    addItemDecoration(DefaultDecoration(context).apply(block))
}

fun RecyclerView.addDivider(block: DefaultDecoration.() -> Unit) = divider(block)

/** Lets a list that sits inside a scrolling page scroll with the page. */
fun RecyclerView.prepareList() {
    isNestedScrollingEnabled = false
}

fun RecyclerView.setup() = prepareList()

/** How a [DefaultDecoration] spaces the items: between the rows of a list, or around the cells of a grid. */
enum class DividerOrientation { HORIZONTAL, GRID }

typealias DecorationType = DividerOrientation

enum class LoadStatus { FINISH }

