package com.oblevex.justinmobile.obscured;

/**
 * Context of the authentication handshake: the lock's nonce (hex) and its result code.
 */
public class SessionContext extends StateHolder {

    public String randomNonce;

    public int resultCode;

    public void reset() {
        randomNonce = null;
        resultCode = 0;
    }
}
