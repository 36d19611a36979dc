/*
 * Runs the search screen. The recommend panel shows the hot list and the news until a non-blank
 * keyword is submitted. The result panel then takes its place. Blanking the box swaps the panels
 * back but does not clear the old results. The view model's three LiveData feed the adapters. A
 * tap on a hot-list or result row queues that adapter's current list through the player view model
 * and opens the player at the tapped song. A tap on a news row opens its page in a web view.
 */
package com.obsadex.play.ui.search

import android.content.Context
import android.content.Intent
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import com.jallenia.base.base.AdBaseActivity
import com.obsadex.play.databinding.ActivitySearchBinding
import com.obsadex.play.ui.home.viewmodel.RingtoneBean
import com.obsadex.play.ui.play.activity.PlayMusicActivity
import com.obsadex.play.ui.rank.playRingtones
import com.obsadex.play.ui.search.adapter.MusicNewsFirstAdapter
import com.obsadex.play.ui.search.adapter.NewsAdapter
import com.obsadex.play.ui.search.adapter.SearchDiscoveredAdapter
import com.obsadex.play.ui.search.adapter.SearchResultAdapter
import com.obsadex.play.ui.search.viewmodel.SearchActivityViewModel
import com.obsadex.play.ui.web.WebViewActivity
import com.whct.music.R
import snow.player.lifecycle.PlayerViewModel
import unnamed.LocaleUtil
import unnamed.connectPlayer
import unnamed.gone
import unnamed.visible

/**
 * Online search. Before a search it shows the hot list and the music news, after one the songs
 * whose name or singer holds the keyword; clearing the box shows the hot list again. A tapped
 * song queues its whole list and opens the player at it.
 */
class SearchActivity : AdBaseActivity<SearchActivityViewModel, ActivitySearchBinding>() {

    /**
     * Created on first use in initView's connectPlayer call; play later uses this same
     * activity-scoped instance to queue songs.
     */
    private val playerViewModel by lazy { ViewModelProvider(this).get(PlayerViewModel::class.java) }
    private val discoveredAdapter = SearchDiscoveredAdapter()
    private val newsAdapter = NewsAdapter()
    // The grid-style edition shows the news as a grid of titles.
    private val musicNewsAdapter = MusicNewsFirstAdapter()
    private val resultAdapter = SearchResultAdapter()

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun initView() {
        connectPlayer(requireContext(), playerViewModel)
        mDataBinding.apply {
            ivBack.setOnClickListener { finish() }
            tvSearch.setOnClickListener { search() }
            etSearch.setOnEditorActionListener { _, _, _ ->
                search()
                true
            }
            // Only a blank box switches back to the recommend panel; typing alone never shows
            // results, only search does.
            etSearch.doAfterTextChanged {
                if (it.isNullOrBlank()) {
                    result.root.gone()
                    recommend.root.visible()
                }
            }
            recommend.rvDiscovered.adapter = discoveredAdapter
            // The adapter is chosen once here, and the newsLive observer must branch on
            // isGridStyle the same way so the news reaches the adapter that is attached.
            recommend.rvNews.adapter = if (LocaleUtil.isGridStyle()) musicNewsAdapter else newsAdapter
            result.rvResult.adapter = resultAdapter
        }
        resultAdapter.setEmptyView(R.layout.my_empty_layout)
        discoveredAdapter.setOnItemClickListener { _, _, position -> play(discoveredAdapter.data, position) }
        resultAdapter.setOnItemClickListener { _, _, position -> play(resultAdapter.data, position) }
        newsAdapter.setOnItemClickListener { _, _, position -> WebViewActivity.start(this, newsAdapter.data[position].link_url) }
    }

    override fun initDataObserver() {
        mViewModel.hotListLive.observe(this) { discoveredAdapter.setList(it) }
        // The grid adapter gets the whole NewsBean as its single item, while the plain adapter
        // takes the bean itself as its list.
        mViewModel.newsLive.observe(this) { news ->
            if (LocaleUtil.isGridStyle()) musicNewsAdapter.setList(listOf(news)) else newsAdapter.setList(news)
        }
        mViewModel.resultsLive.observe(this) { resultAdapter.setList(it) }
        // Called after the observers are attached, so the hot list and news appear as soon as they
        // post.
        mViewModel.loadRecommend()
    }

    private fun search() {
        val keyword = mDataBinding.etSearch.text.toString().trim()
        // The keyword is trimmed before this check, so whitespace-only input does nothing and
        // leaves the panels as they are.
        if (keyword.isEmpty()) return
        // The panels switch before the request returns, so the result panel shows the previous
        // results until resultsLive posts.
        mDataBinding.recommend.root.gone()
        mDataBinding.result.root.visible()
        mViewModel.search(keyword)
    }

    /** Queues [songs] and opens the player at [position], with its id, as the other lists do. */
    private fun play(songs: List<RingtoneBean>, position: Int) {
        // The same list and index are used for the queue and for the id extra, so the player opens
        // on the song it starts at.
        playerViewModel.playRingtones(songs, position)
        startActivity(Intent(requireContext(), PlayMusicActivity::class.java).putExtra("ID", songs[position].id))
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }
}
