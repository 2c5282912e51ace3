package app.access

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * Groups an opening [state] with its trigger [action] and [reader].
 */
internal data class OpeningRequest(
        val state: OpeningState,
        val action: OpeningTriggerAction,
        val reader: Reader)
