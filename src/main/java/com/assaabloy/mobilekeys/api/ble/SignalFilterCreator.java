package com.assaabloy.mobilekeys.api.ble;

import java.util.HashMap;
import java.util.Map;

/** Gives each reader the filter that smooths its signal strength, the same one on every call. */
public class SignalFilterCreator {
    public static final int WINDOW = 3;

    private final Map<String, SignalFilter> filters = new HashMap<>();

    public interface SignalFilter {
        /** Takes a new reading and gives the smoothed value. */
        int filter(int rssi);
    }

    /** A running mean of the reader's last WINDOW readings. */
    public synchronized SignalFilter createFilter(String address) {
        SignalFilter filter = filters.get(address);
        if (filter == null) {
            filter = newFilter();
            filters.put(address, filter);
        }
        return filter;
    }

    private static SignalFilter newFilter() {
        return new SignalFilter() {
            private final int[] readings = new int[WINDOW];
            private int count;

            @Override
            public synchronized int filter(int rssi) {
                readings[count % WINDOW] = rssi;
                count++;
                int n = Math.min(count, WINDOW);
                int sum = 0;
                for (int i = 0; i < n; i++) {
                    sum += readings[i];
                }
                return sum / n;
            }
        };
    }
}
