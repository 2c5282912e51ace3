package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

/** How an opening session ended. */
public class OpeningResult {
    private final OpeningStatus openingStatus;
    private final byte[] statusPayload;
    private final OpeningType openingType;

    public OpeningResult(OpeningStatus openingStatus, byte[] statusPayload, OpeningType openingType) {
        this.openingStatus = openingStatus;
        this.statusPayload = ArrayUtils.copy(statusPayload);
        this.openingType = openingType;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    /** What the reader sent after the status in its end of transfer. */
    public byte[] getStatusPayload() {
        return ArrayUtils.copy(statusPayload);
    }

    public OpeningType getOpeningType() {
        return openingType;
    }
}
