/*
 * Kotlin extension shorthands that delegate to HexUtils for hex conversion.
 */
package app.access

import com.assaabloy.mobilekeys.common.tools.HexUtils

internal fun String.hexToBytes(): ByteArray = HexUtils.toBytes(this)

internal fun ByteArray.bytesToHex(): String = HexUtils.toHex(this)
