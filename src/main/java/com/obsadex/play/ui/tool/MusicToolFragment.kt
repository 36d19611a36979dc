/*
 * Shows a five-column grid of fifteen instrument entries, each opening a description dialog when
 * tapped, beside buttons that open other screens through StubActivity and a bottom player bar. The
 * fragment passes its own PlayerViewModel to PlayerConnector in initVar, then observes the playing
 * item to show or hide one bound view. The instrument list is built in initDataObserver and handed
 * to a private BaseQuickAdapter subclass, whose click listener reads entries back from that
 * adapter's data. A feed ad is requested only on lazy load, and the ad callbacks show or hide its
 * view.
 */
package com.obsadex.play.ui.tool

import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obsadex.play.databinding.FragmentMusicToolBinding
import com.obsadex.play.ui.StubActivity
import com.obsadex.play.ui.dialog.InstrumentDescDialog
import com.obsadex.play.ui.local.fragment.LocalMusicFragment
import com.obsadex.play.ui.play.fragment.BottomBarFragment
import com.jallenia.base.base.AdBaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.whct.music.R
import snow.player.lifecycle.PlayerViewModel
import unnamed.DecorationType
import unnamed.InstrumentItem
import unnamed.PlayerConnector
import unnamed.addDivider
import unnamed.hide
import unnamed.setup
import unnamed.show
import unnamed.throttleClick

class MusicToolFragment : AdBaseLazyFragment<BaseViewModel<*>, FragmentMusicToolBinding>() {

    /**
     * Scoped to this fragment through ViewModelProvider(this) and created on first access; initVar
     * passes this same instance to PlayerConnector.connect.
     */
    private val playerViewModel by lazy {
        ViewModelProvider(this).get(PlayerViewModel::class.java)
    }

    private val toolAdapter by lazy {
        InstrumentAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val item = data[position]
                val dialog = InstrumentDescDialog()
                // The bundle carries the icon resource, the title and the description resolved to
                // text, under the keys icon, title and content; the dialog has to read these same
                // keys.
                dialog.showWithArgs(childFragmentManager) { bundle ->
                    bundle.putInt("icon", item.iconRes)
                    bundle.putString("title", item.title)
                    bundle.putString("content", getString(item.descRes))
                }
            }
        }
    }

    override fun initDataObserver() {
        // Observed with the fragment as lifecycle owner; a null playing item hides the f view, and
        // any non-null item shows it again.
        playerViewModel.playingMusicItem.observe(this) { value ->
            if (value == null) {
                mDataBinding.f.hide()
            } else {
                mDataBinding.f.show()
            }
        }
        // Ids run from 0 to 14 in list order, so each id equals its position. Each entry pairs a
        // drawable with a string resource, which is resolved only when that entry is tapped.
        toolAdapter.setList(
            listOf(
                InstrumentItem(0, R.drawable.ic_tool_instrument_gq, "钢琴", R.string.instrument_desc_gq),
                InstrumentItem(1, R.drawable.ic_tool_instrument_xtq, "小提琴", R.string.instrument_desc_xtq),
                InstrumentItem(2, R.drawable.ic_tool_instrument_dtq, "大提琴", R.string.instrument_desc_dtq),
                InstrumentItem(3, R.drawable.ic_tool_instrument_eh, "二胡", R.string.instrument_desc_eh),
                InstrumentItem(4, R.drawable.ic_tool_instrument_pp, "琵琶", R.string.instrument_desc_pp),
                InstrumentItem(5, R.drawable.ic_tool_instrument_dzq, "电子琴", R.string.instrument_desc_dzq),
                InstrumentItem(6, R.drawable.ic_tool_instrument_sks, "萨克斯", R.string.instrument_desc_sks),
                InstrumentItem(7, R.drawable.ic_tool_instrument_bs, "贝斯", R.string.instrument_desc_bs),
                InstrumentItem(8, R.drawable.ic_tool_instrument_xh, "小号", R.string.instrument_desc_xh),
                InstrumentItem(9, R.drawable.ic_tool_instrument_sn, "唢呐", R.string.instrument_desc_sn),
                InstrumentItem(10, R.drawable.ic_tool_instrument_xiao, "箫", R.string.instrument_desc_xiao),
                InstrumentItem(11, R.drawable.ic_tool_instrument_jt, "吉他", R.string.instrument_desc_jt),
                InstrumentItem(12, R.drawable.ic_tool_instrument_gz, "古筝", R.string.instrument_desc_gz),
                InstrumentItem(13, R.drawable.ic_tool_instrument_sfq, "手风琴", R.string.instrument_desc_sfq),
                InstrumentItem(14, R.drawable.ic_tool_instrument_dz, "笛子", R.string.instrument_desc_dz),
            )
        )
    }

    override fun initVar() {
        super.initVar()
        PlayerConnector.connect(requireContext(), playerViewModel)
    }

    override fun getLayoutId(): Int = R.layout.fragment_music_tool

    override fun initView() {
        mDataBinding.d.throttleClick {
            StubActivity.start(requireContext(), LocalMusicFragment::class.java.name)
        }
        mDataBinding.c.throttleClick {
            StubActivity.start(requireContext(), LightStickFragment::class.java.name)
        }
        mDataBinding.e.throttleClick {
            StubActivity.start(
                requireContext(),
                WhatHearTodayFragment::class.java.name
            )
        }

        with(mDataBinding.h) {
            setup()
            // Five columns, so the fifteen entries fill exactly three rows.
            layoutManager = GridLayoutManager(requireContext(), 5)
            addDivider {
                setSpacing(13, true)
                setLayoutType(DecorationType.GRID)
            }
            adapter = toolAdapter
        }

        // 添加播放器容器
        childFragmentManager.commit {
            // Uses replace rather than add, so running initView again swaps in a fresh
            // BottomBarFragment instead of stacking a second one in the container.
            replace(R.id.fragmentContainer, BottomBarFragment())
        }
    }

    override fun lazyLoadData() {
        // The ad view is made visible only from the callback passed as the second argument, and
        // hidden again from onClose.
        adStartFeed(mDataBinding.a, {
            mDataBinding.a.show()
        }, onClose = {
            mDataBinding.a.hide()
        })
    }

    /**
     * Binds only the icon and the name; the description resource is left for the click handler.
     * Its view ids come from the base library's R class, not the app's.
     */
    private class InstrumentAdapter : BaseQuickAdapter<InstrumentItem, BaseViewHolder>(R.layout.item_tool_instrument) {
        override fun convert(holder: BaseViewHolder, item: InstrumentItem) {
            holder.setImageResource(com.jallenia.base.R.id.iv_icon, item.iconRes)
            holder.setText(com.jallenia.base.R.id.tv_name, item.title)
        }
    }

}
