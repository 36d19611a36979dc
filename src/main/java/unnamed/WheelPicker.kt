package unnamed

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import com.whct.music.R

/**
 * Builds a [WheelPickerView]: a dialog of the layout given to [setLayoutRes], whose wheels are its
 * NumberPickers `options1`..`options3`. [listener] gets the picked positions on
 * [WheelPickerView.returnData].
 */
class WheelPickerBuilder(
    internal val context: Context,
    internal val listener: (options1: Int, options2: Int, options3: Int, view: View?) -> Unit
) {
    /**
     * Positions are indexes into the lists given to setPicker.
     */
    internal var selectOptions = intArrayOf(0, 0, 0)
    internal var labels = arrayOfNulls<String>(3)
    internal var cyclic = booleanArrayOf(false, false, false)
    internal var textColor: Int? = null
    internal var textSizeSp: Int? = null
    @LayoutRes
    internal var layoutRes = 0
    internal var customLayout: (View) -> Unit = {}

    /**
     * The third wheel always starts at 0.
     */
    fun setSelectOptions(option1: Int, option2: Int) = apply { selectOptions = intArrayOf(option1, option2, 0) }

    /** Each wheel's items read with its label after them, e.g. "5分钟". */
    fun setLabels(label1: String?, label2: String?, label3: String?) = apply { labels = arrayOf(label1, label2, label3) }

    fun setCyclic(cyclic1: Boolean, cyclic2: Boolean, cyclic3: Boolean) = apply {
        cyclic = booleanArrayOf(cyclic1, cyclic2, cyclic3)
    }

    fun setTextColorCenter(@ColorInt color: Int) = apply { textColor = color }

    fun setContentTextSize(sp: Int) = apply { textSizeSp = sp }

    /** The dialog's layout; [customLayout] gets its root to wire its buttons. */
    fun setLayoutRes(@LayoutRes res: Int, customLayout: (View) -> Unit) = apply {
        layoutRes = res
        this.customLayout = customLayout
    }

    // The platform wheel draws its label place, item count, fade, unselected colour, typeface,
    // spacing, divider and surroundings its own way, so these leave it as it is.
    fun isCenterLabel(center: Boolean) = this
    fun setItemVisibleCount(count: Int) = this
    fun isAlphaGradient(gradient: Boolean) = this
    fun setTextColorOut(@ColorInt color: Int) = this
    fun setTypeface(typeface: Typeface) = this
    fun setLineSpacingMultiplier(multiplier: Float) = this
    fun setDividerColor(color: Int) = this
    fun setOutSideColor(color: Int) = this

    fun <T> build() = WheelPickerView<T>(this)
}

/** The picker dialog at the bottom of the screen. */
class WheelPickerView<T> internal constructor(private val builder: WheelPickerBuilder) {
    /**
     * Inflated without a parent, so the root's layout_ attributes are dropped.
     */
    private val view = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null)
    /**
     * The layout must hold all three ids as NumberPickers, even when a wheel stays unused.
     */
    private val wheels = listOf(R.id.options1, R.id.options2, R.id.options3).map { view.findViewById<NumberPicker>(it) }
    private val dialog = ThemedDialog(builder.context).apply {
        setContentView(view)
        window?.setGravity(Gravity.BOTTOM)
    }

    init {
        // Runs once per built view, before setPicker, with the inflated root.
        builder.customLayout(view)
    }

    /** Puts the items on the wheels; a wheel without a list is hidden. */
    fun setPicker(options1: List<T>, options2: List<T>?, options3: List<T>?) {
        listOf(options1, options2, options3).forEachIndexed { i, items ->
            val wheel = wheels[i]
            if (items == null) {
                wheel.gone()
                return@forEachIndexed
            }
            // Cleared first: with the old labels still set, a larger maxValue would index past the
            // old array, for example 5 old labels and 10 new items.
            wheel.displayedValues = null
            wheel.minValue = 0
            // The list must not be empty: maxValue -1 is refused by the NumberPicker.
            wheel.maxValue = items.size - 1
            // Item 5 with the label "分钟" reads "5分钟"; a null label adds nothing.
            wheel.displayedValues = items.map { "$it${builder.labels[i] ?: ""}" }.toTypedArray()
            wheel.wrapSelectorWheel = builder.cyclic[i]
            // Set after wrapSelectorWheel: on a 10-item wheel, position 12 wraps to 2 when cyclic
            // and is clamped to 9 otherwise.
            wheel.value = builder.selectOptions[i]
            // The NumberPicker's text colour and size setters exist only from Android 10; older
            // systems keep the default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                builder.textColor?.let { wheel.textColor = it }
                builder.textSizeSp?.let {
                    // At density 3 and font scale 1, 18 sp gives 54 px.
                    wheel.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, it.toFloat(), view.resources.displayMetrics)
                }
            }
        }
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    /** Hands the wheels' picked positions to the builder's listener. */
    fun returnData() = builder.listener(wheels[0].value, wheels[1].value, wheels[2].value, view)
}
