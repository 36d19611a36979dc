// Stand-in for the outside lyric view that the player pages show (`lyrics_view`; not served):
// loadLyrics(id) loads a music id's lyrics (LRC text) from the app's backend, hasLyrics() says
// whether it has them, updateTime(ms) marks the line sung at that time. It shows every line, the marked one in colour.
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.obsadex.play.repository.ApiRepository
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

class LyricsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    /** The lines, each with its start time in milliseconds, in time order. */
    private var lines: List<Pair<Long, String>> = emptyList()
    private var marked = -1
    private var musicId: String? = null

    init {
        gravity = Gravity.CENTER_HORIZONTAL
        setLineSpacing(0f, 1.6f)
    }

    /** Loads the lyrics of [id]; until they come (or if there are none) nothing is shown. */
    fun loadLyrics(id: String?) {
        musicId = id
        show(emptyList())
        if (id.isNullOrEmpty()) return
        val url = ApiRepository.baseUrl() + "music/lyric?id=" + URLEncoder.encode(id, "UTF-8")
        thread {
            val lrc = try {
                Gson().fromJson(URL(url).readText(), JsonObject::class.java).get("data")?.takeIf { it.isJsonPrimitive }?.asString
            } catch (e: Exception) {
                null
            }
            val parsed = parse(lrc ?: "")
            post { if (musicId == id) show(parsed) }
        }
    }

    fun hasLyrics(): Boolean = lines.isNotEmpty()

    /** Marks the last line that starts at or before [ms]. */
    fun updateTime(ms: Long) {
        val index = lines.indexOfLast { it.first <= ms }
        if (index != marked) {
            marked = index
            render()
        }
    }

    private fun show(lines: List<Pair<Long, String>>) {
        this.lines = lines
        marked = -1
        render()
    }

    private fun render() {
        val text = SpannableStringBuilder()
        lines.forEachIndexed { i, (_, line) ->
            val start = text.length
            text.append(line).append('\n')
            if (i == marked) {
                text.setSpan(ForegroundColorSpan(Color.parseColor("#FFE53935")), start, start + line.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                text.setSpan(StyleSpan(Typeface.BOLD), start, start + line.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        setText(text)
    }

    /** LRC: each line starts with one or more [mm:ss.xx] times. */
    private fun parse(lrc: String): List<Pair<Long, String>> {
        val time = Regex("""\[(\d+):(\d+(?:\.\d+)?)]""")
        return lrc.lines().flatMap { line ->
            val times = time.findAll(line).map { it.groupValues[1].toLong() * 60_000 + (it.groupValues[2].toDouble() * 1000).toLong() }
            val words = line.replace(time, "").trim()
            times.map { it to words }.toList()
        }.sortedBy { it.first }
    }
}
