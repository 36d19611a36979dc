/*
 * Ranking feed adapter built on BaseListAdAdapter that supplies the row and ad layouts, the
 * view-type ids and a span size, and binds each RingtoneBean into a row's image and text views.
 * When LocaleUtil.showCollectButton() is true, the more icon also acts as a collect toggle. Its
 * selected state is loaded from MusicCollectionRepository on the IO dispatcher. A click flips that
 * state first, then deletes or inserts the record off the main thread and shows a toast on Main.
 */
package com.obsadex.play.ui.home.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.FragmentActivity
import com.obsadex.play.base.BaseListAdAdapter
import com.obsadex.play.base.BaseViewHolder
import com.obsadex.play.db.table.MusicCollectionEntity
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.bumptech.glide.Glide
import com.jallenia.base.util.ToastUtil
import com.whct.music.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.LocaleUtil
import unnamed.MusicCollectionRepository
import unnamed.setOnSingleClickListener

class FeatureRankFeedAdapter(
    val activity: FragmentActivity
) : BaseListAdAdapter<RingtoneBean>(activity) {

    override fun getItemLayoutId() = R.layout.item_home_layout

    override fun getHeaderViewType(): Int = 0
    override fun getNormalViewType(): Int = 1
    /**
     * Ad rows inflate item_channel_ad and use R.id.viewAd as their container, while normal rows
     * use item_home_layout.
     */
    override fun getAdViewId() = R.id.viewAd
    override fun getAdItemLayoutId() = R.layout.item_channel_ad
    /**
     * The span value uses the same showCollectButton() check as convert, so the collect button and
     * span size change together.
     */
    override fun getSpanSize(): Int {
        return if (LocaleUtil.showCollectButton()) {
            3
        } else {
            2
        }
    }

    override fun convert(holder: BaseViewHolder, data: RingtoneBean) {
        // Each view is looked up with getViewOrNull, so a step is skipped when the layout has no
        // view with that id.
        val imageView = holder.getViewOrNull<ImageFilterView>(R.id.imageView)
        val tvMusicName = holder.getViewOrNull<TextView>(R.id.tv_music_name)
        val tvSinger = holder.getViewOrNull<TextView>(R.id.tv_singer)

        imageView?.run {
            Glide.with(this)
                .load(data.iconUrl) // 设置图片URL
                .error(R.drawable.icon_app_logo)
                .placeholder(R.drawable.ic_placeholder)
                .into(this)
        }
        tvMusicName?.run {
            text = data.musicName.trim()
        }

        tvSinger?.run {
            text = data.singer.trim()
        }

        if(LocaleUtil.showCollectButton()){
            holder.getViewOrNull<ImageView>(com.jallenia.base.R.id.iv_more)?.let { ivMore ->
                ivMore.run {
                    // The collection lookup runs off the main thread and only the selected flag is
                    // set back on Main, unless the recycled holder now shows another item.
                    tag = data.id
                    CoroutineScope(Dispatchers.IO).launch {
                        val query = MusicCollectionRepository.queryById(data.id)
                        withContext(Dispatchers.Main){
                            if (tag == data.id) isSelected = (query != null)
                        }
                    }

                    // The click flips isSelected before any I/O, so the new state picks the
                    // branch: unselected means the song was collected and is now deleted, selected
                    // means it is inserted.
                    setOnSingleClickListener { view ->
                        view.isSelected = !view.isSelected
                        CoroutineScope(Dispatchers.IO).launch {
                            if (!view.isSelected) {
                                MusicCollectionRepository.delete(data.id)
                                withContext(Dispatchers.Main) {
                                    ToastUtil.showShort("删除成功")
                                }
                            } else {
                                // Duration and play count are strings in the bean, and a value
                                // that does not parse as an Int, such as "3:20", is stored as 0.
                                val entity = MusicCollectionEntity(
                                    data.id, data.musicName, data.singer, data.desc, data.url,
                                    data.iconUrl,
                                    data.duration.toIntOrNull() ?: 0,
                                    data.playCount.toIntOrNull() ?: 0
                                )
                                // Insert and delete both run on the IO dispatcher, and only the
                                // toast switches to Main because it touches the UI.
                                MusicCollectionRepository.insert(entity)
                                withContext(Dispatchers.Main) {
                                    ToastUtil.showShort("添加成功")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
