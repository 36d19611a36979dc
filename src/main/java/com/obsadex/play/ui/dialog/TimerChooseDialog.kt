/*
 * Offers sleep-timer lengths in a bottom sheet and applies the chosen one to the activity's
 * PlayerViewModel. The list is fixed: off, plus 10 to 60 minutes in steps of 10, with the stored
 * row index marking the current choice. A tap first asks the player for its playlist. With an
 * empty playlist nothing changes; otherwise the row is saved, the timer is set or cancelled, and
 * the sheet closes.
 */
package com.obsadex.play.ui.dialog

import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.didichuxing.doraemonkit.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jallenia.base.util.MMKVUtil
import com.jallenia.base.util.ToastUtil
import com.obsadex.play.databinding.DialogTimerChooseBinding
import com.obsadex.play.ui.timer.adapter.TimerAdapter
import snow.player.SleepTimer
import snow.player.lifecycle.PlayerViewModel
import unnamed.PlayerViewModelHelper
import unnamed.TimerOption

/**
 * Picks the sleep timer's length as TimerActivity does: "关闭" cancels the player's timer, another
 * row starts it; the chosen row is kept under KEY_SET_POSITION, the key TimerActivity reads.
 */
class TimerChooseDialog(activity: FragmentActivity) : BottomSheetDialog(activity) {

    /**
     * Scoped to the activity, so it is the same view model that the activity's other
     * PlayerViewModel users get.
     */
    private val playerViewModel = ViewModelProvider(activity)[PlayerViewModel::class.java]
    private val timerAdapter = TimerAdapter()

    init {
        PlayerViewModelHelper.setup(activity, playerViewModel)
        val binding = DialogTimerChooseBinding.inflate(LayoutInflater.from(activity))
        setContentView(binding.root)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = timerAdapter
        timerAdapter.setList(listOf(0, 10, 20, 30, 40, 50, 60).map {
            // Example: 20 becomes the option named 20分钟 with 20 * 60 * 1000 = 1,200,000 ms, and 0
            // becomes the off row with duration 0.
            if (it == 0) TimerOption("关闭", 0L) else TimerOption("${it}分钟", it * 60 * 1000L)
        })
        timerAdapter.setSelectedPosition(MMKVUtil.get("KEY_SET_POSITION", 0) as Int)
        timerAdapter.setOnItemClickListener { _, _, position -> choose(position) }
    }

    private fun choose(position: Int) {
        playerViewModel.getPlaylist {
            if (it.isEmpty()) {
                ToastUtils.showShort("当前没有播放歌曲")
                return@getPlaylist
            }
            val option = timerAdapter.data[position]
            timerAdapter.setSelectedPosition(position)
            // The saved index changes only here, after the playlist check has passed.
            MMKVUtil.save("KEY_SET_POSITION", position)
            if (option.duration == 0L) {
                playerViewModel.cancelSleepTimer()
                ToastUtil.showShort("设置成功，已经关闭定时")
            } else {
                playerViewModel.startSleepTimer(option.duration!!, SleepTimer.TimeoutAction.PAUSE)
                ToastUtil.showShort("设置成功，将于${option.name}后自动关闭")
            }
            dismiss()
        }
    }
}
