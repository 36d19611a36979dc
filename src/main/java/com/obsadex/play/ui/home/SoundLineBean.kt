package com.obsadex.play.ui.home

import androidx.annotation.DrawableRes

/** A voice type of the voice test, with its picture. */
data class SoundLineBean(val title: String, @DrawableRes val imgRes: Int)
