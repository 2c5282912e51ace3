/*
 * Holds the server's verification flag for each capability and a sensitivity name, built from JSON
 * by fromJson or passed in directly. Capability queries look up "NFC" or an OpeningType's enum
 * name, and anything but a stored true counts as unsupported. The sensitivity stays a raw string
 * until rssiCompensation turns it into an RssiSensitivity.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.DeviceEligibilityException;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * What the statistics server knows of this device model: each capability ("NFC" and the opening
 * type names) verified or not, and the recommended signal sensitivity. Its JSON:
 * {"capabilities": {"NFC": true, "PROXIMITY": true, ...}, "rssiSensitivity": "NORMAL"}.
 */
public class ThunderhoofStatistics {
    public static final String NFC = "NFC";

    private final Map<String, Boolean> capabilities;
    private final String rssiSensitivity;

    public ThunderhoofStatistics(Map<String, Boolean> capabilities, String rssiSensitivity) {
        this.capabilities = capabilities;
        this.rssiSensitivity = rssiSensitivity;
    }

    public static ThunderhoofStatistics fromJson(String json) throws DeviceEligibilityException {
        try {
            JSONObject root = new JSONObject(json);
            Map<String, Boolean> capabilities = new HashMap<>();
            // A missing or non-object "capabilities" entry leaves the map empty, so every
            // capability reads as unsupported.
            JSONObject verified = root.optJSONObject("capabilities");
            if (verified != null) {
                for (Iterator<String> names = verified.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // A value that can't be read as a boolean throws JSONException, which the
                    // catch below turns into a DeviceEligibilityException.
                    capabilities.put(name, verified.getBoolean(name));
                }
            }
            // Only a missing name falls back to NORMAL here; an unknown name is kept and is
            // handled by rssiCompensation.
            return new ThunderhoofStatistics(capabilities, root.optString("rssiSensitivity", RssiSensitivity.NORMAL.name()));
        } catch (JSONException e) {
            throw new DeviceEligibilityException("Unreadable device statistics", e);
        }
    }

    public boolean supportsNfc() {
        return Boolean.TRUE.equals(capabilities.get(NFC));
    }

    public boolean supportsOpeningType(OpeningType type) {
        return Boolean.TRUE.equals(capabilities.get(type.name()));
    }

    public RssiSensitivity rssiCompensation() {
        try {
            // A name outside RssiSensitivity's constants makes valueOf throw, and NORMAL is
            // returned instead.
            return RssiSensitivity.valueOf(rssiSensitivity);
        } catch (IllegalArgumentException e) {
            return RssiSensitivity.NORMAL;
        }
    }
}
