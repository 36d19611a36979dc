package unnamed

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * Like ClickableSpan but without underline.
 */
abstract class NoUnderlineSpan : ClickableSpan() {
    /**
     * The empty body skips ClickableSpan's default link colour and underline, so the text keeps
     * its normal paint.
     */
    override fun updateDrawState(ds: TextPaint) {}
}
