/*
 * Lets the user set or cancel a sleep timer that pauses playback, from a list of preset durations
 * or from an hour and minute wheel picker. The list's row clicks check the player's playlist
 * first, then either cancel the timer, start it with the row's duration, or open the picker when
 * the row's duration is null. The selected row index is saved in MMKV under "KEY_SET_POSITION" and
 * restored as the highlighted row on the next open. In the custom time layout, the list has no
 * picker row and a separate view opens the picker instead, saving -1 so that no row stays
 * highlighted.
 */
package com.obsadex.play.ui.timer

import android.graphics.Color
import android.graphics.Typeface
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityTimerBinding
import com.obsadex.play.ui.timer.adapter.TimerAdapter
import com.jallenia.base.base.BaseViewModel
import com.jallenia.base.util.MMKVUtil
import com.jallenia.base.util.ToastUtil
import com.didichuxing.doraemonkit.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R

import snow.player.SleepTimer
import snow.player.lifecycle.PlayerViewModel

import unnamed.ColorUtil
import unnamed.LocaleUtil
import unnamed.PlayerViewModelHelper
import unnamed.TimerOption
import unnamed.WheelPickerBuilder
import unnamed.WheelPickerView
import unnamed.click

/**
 * Screen that takes the player view model, fills the timer list and wires every click inside
 * initView.
 */
class TimerActivity : BusinessBaseActivity<BaseViewModel<*>, ActivityTimerBinding>() {

    /**
     * Lazily created on first use in initView and bound to this activity, so clicks reuse the same
     * instance.
     */
    private val playerViewModel by lazy { ViewModelProvider(this).get(PlayerViewModel::class.java) }
    private val timerAdapter = TimerAdapter()
    /**
     * Row index restored from MMKV; the default 0 selects the first row on the first open.
     */
    private var savedPosition = 0

    override fun getLayoutId(): Int = R.layout.activity_timer

    override fun initView() {
        // Dark theme only: light status bar icons on a black navigation bar.
        if (LocaleUtil.isDarkTheme()) {
            val immersionBar = ImmersionBar.with(this, false)
            immersionBar.statusBarDarkFont(false)
            immersionBar.navigationBarColorInt(Color.BLACK)
            immersionBar.init()
        }
        PlayerViewModelHelper.setup(requireContext(), playerViewModel)
        savedPosition = MMKVUtil.get("KEY_SET_POSITION", 0) as Int
        // The custom time layout omits the picker row because that layout opens the picker from
        // its own view, set up below.
        val timers = if (LocaleUtil.isCustomTimeLayout()) {
            arrayListOf(
                TimerOption("关闭", 0L),
                TimerOption("10分钟", 10 * 60 * 1000L),
                TimerOption("20分钟", 20 * 60 * 1000L),
                TimerOption("30分钟", 30 * 60 * 1000L),
                TimerOption("40分钟", 40 * 60 * 1000L),
                TimerOption("50分钟", 50 * 60 * 1000L),
                TimerOption("60分钟", 60 * 60 * 1000L)
            )
        } else {
            arrayListOf(
                TimerOption("关闭", 0L),
                TimerOption("10分钟", 10 * 60 * 1000L),
                TimerOption("20分钟", 20 * 60 * 1000L),
                TimerOption("30分钟", 30 * 60 * 1000L),
                TimerOption("40分钟", 40 * 60 * 1000L),
                TimerOption("50分钟", 50 * 60 * 1000L),
                TimerOption("60分钟", 60 * 60 * 1000L),
                TimerOption("自定义")
            )

        }
        // The back control closes the screen; a timer that was started keeps running through the
        // player view model.
        mDataBinding.mustBackAny.click { finish() }
        mDataBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mDataBinding.recyclerView.adapter = timerAdapter
        timerAdapter.setList(timers)
        timerAdapter.setSelectedPosition(savedPosition)
        // The playlist is fetched first, so with an empty playlist nothing is set or saved and
        // only a toast is shown.
        timerAdapter.setOnItemClickListener { _, _, position ->
            playerViewModel.getPlaylist{
                if (it.isEmpty()) {
                    ToastUtils.showShort("当前没有播放歌曲")
                } else {
                    val timerOption = timerAdapter.data[position]
                    val duration = timerOption.duration
                    // A duration of exactly 0 means the timer is turned off: highlight the row,
                    // save it, and cancel any running timer.
                    if (duration != null && duration == 0L) {
                        timerAdapter.setSelectedPosition(position)
                        MMKVUtil.save("KEY_SET_POSITION", position)
                        playerViewModel.cancelSleepTimer()
                        ToastUtil.showShort("设置成功，已经关闭定时")
                    } else if (duration == null) {
                        // No preset duration: let the user pick hours and minutes
                        val hours = ArrayList<String>()
                        val minutes = ArrayList<String>()
                        // Each list index holds its own number as text, so the picker's selected
                        // indices are the hours and minutes themselves.
                        for (i in 0..23) {
                            hours.add("" + i)
                        }
                        for (i in 0..59) {
                            minutes.add("" + i)
                        }
                        // Declared before the builder so the layout callbacks below can reach the
                        // built picker when a button is clicked.
                        var pvd: WheelPickerView<String>? = null
                        pvd = WheelPickerBuilder(this) { options1, option2, _, _ ->
                            val mTimer = options1 * 60 *60 * 1000L + option2 * 60 * 1000L
                            var prompt = ""
                            if (options1 != 0) {
                                prompt += options1.toString() + "小时"
                            }
                            if (option2 != 0) {
                                prompt += option2.toString() + "分钟"
                            }
                            // Choosing 0 hours and 0 minutes does nothing, so the highlighted row
                            // and the saved position stay as they were.
                            if (mTimer != 0L) {
                                timerAdapter.setSelectedPosition(position)
                                MMKVUtil.save("KEY_SET_POSITION", position)
                                playerViewModel.startSleepTimer(mTimer, SleepTimer.TimeoutAction.PAUSE)
                                ToastUtil.showShort("设置成功，将于${prompt}后自动关闭")
                            }
                        }.setSelectOptions(0,0)
                            .setLabels("小时","分钟",null)
                            .isCenterLabel(true).setItemVisibleCount(5).setContentTextSize(14)
                            .isAlphaGradient(true)
                            .setTextColorCenter(if (LocaleUtil.isDarkTheme())ColorUtil.parseColor("#FFFFFFFF")else ColorUtil.parseColor("#3D3D3D"))
                            .setTextColorOut(if (LocaleUtil.isDarkTheme())ColorUtil.parseColor("#FFFFFFFF")else ColorUtil.parseColor("#3D3D3D"))
                            .setTypeface(Typeface.DEFAULT_BOLD).setLineSpacingMultiplier(3f).setDividerColor(ColorUtil.parseColor("#00000000"))
                            .setCyclic(true, true, true).setOutSideColor(0)
                            .setLayoutRes(R.layout.dialog_custom_timer,{view ->
                                view.findViewById<View>(R.id.must_cancel_any)?.click {
                                    // Cancel only dismisses the picker.
                                    pvd?.dismiss()
                                }
                                view.findViewById<View>(R.id.must_confirm_any)?.click {
                                    // Confirm dismisses the picker and also calls returnData on
                                    // it.
                                    pvd?.dismiss()
                                    pvd?.returnData()
                                }
                            })
                            .build()
                        // The third column is null, so only the hour and minute wheels get data.
                        pvd?.setPicker(hours, minutes, null)
                        pvd?.show()
                    } else {
                        // Preset row: start the timer with the row's duration in milliseconds, for
                        // example 600,000 for the 10-minute row, and show the row's name in the
                        // toast.
                        timerAdapter.setSelectedPosition(position)
                        MMKVUtil.save("KEY_SET_POSITION", position)
                        playerViewModel.startSleepTimer(duration, SleepTimer.TimeoutAction.PAUSE)
                        ToastUtil.showShort("设置成功，将于${timerOption.name}后自动关闭")
                    }
                }
            }
        }

        if (LocaleUtil.isCustomTimeLayout()) {

            // Only present in the custom time layout; the null-safe call skips the wiring when the
            // view is not found.
            getMDataBinding().root.findViewById<View>(R.id.tv_custom_time)?.click {
                val hours = ArrayList<String>()
                val minutes = ArrayList<String>()
                for (i in 0..23) {
                    hours.add("" + i)
                }
                for (i in 0..59) {
                    minutes.add("" + i)
                }
                var pvd: WheelPickerView<String>? = null
                // Same calculation as the list picker, with shorter unit labels. It also runs
                // without checking the playlist.
                pvd = WheelPickerBuilder(this) { options1, option2, _, _ ->
                    val mTimer = options1 * 60 *60 * 1000L + option2 * 60 * 1000L
                    var prompt = ""
                    if (options1 != 0) {
                        prompt += options1.toString() + "时"
                    }
                    if (option2 != 0) {
                        prompt += option2.toString() + "分"
                    }
                    if (mTimer != 0L) {
                        // A picker time matches no row, so -1 clears the highlight, and -1 is what
                        // the next open restores.
                        timerAdapter.setSelectedPosition(-1)
                        MMKVUtil.save("KEY_SET_POSITION", -1)
                        playerViewModel.startSleepTimer(mTimer, SleepTimer.TimeoutAction.PAUSE)
                        ToastUtil.showShort("设置成功，将于${prompt}后自动关闭")
                    }
                }.setSelectOptions(0,0)
                    .setLabels("时","分",null)
                    .isCenterLabel(true).setItemVisibleCount(5).setContentTextSize(16)
                    .isAlphaGradient(true)
                    .setTextColorCenter(ColorUtil.parseColor("#050505"))
                    .setTextColorOut(ColorUtil.parseColor("#9F9F9F"))
                    .setTypeface(Typeface.DEFAULT_BOLD).setLineSpacingMultiplier(3f).setDividerColor(0)
                    .setCyclic(true, true, true).setOutSideColor(0)
                    .setLayoutRes(R.layout.dialog_custom_timer,{view ->
                        view.findViewById<View>(R.id.must_cancel_any)?.click {
                            pvd?.dismiss()
                        }
                        view.findViewById<View>(R.id.must_confirm_any)?.click {
                            pvd?.dismiss()
                            pvd?.returnData()
                        }
                    })
                    .build()
                pvd?.setPicker(hours, minutes, null)
                pvd?.show()

            }
        }
    }

    /**
     * The custom time layout gives its own status bar view; otherwise the base class decides.
     */
    override fun statusBarView(): View? {
        return if (LocaleUtil.isCustomTimeLayout()) {
            mDataBinding.root.findViewById(R.id.v_status_bar)
        } else super.statusBarView()
    }

    override fun initDataObserver() {

    }

    companion object
}
