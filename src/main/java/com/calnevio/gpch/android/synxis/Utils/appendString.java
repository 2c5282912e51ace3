/*
 * Builds SOAP request envelopes as strings for an OpenTravel (OTA) hotel booking web service: room
 * availability, add-on availability, reservation creation, cancellation and three kinds of
 * reservation lookup. Each public method writes the same HTNG header carrying the public userName
 * and passWord fields. It then picks the language attribute by comparing a flag with "ENG", stamps
 * a fresh 12-character echo token, and appends fixed elements and caller values in document order
 * to a StringBuffer before returning its text. The methods keep no state between calls apart from
 * those fields, so they can be called in any order. Free-text values go through escapeXml where a
 * builder applies it, and other values are inserted exactly as given.
 */
package com.calnevio.gpch.android.synxis.Utils;

import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.synxis.Model.AddOn.Service;
import com.calnevio.gpch.android.synxis.Model.SaveSelectInfo;

import java.util.List;
import java.util.UUID;

/**
 * Every method is an instance method that reads only the three public fields and otherwise works
 * on its own local buffer. One instance can therefore build any number of requests, as long as the
 * fields are not reassigned in between.
 */
public class appendString {

    /**
     * Endpoint address, obtained by passing the fixed endpoint string through Constants.host when
     * the instance is created.
     */
    public String path = Constants.host("https://interface.synxis.com/ChannelConnect.asmx");
    /**
     * Both credential values are copied into the hea:Credential header of every envelope built
     * below without passing through escapeXml, so each must already be valid XML text.
     */
    public String userName = "YOUR_SYNXIS_USERNAME";
    public String passWord = "YOUR_SYNXIS_PASSWORD";

    /**
     * Builds an OTA_HotelAvailRQ for room availability at the single hotel code fixed further
     * down. Dates, quantity and guest counts are inserted exactly as passed, so callers must
     * supply them already in the format the service expects. Only the promotion code is escaped.
     */
    public String getCheckAvailableRoomXml(String ch_or_en,
                                           String StartDate,
                                           String EndDate,
                                           String Quantity,
                                           String AdultsCount,
                                           String ChildCount,
                                           String promotionCode){
        // A random UUID is 36 characters long. Removing its four hyphens leaves 32 hex digits, and
        // substring(0,12) keeps the first 12, so every request gets a new 12-character token.
        String echoToken = UUID.randomUUID().toString().replace("-","").substring(0,12);
        GLog.GlogText("echoToken","echoToken"+echoToken);
        String ExactMatchOnly="";
        // Null is tested before equals, so a missing code does not throw. For example, "SUMMER"
        // gives ExactMatchOnly true, while "" or null gives false.
        if(promotionCode==null || promotionCode.equals("")) {
            ExactMatchOnly="false";
        } else {
            ExactMatchOnly="true";
        }

        // Elements are appended in document order, and each opening tag is closed later in reverse
        // order. A new element must therefore have its start and end tags placed at the matching
        // depth.
        StringBuffer CCsb=new StringBuffer();
        // Declares prefix x for the SOAP envelope, ns for OTA and hea for the HTNG header. The
        // body element below then redeclares OTA as its default namespace.
        CCsb.append("<x:Envelope xmlns:x=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"http://www.opentravel.org/OTA/2003/05\" xmlns:hea=\"http://htng.org/1.1/Header/\">");
        CCsb.append("<x:Header>");
        CCsb.append("<hea:HTNGHeader>");
        CCsb.append("<hea:From>");
        CCsb.append("<hea:systemId/>");
        CCsb.append("<hea:Credential>");
        CCsb.append("<hea:userName>"+userName+"</hea:userName>");
        CCsb.append("<hea:password>"+passWord+"</hea:password>");
        CCsb.append("</hea:Credential>");
        CCsb.append("</hea:From>");
        CCsb.append("</hea:HTNGHeader>");
        CCsb.append("</x:Header>");
        CCsb.append("<x:Body>");
        // Only the exact, case-sensitive string "ENG" selects English. Any other value, such as
        // "eng", selects zh-CN, and a null flag throws NullPointerException.
        if (ch_or_en.equals("ENG")){
            // The embedded newline falls between attributes inside the start tag, where XML treats
            // it as ordinary whitespace.
            CCsb.append("<OTA_HotelAvailRQ EchoToken=\""+echoToken+"\" PrimaryLangID=\"en\" MaxResponses=\"0\" ExactMatchOnly=\""+ExactMatchOnly+"\" BestOnly=\"false\" SummaryOnly=\"false\"\n" +
                    "HotelStayOnly=\"false\" xmlns=\"http://www.opentravel.org/OTA/2003/05\">");
        }else{
            CCsb.append("<OTA_HotelAvailRQ EchoToken=\""+echoToken+"\" PrimaryLangID=\"zh-CN\" MaxResponses=\"0\" ExactMatchOnly=\""+ExactMatchOnly+"\" BestOnly=\"false\" SummaryOnly=\"false\"\n" +
                    "HotelStayOnly=\"false\" xmlns=\"http://www.opentravel.org/OTA/2003/05\">");
        }
        CCsb.append("<POS>");
        CCsb.append("<Source>");
        CCsb.append("<RequestorId ID=\"10\" ID_Context=\"Synxis\">");
        CCsb.append("<CompanyName Code=\"WSBE\"/>");
        CCsb.append("</RequestorId>");
        CCsb.append("</Source>");
        CCsb.append("</POS>");
        CCsb.append("<AvailRequestSegments>");
        CCsb.append("<AvailRequestSegment>");
        CCsb.append("<StayDateRange Start=\""+StartDate+"\" End=\""+EndDate+"\"/>");
        CCsb.append("<RatePlanCandidates>");
        // The ternary is needed because escapeXml returns null for null input, and string
        // concatenation would write that as the literal text "null".
        CCsb.append("<RatePlanCandidate PromotionCode=\""+(promotionCode==null ? "" : escapeXml(promotionCode))+"\"/>");
        CCsb.append("</RatePlanCandidates>");
        CCsb.append(" <RoomStayCandidates>");
        CCsb.append(" <RoomStayCandidate Quantity=\""+Quantity+"\">");
        CCsb.append("<GuestCounts>");
        // Both guest counts are always sent here: code 10 from AdultsCount and code 8 from
        // ChildCount, even when ChildCount is "0".
        CCsb.append("<GuestCount AgeQualifyingCode=\"10\" Count=\""+AdultsCount+"\"/>");
        CCsb.append("<GuestCount AgeQualifyingCode=\"8\" Count=\""+ChildCount+"\"/>");
        CCsb.append("</GuestCounts>");
        CCsb.append("</RoomStayCandidate>");
        CCsb.append("</RoomStayCandidates>");
        CCsb.append("<HotelSearchCriteria>");
        CCsb.append("<Criterion>");
        // The same hotel code literal appears in every builder in this class, so changing the
        // hotel means editing each occurrence.
        CCsb.append("<HotelRef HotelCode=\"26662\"/>");
        CCsb.append("</Criterion>");
        CCsb.append("</HotelSearchCriteria>");
        CCsb.append("</AvailRequestSegment>");
        CCsb.append("</AvailRequestSegments>");
        CCsb.append("</OTA_HotelAvailRQ>");
        CCsb.append("</x:Body>");
        CCsb.append("</x:Envelope>");

    return CCsb.toString();
    }


    /**
     * Builds an OTA_HotelResRQ with ResStatus Commit from the booking held in saveSelectInfo. It
     * covers room type and count, rate plan, stay dates, guest counts, guest profile, comment,
     * payment card and any add-on services. Getters whose result is compared with equals, such as
     * getSexText, getNumOfRoom and each service's inventory code, must not return null, or the
     * call throws before any XML is returned.
     */
    public String getCreateReservationXml(SaveSelectInfo saveSelectInfo, String languages){
        final String echoToken = UUID.randomUUID().toString().replace("-","").substring(0,12);
        GLog.GlogText("getCreateReservationXmlA","getCreateReservationXmlA");
        double saveSelectInfoGetRateGetTotalA = saveSelectInfo.getRate().getTotal().getAmountAfterTax();
        List<Service> saveAddOnServiceList = saveSelectInfo.getSaveAddOnServiceList();
        // The expiry is the month text followed directly by the year text with no separator, so
        // its format depends entirely on what those two getters hold.
        String CardExpiredDateA = saveSelectInfo.getExpirationMonthText()+saveSelectInfo.getExpirationYearText();
        GLog.GlogText("str_CardExpiredDate","str_CardExpiredDate"+CardExpiredDateA);
        GLog.GlogText("astr_amountAfterTax","astr_amountAfterTax"+ doubleUtils.TwoDecimalFormat(saveSelectInfoGetRateGetTotalA));

        String Mr_Msa;
        // Only the exact text "Female" gives "Ms.". Every other value, including "female" or an
        // empty string, falls back to "Mr.".
        if(saveSelectInfo.getSexText().equals("Female")){
            Mr_Msa = "Ms.";
        }else {
            Mr_Msa = "Mr.";
        }
        String starTime="";
        String endTime="";

        // Both dates are parsed and reformatted through dateFormatUtil. If a step throws, the
        // exception is printed and the request is still built. For example, a bad start date
        // leaves both starTime and endTime as "", because the end conversion is never reached.
        try {
            starTime = dateFormatUtil.ConverToString(dateFormatUtil.ConverToDate(saveSelectInfo.getStartDate()));
            endTime = dateFormatUtil.ConverToString(dateFormatUtil.ConverToDate(saveSelectInfo.getEndDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        GLog.GlogText("saveSelectInfo.getStartDate()","saveSelectInfo.getStartDate()"+starTime);
        GLog.GlogText("saveSelectInfo.getEndDate()","saveSelectInfo.getEndDate()"+endTime);
        StringBuffer CCsb=new StringBuffer();
        CCsb.append("<x:Envelope xmlns:x=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"http://www.opentravel.org/OTA/2003/05\" xmlns:hea=\"http://htng.org/1.1/Header/\">");
        CCsb.append("<x:Header>");
        CCsb.append("<hea:HTNGHeader>");
        CCsb.append("<hea:From>");
        CCsb.append("<hea:systemId/>");
        CCsb.append("<hea:Credential>");
        CCsb.append("<hea:userName>"+userName+"</hea:userName>");
        CCsb.append("<hea:password>"+passWord+"</hea:password>");
        CCsb.append("</hea:Credential>");
        CCsb.append("</hea:From>");
        CCsb.append("</hea:HTNGHeader>");
        CCsb.append("</x:Header>");
        CCsb.append("<x:Body>");
        if (languages.equals("ENG")){
            CCsb.append("<OTA_HotelResRQ PrimaryLangID=\"en\" EchoToken=\""+echoToken+"\" ResStatus=\"Commit\" xmlns=\"http://www.opentravel.org/OTA/2003/05\">");
        } else {
            CCsb.append("<OTA_HotelResRQ PrimaryLangID=\"zh-CN\" EchoToken=\""+echoToken+"\" ResStatus=\"Commit\" xmlns=\"http://www.opentravel.org/OTA/2003/05\">");
        }
        CCsb.append("<POS>");
        CCsb.append("<Source>");
        CCsb.append("<RequestorId ID=\"10\" ID_Context=\"Synxis\">");
        CCsb.append("<CompanyName Code=\"WSBE\"/>");
        CCsb.append("</RequestorId>");
        CCsb.append("</Source>");
        CCsb.append("</POS>");
        CCsb.append("<HotelReservations>");
        CCsb.append("<HotelReservation RoomStayReservation=\"true\">");
        // The itinerary UniqueID uses type 34 and the context that ReadReservationItineraryXml
        // later queries by, with the ID left empty in this request.
        CCsb.append("<UniqueID Type=\"34\" ID=\"\" ID_Context=\"CrsItineraryNumber\" />");
        CCsb.append("<RoomStays>");
        CCsb.append("<RoomStay>");         //RoomStay
        CCsb.append("<RoomTypes>");
        // The room type code and room count are written as returned by the getters, without
        // escaping.
        CCsb.append("<RoomType RoomTypeCode=\""+saveSelectInfo.getRoomTypeCode()+"\" NumberOfUnits=\""+saveSelectInfo.getNumOfRoom()+"\"/>");
        CCsb.append("</RoomTypes>");
        CCsb.append("<RatePlans>");

        // RatePlanID is added as a second attribute only when it is present. Otherwise only the
        // rate plan code is sent.
        if(saveSelectInfo.getRatePlanID() != null) {
            CCsb.append("<RatePlan RatePlanCode=\""+saveSelectInfo.getRatePlanCode()+"\"  RatePlanID=\""+saveSelectInfo.getRatePlanID()+"\"/>");
        }else {
            CCsb.append("<RatePlan RatePlanCode=\""+saveSelectInfo.getRatePlanCode()+"\"/>");
        }
        GLog.GlogText("saveSelectInfo.getRatePlanID()a","saveSelectInfo.getRatePlanID()a"+saveSelectInfo.getRatePlanID());
        CCsb.append("</RatePlans>");
        CCsb.append("<RoomRates>");
        // EffectiveDate, ExpireDate and the TimeSpan below all reuse the converted dates, so a
        // failed conversion leaves all four attributes empty.
        CCsb.append("<RoomRate EffectiveDate=\""+starTime+"\" ExpireDate=\""+endTime+"\">");
        CCsb.append("</RoomRate>");
        CCsb.append("</RoomRates>");
        CCsb.append("<GuestCounts>");
        CCsb.append("<GuestCount AgeQualifyingCode=\"10\" Count=\""+saveSelectInfo.getGuestsOfAdults()+"\"/>");
        // The code-8 count is omitted entirely when the child count is 0, whereas the availability
        // request always sends it.
        if(saveSelectInfo.getGuestsOfChildrens() != 0) {
            CCsb.append("<GuestCount AgeQualifyingCode=\"8\" Count=\""+saveSelectInfo.getGuestsOfChildrens()+"\"/>");
        }
        CCsb.append("</GuestCounts>");
        CCsb.append("<TimeSpan Start=\""+starTime+"\" End=\""+endTime+"\"/>");
        CCsb.append("<BasicPropertyInfo HotelCode=\"26662\" ChainCode=\"10265\"/>");
        CCsb.append("</RoomStay>");          //RoomStay
        CCsb.append("</RoomStays>");
        CCsb.append("<ResGuests>");
        CCsb.append("<ResGuest>");
        CCsb.append("<Profiles>");
        CCsb.append("<ProfileInfo>");
        CCsb.append("<Profile>");
        CCsb.append("<Customer>");
        CCsb.append("<PersonName>");
        CCsb.append("<NamePrefix>"+Mr_Msa+"</NamePrefix>");
        // Free-text guest fields pass through escapeXml. For example, the surname O'Neil becomes
        // O&apos;Neil, so the apostrophe cannot break the document. A null getter result comes
        // back as null and is written as "null".
        CCsb.append("<GivenName>"+escapeXml(saveSelectInfo.getFirstnameText())+"</GivenName>");
        CCsb.append("<Surname>"+escapeXml(saveSelectInfo.getLastnameText())+"</Surname>");
        CCsb.append("</PersonName>");
        CCsb.append("<Telephone PhoneTechType=\"1\" PhoneNumber=\""+ escapeXml(saveSelectInfo.getDaytimePhoneText())+"\"/>");
        CCsb.append("<Email>"+escapeXml(saveSelectInfo.getEmailText())+"</Email>");
        CCsb.append("<Address Type=\"1\" Remark=\"Home address\" FormattedInd=\"false\" DefaultInd=\"true\">");
        CCsb.append("<AddressLine>"+ escapeXml(saveSelectInfo.getAddressText())+"</AddressLine>");
        // CityName and the CountryName Code attribute are both filled from getCountryText, and
        // StateCode is always sent empty.
        CCsb.append("<CityName>"+ escapeXml(saveSelectInfo.getCountryText())+"</CityName>");
        CCsb.append("<StateProv StateCode=\"\"/>");
        CCsb.append("<CountryName Code=\""+ escapeXml(saveSelectInfo.getCountryText())+"\"/>");
        CCsb.append("</Address>");
        // ContactPerson repeats the guest's given name and surname from the same two getters used
        // above.
        CCsb.append("<ContactPerson>");
        CCsb.append("<PersonName>");
        CCsb.append("<GivenName>"+escapeXml(saveSelectInfo.getFirstnameText())+"</GivenName>");
        CCsb.append("<Surname>"+escapeXml(saveSelectInfo.getLastnameText())+"</Surname>");
        CCsb.append("</PersonName>");
        CCsb.append("</ContactPerson>");
        CCsb.append("</Customer>");
        CCsb.append("</Profile>");
        CCsb.append("</ProfileInfo>");
        CCsb.append("</Profiles>");
        CCsb.append("</ResGuest>");
        CCsb.append("</ResGuests>");
        CCsb.append("<ResGlobalInfo>");
        CCsb.append("<Comments>");
        CCsb.append("<Comment>");
        CCsb.append("<Text>"+escapeXml(saveSelectInfo.getCommentsText())+"</Text>");
        CCsb.append("</Comment>");
        CCsb.append("</Comments>");
        CCsb.append("<Guarantee>");
        CCsb.append("<GuaranteesAccepted>");
        CCsb.append("<GuaranteeAccepted>");
        // Card code, number, expiry, series code and holder name are all escaped before being
        // placed in attributes or text.
        CCsb.append(" <PaymentCard CardCode=\""+escapeXml(saveSelectInfo.getPaymentTypeText())+"\" CardNumber=\""+escapeXml(saveSelectInfo.getCardNumberText())+"\" ExpireDate=\""+escapeXml(CardExpiredDateA)+"\" SeriesCode=\""+escapeXml(saveSelectInfo.getCardSeriesCodeText())+"\">");
        CCsb.append("<CardHolderName>"+escapeXml(saveSelectInfo.getCardholderNameText())+"</CardHolderName>");
        CCsb.append("</PaymentCard>");
        CCsb.append("</GuaranteeAccepted>");
        CCsb.append("</GuaranteesAccepted>");
        CCsb.append("</Guarantee>");
        GLog.GlogText("saveSelectInfo.getRatePlanID()b","saveSelectInfo.getRatePlanID()b"+saveSelectInfo.getRatePlanID());
        CCsb.append("<HotelReservationIDs>");

        // A HotelReservationID is added only when the room count text is not exactly "0". Its
        // value is the first 10 of the 32 hex digits of a fresh UUID, so it differs on every call.
        // The comparison is textual, so "00" still adds it.
        if(!saveSelectInfo.getNumOfRoom().equals("0")) {
            String randomId = UUID.randomUUID().toString().replace("-","");
            CCsb.append("<HotelReservationID ResID_Type=\"14\" ResID_Value=\""+
                    randomId.substring(0,10)+"\" ResID_Source=\"10\" ResID_SourceContext=\"Synxis\"/>");
        }

        CCsb.append("</HotelReservationIDs>");
        CCsb.append("</ResGlobalInfo>");
        CCsb.append("<WrittenConfInst>");
        CCsb.append("<SupplementalData Name=\"Rsvn_Conf\"/>");
        CCsb.append("</WrittenConfInst>");

        // A null list omits the Services element. An empty list still writes an empty Services
        // element.
        if(saveAddOnServiceList != null) {
            CCsb.append("<Services>");
            // Each service is routed by an exact, case-sensitive match on its inventory code.
            // Every branch uses only the stay start date as its TimeSpan.
            for(int co=0; co < saveAddOnServiceList.size();co++) {
                String serviceInventoryCode = saveAddOnServiceList.get(co).getServiceInventoryCode();
                GLog.GlogText("aasaveAddOnServiceList", "aasaveAddOnServiceList"+saveAddOnServiceList.size());
                // For BBF, the adult count is always sent and the child count only when its text
                // is neither empty nor "0". For example, adults "2" with children "0" yields a
                // single code-10 GuestCount.
                if(serviceInventoryCode.equals("BBF")) {
                    GLog.GlogText("aaBBFServiceInventoryCode", "aaBBFServiceInventoryCode"+serviceInventoryCode);
                    CCsb.append("<Service ServiceInventoryCode=\""+serviceInventoryCode+"\">");
                    CCsb.append("<ServiceDetails>");
                    CCsb.append("<TimeSpan Start=\""+starTime+"\"/>");
                    CCsb.append("<GuestCounts>");
                    CCsb.append("<GuestCount AgeQualifyingCode=\"10\" Count=\""+saveAddOnServiceList.get(co).getNumOfAddOnAdults()+"\"/>");
                   if(!saveAddOnServiceList.get(co).getNumOfAddOnChilds().equals("") &&
                           !saveAddOnServiceList.get(co).getNumOfAddOnChilds().equals("0")) {
                       CCsb.append("<GuestCount AgeQualifyingCode=\"8\" Count=\""+saveAddOnServiceList.get(co).getNumOfAddOnChilds()+"\"/>");
                    }
                    CCsb.append("</GuestCounts>");
                    CCsb.append("</ServiceDetails>");
                    CCsb.append("</Service>");

                } else if(serviceInventoryCode.equals("F&B$50")) {
                    // The ampersand is written pre-escaped as &amp; because this code is a Java
                    // literal, and a bare & would make the document malformed. No guest counts are
                    // sent for this service.
                    CCsb.append("<Service ServiceInventoryCode=\"F&amp;B$50\">");
                    CCsb.append("<ServiceDetails>");
                    CCsb.append("<TimeSpan Start=\""+starTime+"\"/>");
                    CCsb.append("</ServiceDetails>");
                    CCsb.append("</Service>");
                    GLog.GlogText("ServiceInventoryCodeFnB111","ServiceInventoryCodeFnB111"+serviceInventoryCode);

                } else if(serviceInventoryCode.equals("RTLTSF")) {
                    // RTLTSF and the ALTSF branch below produce the same shape: the start date
                    // plus one code-10 count taken from the service's adult number.
                    CCsb.append("<Service ServiceInventoryCode=\"RTLTSF\">");
                    CCsb.append("<ServiceDetails>");
                    CCsb.append("<TimeSpan Start=\""+starTime+"\"/>");
                    CCsb.append("<GuestCounts>");
                    CCsb.append("<GuestCount AgeQualifyingCode=\"10\" Count=\""+saveAddOnServiceList.get(co).getNumOfAddOnAdults()+"\"/>");
                    CCsb.append("</GuestCounts>");
                    CCsb.append("</ServiceDetails>");
                    CCsb.append("</Service>");
                    GLog.GlogText("ServiceInventoryCodeRTLTSF","1ServiceInventoryCodeRTLTSF"+serviceInventoryCode);
                    GLog.GlogText("ServiceInventoryCodeRTLTSF","2ServiceInventoryCodeRTLTSF"+saveAddOnServiceList.get(co).getNumOfAddOnAdults());
                } else if(serviceInventoryCode.equals("ALTSF")) {
                    CCsb.append("<Service ServiceInventoryCode=\"ALTSF\">");
                    CCsb.append("<ServiceDetails>");
                    CCsb.append("<TimeSpan Start=\""+starTime+"\"/>");
                    CCsb.append("<GuestCounts>");
                    CCsb.append("<GuestCount AgeQualifyingCode=\"10\" Count=\""+saveAddOnServiceList.get(co).getNumOfAddOnAdults()+"\"/>");
                    CCsb.append("</GuestCounts>");
                    CCsb.append("</ServiceDetails>");
                    CCsb.append("</Service>");
                    GLog.GlogText("ServiceInventoryCodeALTSF","1ServiceInventoryCodeALTSF"+serviceInventoryCode);
                    GLog.GlogText("ServiceInventoryCodeALTSF","2ServiceInventoryCodeALTSF"+saveAddOnServiceList.get(co).getNumOfAddOnAdults());
                } else {
                    GLog.GlogText("ServiceInventoryCodeFnB222","ServiceInventoryCodeFnB222"+serviceInventoryCode);
                    // Any other code is copied into the attribute as given, followed only by the
                    // start date, so such codes must already be valid attribute text.
                    CCsb.append("<Service ServiceInventoryCode=\""+serviceInventoryCode+"\">");
                    CCsb.append("<ServiceDetails>");
                    CCsb.append("<TimeSpan Start=\""+starTime+"\"/>");
                    CCsb.append("</ServiceDetails>");
                    CCsb.append("</Service>");
                }
            }
            CCsb.append("</Services>");
        }
        CCsb.append("</HotelReservation>");
        CCsb.append("</HotelReservations>");
        CCsb.append("</OTA_HotelResRQ>");
        CCsb.append("</x:Body>");
        CCsb.append("</x:Envelope>");

        return CCsb.toString();
    }


    /**
     * Builds a NonRoom availability request for the add-on services offered with a given rate plan
     * over the stay. It shares its envelope, POS and guest-count layout with
     * getCheckAvailableRoomXml. Unlike that method, it fixes ExactMatchOnly to false and names the
     * rate plan by RatePlanCode instead of a promotion code.
     */
    public String getCheckAddOnXml(String ch_or_en,
                                   String StartDate,
                                   String EndDate,
                                   String Quantity,
                                   String AdultsCount,
                                   String ChildCount,
                                   String RatePlanCode ){
        // Same 12-hex-digit token derivation as the room availability request.
        String echoToken = UUID.randomUUID().toString().replace("-","").substring(0,12);


        StringBuffer CCsb=new StringBuffer();
        CCsb.append("<x:Envelope xmlns:x=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"http://www.opentravel.org/OTA/2003/05\" xmlns:hea=\"http://htng.org/1.1/Header/\">");
        CCsb.append("<x:Header>");
        CCsb.append("<hea:HTNGHeader>");
        CCsb.append("<hea:From>");
        CCsb.append("<hea:systemId/>");
        CCsb.append("<hea:Credential>");
        CCsb.append("<hea:userName>"+userName+"</hea:userName>");
        CCsb.append("<hea:password>"+passWord+"</hea:password>");
        CCsb.append("</hea:Credential>");
        CCsb.append("</hea:From>");
        CCsb.append("</hea:HTNGHeader>");
        CCsb.append("</x:Header>");
        CCsb.append("<x:Body>");
        if (ch_or_en.equals("ENG")){
            CCsb.append("<OTA_HotelAvailRQ EchoToken=\""+echoToken+"\" PrimaryLangID=\"en\" MaxResponses=\"0\" ExactMatchOnly=\"false\" BestOnly=\"false\" SummaryOnly=\"false\"\n" +
                    "HotelStayOnly=\"false\" xmlns=\"http://www.opentravel.org/OTA/2003/05\">");
        }else{
            CCsb.append("<OTA_HotelAvailRQ EchoToken=\""+echoToken+"\" PrimaryLangID=\"zh-CN\" MaxResponses=\"0\" ExactMatchOnly=\"false\" BestOnly=\"false\" SummaryOnly=\"false\"\n" +
                    "HotelStayOnly=\"false\" xmlns=\"http://www.opentravel.org/OTA/2003/05\">");
        }
        CCsb.append("<POS>");
        CCsb.append("<Source>");
        CCsb.append("<RequestorId ID=\"10\" ID_Context=\"Synxis\">");
        CCsb.append("<CompanyName Code=\"WSBE\"/>");
        CCsb.append("</RequestorId>");
        CCsb.append("</Source>");
        CCsb.append("</POS>");
        CCsb.append("<AvailRequestSegments>");
        // The AvailReqType NonRoom attribute is what separates this segment from the room
        // availability segment.
        CCsb.append("<AvailRequestSegment AvailReqType=\"NonRoom\">");
        CCsb.append("<StayDateRange Start=\""+StartDate+"\" End=\""+EndDate+"\"/>");
        CCsb.append("<RatePlanCandidates>");
        // RatePlanCode and the counts below are inserted as given, so a null value would appear as
        // the text "null".
        CCsb.append("<RatePlanCandidate RatePlanCode=\"" +RatePlanCode+"\"/>");
        CCsb.append("</RatePlanCandidates>");
        CCsb.append(" <RoomStayCandidates>");
        CCsb.append(" <RoomStayCandidate Quantity=\"" + Quantity+"\">");
        CCsb.append("<GuestCounts>");
        CCsb.append("<GuestCount AgeQualifyingCode=\"10\" Count=\""+AdultsCount+"\"/>");
        CCsb.append("<GuestCount AgeQualifyingCode=\"8\" Count=\""+ChildCount+"\"/>");
        CCsb.append("</GuestCounts>");
        CCsb.append("</RoomStayCandidate>");
        CCsb.append("</RoomStayCandidates>");
        CCsb.append("<HotelSearchCriteria>");
        CCsb.append("<Criterion>");
        CCsb.append("<HotelRef HotelCode=\"26662\"/>");
        CCsb.append("</Criterion>");
        CCsb.append("</HotelSearchCriteria>");
        CCsb.append("</AvailRequestSegment>");
        CCsb.append("</AvailRequestSegments>");
        CCsb.append("</OTA_HotelAvailRQ>");
        CCsb.append("</x:Body>");
        CCsb.append("</x:Envelope>");

        return CCsb.toString();
    }

    /**
     * Builds an OTA_CancelRQ for one reservation identified by the three UniqueID values, which
     * are inserted as given. Unlike the other builders, it places POS after the UniqueID and
     * Verification elements. A second TPA_Extensions block then carries a fixed SupplementalData
     * name.
     */
    public String cancelReservationXml(String ch_or_en,
                                       String UniqueID_Type,
                                       String UniqueID_ID,
                                       String UniqueID_ID_Context){
        String cancelechoToken = UUID.randomUUID().toString().replace("-","").substring(0,12);
        GLog.GlogText("cancelechoToken",cancelechoToken);
        GLog.GlogText("cancelechoToken",cancelechoToken);
        StringBuffer CCsb=new StringBuffer();
        CCsb.append("<x:Envelope xmlns:x=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"http://www.opentravel.org/OTA/2003/05\" xmlns:hea=\"http://htng.org/1.1/Header/\">");
        CCsb.append("<x:Header>");
        CCsb.append("<hea:HTNGHeader>");
        CCsb.append("<hea:From>");
        CCsb.append("<hea:systemId/>");
        CCsb.append("<hea:Credential>");
        CCsb.append("<hea:userName>"+userName+"</hea:userName>");
        CCsb.append("<hea:password>"+passWord+"</hea:password>");
        CCsb.append("</hea:Credential>");
        CCsb.append("</hea:From>");
        CCsb.append("</hea:HTNGHeader>");
        CCsb.append("</x:Header>");
        CCsb.append("<x:Body>");
        // The English branch omits PrimaryLangID entirely, while any other flag sets zh-CN.
        if (ch_or_en.equals("ENG")) {
            CCsb.append("<OTA_CancelRQ xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.opentravel.org/OTA/2003/05\" EchoToken=\"" + cancelechoToken + "\">");
        } else {
            CCsb.append("<OTA_CancelRQ xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.opentravel.org/OTA/2003/05\" PrimaryLangID=\"zh-CN\" EchoToken=\"" + cancelechoToken + "\">");
        }

        CCsb.append("<UniqueID Type=\""+UniqueID_Type+"\" ID=\""+UniqueID_ID+"\" ID_Context=\""+UniqueID_ID_Context+"\"/>");
        CCsb.append("<Verification>");
        CCsb.append("<TPA_Extensions>");
        // Verification names the same fixed hotel and chain codes used in the reservation
        // request's BasicPropertyInfo.
        CCsb.append("<BasicPropertyInfo HotelCode=\"26662\" ChainCode=\"10265\" />");
        CCsb.append("</TPA_Extensions>");
        CCsb.append("</Verification>");

        CCsb.append("<POS>");
        CCsb.append("<Source>");
        CCsb.append("<RequestorId ID=\"10\" ID_Context=\"Synxis\">");
        CCsb.append("<CompanyName Code=\"WSBE\"/>");
        CCsb.append("</RequestorId>");
        CCsb.append("</Source>");
        CCsb.append("</POS>");

        CCsb.append("<TPA_Extensions>");
        CCsb.append("<WrittenConfInst>");
        // This SupplementalData name is fixed and differs from the one the reservation request
        // writes in its own WrittenConfInst.
        CCsb.append("<SupplementalData Name=\"10265_5_1\"/>");
        CCsb.append("</WrittenConfInst>");
        CCsb.append("</TPA_Extensions>");

        CCsb.append("</OTA_CancelRQ>");
        CCsb.append("</x:Body>");
        CCsb.append("</x:Envelope>");


        return CCsb.toString();
    }

    /**
     * Builds an OTA_ReadRQ with ReturnListIndicator true that looks up a reservation by an ID
     * whose context the caller chooses, always with UniqueID type 14. It is the only read builder
     * that places POS before ReadRequests. In all three read builders, RequestorId carries no
     * CompanyName.
     */
    public String ReadReservationXml(String ch_or_en,
                                     String UniqueID_ID,String UniqueID_ID_Context){

        String echoToken = UUID.randomUUID().toString().replace("-","").substring(0,12);
        StringBuffer CCsb=new StringBuffer();
        // The three read builders begin with an XML declaration, while the availability,
        // reservation and cancel builders do not.
        CCsb.append("<?xml version=\"1.0\"?>");
        CCsb.append("<x:Envelope xmlns:x=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"http://www.opentravel.org/OTA/2003/05\" xmlns:hea=\"http://htng.org/1.1/Header/\">");
        CCsb.append("<x:Header>");
        CCsb.append("<hea:HTNGHeader>");
        CCsb.append("<hea:From>");
        CCsb.append("<hea:systemId/>");
        CCsb.append("<hea:Credential>");
        CCsb.append("<hea:userName>"+userName+"</hea:userName>");
        CCsb.append("<hea:password>"+passWord+"</hea:password>");
        CCsb.append("</hea:Credential>");
        CCsb.append("</hea:From>");
        CCsb.append("</hea:HTNGHeader>");
        CCsb.append("</x:Header>");
        CCsb.append("<x:Body>");

        if (ch_or_en.equals("ENG")) {
            CCsb.append("<OTA_ReadRQ xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ReturnListIndicator=\"true\" EchoToken=\""+ echoToken +"\" PrimaryLangID=\"en\" MaxResponses=\"0\" xmlns=\"http://www.opentravel.org/OTA/2003/05\">");
        } else {
            CCsb.append("<OTA_ReadRQ xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ReturnListIndicator=\"true\" EchoToken=\""+ echoToken +"\" PrimaryLangID=\"zh-CN\" MaxResponses=\"0\" xmlns=\"http://www.opentravel.org/OTA/2003/05\">");
        }

        CCsb.append("<POS>");
        CCsb.append("<Source>");
        CCsb.append("<RequestorId ID=\"10\" ID_Context=\"Synxis\"/>");
        CCsb.append("</Source>");
        CCsb.append("</POS>");

        CCsb.append("<ReadRequests>");
        CCsb.append("<ReadRequest>");
        // The ID and context are inserted as given, without escapeXml.
        CCsb.append("<UniqueID Type=\"14\" ID=\""+UniqueID_ID +"\" ID_Context=\""+UniqueID_ID_Context+"\"/>");
        CCsb.append("<Verification>");
        CCsb.append("<TPA_Extensions>");
        CCsb.append("<BasicPropertyInfo HotelCode=\"26662\" ChainCode=\"10265\" />");
        CCsb.append("</TPA_Extensions>");
        CCsb.append("</Verification>");
        CCsb.append("</ReadRequest>");
        CCsb.append("</ReadRequests>");

        CCsb.append("</OTA_ReadRQ>");
        CCsb.append("</x:Body>");
        CCsb.append("</x:Envelope>");
        return CCsb.toString();

    }

    /**
     * Replaces the five XML special characters with their predefined entities. The & must be
     * replaced first, or the & inside each entity produced later would be escaped again. For
     * example, "a<b" correctly becomes a&lt;b rather than a&amp;lt;b. A null input returns null,
     * which callers concatenating the result write as "null".
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Looks up a reservation by confirmation number, using type 14 and the fixed context
     * CrsConfirmNumber. Of the three read builders, only this one passes the ID through escapeXml.
     * POS comes after ReadRequests here.
     */
    public String ReadReservationConfirmationNumXml(String ch_or_en,String UniqueID_ID){
        String echoToken = UUID.randomUUID().toString().replace("-","").substring(0,12);
        StringBuffer CCsb=new StringBuffer();
        CCsb.append("<?xml version=\"1.0\"?>");
        CCsb.append("<x:Envelope xmlns:x=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"http://www.opentravel.org/OTA/2003/05\" xmlns:hea=\"http://htng.org/1.1/Header/\">");
        CCsb.append("<x:Header>");
        CCsb.append("<hea:HTNGHeader>");
        CCsb.append("<hea:From>");
        CCsb.append("<hea:systemId/>");
        CCsb.append("<hea:Credential>");
        CCsb.append("<hea:userName>"+userName+"</hea:userName>");
        CCsb.append("<hea:password>"+passWord+"</hea:password>");
        CCsb.append("</hea:Credential>");
        CCsb.append("</hea:From>");
        CCsb.append("</hea:HTNGHeader>");
        CCsb.append("</x:Header>");
        CCsb.append("<x:Body>");

        if (ch_or_en.equals("ENG")) {
            CCsb.append("<OTA_ReadRQ xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ReturnListIndicator=\"true\" EchoToken=\"" + echoToken + "\" PrimaryLangID=\"en\" MaxResponses=\"0\" xmlns=\"http://www.opentravel.org/OTA/2003/05\">");
        } else {
            CCsb.append("<OTA_ReadRQ xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ReturnListIndicator=\"true\" EchoToken=\"" + echoToken + "\" PrimaryLangID=\"zh-CN\" MaxResponses=\"0\" xmlns=\"http://www.opentravel.org/OTA/2003/05\">");
        }


        CCsb.append("<ReadRequests>");
        CCsb.append("<ReadRequest>");
        CCsb.append("<UniqueID Type=\"14\" ID=\""+escapeXml(UniqueID_ID) +"\" ID_Context=\"CrsConfirmNumber\"/>");
        CCsb.append("<Verification>");
        CCsb.append("<TPA_Extensions>");
        CCsb.append("<BasicPropertyInfo HotelCode=\"26662\" ChainCode=\"10265\" />");
        CCsb.append("</TPA_Extensions>");
        CCsb.append("</Verification>");
        CCsb.append("</ReadRequest>");
        CCsb.append("</ReadRequests>");

        CCsb.append("<POS>");
        CCsb.append("<Source>");
        CCsb.append("<RequestorId ID=\"10\" ID_Context=\"Synxis\"/>");
        CCsb.append("</Source>");
        CCsb.append("</POS>");

        CCsb.append("</OTA_ReadRQ>");
        CCsb.append("</x:Body>");
        CCsb.append("</x:Envelope>");

        return CCsb.toString();

    }


    /**
     * Looks up a reservation by itinerary number, using type 34 and context CrsItineraryNumber,
     * the same pair carried by the reservation request's UniqueID. The layout otherwise matches
     * ReadReservationConfirmationNumXml, including POS after ReadRequests. The ID is inserted as
     * given.
     */
    public String ReadReservationItineraryXml(String ch_or_en,
                                              String UniqueID_ID){
        String echoToken = UUID.randomUUID().toString().replace("-","").substring(0,12);
        StringBuffer CCsb=new StringBuffer();
        CCsb.append("<?xml version=\"1.0\"?>");
        CCsb.append("<x:Envelope xmlns:x=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"http://www.opentravel.org/OTA/2003/05\" xmlns:hea=\"http://htng.org/1.1/Header/\">");
        CCsb.append("<x:Header>");
        CCsb.append("<hea:HTNGHeader>");
        CCsb.append("<hea:From>");
        CCsb.append("<hea:systemId/>");
        CCsb.append("<hea:Credential>");
        CCsb.append("<hea:userName>"+userName+"</hea:userName>");
        CCsb.append("<hea:password>"+passWord+"</hea:password>");
        CCsb.append("</hea:Credential>");
        CCsb.append("</hea:From>");
        CCsb.append("</hea:HTNGHeader>");
        CCsb.append("</x:Header>");
        CCsb.append("<x:Body>");

        if (ch_or_en.equals("ENG")) {
            CCsb.append("<OTA_ReadRQ xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ReturnListIndicator=\"true\" EchoToken=\"" + echoToken + "\" PrimaryLangID=\"en\" MaxResponses=\"0\" xmlns=\"http://www.opentravel.org/OTA/2003/05\">");
        } else {
            CCsb.append("<OTA_ReadRQ xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ReturnListIndicator=\"true\" EchoToken=\"" + echoToken + "\" PrimaryLangID=\"zh-CN\" MaxResponses=\"0\" xmlns=\"http://www.opentravel.org/OTA/2003/05\">");
        }
        CCsb.append("<ReadRequests>");
        CCsb.append("<ReadRequest>");
        CCsb.append("<UniqueID Type=\"34\" ID=\""+UniqueID_ID +"\" ID_Context=\"CrsItineraryNumber\"/>");
        CCsb.append("<Verification>");
        CCsb.append("<TPA_Extensions>");
        CCsb.append("<BasicPropertyInfo HotelCode=\"26662\" ChainCode=\"10265\" />");
        CCsb.append("</TPA_Extensions>");
        CCsb.append("</Verification>");
        CCsb.append("</ReadRequest>");
        CCsb.append("</ReadRequests>");
        CCsb.append("<POS>");
        CCsb.append("<Source>");
        CCsb.append("<RequestorId ID=\"10\" ID_Context=\"Synxis\"/>");
        CCsb.append("</Source>");
        CCsb.append("</POS>");

        CCsb.append("</OTA_ReadRQ>");
        CCsb.append("</x:Body>");
        CCsb.append("</x:Envelope>");

        return CCsb.toString();
    }
}
