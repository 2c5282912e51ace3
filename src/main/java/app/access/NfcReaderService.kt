/*
 * Runs as an NFC host card emulation service that answers each reader APDU through a shared reader
 * session. `onCreate` creates the session only if NFC is usable and the expiring token from the
 * mobile keys instance is acquired for this service. Each command passes through
 * `processCommandApdu`, which checks that the token is still owned by this service before parsing
 * it and handing it to the session. `onDeactivated` stores the reason for `deactivationEvent` and
 * closes the session when the token release reports true.
 */
package app.access

import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class NfcReaderService : HostApduService(), HceServiceHost {

  /**
   * Assigned only in `onCreate` when both the NFC check and the token acquisition succeed;
   * `onDeactivated` and `processCommandApdu` read it.
   */
  lateinit var readerSession: ReaderSession
  /**
   * Stays -1 until the first deactivation, so `deactivationEvent` reports -1 before then.
   */
  var lastDeactivationReason: Int = -1;
  val log: Logger = LoggerFactory.getLogger(NfcReaderService::class.java)!!
  val pollIntervalMs: Long = POLL_INTERVAL_MS


  companion object {
    const val DEACTIVATION_TIMEOUT_MS = 2000L // Timeout after a deactivation detected

    const val POLL_INTERVAL_MS = 500L
  }

  override fun onCreate() {
    super.onCreate()
    // `&&` short-circuits, so the token is not acquired when NFC is unavailable.
    if (isNfcAvailable() && getMobileKeysConfig().tryAcquire(this)) {
      readerSession = createSession();
    }
  }

  /**
   * Returns true without device NFC support when the NFC parameters allow attempts with the screen
   * off.
   */
  open fun isNfcAvailable(): Boolean = NfcSupportHelper.supportsNfc(applicationContext) || shouldAttemptWhenScreenOff()

  private fun shouldAttemptWhenScreenOff() = getNfcParameters().attemptNfcWithScreenOff()

  open fun getMobileKeys(): MobileKeys = MobileKeysApi.getInstance().mobileKeys

  /**
   * Casts the mobile keys instance to `ExpiringTokenProvider`; the cast throws if that instance
   * does not implement it.
   */
  private fun getMobileKeysConfig() = (getMobileKeys() as ExpiringTokenProvider).expiringToken()

  open fun getNfcParameters(): NfcParameters = MobileKeysApi.getInstance().readerConnectionController.nfcParameters

  open fun createSession(): ReaderSession = ReaderSessionHelper.newSession(getMobileKeys(), this)

  open fun pollInterval(): Long = pollIntervalMs

  override fun onDeactivated(reason: Int) {
    lastDeactivationReason = reason;

    // The session is closed only when `releaseAfter` with the 2000 ms timeout returns true;
    // otherwise it stays open.
    if (getMobileKeysConfig().releaseAfter(this, DEACTIVATION_TIMEOUT_MS)) {
      readerSession.close()
    }
  }

  override fun processCommandApdu(apdu: ByteArray, extras: Bundle?): ByteArray? {
    // Returns null, meaning no response bytes, when the token is owned elsewhere or NFC became
    // unavailable.
    if (!(getMobileKeysConfig().isOwnedBy(this) && isNfcAvailable())) {
      return null
    }
    // Parses the raw bytes, lets the session process the command, and serializes the resulting
    // response.
    return readerSession.process(ApduCommand.parse(apdu)).toBytes()
  }

  override fun statusEvent(word: StatusWord): Any =
    infoEvent(ReaderConnectionInfoType.fromStatusWord(word))

  override fun eventBus(): EventBus = EventBus.getInstance(this)

  override fun identifier(): String = StringCodec.decodeKeyed("", '\u00dd', '\u0005')

  override fun dispatch(action: PendingAction) {
    action.execute()
  }

  override fun deactivationEvent(): Any = closedEvent(lastDeactivationReason)

  override fun logger(): Logger = log

  override fun defaultEvent(): Any = openedEvent()
}
