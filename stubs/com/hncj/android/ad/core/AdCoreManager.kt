// Stand-in for the hncj ad SDK's version label (AdCoreManager.getVersionTag and its other name
// AdCoreInfo.versionLabel), shown in the About and Mine version lines.
package com.hncj.android.ad.core

object AdCoreManager {
    /** The stand-in SDK has no version of its own to show. */
    fun getVersionTag(): String = ""
}

object AdCoreInfo {
    fun versionLabel(): String = AdCoreManager.getVersionTag()
}
