package com.assaabloy.mobilekeys.api.network;

public class NetworkParameters {
    private final int connectionTimeout;
    private final int packetTimeout;

    public NetworkParameters(int connectionTimeout, int packetTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.packetTimeout = packetTimeout;
    }

    /** Milliseconds to reach the reader. */
    public int connectionTimeout() {
        return connectionTimeout;
    }

    /** Milliseconds to wait for each packet. */
    public int packetTimeout() {
        return packetTimeout;
    }
}
