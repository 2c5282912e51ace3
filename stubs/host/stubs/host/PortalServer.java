// Stand-in for the hotel portal API (the host the app names https://api.acmestay.example): a small
// HTTP server on 127.0.0.1 that keeps its guests, bookings, rooms, bill items and service catalogue
// in memory, seeded from stubs/host/portal-data.json, and computes every answer from the request
// and that data. OCR and face matching are plain stand-ins: OCR needs a readable picture and
// answers with the signed-in guest's document on file; the face check passes when both pictures
// are present and readable. Staff decisions on key requests are admin calls (approve, revoke,
// reject) made by a run or a test, as static methods or as POST /admin/... . An approval hands the
// app the versioned door key that names its booking, and issues a mobile key to the guest's
// endpoint at the credential server stand-in; deleting an endpoint removes it there too. Booking
// dates in the data file are days from the day the server starts (arriveInDays, nights); check-out
// is at 12:00 unless a booking gives checkOut.
package stubs.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class PortalServer {

    /** The host the app names; its system property points the app at this server. */
    public static final String HOST = "api.acmestay.example";
    public static final String DATA = "stubs/host/portal-data.json";

    static final ZoneId ZONE = ZoneId.of("Asia/Singapore");
    static final String NOT_AVAILABLE = "The room is not available throughout your stay ";

    private static String baseUrl;
    private static HttpServer server;
    private static final SecureRandom RANDOM = new SecureRandom();

    // ---- the data, in memory ----
    private static JSONObject data;
    private static final List<JSONObject> guests = new ArrayList<>();
    private static final List<JSONObject> bookings = new ArrayList<>();
    /** Room number ("0405", "01001") -> room type code. */
    private static final Map<String, String> rooms = new LinkedHashMap<>();
    private static final Map<String, JSONObject> roomTypes = new HashMap<>();
    /** Booking number -> key request {status, remarks, userId, email, endpointId, key}. */
    private static final Map<String, JSONObject> keyRequests = new LinkedHashMap<>();
    /** Booking number -> part name -> the bytes that arrived. */
    private static final Map<String, Map<String, byte[]>> uploads = new HashMap<>();
    private static final Map<String, String> endpoints = new LinkedHashMap<>();
    private static final JSONArray serviceRequests = new JSONArray();
    private static final JSONArray outbox = new JSONArray();
    private static int nextUserId = 20001;
    private static int nextEndpoint = 1;

    /** Starts once, on an ephemeral port, and points the portal host's setting at it. */
    public static synchronized String start() {
        if (baseUrl != null) return baseUrl;
        try {
            load(new String(Files.readAllBytes(new File(System.getProperty("portal.data", DATA)).toPath()), StandardCharsets.UTF_8));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", PortalServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "portal-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("Portal stand-in did not start", e);
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(HOST, baseUrl);
        return baseUrl;
    }

    private static void load(String json) throws Exception {
        data = new JSONObject(json);
        JSONArray g = data.getJSONArray("guests");
        for (int i = 0; i < g.length(); i++) guests.add(g.getJSONObject(i));
        JSONArray types = data.getJSONArray("roomTypes");
        // Floors whose plan has other rooms than "numbers" list them in "onFloor".
        JSONArray numbersOnMostFloors = data.getJSONObject("rooms").getJSONArray("numbers");
        JSONObject onFloor = data.getJSONObject("rooms").getJSONObject("onFloor");
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            roomTypes.put(type.getString("code"), type);
            JSONArray floors = type.getJSONArray("floors");
            for (int f = 0; f < floors.length(); f++) {
                int floor = floors.getInt(f);
                JSONArray numbers = onFloor.optJSONArray(String.valueOf(floor));
                if (numbers == null) numbers = numbersOnMostFloors;
                for (int n = 0; n < numbers.length(); n++) {
                    int number = numbers.getInt(n);
                    rooms.put(String.format(Locale.US, "0%d%02d", floor, number), type.getString("code"));
                }
            }
        }
        LocalDate today = LocalDate.now(ZONE);
        JSONArray b = data.getJSONArray("bookings");
        for (int i = 0; i < b.length(); i++) {
            JSONObject booking = b.getJSONObject(i);
            LocalDate arrive = today.plusDays(booking.getInt("arriveInDays"));
            booking.put("inDate", arrive.atTime(15, 0).atZone(ZONE).toEpochSecond());
            booking.put("outDate", arrive.plusDays(booking.getInt("nights")).atTime(LocalTime.parse(booking.optString("checkOut", "12:00"))).atZone(ZONE).toEpochSecond());
            bookings.add(booking);
        }
    }

    // ---- admin calls (staff at the front desk) ----

    /** Approves the booking's key request: a key for its room (one is assigned if none was). */
    public static synchronized String approve(String bookingId) throws Exception {
        JSONObject booking = booking(bookingId);
        JSONObject request = keyRequests.get(bookingId);
        if (booking == null || request == null) throw new IllegalArgumentException("No key request for " + bookingId);
        if (booking.optString("room").isEmpty()) {
            for (String room : rooms.keySet()) {
                if (rooms.get(room).equals(booking.getString("roomTypeCode")) && isFree(room, booking)) {
                    booking.put("room", room);
                    break;
                }
            }
        }
        String room = booking.getString("room");
        JSONObject k = data.getJSONObject("key");
        JSONObject key = new JSONObject();
        key.put("key_version", "1");
        key.put("booking_number", booking.getString("resvNo"));
        key.put("agent_id", k.getString("agentId"));
        key.put("door_id", k.getString("doorIdPrefix") + room);
        key.put("door_name", room);
        key.put("door_key", doorKey(room));
        key.put("key_contact", k.getString("keyContact"));
        key.put("key_start_date", booking.getLong("inDate"));
        key.put("key_expiry_date", booking.getLong("outDate"));
        key.put("dropbox_key", k.getString("dropboxToken"));
        key.put("keyReady", true);
        key.put("in_room_user_name", k.getString("inRoomUser") + room);
        key.put("in_room_user_password", k.getString("inRoomPassword"));
        key.put("in_room_actual_room_number", room);
        RoomController.addAccount(room, key.getString("in_room_user_name"), key.getString("in_room_user_password"));
        // The same approval issues the mobile key to the guest's endpoint at the credential server:
        // the one the check-in named, else the newest one the guest set up.
        String endpointId = request.optString("endpointId");
        if (endpointId.isEmpty()) {
            for (Map.Entry<String, String> e : endpoints.entrySet()) {
                if (e.getValue().equals(request.getString("userId"))) endpointId = e.getKey();
            }
        }
        if (!endpointId.isEmpty()) CredentialServer.addKey(endpointId, booking.getLong("outDate") * 1000);
        request.put("status", "STAFF_APPROVE");
        request.put("remarks", "Approved: room " + room);
        request.put("key", key);
        return key.toString();
    }

    public static synchronized void revoke(String bookingId) throws Exception {
        decide(bookingId, "STAFF_REVOKE", "Your key for booking " + bookingId + " has been revoked. Please see the front desk.");
    }

    public static synchronized void reject(String bookingId, String remarks) throws Exception {
        decide(bookingId, "STAFF_REJECT", remarks);
    }

    /** The bytes of an uploaded part ("passport", "stamp", "face", "scan_passport", "scan_stamp"), or null. */
    public static synchronized byte[] uploaded(String bookingId, String part) {
        Map<String, byte[]> parts = uploads.get(bookingId);
        return parts == null ? null : parts.get(part);
    }

    private static void decide(String bookingId, String status, String remarks) throws Exception {
        JSONObject request = keyRequests.get(bookingId);
        if (request == null) throw new IllegalArgumentException("No key request for " + bookingId);
        request.put("status", status);
        request.put("remarks", remarks);
        request.remove("key");
    }

    /** The lock-SDK door key for a room: the TLV key (version, image, secret) the site's locks accept. */
    static String doorKey(String room) {
        return LockStandIn.doorKeyFor(room);
    }

    // ---- requests ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parse(ex, p, files);
            Object[] answer;
            synchronized (PortalServer.class) {
                answer = route(ex.getRequestURI().getPath(), p, files);
            }
            send(ex, (Integer) answer[0], answer[1].toString());
        } catch (IllegalArgumentException e) {
            send(ex, 404, "{\"status\":\"failed\",\"message\":" + JSONObject.quote(e.getMessage()) + "}");
        } catch (Exception e) {
            send(ex, 500, "{\"status\":\"failed\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
    }

    private static Object[] route(String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        switch (path) {
            case "/tnc": {
                JSONObject terms = data.getJSONObject("terms");
                return ok(obj("status", "success", "message", terms.optString(p.get("lang"), terms.getString("ENG"))));
            }
            case "/user/login": {
                JSONObject guest = guestByEmail(p.get("email"));
                if (guest == null || !guest.getString("password").equals(p.get("password")))
                    return answer(403, obj("status", "failed", "message", "The email or password is incorrect."));
                return ok(user(guest));
            }
            case "/user/create": {
                String email = p.getOrDefault("email", "").trim();
                if (email.isEmpty() || p.getOrDefault("password", "").length() < 6)
                    return answer(400, obj("status", "failed", "message", "An email and a password of at least 6 characters are needed."));
                if (guestByEmail(email) != null)
                    return answer(409, obj("status", "failed", "message", "An account with this email already exists."));
                JSONObject guest = obj("userId", String.valueOf(nextUserId++), "email", email, "password", p.get("password"),
                        "first_name", p.getOrDefault("first_name", ""), "middle_name", "", "last_name", p.getOrDefault("last_name", ""),
                        "company", "", "phone", "", "gender", "", "dob", "", "nationality", "");
                guests.add(guest);
                return ok(obj("status", "success", "userId", guest.getString("userId"), "message", "Your account has been created. Please sign in."));
            }
            case "/user/forgotPassword": {
                JSONObject guest = guestByEmail(p.get("email"));
                if (guest == null) return answer(404, obj("status", "failed", "message", "No account is registered with this email."));
                outbox.put(obj("to", guest.getString("email"), "subject", "Reset your password", "userId", guest.getString("userId")));
                return ok(obj("status", "success", "message", "A link to reset your password has been sent to " + guest.getString("email") + "."));
            }
            case "/endpoint/invitation": {
                JSONObject guest = guestById(p.get("userId"));
                if (guest == null) return answer(404, obj("status", "failed", "message", "Unknown user."));
                String endpointId = "EP-" + guest.getString("userId") + "-" + nextEndpoint++;
                String code = code(4) + "-" + code(4) + "-" + code(4) + "-" + code(4);
                endpoints.put(endpointId, guest.getString("userId"));
                Invitations.register(code, endpointId);
                return ok(obj("endpointId", endpointId, "invitationCode", code));
            }
            case "/endpoint/delete": {
                if (endpoints.remove(p.getOrDefault("endpointId", "")) == null)
                    return answer(404, obj("status", "failed", "message", "Unknown endpoint."));
                CredentialServer.deleteEndpoint(p.get("endpointId"));
                return ok(obj("status", "success", "message", ""));
            }
            case "/face/globalKeyStr": {
                JSONObject request = null;
                for (JSONObject r : keyRequests.values()) {
                    if (r.getString("userId").equals(p.get("userId"))) request = r;
                }
                if (request == null) return answer(404, obj("status", "failed", "message", "No key request for this guest."));
                JSONObject reply = obj("status", "success", "approve_status", request.getString("status"),
                        "approve_status_remarks", request.optString("remarks"), "message", "");
                if ("STAFF_APPROVE".equals(request.getString("status"))) {
                    // The approved key is handed over once; later polls see a settled request.
                    reply.put("message", request.getJSONObject("key"));
                    request.put("status", "");
                }
                return ok(reply);
            }
            case "/ocr/passport":
            case "/ocr/nric": {
                boolean passport = path.endsWith("passport");
                if (!readable(files.get("image"))) return ok(obj("message", "The picture could not be read. Please take it again."));
                JSONObject guest = guestById(p.get("userId"));
                JSONObject doc = guest == null ? null : guest.optJSONObject("document");
                if (doc == null || !doc.getString("type").equals(passport ? "PASSPORT" : "SINGAPORE_ID"))
                    return ok(obj("message", passport ? "No passport was found in the picture." : "No identity card was found in the picture."));
                JSONObject reply = obj("message", "", "names", (guest.getString("first_name") + " " + guest.getString("middle_name")).trim(),
                        "surname", guest.getString("last_name"), "number", doc.getString("number"),
                        "date_of_birth", LocalDate.parse(guest.getString("dob")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                        "country", doc.getString("country"), "sex", guest.getString("gender"));
                if (passport) {
                    reply.put("expiry_date", LocalDate.parse(doc.getString("expiry")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
                    reply.put("expired", LocalDate.parse(doc.getString("expiry")).isBefore(LocalDate.now(ZONE)));
                }
                return ok(reply);
            }
            case "/token/checkInToken": {
                JSONObject guest = guestById(p.get("userId"));
                if (guest == null || !guest.getString("email").equalsIgnoreCase(p.getOrDefault("email", "")))
                    return answer(404, obj("status", "failed", "message", "Unknown guest."));
                return ok(obj("status", "success", "token", code(24)));
            }
            case "/face/validateBookingNum/cn": {
                JSONObject booking = booking(p.get("bookingId"));
                if (booking == null || !booking.getString("lastName").equalsIgnoreCase(p.getOrDefault("lastName", "").trim()))
                    return ok(obj("message", "The booking number or last name is not correct.", "hasValidBookingId", false));
                if (LocalDate.now(ZONE).isBefore(day(booking.getLong("inDate"))))
                    return ok(obj("message", "Check-in opens on the day of arrival, " + day(booking.getLong("inDate")) + ".", "hasValidBookingId", false));
                booking.put("guestType", p.getOrDefault("guestType", "MAIN_GUEST"));
                return ok(obj("message", "", "hasValidBookingId", true, "resvNo", booking.getString("resvNo")));
            }
            case "/face/uploadDocFiles": {
                JSONObject booking = booking(p.get("bookingId"));
                if (booking == null) return answer(404, obj("status", "failed", "message", "Booking " + p.get("bookingId") + " was not found."));
                if (!readable(files.get("passport"))) return ok(obj("status", "failed", "message", "The document photo could not be read."));
                keep(booking, files, "passport", "stamp");
                pending(booking, p);
                return ok(obj("status", "success", "message", ""));
            }
            case "/face/facecheck": {
                JSONObject booking = booking(p.get("bookingId"));
                if (booking == null || !booking.getString("lastName").equalsIgnoreCase(p.getOrDefault("bookingLastName", "").trim()))
                    return ok(obj("status", "failed", "message", "The booking number or last name is not correct."));
                if (files.get("passport") == null || files.get("face") == null)
                    return ok(obj("status", "failed", "message", "Both the document photo and the selfie are needed."));
                keep(booking, files, "face");
                boolean match = readable(files.get("passport")) && readable(files.get("face"));
                if (match) {
                    JSONObject checkin = new JSONObject();
                    for (String f : new String[]{"userId", "email", "firstName", "middleName", "lastName", "docType", "passportId",
                            "country", "dob", "gender", "guestType", "pdpa", "endpointId", "serial", "model", "appVersion"}) {
                        checkin.put(f, p.getOrDefault(f, ""));
                    }
                    booking.put("checkin", checkin);
                    pending(booking, p);
                }
                return ok(obj("status", "success", "faceResult", match, "message", ""));
            }
            case "/face/passportScan": {
                JSONObject booking = booking(p.get("bookingId"));
                if (booking == null) return answer(404, obj("status", "failed", "message", "Booking " + p.get("bookingId") + " was not found."));
                if (files.containsKey("passport")) uploadsOf(booking).put("scan_passport", files.get("passport"));
                if (files.containsKey("stamp")) uploadsOf(booking).put("scan_stamp", files.get("stamp"));
                return ok(obj("status", "success", "message", ""));
            }
            case "/booking/preRegistration": {
                JSONObject booking = booking(p.get("bookingId"));
                if (booking == null || !booking.getString("lastName").equalsIgnoreCase(p.getOrDefault("lastName", "").trim()))
                    return answer(404, obj("error", "No reservation matches this number and last name."));
                boolean modified = booking.has("preRegistration");
                JSONObject pre = new JSONObject();
                for (String f : new String[]{"preference", "firstName", "middleName", "passportId", "dob", "country", "ccNumber", "ccTypeId", "ccExpiry", "eta"}) {
                    pre.put(f, p.getOrDefault(f, ""));
                }
                booking.put("preRegistration", pre);
                JSONObject reply = obj("modified", modified, "resvNo", booking.getString("resvNo"), "resvID", booking.getString("resvID"),
                        "resvType", booking.getString("resvType"), "inDate", booking.getLong("inDate"), "outDate", booking.getLong("outDate"),
                        "roomType", roomTypes.get(booking.getString("roomTypeCode")).getString("name"),
                        "roomTypeCode", booking.getString("roomTypeCode"));
                if (!booking.optString("room").isEmpty()) reply.put("roomNumber", booking.getString("room"));
                return ok(reply);
            }
            case "/booking/listRoom": {
                String type = p.getOrDefault("roomTypeCode", "");
                long in = Long.parseLong(p.getOrDefault("checkin", "0")), out = Long.parseLong(p.getOrDefault("checkout", "0"));
                if (!roomTypes.containsKey(type)) return answer(404, obj("message", "Unknown room type " + type + "."));
                if (out <= in) return answer(400, obj("message", "The check-out date must be after the check-in date."));
                JSONArray free = new JSONArray();
                for (String room : rooms.keySet()) {
                    if (rooms.get(room).equals(type) && occupant(room, in, out, null) == null) free.put(obj("number", room));
                }
                return ok(free);
            }
            case "/booking/assignRoom": {
                JSONObject booking = booking(p.get("resvNo"));
                String room = p.getOrDefault("room", "");
                if (booking == null || !booking.getString("resvID").equals(p.get("resvId")))
                    return ok(obj("success", false, "error", "Reservation " + p.get("resvNo") + " was not found."));
                if (!rooms.containsKey(room))
                    return ok(obj("success", false, "error", "Room " + room + " does not exist."));
                if (!rooms.get(room).equals(booking.getString("roomTypeCode")))
                    return ok(obj("success", false, "error", "Room " + room + " is not a " + roomTypes.get(booking.getString("roomTypeCode")).getString("name") + "."));
                if (!isFree(room, booking))
                    return ok(obj("success", false, "error", NOT_AVAILABLE + "(" + day(booking.getLong("inDate")) + " to " + day(booking.getLong("outDate")) + ")."));
                booking.put("room", room);
                return ok(obj("success", true, "roomNumber", room, "resvNo", booking.getString("resvNo")));
            }
            case "/knowcross/services":
                return ok(obj("data", obj("response", data.getJSONArray("services")).toString()));
            case "/knowcross/request": {
                JSONObject service = service(p.get("code"));
                String room = p.getOrDefault("room", "");
                int amount = p.getOrDefault("amount", "").matches("[1-9][0-9]?") ? Integer.parseInt(p.get("amount")) : 0;
                if (service == null) return answer(404, obj("message", "Unknown service " + p.get("code") + "."));
                if (!rooms.containsKey(room.startsWith("0") ? room : "0" + room)) return answer(404, obj("message", "Unknown room " + room + "."));
                if (amount == 0) return answer(400, obj("message", "The quantity must be a number from 1 to 99."));
                JSONObject request = obj("id", serviceRequests.length() + 1, "code", p.get("code"),
                        "description", service.getString("Internal Call Descriptions"), "room", room, "amount", amount,
                        "time", Instant.now().getEpochSecond());
                serviceRequests.put(request);
                return ok(obj("status", "success", "requestId", request.getInt("id"), "message", ""));
            }
            case "/bill": {
                JSONObject booking = booking(p.get("bookingId"));
                if (booking == null) return answer(404, obj("error", "No bill was found for booking " + p.get("bookingId") + "."));
                return ok(bill(booking, p.getOrDefault("time", "")));
            }
            case "/bill/expressCheckout": {
                JSONObject booking = booking(p.get("bookingId"));
                if (booking == null) return answer(404, obj("status", "failed", "message", "No checked-in booking to check out."));
                if (LocalDate.now(ZONE).isBefore(day(booking.getLong("outDate"))))
                    return answer(409, obj("status", "failed", "message", "Express check-out opens on the day of departure."));
                booking.put("checkedOut", true);
                return ok(obj("status", "success", "message", "Express check-out requested for booking " + booking.getString("resvNo") + "."));
            }
            case "/bill/sendEmail": {
                JSONObject booking = booking(p.get("bookingId"));
                if (booking == null) return answer(404, obj("status", "failed", "message", "Booking " + p.get("bookingId") + " was not found."));
                JSONObject bill = bill(booking, "");
                outbox.put(obj("to", p.getOrDefault("email", ""), "subject", "Your bill for booking " + booking.getString("resvNo"),
                        "body", p.getOrDefault("name", "") + "\nRoom: " + p.getOrDefault("room", "") + "\nTotal: "
                                + String.format(Locale.US, "%.2f %s", bill.getDouble("total"), data.getString("currency"))));
                return ok(obj("status", "success", "message", "The bill has been sent to " + p.getOrDefault("email", "") + "."));
            }
            case "/profile": {
                JSONObject booking = booking(p.get("bookingId"));
                if (booking == null) return answer(404, obj("error", "Booking " + p.get("bookingId") + " was not found."));
                boolean share = "GUEST_TYPE_SHARE".equals(p.get("guestType"));
                JSONObject guest = guestById(booking.optString(share ? "shareGuest" : "guest"));
                if (guest == null) return answer(404, obj("error", "Booking " + booking.getString("resvNo") + " has no sharing guest."));
                JSONObject doc = guest.optJSONObject("document");
                return ok(obj("firstName", guest.getString("first_name"), "middleName", guest.getString("middle_name"),
                        "lastName", guest.getString("last_name"), "nationality", guest.getString("nationality"),
                        "dob", guest.getString("dob"), "passportId", doc == null ? "" : doc.getString("number")));
            }
            case "/admin/approve":
                return ok(new JSONObject(approve(p.get("bookingId"))));
            case "/admin/revoke":
                revoke(p.get("bookingId"));
                return ok(obj("status", "success"));
            case "/admin/reject":
                reject(p.get("bookingId"), p.getOrDefault("remarks", ""));
                return ok(obj("status", "success"));
            case "/admin/state": {
                JSONObject requests = new JSONObject();
                for (Map.Entry<String, JSONObject> e : keyRequests.entrySet()) requests.put(e.getKey(), e.getValue());
                return ok(obj("keyRequests", requests, "serviceRequests", serviceRequests, "outbox", outbox));
            }
            default:
                return answer(404, obj("status", "failed", "message", "No such call: " + path));
        }
    }

    // ---- rules ----

    private static JSONObject bill(JSONObject booking, String time) throws Exception {
        JSONObject type = roomTypes.get(booking.getString("roomTypeCode"));
        LocalDate arrive = day(booking.getLong("inDate"));
        long until = time.matches("[0-9]+") ? Long.parseLong(time) : Long.MAX_VALUE;
        JSONArray items = new JSONArray();
        double total = 0;
        List<Object[]> lines = new ArrayList<>();
        for (int n = 0; n < booking.getInt("nights"); n++) lines.add(new Object[]{n, "Room charge, " + type.getString("name"), type.getDouble("rate")});
        JSONArray charges = booking.getJSONArray("charges");
        for (int i = 0; i < charges.length(); i++) {
            JSONObject c = charges.getJSONObject(i);
            lines.add(new Object[]{c.getInt("day"), c.getString("description"), c.getDouble("amount")});
        }
        for (Object[] line : lines) {
            LocalDate date = arrive.plusDays((Integer) line[0]);
            if (date.atStartOfDay(ZONE).toEpochSecond() > until) continue;
            items.put(obj("date", date.toString(), "description", line[1], "amount", obj("amount", line[2], "currency", data.getString("currency"))));
            total += (Double) line[2];
        }
        return obj("billItems", items, "total", Math.round(total * 100) / 100.0, "inDate", booking.getLong("inDate"),
                "outDate", booking.getLong("outDate"), "dueout", !LocalDate.now(ZONE).isBefore(day(booking.getLong("outDate"))),
                "checkedOut", booking.optBoolean("checkedOut"));
    }

    private static void pending(JSONObject booking, Map<String, String> p) throws Exception {
        JSONObject request = keyRequests.get(booking.getString("resvNo"));
        if (request == null) request = new JSONObject();
        keyRequests.remove(booking.getString("resvNo"));
        request.put("status", "STAFF_PENDING");
        request.put("remarks", "Waiting for the front desk to approve your key.");
        request.put("userId", p.getOrDefault("userId", ""));
        if (p.containsKey("endpointId")) request.put("endpointId", p.get("endpointId"));
        request.remove("key");
        keyRequests.put(booking.getString("resvNo"), request);
    }

    private static boolean isFree(String room, JSONObject booking) throws Exception {
        return occupant(room, booking.getLong("inDate"), booking.getLong("outDate"), booking) == null;
    }

    /** The booking other than self holding the room for part of [in, out), or null. */
    private static JSONObject occupant(String room, long in, long out, JSONObject self) throws Exception {
        for (JSONObject b : bookings) {
            if (b != self && room.equals(b.optString("room")) && b.getLong("inDate") < out && in < b.getLong("outDate")) return b;
        }
        return null;
    }

    private static boolean readable(byte[] image) {
        try {
            return image != null && ImageIO.read(new ByteArrayInputStream(image)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static void keep(JSONObject booking, Map<String, byte[]> files, String... parts) throws Exception {
        for (String part : parts) {
            if (files.containsKey(part)) uploadsOf(booking).put(part, files.get(part));
        }
    }

    private static Map<String, byte[]> uploadsOf(JSONObject booking) throws Exception {
        return uploads.computeIfAbsent(booking.getString("resvNo"), k -> new HashMap<>());
    }

    private static JSONObject booking(String resvNo) throws Exception {
        for (JSONObject b : bookings) if (b.getString("resvNo").equals(resvNo == null ? "" : resvNo.trim())) return b;
        return null;
    }

    private static JSONObject guestById(String userId) throws Exception {
        for (JSONObject g : guests) if (g.getString("userId").equals(userId)) return g;
        return null;
    }

    private static JSONObject guestByEmail(String email) throws Exception {
        for (JSONObject g : guests) if (g.getString("email").equalsIgnoreCase(email == null ? "" : email.trim())) return g;
        return null;
    }

    private static JSONObject service(String code) throws Exception {
        JSONArray categories = data.getJSONArray("services");
        for (int i = 0; i < categories.length(); i++) {
            JSONArray list = categories.getJSONObject(i).getJSONArray("list");
            for (int j = 0; j < list.length(); j++) {
                if (list.getJSONObject(j).getString("External Call Descriptions").equals(code)) return list.getJSONObject(j);
            }
        }
        return null;
    }

    /**
     * What login hands the app: the user's id, email, names, company and profile fields; the
     * nationality goes as "country", the field the app stores.
     */
    private static JSONObject user(JSONObject guest) throws Exception {
        String dob = guest.getString("dob");
        return obj("status", "success", "userId", guest.getString("userId"), "email", guest.getString("email"),
                "first_name", guest.getString("first_name"), "middle_name", guest.getString("middle_name"),
                "last_name", guest.getString("last_name"), "company", guest.getString("company"),
                "phone", guest.getString("phone"), "gender", guest.getString("gender"),
                "dob", dob.isEmpty() ? "" : LocalDate.parse(dob).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                "country", guest.getString("nationality"));
    }

    private static LocalDate day(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZONE).toLocalDate();
    }

    private static String code(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }

    // ---- HTTP plumbing ----

    private static Object[] ok(Object body) {
        return answer(200, body);
    }

    private static Object[] answer(int code, Object body) {
        return new Object[]{code, body};
    }

    private static JSONObject obj(Object... pairs) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        return o;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Query and form fields go to params; multipart file parts go to files. */
    private static void parse(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        decodeForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, boundary, 0);
            while (pos >= 0) {
                int start = pos + boundary.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headersEnd);
                if (headersEnd < 0 || next < 0) throw new IOException("Malformed multipart body");
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
                String name = attribute(headers, "name");
                if (attribute(headers, "filename") != null) {
                    files.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next + 2;
            }
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static void decodeForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
