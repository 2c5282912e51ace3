/*
 * Keeps scanned Bluetooth devices as (path loss, device) pairs, one per address, and lets
 * observers hear of changes. Clearing, adding and sorting change the list without telling
 * observers, so a caller must call notifyDataSetChanged afterwards.
 */
package com.oblevex.justinmobile.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Devices found by a scan, each with its path loss; a device seen again is updated in place.
 */
public class DeviceListAdapter {

    public final List<Pair<Integer, BluetoothDevice>> devices = new ArrayList<>();

    public final DataSetObservable observable = new DataSetObservable();

    public void clear() {
        devices.clear();
    }

    /**
     * Finds a device by a linear search on its address. On a match the pair is replaced at the
     * same index, so repeated adds for one address keep a single entry at its first position.
     */
    public void addDevice(int pathloss, BluetoothDevice device) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).second.getAddress().equals(device.getAddress())) {
                devices.set(i, new Pair<>(pathloss, device));
                return;
            }
        }
        devices.add(new Pair<>(pathloss, device));
    }

    public int getCount() {
        return devices.size();
    }

    /**
     * The path loss of the device at position i.
     */
    public int getPathloss(int i) {
        return devices.get(i).first;
    }

    public BluetoothDevice getDevice(int i) {
        return devices.get(i).second;
    }

    /**
     * Reorders the list itself, so the positions read through getPathloss and getDevice change
     * after a sort.
     */
    public void sort(Comparator<Pair<Integer, BluetoothDevice>> comparator) {
        Collections.sort(devices, comparator);
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
