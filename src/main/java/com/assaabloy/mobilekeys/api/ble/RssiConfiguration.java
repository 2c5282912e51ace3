package com.assaabloy.mobilekeys.api.ble;

/** The signal strengths, in dBm, at which a reader wants each kind of opening. */
public class RssiConfiguration {
    public final int direct;
    public final int transfer;
    public final int close;
    public final int far;

    public RssiConfiguration(int direct, int transfer, int close, int far) {
        this.direct = direct;
        this.transfer = transfer;
        this.close = close;
        this.far = far;
    }
}
