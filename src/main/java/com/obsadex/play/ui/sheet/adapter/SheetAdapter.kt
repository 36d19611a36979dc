/*
 * Lists the songs of a playlist with cover, title and singer, and marks the song whose ID was last
 * passed to setPlayingMusicId. That ID lives in playingMusicId. Setting it rebinds every row
 * through notifyDataSetChanged, so convert can recolor each row. getRingtoneBeans maps the current
 * data list to each entry's ringtoneBean, keeping the same order.
 */
package com.obsadex.play.ui.sheet.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obsadex.play.db.table.SheetMusicEntity
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.whct.music.R
import unnamed.LocaleUtil
import unnamed.gone
import unnamed.visible

class SheetAdapter: BaseQuickAdapter<SheetMusicEntity, BaseViewHolder>(R.layout.item_sheet) {
    /**
     * When this is null or empty, no row is treated as playing.
     */
    private var playingMusicId:String ?= null
    override fun convert(holder: BaseViewHolder, item: SheetMusicEntity) {
        val ivCover = holder.getViewOrNull<ImageView>(R.id.ivCover)
        val tvTitle = holder.getViewOrNull<TextView>(com.jallenia.base.R.id.tvTitle)
        val tvSinger = holder.getViewOrNull<TextView>(R.id.tvSinger)
        // Glide loads the cover URL. The placeholder and error drawable differ by LocaleUtil.y();
        // otherwise both branches are the same.
        if(ivCover != null){
            if (LocaleUtil.y()) {
                Glide.with(ivCover)
                    .load(item.musicIconUrl)
                    .error(R.drawable.icon_music_default)
                    .placeholder(R.drawable.icon_music_default)
                    .into(ivCover)
            }else{
                Glide.with(ivCover)
                    .load(item.musicIconUrl)
                    .error(R.drawable.icon_app_logo)
                    .placeholder(R.drawable.icon_app_logo)
                    .into(ivCover)
            }
        }
        if(tvTitle != null) {
            tvTitle.text = item.musicName
        }
        if(tvSinger != null) {
            tvSinger.text = item.musicSinger
        }


        // Playing-state styling applies only when LocaleUtil.y() is true. Otherwise, text colors
        // and iv_more are left as the layout sets them.
        if (LocaleUtil.y()){
            // The empty check stops a row with an empty musicId from matching an empty
            // playingMusicId. For example, "" == "" would otherwise highlight that row.
            if(!playingMusicId.isNullOrEmpty() &&playingMusicId == item.musicId){
                tvTitle?.setTextColor(Color.parseColor("#23A7FF"))
                tvSinger?.setTextColor(Color.parseColor("#23A7FF"))
                holder.getViewOrNull<View>(com.jallenia.base.R.id.iv_more)?.let {
                    it.visible()
                }
            }else{
                // Both branches set colors and iv_more visibility explicitly. This way, a recycled
                // holder that was highlighted before is reset when it shows another song.
                tvTitle?.setTextColor(Color.parseColor("#333333"))
                tvSinger?.setTextColor(Color.parseColor("#999999"))
                holder.getViewOrNull<View>(com.jallenia.base.R.id.iv_more)?.let {
                    it.gone()
                }
            }
        }
    }
    /**
     * Returns one bean per data entry, in list order; an empty list gives an empty result.
     */
    fun getRingtoneBeans(): ArrayList<RingtoneBean> {
        val result = arrayListOf<RingtoneBean>()
        data.forEach {
            result.add(it.ringtoneBean)
        }
        return result
    }

    /**
     * 传入当前播放的歌曲ID 会在UI上展示当前播放
     */
    fun setPlayingMusicId(musicId:String?){
        playingMusicId = musicId
        // Refreshes every row, because the positions of the old and new playing rows are not
        // tracked.
        notifyDataSetChanged()
    }
}
