/*
 * Shows on the play screen whether the current song is liked; LocaleUtil checks choose one of four
 * layouts, tested in order, so the first match wins.
 */
package com.obsadex.play.ui.play.activity

import android.widget.ImageView
import android.widget.TextView
import com.whct.music.R
import unnamed.LocaleUtil

internal class LikeStateUpdater(
    private val activity: PlayMusicActivity,
    private val liked: Boolean
) {
    fun update() {
        when {
            LocaleUtil.isTextLikeButton() -> {
                activity.findViewById<TextView>(R.id.ivLike)?.apply {
                    isSelected = liked
                    text = if (liked) "取消收藏" else "收藏"
                }
            }

            // Works like the branch above, but the cancel label breaks onto two lines.
            LocaleUtil.isWrappedTextLikeButton() -> {
                activity.findViewById<TextView>(R.id.ivLike)?.apply {
                    isSelected = liked
                    text = if (liked) "取消\n收藏" else "收藏"
                }
            }

            // These layouts put the label in a separate tv_like TextView and keep ivLike as an
            // ImageView that only carries the selected state.
            LocaleUtil.isLikeLabelStyle() || LocaleUtil.isLikeLabelVariant() || LocaleUtil.isLikeLabelTheme() -> {
                activity.findViewById<TextView>(R.id.tv_like)?.apply {
                    text = if (liked) "取消收藏" else "收藏"
                }
                activity.findViewById<ImageView>(R.id.ivLike)?.apply {
                    isSelected = liked
                }
            }

            else -> {
                activity.findViewById<ImageView>(R.id.ivLike)?.apply {
                    isSelected = liked
                }
            }
        }
    }
}
