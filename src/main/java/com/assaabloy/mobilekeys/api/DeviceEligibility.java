package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;

import java.util.Set;

/** Which opening methods are verified to work on this device. */
public interface DeviceEligibility {
    boolean supportsSeamless();

    boolean supportsTwistAndGo();

    boolean supportsTap();

    boolean nfcVerified();

    boolean bleVerified();

    RssiSensitivity recommendedRssiSensitivity();

    Set<OpeningType> verifiedBleOpeningTypes();
}
