/*
 * Shows typed text full screen as a light stick. The start button swaps the edit panel for the
 * large text and hides the system bars. Tapping the text swaps back and brings the bars back.
 */
package com.obsadex.play.ui.tool

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import com.jallenia.base.base.BaseLazyFragment
import com.jallenia.base.base.BaseViewModel
import com.obsadex.play.databinding.FragmentLightStickBinding
import com.obsadex.play.ui.StubViewModel
import com.whct.music.R
import unnamed.ToastHelper
import unnamed.click
import unnamed.gone
import unnamed.visible

/**
 * 荧光棒：把输入的文字以大字显示在亮色的整屏上；点一下整屏回到输入。
 */
internal class LightStickFragment : BaseLazyFragment<BaseViewModel<*>, FragmentLightStickBinding>() {

    /** The host StubActivity's, so closing finishes the page. */
    private val stubViewModel by activityViewModels<StubViewModel>()

    override fun getLayoutId() = R.layout.fragment_light_stick

    override fun initView() {
        mDataBinding.mustBackAny.click { stubViewModel.close() }
        mDataBinding.tvStart.click {
            // The text is trimmed, so whitespace-only input counts as empty and shows the prompt
            // instead of a blank light.
            val text = mDataBinding.etContent.text.toString().trim()
            if (text.isEmpty()) {
                ToastHelper.showToast(this, "请输入要显示的文字")
            } else {
                mDataBinding.tvLight.text = text
                showLight(true)
            }
        }
        // Tapping the big text returns to editing, and showLight(false) also restores the system
        // bars.
        mDataBinding.tvLight.click { showLight(false) }
    }

    /** The light covers the whole screen, system bars included, while it shows. */
    private fun showLight(show: Boolean) {
        val window = requireActivity().window
        // The controller acts on the activity's window, so the bars stay hidden for the whole
        // activity until showLight(false) runs.
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        if (show) {
            mDataBinding.llEdit.gone()
            mDataBinding.tvLight.visible()
            controller.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            mDataBinding.tvLight.gone()
            mDataBinding.llEdit.visible()
            controller.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    override fun initDataObserver() {
    }

    override fun lazyLoadData() {
    }
}
