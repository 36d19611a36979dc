/*
 * Runs a voice-type test screen as a cycle of four panels (start, recording, progress and result),
 * where updateTestState hides whichever panel is visible and shows the next. The start panel
 * advances only from the ad's onClose callback. Recording needs the RECORD_AUDIO permission and at
 * least recordTimeOver ms between start and stop. The progress panel is driven by self-reposting
 * Handler messages that finally advance to the result panel, which picks three entries from
 * soundLineList and gives them percentages that sum to 100.
 */
package com.obsadex.play.ui.home

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Message
import android.view.View

import com.obsadex.play.databinding.FragmentSoundLineTestBinding
import com.jallenia.base.base.AdBaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.didichuxing.doraemonkit.util.IntentUtils
import com.gyf.immersionbar.ImmersionBar
import com.whct.music.R

import unnamed.AdHelper
import unnamed.DialogHelper
import unnamed.PermissionHelper
import unnamed.RandomUtils
import unnamed.ToastHelper
import unnamed.append
import unnamed.appendColorFormat
import unnamed.buildSpannedString
import unnamed.click
import unnamed.dp
import unnamed.gone
import unnamed.isVisible
import unnamed.visible

/**
 * 声线测试页面
 */
class SoundLineTestFragment : AdBaseLazyFragment<BaseViewModel<*>, FragmentSoundLineTestBinding>() {
    companion object {
        fun newInstance(): SoundLineTestFragment {
            return SoundLineTestFragment()
        }
    }

    // 进度加载
    private var progress = 0

    /**
     * Message codes read in mHandleMessage: progressWhat advances the progress text, and
     * resultWhat ends loading and moves on to the result panel.
     */
    private val progressWhat = 1120
    private val resultWhat = 1121

    //开始录音的时间
    private var startRecordTime = 0L

    // 最短录音时长
    private val recordTimeOver = 5000L
    /**
     * Delay in ms between progress ticks, so 100 ticks take about 5 seconds, plus one more 50 ms
     * wait before the result appears.
     */
    private val loadProgressTimeOver = 50L

    // 开启按钮的呼吸动画，页面视图销毁时取消
    private var pulseAnimatorSet: AnimatorSet? = null

    // 声线类型列表
    private val soundLineList = arrayListOf(
        SoundLineBean("少女音", R.drawable.ic_sound_line1),
        SoundLineBean("御姐音", R.drawable.ic_sound_line2),
        SoundLineBean("萝莉音", R.drawable.ic_sound_line3),
        SoundLineBean("青年音", R.drawable.ic_sound_line4),
        SoundLineBean("正太音", R.drawable.ic_sound_line5),
        SoundLineBean("少年音", R.drawable.ic_sound_line6),
    )

    override fun getLayoutId(): Int = R.layout.fragment_sound_line_test

    /**
     * Each button leads into updateTestState, whose outcome depends on which panel is visible, so
     * each button only makes sense while its own panel is shown.
     */
    override fun initView() {
        ImmersionBar.with(requireActivity()).titleBar(mDataBinding.viewStatusBar).init()

        //开启按钮
        startPulseAnimation(mDataBinding.btnStartSoundTest)
        // The panel change happens in the onClose callback passed to AdHelper.showAd, so the start
        // panel stays until that callback fires.
        mDataBinding.btnStartSoundTest.click {
            // 显示广告
            AdHelper.showAd(requireActivity(), onClose = {
                //刷新状态
                updateTestState()
            })
        }
        mDataBinding.btnStartRecord.click {
            // 动态权限
            requestRecordPermission {
                // The timestamp is taken only after permission is granted, so time spent in the
                // permission dialog does not count toward the minimum.
                startRecordTime = System.currentTimeMillis()
                mDataBinding.btnStartRecord.gone()
                mDataBinding.btnStopRecord.visible()
            }
        }
        // Example: stopping 3200 ms after start is under 5000, so only a toast is shown and the
        // stop button stays. At 5000 ms or later the screen moves to the progress panel and the
        // record buttons are reset for the next run.
        mDataBinding.btnStopRecord.click {
            // 检测录音时长是否足够
            if (System.currentTimeMillis() - startRecordTime >= recordTimeOver) {
                updateTestState()
                mDataBinding.btnStopRecord.gone()
                mDataBinding.btnStartRecord.visible()
            } else {
                ToastHelper.showToast(this@SoundLineTestFragment, "录音时间过短，请继续录音")
            }
        }
        // 点击重新测试
        mDataBinding.btnRestartTest.click {
            updateTestState()
        }
    }

    /**
     * 更新状态
     */
    private fun updateTestState() {

        // Branches are checked in order and the first visible panel wins, so exactly one of the
        // four panels must be visible for the cycle start → record → progress → result → start to
        // hold.
        when {
            // 进入录音界面
            mDataBinding.llStartSoundTest.isVisible() -> {
                mDataBinding.llStartSoundTest.gone()
                mDataBinding.llSoundRecord.visible()

                // The ad container is hidden through recording, progress and result, and shown
                // again only on return to the start panel.
                mDataBinding.flAd.gone()
            }
            // 开始加载动画
            mDataBinding.llSoundRecord.isVisible() -> {
                mDataBinding.llSoundRecord.gone()
                // Posting the first progressWhat below starts the tick loop in mHandleMessage,
                // which calls back into this method with the progress panel visible.
                mDataBinding.llSoundTestProgress.visible()

                //开始加载样式
                mDataBinding.loadingView.startLoading()

                // 进度加载
                mHandler.sendMessage(mHandler.obtainMessage(progressWhat))
            }
            // 开始检测结果，等待加载动画结束，检测结果
            mDataBinding.llSoundTestProgress.isVisible() -> {
                // Reached from resultWhat after progress hit 100, so loading stops before the
                // result is filled in.
                mDataBinding.llSoundTestProgress.gone()
                //结束加载样式
                mDataBinding.loadingView.stopLoading()

                mDataBinding.llSoundTestResult.visible()

                //展示检测结果
                showTestResult()
            }
            // 声线检测结果界面
            mDataBinding.llSoundTestResult.isVisible() -> {
                mDataBinding.llSoundTestResult.gone()
                mDataBinding.llStartSoundTest.visible()

                mDataBinding.flAd.visible()
            }

        }
    }

    override fun initDataObserver() {
    }

    /**
     * 展示检测结果
     */
    private fun showTestResult() {
        //1.筛选出来的三个结果
        val resultList = soundLineList.shuffled().take(3)

        //2.最匹配的那个声线占比
        val bestResultRatio = RandomUtils.nextInt(70, 80)

        //3.第二个声线占比
        val secondRatio = RandomUtils.nextInt(10, 20)

        //4.最后一个声线占比（剩下的值）
        val thirdRatio = 100 - bestResultRatio - secondRatio

        //5.展示结果（最匹配的声线结果）
        mDataBinding.tvResult.text = buildSpannedString {
            // shuffled().take(3) gives three different entries, because soundLineList holds six
            // distinct items. If the two random draws are 75 and 15, the third share is 100 − 75 −
            // 15 = 10, and the ratio line reads "75% A 15% B 10% C".
            append("你是：")
            // The first shuffled entry is the headline, and it also supplies the image and the
            // largest percentage, so all three agree.
            appendColorFormat(resultList[0].title) {
                foregroundColor(context?.getColor(com.jallenia.base.R.color.colorAccent))
                textSize(24.dp(requireContext()))
            }
        }
        //6.展示图片
        mDataBinding.ivSoundLine.setImageResource(resultList[0].imgRes)
        //7.最后展示的声线占比
        mDataBinding.tvSoundLineRatio.text =
            "$bestResultRatio% ${resultList[0].title}   $secondRatio% ${resultList[1].title}   $thirdRatio% ${resultList[2].title}   "
    }

    /**
     * Loads the ad into flAd from the base class's lazy-load hook. updateTestState later hides and
     * reshows this same container.
     */
    override fun lazyLoadData() {
        //加载广告
        AdHelper.loadAd(
            requireActivity(), mDataBinding.flAd
        )

    }

    /**
     * 开启动画
     */
    private fun startPulseAnimation(startTestBt: View) {
        // 创建一个AnimatorSet对象，用来同时运行多个动画
        val animatorSet = AnimatorSet()

        // 创建两个ObjectAnimator对象，分别对应View的scaleX和scaleY属性，在1和1.1之间缩放
        val scaleXAnimator = ObjectAnimator.ofFloat(startTestBt, "scaleX", 1f, 1.1f, 1f)
        // Keyframes 1 → 1.1 → 1 end each one-second cycle at the starting scale, so the repeats
        // join without a jump.
        val scaleYAnimator = ObjectAnimator.ofFloat(startTestBt, "scaleY", 1f, 1.1f, 1f)

        // 设置动画的时长为1秒
        scaleXAnimator.duration = 1000
        scaleYAnimator.duration = 1000

        // 设置动画的重复次数为无限
        scaleXAnimator.repeatCount = ObjectAnimator.INFINITE
        // With INFINITE repeats the pulse runs until onDestroyView cancels it.
        scaleYAnimator.repeatCount = ObjectAnimator.INFINITE

        // 将两个动画添加到AnimatorSet中，并设置它们同时执行
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator)

        // 启动动画
        animatorSet.start()
        // The set is kept so onDestroyView can cancel the infinite animation.
        pulseAnimatorSet = animatorSet

    }

    //1.动态权限申请录音权限
    private fun requestRecordPermission(nextEvent: () -> Unit) {
        // 手机录音权限
        val executeAction = {
            // 获得权限后执行
            nextEvent.invoke()
        }

        //已有录音权限时直接执行
        if (PermissionHelper.isGranted(requireContext(), Manifest.permission.RECORD_AUDIO)) {
            // When permission is already granted, the callback runs at once and no dialog appears.
            executeAction.invoke()
        } else {
            // The explanatory dialog stays up while the system request is pending, and onResult
            // dismisses it whatever the outcome.
            val checkingDialog = DialogHelper.createDialog(requireActivity(), "手机录音权限", "为您提供声线测试功能")
            checkingDialog.show()
            PermissionHelper.request(this)
                .permission(Manifest.permission.RECORD_AUDIO)
                .onResult { allGranted, grantedList, deniedList ->
                    // 关闭 dialog
                    checkingDialog.dismiss()
                    // 回调所有的权限是否通过
                    if (allGranted) {
                        // 申请的权限全部允许
                        executeAction.invoke()
                    } else {
                        // On any denial nextEvent is not run, so the start-record button stays
                        // visible. The user is offered the app's details settings page instead.
                        DialogHelper.showSettingsDialog(
                            requireActivity(), "当前存储权限已关闭，需要使用存储权限，用于获取手机录音权限，是否前往设置打开"
                        ) { startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(requireActivity().packageName)) }
                    }
                }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pulseAnimatorSet?.cancel()
    }

    /**
     * Pending progressWhat and resultWhat messages are dropped so that no late tick reaches the
     * binding after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清空 Handler 队列消息
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 基础页面的回调接口
     */
    override fun mHandleMessage(msg: Message): Boolean {
        // Each progressWhat increments progress and reposts itself until it reaches 100, then
        // schedules one resultWhat. The first tick shows 1% and the hundredth shows 100%.
        when (msg.what) {
            progressWhat -> {
                progress++

                // 设置文本
                mDataBinding.tvProgress.text = "声线分析中……" + progress + "%"

                // 检测是否完成加载，
                if (progress < 100) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(progressWhat), loadProgressTimeOver)
                } else {
                    // 等待动画结束，再去检测结果
                    mHandler.sendMessageDelayed(
                        mHandler.obtainMessage(resultWhat), loadProgressTimeOver
                    )
                }
            }

            // Resetting progress lets the next run count from 1 again. updateTestState then moves
            // from the progress panel to the result panel.
            resultWhat -> {
                // 重置进度
                progress = 0

                // 再次更新状态
                updateTestState()
            }
        }

        // After handling the local codes, the base class's handler decides the returned value.
        return super.mHandleMessage(msg)
    }
}
