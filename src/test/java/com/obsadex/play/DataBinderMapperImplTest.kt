/*
 * Checks the generated data-binding code. The splash binding must reach its own views and the
 * included loading bar. Every layout the mapper knows must inflate to a BindingImpl named after
 * it. The mapper must reject a root whose tag names another layout, or that has no tag.
 */
package com.obsadex.play

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.obsadex.play.databinding.ActivitySplashBinding
import com.whct.music.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBinderMapperImplTest {
    /**
     * Themed, so layouts that use theme attributes can inflate.
     */
    private val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    @Test
    fun splashBindingReadsItsViewsAndTheIncludedLoadingBar() {
        val binding = ActivitySplashBinding.inflate(inflater)

        val loading = binding.loadingLayoutBinding
        assertTrue(loading.progressBar is SeekBar)
        loading.progressBar.progress = 35
        // The binding holds the very view in the tree, so a progress set through it reads back
        // through findViewById.
        assertEquals(35, binding.root.findViewById<SeekBar>(R.id.progress_bar).progress)
        assertSame(binding.root.findViewById(R.id.splashAdContainer), binding.splashAdContainer)
        assertEquals("加载中...", loading.tvLoading.text.toString())
        assertSame(binding, DataBindingUtil.getBinding<ViewDataBinding>(binding.root))
        // Binding a root that is already bound gives back its existing binding.
        assertSame(loading, DataBindingUtil.bind<ViewDataBinding>(loading.root))
    }

    @Test
    fun everyMappedLayoutInflatesToItsOwnBinding() {
        val mapper = DataBinderMapperImpl()
        // Keeps each R.layout name whose tag "layout/<name>_0" the mapper resolves to a nonzero
        // id. The count is pinned, so adding or dropping a binding layout fails here.
        val names = R.layout::class.java.fields.map { it.name }.filter { mapper.getLayoutId("layout/${it}_0") != 0 }
        assertEquals(165, names.size)
        for (name in names) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, mapper.getLayoutId("layout/${name}_0"), null, false)
            // For example, activity_splash becomes ActivitySplash, so the expected class is
            // ActivitySplashBindingImpl.
            val camel = name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) }
            assertEquals(camel + "BindingImpl", binding.javaClass.simpleName)
        }
    }

    @Test
    fun mapperRejectsARootWhoseTagNamesAnotherLayout() {
        val about = inflater.inflate(R.layout.activity_about, null)
        try {
            // The root is tagged layout/activity_about_0 but is asked for as activity_splash,
            // which raises IllegalArgumentException.
            DataBinderMapperImpl().getDataBinder(null, about, R.layout.activity_splash)
            fail()
        } catch (e: IllegalArgumentException) {
            assertEquals("The tag for activity_splash is invalid. Received: layout/activity_about_0", e.message)
        }
        try {
            // A plain View has no tag at all, which gives a RuntimeException instead.
            DataBinderMapperImpl().getDataBinder(null, View(inflater.context), R.layout.activity_splash)
            fail()
        } catch (e: RuntimeException) {
            assertEquals("view must have a tag", e.message)
        }
    }
}
