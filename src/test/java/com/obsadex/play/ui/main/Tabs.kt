package com.obsadex.play.ui.main

import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.whct.music.R
import org.robolectric.Shadows.shadowOf

/** Taps the tab of [T] (found by its class name in the edition's tab list) and returns its fragment. */
inline fun <reified T : Fragment> MainActivity.openTab(): T {
    // Children of ll_tabs follow the edition_tabs order; a fragment class not in that list gives
    // -1, and there is no tab to click.
    val index = resources.getStringArray(R.array.edition_tabs).indexOf(T::class.java.name)
    findViewById<ViewGroup>(R.id.ll_tabs).getChildAt(index).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return supportFragmentManager.fragments.filterIsInstance<T>().single()
}
