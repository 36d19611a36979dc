package com.obsadex.play.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.whct.music.R
import unnamed.showIf

/** What an empty list shows: an image over a line of text ("暂无数据" unless set). */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val image = ImageView(context)
    private val tips = TextView(context)

    /**
     * The image is added first, so it sits above the text, centred both ways.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        image.setImageResource(R.drawable.image_empty_bg)
        tips.text = "暂无数据"
        addView(image)
        addView(tips)
    }

    fun setEmptyImage(@DrawableRes resId: Int) = image.setImageResource(resId)

    /**
     * Same as setEmptyImage.
     */
    fun setImageResource(@DrawableRes resId: Int) = setEmptyImage(resId)

    /** An empty text hides the line. */
    fun setEmptyText(text: String) {
        tips.text = text
        // The line shows again as soon as a non-empty text is set.
        tips.showIf(text.isNotEmpty())
    }

    /**
     * Same as setEmptyText.
     */
    fun setTips(text: String) = setEmptyText(text)
}
