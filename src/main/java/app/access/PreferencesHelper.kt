/*
 * All SDK settings live in one private preferences file, named mobilekeys, shared by every caller.
 */
package app.access

import android.content.Context
import android.content.SharedPreferences

/** The SDK's own preferences. */
object PreferencesHelper {
    @JvmStatic
    fun getSharedPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences("mobilekeys", Context.MODE_PRIVATE)
}
