/*
 * Hosts one fragment named by the "clazz" extra. start puts that name and any extras filled in by
 * the caller's block into the intent. On first creation, onCreate hands the extras to
 * StubViewModel and places the fragment in the container, tagged with its class name. The activity
 * finishes when StubViewModel emits on closeSignal, so hosted fragments can close it through that
 * view model.
 */
package com.obsadex.play.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityStubBinding
import com.whct.music.R
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 通用的 Fragment 承载页：根据 Intent 中传入的类名创建 Fragment 并显示。
 */
internal class StubActivity : BusinessBaseActivity<StubViewModel, ActivityStubBinding>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_stub
    }

    override fun initDataObserver() {
        // Collection runs in lifecycleScope, so it stops when the activity is destroyed; any
        // emission, whatever its string, ends the activity.
        lifecycleScope.launch {
            mViewModel.closeSignal.collectLatest {
                finish()
            }
        }
    }

    override fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 首次创建时加载Fragment
        val clazz = intent.getStringExtra("clazz") ?: ""
        // On recreation savedInstanceState is non-null and the fragment manager restores the
        // earlier fragment, so adding it again would stack a duplicate; a missing or empty class
        // name leaves the container empty.
        if (savedInstanceState == null && clazz.isNotEmpty()) {
            val args = intent.extras
            // 缓存Intent数据，作为Fragment的初始化参数
            mViewModel.saveInitArgs(args)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(
                com.jallenia.base.R.id.fragment_container,
                createFragment(clazz).apply {
                    // The whole extras bundle, including the "clazz" entry, becomes the fragment's
                    // arguments.
                    if (args != null) arguments = args
                }, clazz
            )
            transaction.commitAllowingStateLoss()
        }
    }

    companion object {

        /**
         * Extras written by block are copied in after "clazz", so a block key named "clazz"
         * replaces the class name.
         */
        fun start(context: Context, clazzName: String, block: ((Bundle) -> Unit)? = null) {
            val intent = Intent(context, StubActivity::class.java)
            intent.putExtra("clazz", clazzName)
            if (block != null) {
                val bundle = Bundle().also {
                    block(it)
                }
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }

    }
}
