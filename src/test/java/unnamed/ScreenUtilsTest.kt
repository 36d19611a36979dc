package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// ScreenUtils reads the density once per process; instrumenting it gives this test a sandbox of
// its own, where it reads this test's density (2.75).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "440dpi", instrumentedPackages = ["unnamed.ScreenUtils"])
class ScreenUtilsTest {
    /**
     * 440 dpi over the 160 dpi baseline gives the 2.75 density.
     */
    @Test
    fun dpAndPxRoundToTheNearestWholeValue() {
        // 10 dp is 27.5 px, which rounds to 28; 28 px is 10.18 dp (10); 30 px is 10.9 dp (11).
        assertEquals(28, ScreenUtils.dpToPx(10))
        assertEquals(10, ScreenUtils.pxToDp(28))
        assertEquals(11, ScreenUtils.pxToDp(30))
    }
}
