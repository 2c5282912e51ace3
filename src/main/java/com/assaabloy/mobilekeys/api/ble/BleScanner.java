package com.assaabloy.mobilekeys.api.ble;

import java.util.List;

/** Scans for readers and opens them. */
public interface BleScanner {
    void startScanning();

    void stopScanning();

    List<Reader> listReaders();

    ScanConfiguration getScanConfiguration();

    ReaderConnectionListener getReaderConnectionListener();
}
