package com.oblevex.justinmobile.obscured;

import org.apache.commons.lang3.time.StopWatch;

/**
 * Context of the connection flow: the protocol version the lock reported.
 */
public class FlowContext extends ErrorFlowContext {

    public String protocolVersion;

    public StopWatch stopWatch = new StopWatch();

    public void reset() {
        protocolVersion = null;
        error = null;
        stopWatch = new StopWatch();
    }
}
