/*
 * Opens HostActivity through the Activities rule; its initView puts a PageFragment into the
 * container. The test then checks the hook order of both base classes, that the fragment gets the
 * activity's view model, that EventBus registration follows regEvent, and that lazy loading runs
 * only once across a pause and resume.
 */
package com.jallenia.base.base

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.obsadex.play.Activities
import com.obsadex.play.base.BusinessBaseActivity
import com.obsadex.play.databinding.ActivityStubBinding
import com.obsadex.play.databinding.FragmentArticleDetailBinding
import com.obsadex.play.ui.StubViewModel
import com.whct.music.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseClassesTest {
    @get:Rule
    val activities = Activities()

    internal class HostActivity : BusinessBaseActivity<StubViewModel, ActivityStubBinding>() {
        val calls = mutableListOf<String>()
        override fun getLayoutId() = R.layout.activity_stub
        override fun regEvent() = true
        override fun initVar() {
            // Adds "initVar:true" only when the binding root and the view model both exist by the
            // time initVar runs.
            calls += "initVar:" + (mDataBinding.root != null && mViewModel != null)
        }
        override fun initView() {
            calls += "initView"
            // The commit is not run at once; the test idles the main looper before it looks the
            // fragment up.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, PageFragment()).commit()
        }
        override fun initDataObserver() {
            calls += "initDataObserver"
        }
        // EventBus refuses to register a class with no @Subscribe method, so this empty handler is
        // needed.
        @Subscribe
        fun onEvent(event: String) {}
    }

    internal class PageFragment : BaseLazyFragment<BaseViewModel<*>, FragmentArticleDetailBinding>() {
        val calls = mutableListOf<String>()
        lateinit var activityViewModel: StubViewModel
        override fun getLayoutId() = R.layout.fragment_article_detail
        override fun initVar() {
            calls += "initVar:" + (mDataBinding.root != null && mViewModel != null)
        }
        override fun initView() {
            calls += "initView"
            // Scoped to the activity, so the test can compare it with the activity's own
            // mViewModel.
            activityViewModel = ViewModelProvider(requireActivity())[StubViewModel::class.java]
        }
        override fun initDataObserver() {
            calls += "initDataObserver"
        }
        override fun lazyLoadData() {
            calls += "lazyLoadData"
        }
    }

    @Test
    fun callOrderSharedViewModelEventBusAndLazyLoadOnce() {
        val controller = activities.open(HostActivity::class.java)
        // Runs the pending fragment commit and the fragment's lifecycle, lazy load included.
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as PageFragment

        assertEquals(listOf("initVar:true", "initView", "initDataObserver"), activity.calls)
        // lazyLoadData comes last, after the three set-up hooks.
        assertEquals(listOf("initVar:true", "initView", "initDataObserver", "lazyLoadData"), fragment.calls)
        assertSame(activity.mViewModel, fragment.activityViewModel)
        assertTrue(EventBus.getDefault().isRegistered(activity))
        assertFalse(EventBus.getDefault().isRegistered(fragment))

        // A second resume must not load again: the count stays at 1.
        controller.pause().resume()
        assertEquals(1, fragment.calls.count { it == "lazyLoadData" })

        // Destroying the activity must unregister it from EventBus.
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(activity))
    }
}
