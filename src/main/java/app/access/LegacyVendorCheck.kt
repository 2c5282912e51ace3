/*
 * Tells, as a no-argument function object, whether the device runs below API level N and its
 * manufacturer or brand equals one decoded name, ignoring case.
 */
package app.access

import android.os.Build

internal object LegacyVendorCheck : () -> Boolean {
    fun isLegacyVendor(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            for (value in listOf(Build.MANUFACTURER, Build.BRAND)) {
                if (value.equals(
                        StringDecoder.decode("", 'b', '\u0004'),
                        ignoreCase = true
                    )
                ) return true
            }
        }
        return false
    }

    override fun invoke(): Boolean = isLegacyVendor()
}
