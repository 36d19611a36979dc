// Stand-in for the hncj SDK's native CPU-info reader: the hardware name Android reports.
package com.hncj.android.sysinfo

import android.os.Build

object CpuDataNativeProvider {
    val cpuName: String get() = Build.HARDWARE
}
