package com.obsadex.play.ui.main

import androidx.annotation.DrawableRes

/** A row of the agreement dialog's list: an icon and a line of text. */
data class AgreementModel(@DrawableRes val icon: Int, val content: String)
