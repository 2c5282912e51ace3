// Stand-in for the hotel's SOAP reservation service (OTA messages over HTTP POST), which the booking
// module (synxis) reaches at appendString.path. It keeps its own inventory: room types with a
// number of units, rate plans, nightly prices, add-on services and the reservations made here.
// Availability is computed per request from the dates, rooms and guests asked for and from what is
// already booked; a reservation takes inventory, gets an itinerary number and one confirmation
// number per room, can be read back and cancelled room by room. Every reply is HTTP 200; failures
// go in OTA <Errors>. Card data in a request is checked and not kept.
package stubs.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilderFactory;

public class ReservationServer {
    private static HttpServer server;
    private static String baseUrl;

    static final String HOTEL_CODE = "26662";
    static final String CHAIN_CODE = "10265";
    static final double SVC = 0.10;
    static final double GST = 0.07;
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** A room type: code, name, units in the hotel, most guests per room, price of a weeknight. */
    static final class RoomType {
        final String code, name, description;
        final int units, maxOccupancy;
        final double weeknight;

        RoomType(String code, String name, int units, int maxOccupancy, double weeknight, String description) {
            this.code = code;
            this.name = name;
            this.units = units;
            this.maxOccupancy = maxOccupancy;
            this.weeknight = weeknight;
            this.description = description;
        }
    }

    /**
     * A rate plan: its price factor and nightly supplement, the promotion code that unlocks it (null
     * for public plans), the days it must be booked ahead, whether breakfast is included and
     * whether it can be cancelled.
     */
    static final class RatePlan {
        final String code, name, description, promotionCode, ratePlanId;
        final double factor, supplement;
        final int advanceDays;
        final boolean breakfast, refundable;

        RatePlan(String code, String name, double factor, double supplement, String promotionCode, String ratePlanId,
                 int advanceDays, boolean breakfast, boolean refundable, String description) {
            this.code = code;
            this.name = name;
            this.factor = factor;
            this.supplement = supplement;
            this.promotionCode = promotionCode;
            this.ratePlanId = ratePlanId;
            this.advanceDays = advanceDays;
            this.breakfast = breakfast;
            this.refundable = refundable;
            this.description = description;
        }

        String penaltyText() {
            return refundable
                    ? "Free cancellation until 2 days before arrival. Later cancellations are charged the first night."
                    : "Non-refundable: the full stay is charged at booking and cannot be cancelled.";
        }
    }

    /** An add-on service: code, title, category, description, price per unit or per guest. */
    static final class AddOn {
        final String code, category, title, description;
        final double adultPrice, childPrice;

        AddOn(String code, String category, String title, String description, double adultPrice, double childPrice) {
            this.code = code;
            this.category = category;
            this.title = title;
            this.description = description;
            this.adultPrice = adultPrice;
            this.childPrice = childPrice;
        }
    }

    static final List<RoomType> ROOM_TYPES = new ArrayList<>();
    static final List<RatePlan> RATE_PLANS = new ArrayList<>();
    static final List<AddOn> ADD_ONS = new ArrayList<>();

    static {
        ROOM_TYPES.add(new RoomType("DLK", "Deluxe King", 8, 2, 280, "<p>32 sqm room with a king bed and city view.</p><ul><li>Rain shower</li><li>Work desk</li></ul>"));
        ROOM_TYPES.add(new RoomType("PRT", "Premier Twin", 5, 3, 340, "<p>38 sqm room with two single beds and a sofa bed.</p><ul><li>Bathtub</li><li>Harbour view</li></ul>"));
        ROOM_TYPES.add(new RoomType("EXS", "Executive Suite", 2, 4, 560, "<p>65 sqm suite with a separate living room.</p><ul><li>Club lounge access</li><li>Two bathrooms</li></ul>"));

        RATE_PLANS.add(new RatePlan("BAR", "Best Available Rate", 1.0, 0, null, null, 0, false, true,
                "<p>Our flexible room-only rate.</p>"));
        RATE_PLANS.add(new RatePlan("BNB", "Bed and Breakfast", 1.0, 30, null, null, 0, true, true,
                "<p>Daily buffet breakfast for the registered guests.</p>"));
        RATE_PLANS.add(new RatePlan("ADV14", "Advance Purchase", 0.85, 0, null, null, 14, false, false,
                "<p>Book 14 days ahead and save 15%.</p>"));
        RATE_PLANS.add(new RatePlan("SUMMER", "Summer Escape", 0.8, 0, "SUMMER", "90210", 0, false, true,
                "<p>20% off with the promotion code.</p>"));

        ADD_ONS.add(new AddOn("BBF", "Dining", "Buffet Breakfast", "Daily buffet breakfast at the cafe.", 32, 16));
        ADD_ONS.add(new AddOn("ECI", "Stay", "Early Check-in", "Check in from 9 am.", 60, 0));
        ADD_ONS.add(new AddOn("LCO", "Stay", "Late Check-out", "Check out until 4 pm.", 60, 0));
        ADD_ONS.add(new AddOn("ALTSF", "Transport", "Airport Limousine to Hotel", "One car, up to 3 guests.", 85, 0));
        ADD_ONS.add(new AddOn("RTLTSF", "Transport", "Round-trip Limousine", "One car each way, up to 3 guests.", 150, 0));
        ADD_ONS.add(new AddOn("F&B$50", "Dining", "Dining Credit", "A 50 SGD credit at the hotel restaurants.", 50, 0));
    }

    /** A reservation made here. Card data is not part of it. */
    static final class Reservation {
        String itinerary;
        List<String> confirmations = new ArrayList<>();
        RoomType roomType;
        RatePlan ratePlan;
        LocalDate start, end;
        int rooms, adults, children;
        String namePrefix, givenName, surname, phone, email, addressLine, cityName, countryCode, comment;
        List<String[]> services = new ArrayList<>(); // code, adults, children
        String created;
        Map<String, Double> cancelledRooms = new HashMap<>(); // confirmation number -> fee charged

        /** A reservation is cancelled once every room is. */
        boolean cancelled() {
            return cancelledRooms.size() == rooms;
        }
    }

    static final List<Reservation> RESERVATIONS = new ArrayList<>();
    private static int nextNumber = 48210001;

    public static synchronized String start() throws Exception {
        if (server != null) {
            return baseUrl;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ChannelConnect.asmx", ReservationServer::handle);
        server.createContext("/images/", exchange -> send(exchange, 200, "image/png", png(exchange.getRequestURI().getPath())));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("interface.synxis.com", baseUrl);
        return baseUrl;
    }

    private static void handle(HttpExchange exchange) {
        String reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            Element root = doc.getDocumentElement();
            String soapAction = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction"));
            if (text(root, "hea:userName").isEmpty() || text(root, "hea:password").isEmpty()) {
                reply = errors(root, "OTA_ErrorRS", "4", "Authentication failed: missing credentials");
            } else if (soapAction.endsWith("/CheckAvailability") && first(root, "OTA_HotelAvailRQ") != null) {
                Element segment = first(root, "AvailRequestSegment");
                reply = "NonRoom".equals(segment.getAttribute("AvailReqType")) ? addOns(root) : availability(root);
            } else if (soapAction.endsWith("/CreateReservations") && first(root, "OTA_HotelResRQ") != null) {
                reply = create(root);
            } else if (soapAction.endsWith("/ReadReservations") && first(root, "OTA_ReadRQ") != null) {
                reply = read(root);
            } else if (soapAction.endsWith("/CancelReservations") && first(root, "OTA_CancelRQ") != null) {
                reply = cancel(root);
            } else {
                reply = errors(root, "OTA_ErrorRS", "1", "Unknown operation " + soapAction);
            }
        } catch (Exception e) {
            reply = envelope("<OTA_ErrorRS xmlns=\"http://www.opentravel.org/OTA/2003/05\"><Errors><Error Type=\"1\" Code=\"450\" RecordID=\"0\""
                    + a("ShortText", "Unable to process the request: " + e.getMessage()) + "/></Errors></OTA_ErrorRS>");
        }
        try {
            send(exchange, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- availability

    private static synchronized String availability(Element root) {
        Element rq = first(root, "OTA_HotelAvailRQ");
        Element range = first(root, "StayDateRange");
        LocalDate start = LocalDate.parse(range.getAttribute("Start"));
        LocalDate end = LocalDate.parse(range.getAttribute("End"));
        int rooms = intAttr(first(root, "RoomStayCandidate"), "Quantity");
        int adults = guestCount(first(root, "RoomStayCandidate"), "10");
        int children = guestCount(first(root, "RoomStayCandidate"), "8");
        String promo = first(root, "RatePlanCandidate").getAttribute("PromotionCode").trim();
        boolean exact = "true".equals(rq.getAttribute("ExactMatchOnly"));

        String head = "<OTA_HotelAvailRS xmlns=\"http://www.opentravel.org/OTA/2003/05\"" + echo(rq) + ">";
        String dateProblem = checkStay(start, end, rooms, adults);
        if (dateProblem != null) {
            return envelope(head + "<Success/>" + warning(dateProblem) + "</OTA_HotelAvailRS>");
        }
        List<RatePlan> plans = new ArrayList<>();
        for (RatePlan plan : RATE_PLANS) {
            boolean unlocked = plan.promotionCode == null ? !exact : plan.promotionCode.equalsIgnoreCase(promo);
            if (unlocked && ChronoUnit.DAYS.between(LocalDate.now(), start) >= plan.advanceDays) {
                plans.add(plan);
            }
        }
        if (!promo.isEmpty() && plans.stream().noneMatch(p -> p.promotionCode != null)) {
            return envelope(head + "<Success/>" + warning("Promotion code " + promo + " is not valid for these dates") + "</OTA_HotelAvailRS>");
        }
        List<RoomType> types = new ArrayList<>();
        for (RoomType type : ROOM_TYPES) {
            if (free(type, start, end) >= rooms && adults + children <= rooms * type.maxOccupancy) {
                types.add(type);
            }
        }
        if (types.isEmpty() || plans.isEmpty()) {
            return envelope(head + "<Success/>" + warning("No rooms are available for " + rooms + " room(s) and "
                    + (adults + children) + " guest(s) from " + start + " to " + end) + "</OTA_HotelAvailRS>");
        }

        StringBuilder x = new StringBuilder(head).append("<Success/><RoomStays><RoomStay><RoomTypes>");
        for (RoomType type : types) {
            x.append("<RoomType").append(a("RoomTypeCode", type.code)).append(a("NumberOfUnits", "" + free(type, start, end))).append(">")
                    .append("<RoomDescription").append(a("Name", type.name)).append("><Image>").append(baseUrl).append("/images/")
                    .append(type.code).append(".png</Image></RoomDescription>")
                    .append("<AdditionalDetails>")
                    .append("<AdditionalDetail Type=\"1\" Code=\"ShortDescription\"><DetailDescription><Text>")
                    .append(esc(type.name + ", up to " + type.maxOccupancy + " guests")).append("</Text></DetailDescription></AdditionalDetail>")
                    .append("<AdditionalDetail Type=\"1\" Code=\"LongDescription\"><DetailDescription><Text>")
                    .append(esc(type.description)).append("</Text></DetailDescription></AdditionalDetail>")
                    .append("</AdditionalDetails><Occupancy").append(a("MaxOccupancy", "" + type.maxOccupancy)).append("/></RoomType>");
        }
        x.append("</RoomTypes><RatePlans>");
        for (RatePlan plan : plans) {
            x.append(ratePlan(plan, true));
        }
        x.append("</RatePlans><RoomRates>");
        for (RoomType type : types) {
            for (RatePlan plan : plans) {
                x.append("<RoomRate").append(a("RoomTypeCode", type.code)).append(a("RatePlanCode", plan.code))
                        .append(a("NumberOfUnits", "" + free(type, start, end))).append("><Rates>")
                        .append(rate(type, plan, start, end, rooms)).append("</Rates></RoomRate>");
            }
        }
        x.append("</RoomRates>").append(propertyInfo()).append("</RoomStay></RoomStays></OTA_HotelAvailRS>");
        return envelope(x.toString());
    }

    /** Why a stay cannot be searched or booked, or null. */
    private static String checkStay(LocalDate start, LocalDate end, int rooms, int adults) {
        if (start.isBefore(LocalDate.now())) {
            return "Arrival date " + start + " is in the past";
        }
        if (!end.isAfter(start)) {
            return "Departure must be after arrival";
        }
        if (rooms < 1 || adults < rooms) {
            return "Each room needs at least one adult";
        }
        return null;
    }

    /** Units of a room type that are free on every night of the stay. */
    static synchronized int free(RoomType type, LocalDate start, LocalDate end) {
        int free = type.units;
        for (LocalDate night = start; night.isBefore(end); night = night.plusDays(1)) {
            int booked = 0;
            for (Reservation r : RESERVATIONS) {
                if (r.roomType == type && !night.isBefore(r.start) && night.isBefore(r.end)) {
                    booked += r.rooms - r.cancelledRooms.size();
                }
            }
            free = Math.min(free, type.units - booked);
        }
        return free;
    }

    /** Price of one room for one night: weekend nights (Friday, Saturday) cost 20% more. */
    static double nightly(RoomType type, RatePlan plan, LocalDate night) {
        double list = type.weeknight * (night.getDayOfWeek() == DayOfWeek.FRIDAY || night.getDayOfWeek() == DayOfWeek.SATURDAY ? 1.2 : 1.0);
        return round(list * plan.factor + plan.supplement);
    }

    private static String rate(RoomType type, RatePlan plan, LocalDate start, LocalDate end, int rooms) {
        StringBuilder nights = new StringBuilder();
        StringBuilder discounts = new StringBuilder();
        double sum = 0;
        long count = ChronoUnit.DAYS.between(start, end);
        for (LocalDate night = start; night.isBefore(end); night = night.plusDays(1)) {
            double price = nightly(type, plan, night);
            sum += price;
            nights.append("<NightlyRate").append(a("Date", night.toString())).append(a("Price", money(price))).append("/>");
            if (plan.promotionCode != null) {
                double full = nightly(type, RATE_PLANS.get(0), night);
                discounts.append("<DiscountedNightlyRate").append(a("Date", night.toString())).append(a("Price", money(full - price))).append("/>");
            }
        }
        double total = round(sum * rooms);
        return "<Rate><Base" + a("AmountBeforeTax", money(round(sum / count))) + a("CurrencyCode", "SGD") + "/>"
                + "<Total" + a("AmountBeforeTax", money(total)) + a("AmountAfterTax", money(afterTax(total))) + a("CurrencyCode", "SGD") + "/>"
                + "<TPA_Extensions>" + nights + discounts + "</TPA_Extensions></Rate>";
    }

    private static String ratePlan(RatePlan plan, boolean describe) {
        StringBuilder x = new StringBuilder("<RatePlan").append(a("RatePlanCode", plan.code)).append(a("RatePlanName", plan.name));
        if (plan.ratePlanId != null) {
            x.append(a("RatePlanID", plan.ratePlanId));
        }
        x.append(">");
        if (describe) {
            x.append("<RatePlanDescription").append(a("Name", plan.name)).append("><Text>").append(esc(plan.description))
                    .append("</Text><Image>").append(baseUrl).append("/images/").append(plan.code).append(".png</Image></RatePlanDescription>");
        }
        x.append("<CancelPenalties><CancelPenalty><PenaltyDescription><Text>").append(esc(plan.penaltyText()))
                .append("</Text></PenaltyDescription></CancelPenalty></CancelPenalties>")
                .append("<Guarantee GuaranteeCode=\"CC\"><GuaranteeDescription><Text>")
                .append(esc(plan.refundable ? "A credit card guarantees the reservation." : "The credit card is charged at booking."))
                .append("</Text></GuaranteeDescription></Guarantee></RatePlan>");
        return x.toString();
    }

    private static String propertyInfo() {
        return "<BasicPropertyInfo" + a("HotelCode", HOTEL_CODE) + a("HotelName", "Example Hotel") + ">"
                + "<Address><AddressLine>1 Example Street</AddressLine><CityName>Singapore</CityName><PostalCode>000000</PostalCode>"
                + "<CountryName Code=\"SG\"/></Address><ContactNumbers>"
                + "<ContactNumber PhoneTechType=\"1\" DefaultInd=\"true\" PhoneNumber=\"65-6000-0000\"/>"
                + "<ContactNumber PhoneTechType=\"3\" DefaultInd=\"false\" PhoneNumber=\"65-6000-0001\"/>"
                + "</ContactNumbers></BasicPropertyInfo>";
    }

    // ---------------------------------------------------------------- add-ons

    private static synchronized String addOns(Element root) {
        Element rq = first(root, "OTA_HotelAvailRQ");
        Element range = first(root, "StayDateRange");
        LocalDate start = LocalDate.parse(range.getAttribute("Start"));
        LocalDate end = LocalDate.parse(range.getAttribute("End"));
        int rooms = intAttr(first(root, "RoomStayCandidate"), "Quantity");
        int adults = guestCount(first(root, "RoomStayCandidate"), "10");
        int children = guestCount(first(root, "RoomStayCandidate"), "8");
        RatePlan plan = plan(first(root, "RatePlanCandidate").getAttribute("RatePlanCode"));
        String head = "<OTA_HotelAvailRS xmlns=\"http://www.opentravel.org/OTA/2003/05\"" + echo(rq) + ">";
        if (plan == null || checkStay(start, end, rooms, adults) != null) {
            return envelope(head + "<Success/>" + warning("No add-ons for this selection") + "</OTA_HotelAvailRS>");
        }
        StringBuilder x = new StringBuilder(head).append("<Success/><Services>");
        for (AddOn addOn : ADD_ONS) {
            // Breakfast is already part of a breakfast rate; transfers are one car per room.
            int quantity = addOn.code.equals("BBF") ? (plan.breakfast ? 0 : adults + children) : rooms;
            x.append("<Service").append(a("ServiceInventoryCode", addOn.code)).append(a("Quantity", "" + quantity))
                    .append(a("RatePlanCode", plan.code)).append(a("Inclusive", addOn.code.equals("BBF") && plan.breakfast ? "true" : "false"))
                    .append(a("ServicePricingType", addOn.code.equals("BBF") ? "Per person per night" : "Per use")).append(">");
            if (addOn.code.equals("BBF")) {
                for (LocalDate night = start; night.isBefore(end); night = night.plusDays(1)) {
                    x.append("<Price").append(a("EffectiveDate", night.toString())).append(a("ExpireDate", night.plusDays(1).toString()))
                            .append("><AdditionalGuestAmounts>")
                            .append("<AdditionalGuestAmount AgeQualifyingCode=\"10\"><Amount").append(a("AmountBeforeTax", money(addOn.adultPrice)))
                            .append(a("AmountAfterTax", money(afterTax(addOn.adultPrice)))).append("/></AdditionalGuestAmount>")
                            .append("<AdditionalGuestAmount AgeQualifyingCode=\"8\"><Amount").append(a("AmountBeforeTax", money(addOn.childPrice)))
                            .append(a("AmountAfterTax", money(afterTax(addOn.childPrice)))).append("/></AdditionalGuestAmount>")
                            .append("</AdditionalGuestAmounts></Price>");
                }
            } else {
                x.append("<Price").append(a("EffectiveDate", start.toString())).append(a("ExpireDate", end.toString()))
                        .append("><Base").append(a("AmountBeforeTax", money(addOn.adultPrice))).append(a("AmountAfterTax", money(afterTax(addOn.adultPrice))))
                        .append(a("CurrencyCode", "SGD")).append("/></Price>");
            }
            x.append("<ServiceDetails>").append(comments(addOn));
            if (!addOn.code.equals("F&B$50")) {
                x.append("<CancelPenalties><CancelPenalty><PenaltyDescription><Text>")
                        .append(esc(addOn.title + " can be cancelled free of charge until 1 day before arrival."))
                        .append("</Text></PenaltyDescription></CancelPenalty></CancelPenalties>");
            }
            x.append("</ServiceDetails></Service>");
        }
        x.append("</Services></OTA_HotelAvailRS>");
        return envelope(x.toString());
    }

    private static String comments(AddOn addOn) {
        return "<Comments><Comment Name=\"Category\"><Text>" + esc(addOn.category) + "</Text></Comment>"
                + "<Comment Name=\"Title\"><Text>" + esc(addOn.title) + "</Text></Comment>"
                + "<Comment Name=\"Description\"><Text>" + esc(addOn.description) + "</Text></Comment></Comments>";
    }

    // ---------------------------------------------------------------- create

    private static synchronized String create(Element root) {
        Element rq = first(root, "OTA_HotelResRQ");
        RoomType type = type(first(root, "RoomType").getAttribute("RoomTypeCode"));
        RatePlan plan = plan(first(root, "RatePlan").getAttribute("RatePlanCode"));
        int rooms = intAttr(first(root, "RoomType"), "NumberOfUnits");
        Element span = first(root, "TimeSpan");
        LocalDate start = LocalDate.parse(span.getAttribute("Start"));
        LocalDate end = LocalDate.parse(span.getAttribute("End"));
        int adults = guestCount(first(root, "RoomStay"), "10");
        int children = guestCount(first(root, "RoomStay"), "8");
        Element customer = first(root, "Customer");
        Element card = first(root, "PaymentCard");

        String problem = null;
        if (type == null || plan == null) {
            problem = "Unknown room type or rate plan";
        } else if (checkStay(start, end, rooms, adults) != null) {
            problem = checkStay(start, end, rooms, adults);
        } else if (free(type, start, end) < rooms || adults + children > rooms * type.maxOccupancy) {
            problem = type.name + " is no longer available for these dates";
        } else if (text(customer, "GivenName").isEmpty() || text(customer, "Surname").isEmpty() || text(customer, "Email").isEmpty()) {
            problem = "Guest name and email are required";
        } else {
            problem = cardProblem(card);
        }
        if (problem != null) {
            return errors(root, "OTA_HotelResRS", "3", problem);
        }

        Reservation r = open(type, plan, start, end, rooms);
        r.adults = adults;
        r.children = children;
        r.namePrefix = text(customer, "NamePrefix");
        r.givenName = text(customer, "GivenName");
        r.surname = text(customer, "Surname");
        Element telephone = first(customer, "Telephone");
        r.phone = telephone == null ? "" : telephone.getAttribute("PhoneNumber");
        r.email = text(customer, "Email");
        r.addressLine = text(first(customer, "Address"), "AddressLine");
        r.cityName = text(first(customer, "Address"), "CityName");
        Element country = first(customer, "CountryName");
        r.countryCode = country == null ? "" : country.getAttribute("Code");
        r.comment = text(first(root, "Comments"), "Text");
        NodeList services = root.getElementsByTagName("Service");
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i);
            if (addOn(service.getAttribute("ServiceInventoryCode")) != null) {
                r.services.add(new String[]{service.getAttribute("ServiceInventoryCode"),
                        "" + guestCount(service, "10"), "" + guestCount(service, "8")});
            }
        }
        RESERVATIONS.add(r);

        StringBuilder x = new StringBuilder("<OTA_HotelResRS xmlns=\"http://www.opentravel.org/OTA/2003/05\"")
                .append(echo(rq)).append(" ResResponseType=\"Committed\"><Success/><HotelReservations>")
                .append("<HotelReservation").append(a("CreateDateTime", r.created)).append(" CreatorID=\"WSBE\">")
                .append("<UniqueID Type=\"34\"").append(a("ID", r.itinerary)).append(" ID_Context=\"CrsItineraryNumber\"/>")
                .append(globalInfo(r)).append("</HotelReservation></HotelReservations></OTA_HotelResRS>");
        return envelope(x.toString());
    }

    /** A new reservation with its itinerary number and one confirmation number per room. */
    private static Reservation open(RoomType type, RatePlan plan, LocalDate start, LocalDate end, int rooms) {
        Reservation r = new Reservation();
        r.itinerary = "" + nextNumber++;
        for (int i = 0; i < rooms; i++) {
            r.confirmations.add("" + nextNumber++);
        }
        r.roomType = type;
        r.ratePlan = plan;
        r.start = start;
        r.end = end;
        r.rooms = rooms;
        r.created = LocalDateTime.now().format(STAMP);
        return r;
    }

    /**
     * A stay booked at the front desk (no card, no add-ons), for a run or test that needs a
     * reservation to look up. Returns its first confirmation number, or null when the rooms are
     * not free.
     */
    public static synchronized String book(String roomTypeCode, String ratePlanCode, LocalDate start, int nights, int rooms,
                                           int adults, String givenName, String surname, String email) {
        RoomType type = type(roomTypeCode);
        LocalDate end = start.plusDays(nights);
        if (type == null || plan(ratePlanCode) == null || free(type, start, end) < rooms || adults > rooms * type.maxOccupancy) {
            return null;
        }
        Reservation r = open(type, plan(ratePlanCode), start, end, rooms);
        r.adults = adults;
        r.namePrefix = "Ms.";
        r.givenName = givenName;
        r.surname = surname;
        r.phone = "";
        r.email = email;
        r.addressLine = "";
        r.cityName = "";
        r.countryCode = "";
        r.comment = "";
        RESERVATIONS.add(r);
        return r.confirmations.get(0);
    }

    /** Checks the guarantee card: type code against the number, Luhn digit, expiry, security code. */
    static String cardProblem(Element card) {
        if (card == null) {
            return "A credit card guarantee is required";
        }
        String code = card.getAttribute("CardCode");
        String number = card.getAttribute("CardNumber").replace(" ", "");
        String expire = card.getAttribute("ExpireDate");
        String cvv = card.getAttribute("SeriesCode");
        String prefix = code.equals("VI") ? "4" : code.equals("MC") ? "5" : code.equals("AX") ? "3" : code.equals("DN") ? "36"
                : code.equals("JC") ? "35" : code.equals("UP") ? "6" : null;
        if (prefix == null || !number.matches("\\d{13,19}") || !number.startsWith(prefix) || (code.equals("AX") && !number.matches("3[47]\\d+"))) {
            return "Credit card number does not match the card type " + code;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        if (sum % 10 != 0) {
            return "Credit card number is not valid";
        }
        if (!expire.matches("\\d{4}") || LocalDate.of(2000 + Integer.parseInt(expire.substring(2)), Integer.parseInt(expire.substring(0, 2)), 1)
                .plusMonths(1).isBefore(LocalDate.now().plusDays(1))) {
            return "Credit card has expired";
        }
        if (!cvv.matches(code.equals("AX") ? "\\d{4}" : "\\d{3}")) {
            return "Credit card security code is not valid";
        }
        return null;
    }

    // ---------------------------------------------------------------- read

    private static synchronized String read(Element root) {
        Element rq = first(root, "OTA_ReadRQ");
        Element id = first(root, "UniqueID");
        String number = id.getAttribute("ID").trim();
        Reservation found = null;
        for (Reservation r : RESERVATIONS) {
            if ("34".equals(id.getAttribute("Type")) ? r.itinerary.equals(number) : r.confirmations.contains(number)) {
                found = r;
            }
        }
        if (found == null) {
            return errors(root, "OTA_HotelResRS", "3", "No reservation found with number " + number + ".");
        }
        return envelope("<OTA_HotelResRS xmlns=\"http://www.opentravel.org/OTA/2003/05\"" + echo(rq) + "><Success/><HotelReservations>"
                + reservation(found) + "</HotelReservations></OTA_HotelResRS>");
    }

    private static String reservation(Reservation r) {
        long nights = ChronoUnit.DAYS.between(r.start, r.end);
        StringBuilder x = new StringBuilder("<HotelReservation").append(a("CreateDateTime", r.created)).append(" CreatorID=\"WSBE\"")
                .append(a("LastModifyDateTime", r.created)).append(">")
                .append("<UniqueID Type=\"34\"").append(a("ID", r.itinerary)).append(" ID_Context=\"CrsItineraryNumber\"/>")
                .append("<POS><Source><BookingChannel Type=\"7\"><CompanyName Code=\"WSBE\">Mobile app</CompanyName></BookingChannel></Source></POS>")
                .append("<RoomStays><RoomStay><RoomTypes><RoomType").append(a("RoomTypeCode", r.roomType.code))
                .append(a("NumberOfUnits", "" + r.rooms)).append("><RoomDescription").append(a("Name", r.roomType.name))
                .append("/></RoomType></RoomTypes><RatePlans>").append(ratePlan(r.ratePlan, false)).append("</RatePlans>")
                .append("<RoomRates><RoomRate").append(a("RoomTypeCode", r.roomType.code)).append(a("RatePlanCode", r.ratePlan.code))
                .append(a("NumberOfUnits", "" + r.rooms)).append(a("EffectiveDate", r.start.toString())).append(a("ExpireDate", r.end.toString()))
                .append("><Rates>").append(rate(r.roomType, r.ratePlan, r.start, r.end, r.rooms)).append("</Rates></RoomRate></RoomRates>")
                .append("<GuestCounts><GuestCount AgeQualifyingCode=\"10\"").append(a("Count", "" + r.adults)).append("/>");
        if (r.children > 0) {
            x.append("<GuestCount AgeQualifyingCode=\"8\"").append(a("Count", "" + r.children)).append("/>");
        }
        x.append("</GuestCounts><TimeSpan").append(a("Start", r.start.toString())).append(a("End", r.end.toString()))
                .append(a("Duration", "P" + nights + "N")).append("/>")
                .append("<CancelPenalties><CancelPenalty><AmountPercent").append(a("Amount", money(fee(r, LocalDate.now()))))
                .append(a("CurrencyCode", "SGD")).append("/><PenaltyDescription><Text>").append(esc(r.ratePlan.penaltyText()))
                .append("</Text></PenaltyDescription></CancelPenalty></CancelPenalties>")
                .append(propertyInfo()).append("</RoomStay></RoomStays>")
                .append("<ResGuests><ResGuest PrimaryIndicator=\"true\"><Profiles><ProfileInfo><Profile ProfileType=\"1\"><Customer><PersonName>")
                .append("<NamePrefix>").append(esc(r.namePrefix)).append("</NamePrefix><GivenName>").append(esc(r.givenName))
                .append("</GivenName><Surname>").append(esc(r.surname)).append("</Surname></PersonName>");
        if (!r.phone.isEmpty()) {
            x.append("<Telephone").append(a("PhoneNumber", r.phone)).append(" DefaultInd=\"true\"/>");
        }
        x.append("<Email>").append(esc(r.email)).append("</Email><Address><AddressLine>").append(esc(r.addressLine))
                .append("</AddressLine><CityName>").append(esc(r.cityName)).append("</CityName><CountryName")
                .append(a("Code", r.countryCode)).append("/></Address></Customer></Profile></ProfileInfo></Profiles></ResGuest></ResGuests>")
                .append(globalInfo(r))
                .append("<TPA_Extensions><ResStatus").append(a("IsCancellable", "" + (!r.cancelled() && r.ratePlan.refundable))).append(">")
                .append(r.cancelled() ? "Cancelled" : "Reserved").append("</ResStatus></TPA_Extensions>");
        if (!r.services.isEmpty()) {
            x.append("<Services>");
            for (String[] booked : r.services) {
                AddOn addOn = addOn(booked[0]);
                boolean perGuest = addOn.code.equals("BBF");
                int quantity = perGuest ? 0 : Math.max(1, Integer.parseInt(booked[1]));
                x.append("<Service").append(a("ServiceInventoryCode", addOn.code)).append(a("Quantity", "" + quantity)).append(">");
                if (perGuest) {
                    x.append("<Price").append(a("EffectiveDate", r.start.toString())).append(a("ExpireDate", r.end.toString()))
                            .append("><AdditionalGuestAmounts><AdditionalGuestAmount AgeQualifyingCode=\"10\"><Amount")
                            .append(a("AmountBeforeTax", money(addOn.adultPrice * nights))).append("/></AdditionalGuestAmount>")
                            .append("<AdditionalGuestAmount AgeQualifyingCode=\"8\"><Amount").append(a("AmountBeforeTax", money(addOn.childPrice * nights)))
                            .append("/></AdditionalGuestAmount></AdditionalGuestAmounts></Price>");
                } else {
                    x.append("<Price><Base").append(a("AmountBeforeTax", money(addOn.adultPrice))).append("/></Price>");
                }
                x.append("<ServiceDetails><GuestCounts><GuestCount AgeQualifyingCode=\"10\"").append(a("Count", perGuest ? booked[1] : "" + quantity)).append("/>");
                if (perGuest && !"0".equals(booked[2])) {
                    x.append("<GuestCount AgeQualifyingCode=\"8\"").append(a("Count", booked[2])).append("/>");
                }
                x.append("</GuestCounts>").append(comments(addOn)).append("<CancelPenalties><CancelPenalty><PenaltyDescription><Text>")
                        .append(esc(addOn.title + " can be cancelled free of charge until 1 day before arrival."))
                        .append("</Text></PenaltyDescription></CancelPenalty></CancelPenalties></ServiceDetails></Service>");
            }
            x.append("</Services>");
        }
        return x.append("</HotelReservation>").toString();
    }

    private static String globalInfo(Reservation r) {
        StringBuilder x = new StringBuilder("<ResGlobalInfo><HotelReservationIDs>")
                .append("<HotelReservationID ResID_Type=\"34\"").append(a("ResID_Value", r.itinerary))
                .append(" ResID_Source=\"RedX\" ResID_SourceContext=\"CrsItineraryNumber\"/>");
        for (String confirmation : r.confirmations) {
            x.append("<HotelReservationID ResID_Type=\"14\"").append(a("ResID_Value", confirmation))
                    .append(" ResID_Source=\"RedX\" ResID_SourceContext=\"CrsConfirmNumber\"/>");
        }
        return x.append("</HotelReservationIDs></ResGlobalInfo>").toString();
    }

    /** What cancelling on a given day costs: nothing until 2 days before arrival, else the first night. */
    static double fee(Reservation r, LocalDate day) {
        if (ChronoUnit.DAYS.between(day, r.start) >= 2) {
            return 0;
        }
        return round(nightly(r.roomType, r.ratePlan, r.start) * r.rooms);
    }

    // ---------------------------------------------------------------- cancel

    private static synchronized String cancel(Element root) {
        Element rq = first(root, "OTA_CancelRQ");
        Element id = first(root, "UniqueID");
        String number = id.getAttribute("ID").trim();
        Reservation found = null;
        for (Reservation r : RESERVATIONS) {
            if (r.confirmations.contains(number)) {
                found = r;
            }
        }
        String head = "<OTA_CancelRS xmlns=\"http://www.opentravel.org/OTA/2003/05\"" + echo(rq);
        if (found == null) {
            return errors(root, "OTA_CancelRS", "3", "No reservation found with confirmation number " + number);
        }
        if (!found.ratePlan.refundable) {
            return errors(root, "OTA_CancelRS", "3", "The " + found.ratePlan.name + " rate cannot be cancelled");
        }
        // The number names one room.
        boolean alreadyCancelled = found.cancelledRooms.containsKey(number);
        if (!alreadyCancelled) {
            found.cancelledRooms.put(number, round(fee(found, LocalDate.now()) / found.rooms));
        }
        String rule = "<CancelInfoRS><CancelRules><CancelRule" + a("Amount", money(found.cancelledRooms.get(number))) + a("CurrencyCode", "SGD")
                + "/></CancelRules></CancelInfoRS>";
        if (alreadyCancelled) {
            // A second cancel of the room: the rule that applied, and no cancellation number.
            return envelope(head + " Status=\"Cancelled\"><Success/>" + rule + "</OTA_CancelRS>");
        }
        return envelope(head + " Status=\"Cancelled\"><Success/><UniqueID Type=\"14\"" + a("ID", number) + " ID_Context=\"CrsConfirmNumber\"/>"
                + "<UniqueID Type=\"34\"" + a("ID", found.itinerary) + " ID_Context=\"CrsItineraryNumber\"/>" + rule + "</OTA_CancelRS>");
    }

    // ---------------------------------------------------------------- helpers

    private static String errors(Element root, String response, String type, String text) {
        Element rq = (Element) root.getElementsByTagName("x:Body").item(0);
        Element request = rq == null ? null : firstElement(rq);
        return envelope("<" + response + " xmlns=\"http://www.opentravel.org/OTA/2003/05\"" + (request == null ? "" : echo(request))
                + "><Errors><Error" + a("Type", type) + " Code=\"450\" RecordID=\"0\"" + a("ShortText", text) + "/></Errors></" + response + ">");
    }

    private static String warning(String text) {
        return "<Warnings><Warning Type=\"1\"" + a("ShortText", text) + "/></Warnings>";
    }

    private static String echo(Element rq) {
        String lang = rq.getAttribute("PrimaryLangID");
        return a("EchoToken", rq.getAttribute("EchoToken")) + a("TimeStamp", LocalDateTime.now().format(STAMP))
                + a("PrimaryLangID", lang.isEmpty() ? "en" : lang);
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    static RoomType type(String code) {
        return ROOM_TYPES.stream().filter(t -> t.code.equals(code)).findFirst().orElse(null);
    }

    static RatePlan plan(String code) {
        return RATE_PLANS.stream().filter(p -> p.code.equals(code)).findFirst().orElse(null);
    }

    static AddOn addOn(String code) {
        return ADD_ONS.stream().filter(s -> s.code.equals(code)).findFirst().orElse(null);
    }

    private static int guestCount(Element scope, String ageCode) {
        int count = 0;
        NodeList list = scope.getElementsByTagName("GuestCount");
        for (int i = 0; i < list.getLength(); i++) {
            Element guest = (Element) list.item(i);
            if (ageCode.equals(guest.getAttribute("AgeQualifyingCode"))) {
                count += Integer.parseInt(guest.getAttribute("Count").trim());
            }
        }
        return count;
    }

    private static Element first(Element scope, String tag) {
        if (scope == null) {
            return null;
        }
        NodeList list = scope.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static Element firstElement(Element parent) {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element scope, String tag) {
        Element e = first(scope, tag);
        return e == null ? "" : e.getTextContent().trim();
    }

    private static int intAttr(Element e, String name) {
        return Integer.parseInt(e.getAttribute(name).trim());
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double afterTax(double v) {
        return round(v * (1 + SVC) * (1 + GST));
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String a(String name, String value) {
        return " " + name + "=\"" + esc(value) + "\"";
    }

    static String esc(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : (s == null ? "" : s).toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c < 128 ? String.valueOf(c) : "&#" + (int) c + ";");
            }
        }
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 16x16 PNG of one solid colour taken from the name, as a room or rate picture. */
    private static byte[] png(String name) throws java.io.IOException {
        int rgb = name.hashCode() & 0xFFFFFF;
        byte[] raw = new byte[16 * (1 + 16 * 3)];
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int at = y * 49 + 1 + x * 3;
                raw[at] = (byte) (rgb >> 16);
                raw[at + 1] = (byte) (rgb >> 8);
                raw[at + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] packed = new byte[raw.length + 64];
        int packedLength = deflater.deflate(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(packed, packedLength));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
