/*
 * Activity base that wires a data-binding layout, a ViewModel, the status bar and EventBus in a
 * fixed order inside onCreate, then hands control to the subclass hooks. The ViewModel class comes
 * from the subclass's first generic argument through typeArgument, so VM must have a constructor
 * that ViewModelProvider's default factory can call. It also offers view lookups, a toast, and
 * thin wrappers that pass feed and interstitial ads to AdSdk; list adapters reach adStartFeed by
 * casting their host to this class.
 */
package com.jallenia.base.base

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.hncj.android.ad.core.AdSdk
import org.greenrobot.eventbus.EventBus
import unnamed.FeedAd

/**
 * 页面基类：绑定布局，按泛型参数创建 [mViewModel]（属于本 Activity，Fragment 用
 * activityViewModels() 取到的是同一个实例），设置默认状态栏，按 [regEvent] 注册 EventBus，
 * 然后依次调用 [initVar]、[initView]、[initDataObserver]。
 */
abstract class AdBaseActivity<VM : BaseViewModel<*>, DB : ViewDataBinding> : AppCompatActivity() {

    lateinit var mViewModel: VM

    @get:JvmName("mDataBinding")
    lateinit var mDataBinding: DB

    private val viewCache = SparseArray<View>()

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initDataObserver()

    open fun initVar() {}

    /** 返回 true 时在 onCreate 注册 EventBus，onDestroy 注销。 */
    open fun regEvent(): Boolean = false

    /** 默认状态栏要占位的 View，没有时为 null。 */
    open fun statusBarView(): View? = null

    /** 状态栏是否用深色字体。 */
    open fun statusBarIsDark(): Boolean = true

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is made before the ViewModel and the hooks so that initView can use
        // mDataBinding; setContentView also installs the inflated root as the content view.
        mDataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        // Example: for MainActivity : BusinessBaseActivity<MainVM, ActivityMainBinding>,
        // typeArgument returns MainVM, and the provider keeps one instance per activity across
        // configuration changes.
        mViewModel = ViewModelProvider(this)[typeArgument(javaClass, 0) as Class<VM>]
        val bar = ImmersionBar.with(this).statusBarDarkFont(statusBarIsDark())
        statusBarView()?.let { bar.statusBarView(it) }
        bar.init()
        // Both this registration and the unregister in onDestroy read regEvent(), so it must
        // return the same value for the whole life of the activity.
        if (regEvent()) EventBus.getDefault().register(this)
        initVar()
        initView()
        initDataObserver()
    }

    override fun onDestroy() {
        if (regEvent()) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    fun getMDataBinding(): DB = mDataBinding

    fun requireContext(): Context = this

    fun requireActivity(): FragmentActivity = this

    fun <T : View> fv(@IdRes id: Int): T = findViewById(id)

    /** 按 id 找 View 并缓存。 */
    fun findCachedViewById(@IdRes id: Int): View =
        viewCache[id] ?: findViewById<View>(id).also { viewCache.put(id, it) }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 把信息流广告放进 [container]。广告展示时把它交给 onViewAd / onCallback / onAdLoaded，
     * 关闭或失败时调用 onError / onDismiss / onAdDismissed / onFail（各调用方用的名字不同）。
     */
    fun adStartFeed(
        container: ViewGroup,
        onViewAd: (FeedAd) -> Unit = {},
        onError: () -> Unit = {},
        onCallback: (FeedAd) -> Unit = {},
        onDismiss: () -> Unit = {},
        onAdLoaded: (FeedAd) -> Unit = {},
        onAdDismissed: () -> Unit = {},
        onFail: () -> Unit = {},
    ) {
        // On success, every show callback fires; on close or failure, every close callback fires.
        // A caller that passes only one of the names is still called.
        AdSdk.loadFeed(this, container, onLoaded = {
            onViewAd(it)
            onCallback(it)
            onAdLoaded(it)
        }, onClose = {
            onError()
            onDismiss()
            onAdDismissed()
            onFail()
        })
    }

    /** 展示插屏广告。 */
    fun adStartInterstitial() {
        AdSdk.loadInterstitial(this)
    }
}
