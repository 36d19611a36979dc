/*
 * Hosts HotRankFragment under a back button and a banner ad. initView sets light status bar text,
 * requests the banner through AdManager, wires back navigation and swaps a new fragment instance
 * into fl_container. Launcher starts the activity with no extras, and initDataObserver is empty
 * because nothing is observed here.
 */
package com.obsadex.play.ui.rank.activity

import android.content.Context
import android.content.Intent
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityRankBinding
import com.obsadex.play.ui.rank.fragment.HotRankFragment
import com.jallenia.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R
import unnamed.AdManager
import unnamed.click

/**
 * 榜单Activity
 */
class RankActivity : BusinessBaseActivity<BaseViewModel<*>, ActivityRankBinding>() {

    companion object Launcher {

        fun startActivity(context: Context) {
            val intent = Intent(context, RankActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun getLayoutId() = R.layout.activity_rank

    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(false).init()

        AdManager.loadBannerAd(requireActivity())

        mDataBinding.mustBackAny.click {
            onBackPressed()
        }
        // Using replace rather than add leaves only the new fragment in fl_container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, HotRankFragment.newInstance())
            .commit()
    }


    override fun initDataObserver() {
    }
}
