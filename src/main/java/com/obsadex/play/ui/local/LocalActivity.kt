/*
 * Hosts the local music screen. startActivity opens it. initView sets light status bar icons,
 * calls AdHelper.showAd, wires the back button and puts a new LocalMusicFragment into
 * fl_container. No LiveData is observed.
 */
package com.obsadex.play.ui.local

import android.content.Context
import android.content.Intent
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityLocalBinding
import com.obsadex.play.ui.local.fragment.LocalMusicFragment
import com.jallenia.base.base.BaseViewModel
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R
import unnamed.AdHelper
import unnamed.click

class LocalActivity :
    BusinessBaseActivity<BaseViewModel<*>, ActivityLocalBinding>() {
    companion object {
        fun startActivity(context: Context) {
            val starter = Intent(context, LocalActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_local
    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(false).init()
        AdHelper.showAd(
            requireActivity(),
        )
        mDataBinding.mustBackAny.click {
            onBackPressed()
        }
        // The fragment is created by replace, not add, so calling initView again would swap in a
        // new LocalMusicFragment rather than stack a second one.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_container, LocalMusicFragment.newInstance())
            .commit()
    }

    override fun initDataObserver() {}
}
