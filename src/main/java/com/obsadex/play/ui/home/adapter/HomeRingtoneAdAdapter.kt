/*
 * Supplies BaseListAdAdapter with the row layout, the ad layout, the ad container id and the ad
 * placement numbers for a ringtone list, and binds each RingtoneBean row's icon, name and singer.
 * Every placement value and the icon fallback depend on LocaleUtil.isMusicIconVariant(). With that
 * check true the numbers are interval 3, span 1 and first position 2; otherwise they are interval
 * 1, span 2 and first position 0.
 */
package com.obsadex.play.ui.home.adapter

import android.widget.TextView
import com.obsadex.play.base.BaseListAdAdapter
import com.obsadex.play.base.BaseViewHolder
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.whct.music.R
import unnamed.LocaleUtil

class HomeRingtoneAdAdapter(val activity: androidx.fragment.app.FragmentActivity) :
    BaseListAdAdapter<RingtoneBean>(activity) {

    override fun getItemLayoutId(): Int {
        return R.layout.item_home_layout
    }

    override fun getAdLayoutId(): Int {
        return R.layout.item_channel_ad
    }

    override fun getAdContainerId(): Int {
        return R.id.viewAd
    }

    override fun getAdInterval(): Int {
        return if (LocaleUtil.isMusicIconVariant()) {
            3
        } else {
            1
        }
    }

    override fun bindItem(holder: BaseViewHolder, data: RingtoneBean) {
        val imageView = holder.getViewOrNull<androidx.constraintlayout.utils.widget.ImageFilterView>(R.id.imageView)
        val tvMusicName = holder.getViewOrNull<TextView>(R.id.tv_music_name)
        val tvSinger = holder.getViewOrNull<TextView>(R.id.tv_singer)
        // centerCrop fills the view and crops any overflow, so covers of any aspect ratio keep the
        // same cell size.
        imageView?.let {
            if (LocaleUtil.isMusicIconVariant()) {
                Glide.with(it).load(data.iconUrl).error(R.drawable.icon_music_default)
                    .placeholder(R.drawable.icon_music_default).centerCrop().into(
                        it
                    )
            } else {
                Glide.with(it).load(data.iconUrl).error(R.drawable.icon_app_logo)
                    .placeholder(R.drawable.icon_app_logo).centerCrop().into(
                        it
                    )
            }
        }
        // Names and singers are trimmed so that whitespace around them in the data does not show
        // in the row.
        tvMusicName?.text = data.musicName.trim()
        tvSinger?.text = data.singer.trim()
    }

    override fun getAdSpan(): Int {
        return if (LocaleUtil.isMusicIconVariant()) {
            1
        } else {
            2
        }
    }

    override fun getFirstAdPosition(): Int {
        return if (LocaleUtil.isMusicIconVariant()) {
            2
        } else {
            0
        }
    }

}
