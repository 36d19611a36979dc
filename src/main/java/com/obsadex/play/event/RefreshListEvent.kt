package com.obsadex.play.event

/** The liked songs changed: lists redraw their like icons. */
class RefreshListEvent
