package com.obsadex.play.event

/** Asks the main screen to show the page at [index]. */
class PageSelectEvent(val index: Int)
