package unnamed

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

/** Builds styled text piece by piece: `span { span("text") { textColor(c) }; appendText("plain") }`. */
class SpanBuilder {
    internal val text = SpannableStringBuilder()

    /** Appends [text] with the spans that [style] asks for. */
    fun span(text: CharSequence, style: SpanStyle.() -> Unit) {
        // Taken before the append, so the spans cover only the new piece.
        val start = this.text.length
        this.text.append(text)
        // A new SpanStyle for each piece, so no span object is shared between pieces.
        SpanStyle().apply(style).spans.forEach {
            // EXCLUSIVE_EXCLUSIVE keeps text added later at either end out of this piece's spans.
            this.text.setSpan(it, start, this.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

class SpanStyle {
    internal val spans = mutableListOf<Any>()

    fun textColor(color: Int) {
        spans += ForegroundColorSpan(color)
    }

    /** No colour span when [color] is null. */
    fun foregroundColor(color: Int?) {
        color?.let { textColor(it) }
    }

    /** "bold" makes the text bold. */
    fun textStyle(style: String) {
        // Exact, case-sensitive match; any other value adds no span.
        if (style == "bold") spans += StyleSpan(Typeface.BOLD)
    }

    /** The size in px. */
    fun textSize(px: Int) {
        // AbsoluteSizeSpan(int) reads the size as px, not dp.
        spans += AbsoluteSizeSpan(px)
    }

    /** The text's view needs a LinkMovementMethod for taps to arrive. */
    fun onClick(action: () -> Unit) {
        spans += object : NoUnderlineSpan() {
            override fun onClick(widget: View) = action()
        }
    }
}

fun span(block: SpanBuilder.() -> Unit): CharSequence = SpanBuilder().apply(block).text

fun buildSpannedString(block: SpanBuilder.() -> Unit): CharSequence = span(block)

fun SpanBuilder.appendText(text: CharSequence) = span(text) {}

fun SpanBuilder.append(text: CharSequence) = appendText(text)

fun SpanBuilder.appendColorFormat(text: CharSequence, style: SpanStyle.() -> Unit) = span(text, style)

object SpanTextBuilder {
    /** [text] with every one of [spans] over all of it. */
    fun build(text: CharSequence, vararg spans: Any): CharSequence = SpannableString(text).apply {
        // Every span covers the whole text; text added later is not covered.
        spans.forEach { setSpan(it, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }
}

object SpanUtil {
    /**
     * A null text becomes empty.
     */
    fun withSpans(text: CharSequence?, vararg spans: Any): CharSequence = SpanTextBuilder.build(text ?: "", *spans)

    fun truncate(text: String?, maxLength: Int): String = KtUtils.truncate(text ?: "", maxLength)
}

object KtUtils {
    /** The first [maxLength] characters and "..." when [text] is longer. */
    fun truncate(text: String, maxLength: Int): String =
        if (text.length > maxLength) text.substring(0, maxLength) + "..." else text
}

object TextUtil {
    /** The bottom bar's default title line, as it is. */
    fun format(text: String): CharSequence = text
}
