package com.obsadex.play.repository.bean

/** A page of music-news headlines. */
class NewsBean : ArrayList<NewsBeanItem>()

/**
 * Only img_url may be null; title and link_url never are.
 */
data class NewsBeanItem(val title: String, val img_url: String?, val link_url: String)
