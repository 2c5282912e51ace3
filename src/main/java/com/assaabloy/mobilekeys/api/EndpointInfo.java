/*
 * Immutable holder of the endpoint's Seos id, set once at construction.
 */
package com.assaabloy.mobilekeys.api;

public class EndpointInfo {
    private final int seosId;

    public EndpointInfo(int seosId) {
        this.seosId = seosId;
    }

    public int getSeosId() {
        return seosId;
    }
}
