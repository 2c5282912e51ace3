package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.model.SaltoAccessKey;

/**
 * A session that runs a key on a lock, for the protocol versions it lists. getVersions and
 * connect are getKeyIds and setAccessKey under the names the connection flow uses.
 */
public interface AccessKeyHandler {

    String[] getKeyIds();

    void setAccessKey(SaltoAccessKey accessKey);

    default String[] getVersions() {
        return getKeyIds();
    }

    default void connect(SaltoAccessKey accessKey) {
        setAccessKey(accessKey);
    }
}
