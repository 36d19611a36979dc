/*
 * Fragment base that inflates a data-binding layout, builds a fragment-scoped ViewModel from the
 * first generic argument, and runs the subclass hooks in the same order as the activity base.
 * lazyLoadData waits for the first onResume and is guarded by loaded. That flag lives on the
 * fragment instance, so a view recreated from the back stack does not reload, while a new instance
 * does. EventBus registration follows the view, not the fragment.
 */
package com.jallenia.base.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.hncj.android.ad.core.AdSdk
import org.greenrobot.eventbus.EventBus

/**
 * Fragment 基类：onCreateView 绑定布局；onViewCreated 按泛型参数创建 [mViewModel]，按 [regEvent]
 * 注册 EventBus，然后依次调用 [initVar]、[initView]、[initDataObserver]；第一次 onResume 时调用一次
 * [lazyLoadData]。
 */
abstract class BaseLazyFragment<VM : BaseViewModel<*>, DB : ViewDataBinding> : Fragment() {

    lateinit var mViewModel: VM

    lateinit var mDataBinding: DB

    /** 主线程 Handler，消息交给 [mHandleMessage]。 */
    val mHandler = Handler(Looper.getMainLooper()) { mHandleMessage(it) }

    private var loaded = false

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initDataObserver()

    /** 第一次显示时加载数据，只调用一次。 */
    abstract fun lazyLoadData()

    open fun initVar() {}

    /** 返回 true 时在 onViewCreated 注册 EventBus，onDestroyView 注销。 */
    open fun regEvent(): Boolean = false

    open fun mHandleMessage(msg: Message): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the FragmentManager adds the returned root itself.
        mDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return mDataBinding.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) scopes the ViewModel to this fragment, not to the activity.
        mViewModel = ViewModelProvider(this)[typeArgument(javaClass, 0) as Class<VM>]
        if (regEvent()) EventBus.getDefault().register(this)
        initVar()
        initView()
        initDataObserver()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            lazyLoadData()
        }
    }

    override fun onDestroyView() {
        if (regEvent()) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    fun <T : View> fv(@IdRes id: Int): T? = mDataBinding.root.findViewById(id)

    fun click(view: View, block: () -> Unit) {
        view.setOnClickListener { block() }
    }

    /** 播放激励视频广告，[autoShow] 为 true 时加载完即播放；关闭后调用 [onClose]。 */
    fun startRewardVideoAD(autoShow: Boolean, onClose: () -> Unit = {}) {
        AdSdk.loadRewardVideo(requireActivity(), onClose)
    }
}
