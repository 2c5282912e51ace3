package app.access

import android.os.SystemClock

/**
 * Held by one reader session at a time, BLE or NFC. Its owner may hand it back at once or after a
 * delay; until the delay is over, the owner still holds it.
 */
class ExpiringToken {
    private var owner: Any? = null
    private var expiresAt = Long.MAX_VALUE

    @Synchronized
    fun tryAcquire(candidate: Any): Boolean {
        expire()
        if (owner == null || owner === candidate) {
            owner = candidate
            expiresAt = Long.MAX_VALUE
            return true
        }
        return false
    }

    @Synchronized
    fun release(candidate: Any) {
        if (owner === candidate) {
            owner = null
        }
    }

    /** False when the candidate does not hold the token. */
    @Synchronized
    fun releaseAfter(candidate: Any, delayMs: Long): Boolean {
        if (owner !== candidate) {
            return false
        }
        expiresAt = SystemClock.elapsedRealtime() + delayMs
        return true
    }

    @Synchronized
    fun isOwnedBy(candidate: Any): Boolean {
        expire()
        return owner === candidate
    }

    private fun expire() {
        if (owner != null && SystemClock.elapsedRealtime() >= expiresAt) {
            owner = null
        }
    }
}

/** Gives the token that reader sessions share. */
interface ExpiringTokenProvider {
    fun expiringToken(): ExpiringToken
}
