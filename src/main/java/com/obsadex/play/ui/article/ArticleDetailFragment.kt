/*
 * Shows one of eight fixed articles picked by the "type" argument, setting the text of f and e and
 * the image of b in a when over 0 to 7. Clicking a calls close on the activity-scoped
 * StubViewModel, which StubActivity observes in order to finish. initView also sets light status
 * bar text through ImmersionBar, while lazyLoadData and initDataObserver do nothing.
 */
package com.obsadex.play.ui.article

import android.text.method.LinkMovementMethod
import androidx.fragment.app.activityViewModels
import com.obsadex.play.databinding.FragmentArticleDetailBinding
import com.obsadex.play.ui.StubViewModel
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R

internal class ArticleDetailFragment :
    BaseLazyFragment<BaseViewModel<*>, FragmentArticleDetailBinding>() {
    override fun getLayoutId() = R.layout.fragment_article_detail

    override fun initView() {
        //沉浸式使用
        val bar = ImmersionBar.with(this, false)
        // Light status bar text; init must come after the settings so they take effect.
        bar.statusBarDarkFont(false)
        bar.init()
        // Bundle.getInt returns 0 for an absent key, so arguments without "type" show article 0;
        // the value is -1 only when arguments is null, and then no branch matches and the views
        // keep their layout content.
        val type = arguments?.getInt("type") ?: -1
        click(mDataBinding.a) {
            stubViewModel.close()
        }
        // Lets links in the text set on e respond to taps.
        mDataBinding.e.movementMethod = LinkMovementMethod.getInstance()
        // Any value outside 0 to 7 matches no branch and changes nothing; for example type 3 sets
        // f to "这些歌曲你听过吗？", e to the article_songs_heard string and b to ic_article_songs_heard.
        when (type) {
            0 -> {
                mDataBinding.f.text = "乐理知识"
                mDataBinding.e.text = getString(R.string.article_music_theory)
                mDataBinding.b.setImageResource(R.drawable.ic_home_banner_1)
            }

            1 -> {
                mDataBinding.f.text = "音乐的起源"
                mDataBinding.e.text = getString(R.string.article_music_origin)
                mDataBinding.b.setImageResource(R.drawable.ic_home_banner_2)
            }

            2 -> {
                mDataBinding.f.text = "唱歌的技巧"
                mDataBinding.e.text = getString(R.string.article_singing_skills)
                mDataBinding.b.setImageResource(R.drawable.ic_home_banner_3)
            }

            3 -> {
                mDataBinding.f.text = "这些歌曲你听过吗？"
                mDataBinding.e.text = getString(R.string.article_songs_heard)
                mDataBinding.b.setImageResource(R.drawable.ic_article_songs_heard)
            }

            4 -> {
                mDataBinding.f.text = "中国传统音乐的分类和解释"
                mDataBinding.e.text = getString(R.string.article_traditional_music_kind)
                mDataBinding.b.setImageResource(R.drawable.ic_article_traditional_music_kind)
            }

            5 -> {
                mDataBinding.f.text = "一些常见的音乐知识（上）"
                mDataBinding.e.text = getString(R.string.article_some_common_music_part_1)
                mDataBinding.b.setImageResource(R.drawable.ic_article_some_common_music_part_1)
            }

            6 -> {
                mDataBinding.f.text = "一些常见的音乐知识（下）"
                mDataBinding.e.text = getString(R.string.article_some_common_music_part_2)
                mDataBinding.b.setImageResource(R.drawable.ic_article_some_common_music_part_2)
            }

            7 -> {
                mDataBinding.f.text = "手机铃声的格式"
                mDataBinding.e.text = getString(R.string.article_ringtone_format)
                mDataBinding.b.setImageResource(R.drawable.ic_article_ringtone_format)
            }
        }
    }

    override fun lazyLoadData() {
    }

    override fun initDataObserver() {
    }


    /**
     * Scoped to the host activity rather than this fragment, so the instance outlives the fragment
     * and is shared with other users of the activity's view model store.
     */
    private val stubViewModel by activityViewModels<StubViewModel>()
}
