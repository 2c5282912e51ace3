/*
 * Maps numeric error codes to fixed English messages in a SparseArray that is filled once when the
 * class loads, and resolves any code through MapSaltoException. The codes in the 400 range cover
 * key data, Bluetooth state and lock communication, while the codes from 500 up cover the Android
 * scanner setup.
 */
package com.oblevex.justinmobile.sdk.exceptions;

import android.util.SparseArray;

public final class SaltoErrorMessages {

    /**
     * Only the reference is final; entries put into the array elsewhere would change the messages
     * for every exception created afterwards.
     */
    public static final SparseArray<String> dictionarySaltoErrorResult;

    static {
        dictionarySaltoErrorResult = new SparseArray<>();

        dictionarySaltoErrorResult.put(400, "A general error has occurred");
        dictionarySaltoErrorResult.put(401, "Process already running");
        dictionarySaltoErrorResult.put(402, "The provided binary information to the Salto Key is not valid");
        dictionarySaltoErrorResult.put(403, "Bluetooth is not supported by the device");
        dictionarySaltoErrorResult.put(404, "Bluetooth feature is not enabled");
        dictionarySaltoErrorResult.put(405, "Bluetooth is not activated or is not ready yet");
        dictionarySaltoErrorResult.put(406, "GATT (Generic Attribute Profile) server disconnected");
        dictionarySaltoErrorResult.put(407, "Cancelled");
        dictionarySaltoErrorResult.put(409, "No SALTO Services found in peripheral");
        dictionarySaltoErrorResult.put(410, "Timeout reached");
        dictionarySaltoErrorResult.put(411, "Invalid characteristics found in the service");
        dictionarySaltoErrorResult.put(412, "The lock has returned a protocol version that the current SDK version is not compatible with");
        dictionarySaltoErrorResult.put(413, "The provided binary information to the Salto Key is not valid");
        dictionarySaltoErrorResult.put(414, "An authentication error has occurred between the mobile phone and the lock");
        //Android Scanner errors
        dictionarySaltoErrorResult.put(500, "Bluetooth service cannot be loaded or found. Check it is properly declared in the AndroidManifest.xml file");
        dictionarySaltoErrorResult.put(501, "Coarse permission not granted when it is required since Android 6.0 (target SDK 23)");
        dictionarySaltoErrorResult.put(502, "Coarse location not enabled when it is necessary since Android 6.0 (target SDK 23)");
    }

    public static String MapSaltoException(int reasonCode) {

        // Unknown codes fall back to the 400 message. For example, MapSaltoException(408) finds no
        // key, so indexOfKey returns a negative value and the call yields "A general error has
        // occurred".
        if (SaltoErrorMessages.dictionarySaltoErrorResult.indexOfKey(reasonCode) < 0)
            return dictionarySaltoErrorResult.get(400);
        else
            return dictionarySaltoErrorResult.get(reasonCode);
    }

}
