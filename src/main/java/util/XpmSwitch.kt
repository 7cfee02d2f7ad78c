/*
 * Checks feature bits against a mask from setMask; hasFlag is false below SDK 16 or with no
 * overlapping bit.
 */
package util

import android.os.Build

class XpmSwitch {
    private var mask: Int = 0
    var enabled: Boolean = false
        private set

    private val isSdkSupported: Boolean
        get() = Build.VERSION.SDK_INT >= 16

    fun hasFlag(flags: Int): Boolean {
        return isSdkSupported && (flags and mask) != 0
    }

    fun setMask(mask: Int) {
        this.mask = mask
    }
}
