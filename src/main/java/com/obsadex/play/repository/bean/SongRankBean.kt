package com.obsadex.play.repository.bean

import com.obsadex.play.ui.home.viewmodel.RingtoneBean

/** One chart row with its playable song. */
data class SongRankBean(val img: String?, val title: String?, val singer: String?, val ringtoneBean: RingtoneBean)
