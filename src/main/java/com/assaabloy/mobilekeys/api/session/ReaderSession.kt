package com.assaabloy.mobilekeys.api.session

import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult

/**
 * The phone's side of one session with a reader: it answers the reader's commands.
 */
interface ReaderSession {
    val isSessionOpen: Boolean

    fun process(command: ApduCommand): ApduResult

    fun close()
}
