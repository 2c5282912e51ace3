/*
 * Holds one booking selection as it builds up: search criteria, per-room occupancy, the chosen
 * room type and rate plan with its Rate, add-on service lists, then guest, payment,
 * special-request and travel details as text. The constructor fills only the search and selection
 * part; guest, payment, request and travel fields are filled later through setters or by writing
 * the public fields directly. Every getter returns its field unchanged and every setter overwrites
 * it, with no validation and no derived values, so any consistency between fields is up to the
 * callers.
 */
package com.calnevio.gpch.android.synxis.Model;

import com.calnevio.gpch.android.synxis.Model.AddOn.Service;
import com.calnevio.gpch.android.synxis.Model.JsonForCheckAvailableRoom.Rate;

import java.util.List;

public class SaveSelectInfo {

    /**
     * Starts as "" so an object built without a code reads as empty rather than null, but the
     * constructor assigns whatever it is passed, null included.
     */
    public String PromotionCode = "";
    /**
     * No initializer and no constructor parameter, so this stays null until setRatePlanID or a
     * direct assignment; it is kept apart from RatePlanCode and nothing here links the two.
     */
    public String RatePlanID;
    /**
     * Dates and counts are kept as text and never parsed here, so a numOfNight of "3" is not
     * checked against startDate and endDate.
     */
    public String startDate = "";
    public String endDate = "";
    public String numOfNight = "";
    public String numOfRoom = "";
    /**
     * Guest totals are stored independently of the per-room slots and never recomputed: two rooms
     * with 2 adults each leave GuestsOfAdults at whatever the caller passed, not 4.
     */
    public int GuestsOfAdults = 0;
    public int GuestsOfChildrens = 0;

    /**
     * Exactly five fixed adult/child slot pairs exist, so occupancy beyond room 5 has nowhere to
     * go; unused slots hold the int default 0.
     */
    public int Room1Adults;
    public int Room1Children;
    public int Room2Adults;
    public int Room2Children;
    public int Room3Adults;
    public int Room3Children;
    public int Room4Adults;
    public int Room4Children;
    public int Room5Adults;
    public int Room5Children;

    public String RoomTypeCode = "";
    public String RoomTypeName = "";
    public String RatePlanCode = "";
    public String RatePlanName = "";
    /**
     * Holds the Rate reference given to the constructor or setRate, not a copy, so later changes
     * to that object show up here.
     */
    public Rate rate;
    /**
     * Both service lists have no initializer and are not constructor parameters, so they are null
     * until set; the setters keep the caller's list itself, so the caller's later edits are
     * visible here.
     */
    public List<Service> serviceList;
    public List<Service> saveAddOnServiceList;

    /**
     * Guest, payment and contact fields all start as "" and are stored exactly as given, with no
     * trimming or format checks.
     */
    public String passportIDText = "";
    public String FirstnameText = "";
    public String LastnameText = "";
    public String SexText = "";
    public String EmailText = "";
    public String BirthdateText = "";
    public String CompanyMandatoryText = "";
    public String CountryText = "";
    public String addressText = "";
    public String DaytimePhoneText = "";
    public String PaymentTypeText = "";
    /**
     * Card expiry is split into separate month and year strings; nothing here combines or
     * validates them.
     */
    public String ExpirationMonthText = "";
    public String ExpirationYearText = "";
    public String CardholderNameText = "";
    public String CardNumberText = "";
    public String CardSeriesCodeText = "";


    /**
     * Four fixed special-request slots; a fifth request has no field to go into.
     */
    public String spRoomRequests1Text = "";
    public String spRoomRequests2Text = "";
    public String spRoomRequests3Text = "";
    public String spRoomRequests4Text = "";
    public String CommentsText = "";

    public String spArrivingFromText = "";
    public String ArrivalTimeText = "";
    public String spDepartingToText = "";
    public String DepartingTimeText = "";
    /**
     * Unlike its neighbours this has no "" initializer, so it reads null until
     * setRoomsPoliciesText or a direct assignment.
     */
    public String RoomsPoliciesText;

    /**
     * The parameters run 22 deep: five Strings, two guest totals, ten room ints in room1Adults,
     * room1Children, … room5Children order, four room-type and rate-plan Strings, then the Rate.
     * Adjacent ints share a type, so swapping an adults and a children argument still compiles and
     * silently stores the counts in the wrong slots. Fields not listed here keep their
     * initializers.
     */
    public SaveSelectInfo(String promotionCode, String startDate, String endDate, String numOfNight, String numOfRoom, int guestsOfAdults, int guestsOfChildrens, int room1Adults, int room1Children, int room2Adults, int room2Children, int room3Adults, int room3Children, int room4Adults, int room4Children, int room5Adults, int room5Children, String roomTypeCode, String roomTypeName, String ratePlanCode, String ratePlanName, Rate rate) {
        PromotionCode = promotionCode;
        this.startDate = startDate;
        this.endDate = endDate;
        this.numOfNight = numOfNight;
        this.numOfRoom = numOfRoom;
        GuestsOfAdults = guestsOfAdults;
        GuestsOfChildrens = guestsOfChildrens;
        Room1Adults = room1Adults;
        Room1Children = room1Children;
        Room2Adults = room2Adults;
        Room2Children = room2Children;
        Room3Adults = room3Adults;
        Room3Children = room3Children;
        Room4Adults = room4Adults;
        Room4Children = room4Children;
        Room5Adults = room5Adults;
        Room5Children = room5Children;
        RoomTypeCode = roomTypeCode;
        RoomTypeName = roomTypeName;
        RatePlanCode = ratePlanCode;
        RatePlanName = ratePlanName;
        this.rate = rate;
    }

    public String getPromotionCode() {
        return PromotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        PromotionCode = promotionCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getNumOfNight() {
        return numOfNight;
    }

    public void setNumOfNight(String numOfNight) {
        this.numOfNight = numOfNight;
    }

    public String getNumOfRoom() {
        return numOfRoom;
    }

    public void setNumOfRoom(String numOfRoom) {
        this.numOfRoom = numOfRoom;
    }

    public int getGuestsOfAdults() {
        return GuestsOfAdults;
    }

    public void setGuestsOfAdults(int guestsOfAdults) {
        GuestsOfAdults = guestsOfAdults;
    }

    /**
     * Returns the stored total as given; it is not derived from the Room1 to Room5 children slots.
     */
    public int getGuestsOfChildrens() {
        return GuestsOfChildrens;
    }

    public void setGuestsOfChildrens(int guestsOfChildrens) {
        GuestsOfChildrens = guestsOfChildrens;
    }

    public int getRoom1Adults() {
        return Room1Adults;
    }

    public void setRoom1Adults(int room1Adults) {
        Room1Adults = room1Adults;
    }

    public int getRoom1Children() {
        return Room1Children;
    }

    public void setRoom1Children(int room1Children) {
        Room1Children = room1Children;
    }

    public int getRoom2Adults() {
        return Room2Adults;
    }

    public void setRoom2Adults(int room2Adults) {
        Room2Adults = room2Adults;
    }

    public int getRoom2Children() {
        return Room2Children;
    }

    public void setRoom2Children(int room2Children) {
        Room2Children = room2Children;
    }

    public int getRoom3Adults() {
        return Room3Adults;
    }

    public void setRoom3Adults(int room3Adults) {
        Room3Adults = room3Adults;
    }

    public int getRoom3Children() {
        return Room3Children;
    }

    public void setRoom3Children(int room3Children) {
        Room3Children = room3Children;
    }

    public int getRoom4Adults() {
        return Room4Adults;
    }

    public void setRoom4Adults(int room4Adults) {
        Room4Adults = room4Adults;
    }

    public int getRoom4Children() {
        return Room4Children;
    }

    public void setRoom4Children(int room4Children) {
        Room4Children = room4Children;
    }

    public int getRoom5Adults() {
        return Room5Adults;
    }

    public void setRoom5Adults(int room5Adults) {
        Room5Adults = room5Adults;
    }

    public int getRoom5Children() {
        return Room5Children;
    }

    public void setRoom5Children(int room5Children) {
        Room5Children = room5Children;
    }

    public String getRoomTypeCode() {
        return RoomTypeCode;
    }

    public void setRoomTypeCode(String roomTypeCode) {
        RoomTypeCode = roomTypeCode;
    }

    public String getRoomTypeName() {
        return RoomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        RoomTypeName = roomTypeName;
    }

    public String getRatePlanCode() {
        return RatePlanCode;
    }

    public void setRatePlanCode(String ratePlanCode) {
        RatePlanCode = ratePlanCode;
    }

    public String getRatePlanName() {
        return RatePlanName;
    }

    public void setRatePlanName(String ratePlanName) {
        RatePlanName = ratePlanName;
    }

    /**
     * May be null if the constructor or setRate received null.
     */
    public Rate getRate() {
        return rate;
    }

    public void setRate(Rate rate) {
        this.rate = rate;
    }

    /**
     * Returns the stored list itself, or null if it was never set, so callers must check for null
     * and any change they make alters this object's state.
     */
    public List<Service> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<Service> serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * Same null and shared-reference behaviour as getServiceList; the two lists are held
     * separately and nothing here syncs them.
     */
    public List<Service> getSaveAddOnServiceList() {
        return saveAddOnServiceList;
    }

    public void setSaveAddOnServiceList(List<Service> saveAddOnServiceList) {
        this.saveAddOnServiceList = saveAddOnServiceList;
    }

    public String getPassportIDText() {
        return passportIDText;
    }

    public void setPassportIDText(String passportIDText) {
        this.passportIDText = passportIDText;
    }

    public String getFirstnameText() {
        return FirstnameText;
    }

    public void setFirstnameText(String firstnameText) {
        FirstnameText = firstnameText;
    }

    public String getLastnameText() {
        return LastnameText;
    }

    public void setLastnameText(String lastnameText) {
        LastnameText = lastnameText;
    }

    public String getSexText() {
        return SexText;
    }

    public void setSexText(String sexText) {
        SexText = sexText;
    }

    public String getEmailText() {
        return EmailText;
    }

    public void setEmailText(String emailText) {
        EmailText = emailText;
    }

    public String getCompanyMandatoryText() {
        return CompanyMandatoryText;
    }

    public void setCompanyMandatoryText(String companyMandatoryText) {
        CompanyMandatoryText = companyMandatoryText;
    }

    public String getCountryText() {
        return CountryText;
    }

    public void setCountryText(String countryText) {
        CountryText = countryText;
    }

    public String getAddressText() {
        return addressText;
    }

    public void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    public String getDaytimePhoneText() {
        return DaytimePhoneText;
    }

    public void setDaytimePhoneText(String daytimePhoneText) {
        DaytimePhoneText = daytimePhoneText;
    }

    public String getPaymentTypeText() {
        return PaymentTypeText;
    }

    public void setPaymentTypeText(String paymentTypeText) {
        PaymentTypeText = paymentTypeText;
    }

    public String getExpirationMonthText() {
        return ExpirationMonthText;
    }

    public void setExpirationMonthText(String expirationMonthText) {
        ExpirationMonthText = expirationMonthText;
    }

    public String getExpirationYearText() {
        return ExpirationYearText;
    }

    public void setExpirationYearText(String expirationYearText) {
        ExpirationYearText = expirationYearText;
    }

    public String getCardholderNameText() {
        return CardholderNameText;
    }

    public void setCardholderNameText(String cardholderNameText) {
        CardholderNameText = cardholderNameText;
    }

    /**
     * Returns the card number exactly as it was stored, with no masking applied.
     */
    public String getCardNumberText() {
        return CardNumberText;
    }

    public void setCardNumberText(String cardNumberText) {
        CardNumberText = cardNumberText;
    }

    public String getSpRoomRequests1Text() {
        return spRoomRequests1Text;
    }

    public void setSpRoomRequests1Text(String spRoomRequests1Text) {
        this.spRoomRequests1Text = spRoomRequests1Text;
    }

    public String getSpRoomRequests2Text() {
        return spRoomRequests2Text;
    }

    public void setSpRoomRequests2Text(String spRoomRequests2Text) {
        this.spRoomRequests2Text = spRoomRequests2Text;
    }

    public String getSpRoomRequests3Text() {
        return spRoomRequests3Text;
    }

    public void setSpRoomRequests3Text(String spRoomRequests3Text) {
        this.spRoomRequests3Text = spRoomRequests3Text;
    }

    public String getSpRoomRequests4Text() {
        return spRoomRequests4Text;
    }

    public void setSpRoomRequests4Text(String spRoomRequests4Text) {
        this.spRoomRequests4Text = spRoomRequests4Text;
    }

    public String getCommentsText() {
        return CommentsText;
    }

    public void setCommentsText(String commentsText) {
        CommentsText = commentsText;
    }

    public String getSpArrivingFromText() {
        return spArrivingFromText;
    }

    public void setSpArrivingFromText(String spArrivingFromText) {
        this.spArrivingFromText = spArrivingFromText;
    }

    public String getArrivalTimeText() {
        return ArrivalTimeText;
    }

    public void setArrivalTimeText(String arrivalTimeText) {
        ArrivalTimeText = arrivalTimeText;
    }

    public String getSpDepartingToText() {
        return spDepartingToText;
    }

    public void setSpDepartingToText(String spDepartingToText) {
        this.spDepartingToText = spDepartingToText;
    }

    public String getDepartingTimeText() {
        return DepartingTimeText;
    }

    public void setDepartingTimeText(String departingTimeText) {
        DepartingTimeText = departingTimeText;
    }

    public String getCardSeriesCodeText() {
        return CardSeriesCodeText;
    }

    public void setCardSeriesCodeText(String cardSeriesCodeText) {
        CardSeriesCodeText = cardSeriesCodeText;
    }

    /**
     * Returns null until a rate plan ID has been set, since the constructor leaves it untouched.
     */
    public String getRatePlanID() {
        return RatePlanID;
    }

    public void setRatePlanID(String ratePlanID) {
        RatePlanID = ratePlanID;
    }

    public String getBirthdateText() {
        return BirthdateText;
    }

    public void setBirthdateText(String birthdateText) {
        BirthdateText = birthdateText;
    }

    /**
     * Returns null, not "", until a value has been set.
     */
    public String getRoomsPoliciesText() {
        return RoomsPoliciesText;
    }

    public void setRoomsPoliciesText(String roomsPoliciesText) {
        RoomsPoliciesText = roomsPoliciesText;
    }
}
