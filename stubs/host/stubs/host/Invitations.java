// Stand-in shared by the hotel portal and the mobile-keys credential server stand-ins: the
// invitation codes that the portal issued, each with the endpoint it sets up.
package stubs.host;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Invitations {
    private static final Map<String, String> ENDPOINTS = new ConcurrentHashMap<>();

    public static void register(String invitationCode, String endpointId) {
        ENDPOINTS.put(invitationCode, endpointId);
    }

    /** The endpoint an issued code sets up, or null for a code the portal never issued. */
    public static String endpointFor(String invitationCode) {
        return ENDPOINTS.get(invitationCode);
    }
}
