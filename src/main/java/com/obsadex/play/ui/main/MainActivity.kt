/*
 * Shows the main screen: a ViewPager2 with one page per entry of the edition_tabs array, and a row
 * of tab views labelled from edition_tab_titles. Taps on a tab view and posted PageSelectEvents
 * both go through switchTab. switchTab moves the pager, marks the matching tab view as selected,
 * and asks TabSwitchInsertAdViewModel whether to show an interstitial. tabViews is filled in
 * initView before the first switchTab call, and its order is the pager's page order.
 */
package com.obsadex.play.ui.main

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityMainBinding
import com.obsadex.play.databinding.ItemTitleTabBinding
import com.obsadex.play.event.PageSelectEvent
import com.whct.music.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页：底部标签切换本版本设置（edition_tabs）里的各个 Fragment。
 */
class MainActivity : BusinessBaseActivity<MainViewModel, ActivityMainBinding>() {

    /**
     * Scoped to this activity; it keeps the selected tab and a per-tab flag that allows an
     * interstitial.
     */
    private val tabSwitchInsertAdViewModel by viewModels<TabSwitchInsertAdViewModel>()
    /**
     * Holds one binding per tab in page order, so index i here is pager position i.
     */
    private val tabViews = ArrayList<ItemTitleTabBinding>()

    override fun getLayoutId() = R.layout.activity_main

    override fun regEvent() = true

    override fun initView() {
        val tabs = resources.getStringArray(R.array.edition_tabs)
        // Read with the same index as tabs, so it needs at least as many entries as tabs or
        // titles[index] throws.
        val titles = resources.getStringArray(R.array.edition_tab_titles)
        // Swiping is off, so the page changes only through switchTab and the tab highlight cannot
        // drift from the pager.
        mDataBinding.vpMain.isUserInputEnabled = false
        mDataBinding.vpMain.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabs.size
            override fun createFragment(position: Int): Fragment = this@MainActivity.createFragment(tabs[position])
        }
        tabs.indices.forEach { index ->
            tabViews += ItemTitleTabBinding.inflate(layoutInflater, mDataBinding.llTabs, true).apply {
                tvTitle.text = titles[index]
                root.setOnClickListener { switchTab(index) }
            }
        }
        // Selects tab 0 at start, which also runs the ad check for that tab.
        switchTab(0)
    }

    override fun initDataObserver() {
        mViewModel.getVipInfo()
    }

    /**
     * 选中第 [index] 个标签；本次回到前台后第一次进入该标签时请求一次插屏广告。
     */
    fun switchTab(index: Int) {
        mDataBinding.vpMain.setCurrentItem(index, false)
        tabViews.forEachIndexed { i, tab -> tab.tvTitle.isSelected = i == index }
        tabSwitchInsertAdViewModel.setSelectedTab(index)
        // The flag is cleared right after the ad, so a second tap on the same tab shows no ad
        // until the flag is set again.
        if (tabSwitchInsertAdViewModel.isTabAdEnabled(index)) {
            adStartInterstitial()
            tabSwitchInsertAdViewModel.setTabAdEnabled(index, false)
        }
    }

    /**
     * Delivered on the main thread, because switchTab touches views; event.index must be a valid
     * tab index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageSelect(event: PageSelectEvent) {
        switchTab(event.index)
    }
}
