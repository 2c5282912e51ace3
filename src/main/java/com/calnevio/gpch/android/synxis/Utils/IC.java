/*
 * Holds shared constants in one interface: string keys and labels, short code strings for rates,
 * rooms, services and card types, and a few int codes. Interface fields are implicitly public
 * static final, so each value is fixed and read by name, for example IC.RoomTypeCode.
 */
package com.calnevio.gpch.android.synxis.Utils;

import com.calnevio.gpch.android.Utill.Constants;

public interface IC {

    String CreateReservationFragment = "CreateReservationFragment";
    String BookingFragment = "BookingFragment";
    String AvailabilityFragment = "AvailabilityFragment";
    String PreArrivalActivity = "PreArrivalActivityData";
    String ItineraryID = "ItineraryID";
    String PromoCode = "PromoCode";
    String RoomTypeCode = "RoomTypeCode";
    String RatePlanCode = "RatePlanCode";
    String StartDate = "StartDate";
    String EndDate = "EndDate";
    String HomeFragmentTag = "HomeFragmentTag";
    String Title = "Title";
    String Description = "Description";
    String Category = "Category";
    String LandingPage = "LandingPage";
    String CreateReservationWarnings = "CreateReservationWarnings";
    String ForgotPassword = "ForgotPassword";
    /**
     * This is not a literal: it copies Constants.preferece_name, so this key always equals that
     * one.
     */
    String SHARE_PREFERENCES = Constants.preferece_name;
    String SignIn = "SignIn";
    String SignUp = "SignUp";
    String LanguageChoose = "LanguageChoose";
    String FirstTimeIntoProfile = "FirstTimeIntoProfile";
    String iSItGoToProfile = "iSItGoToProfile";
    String SaveSelectInfo = "SaveSelectInfo";
    String DisplayCreateReservationFragment = "DisplayCreateReservationFragment";
    String AddOnFragment = "AddOnFragment";
    String IsItEnterCalendar = "IsItEnterCalendar";
    /**
     * The value contains a space and reads as display text, so comparisons need exactly "Buffet
     * Breakfast".
     */
    String BuffetBreakfast = "Buffet Breakfast";
    String AllRates = "AllRates";
    /**
     * The value is "BRG" and does not follow from the field name, so search for the code by its
     * value.
     */
    String BestFlexibleRates = "BRG";
    String Male = "Male";
    String Female = "Female";
    int SaveToCalendar = 10;
    String MessageXpoint = "MessageXpoint";
    String MessageYpoint = "MessageYpoint";
    String ContainerActivity = "ContainerActivity";
    String SignUpSuccessFirstName = "SignUpSuccessFirstName";
    String SignUpSuccessLastName = "SignUpSuccessLastName";
    String SignUpSuccessStr = "SignUpSuccessStr";

    int ReadPhoneStatePermissionCode = 880;
    int ReadAndWritePermissionCode = 889;

    String spNumOfNights = "spNumOfNights";
    String spNumOfRooms = "spNumOfRooms";
    String spTotalNumAdults = "spTotalNumAdults";
    String spTotalNumAdults2 = "spTotalNumAdults2";
    String spTotalNumAdults3 = "spTotalNumAdults3";
    String spTotalNumAdults4 = "spTotalNumAdults4";
    String spTotalNumAdults5 = "spTotalNumAdults5";
    String spTotalNumChildren = "spTotalNumChildren";
    String spTotalNumChildren2 = "spTotalNumChildren2";
    String spTotalNumChildren3 = "spTotalNumChildren3";
    String spTotalNumChildren4 = "spTotalNumChildren4";
    String spTotalNumChildren5 = "spTotalNumChildren5";

    String AllRooms = "AllRooms";
    String SHARE_PREFERENCES_Language = "Calnevio_Language";
    String ENGText = "ENG";
    String CNText = "CN";

    /**
     * These short code values differ from the field names; for example, NewDeluxeKingRoom is "DKE"
     * and NewCrystalClubDeluxeKingRoom is "CDKE".
     */
    String BedandBreakfast = "BEBF";
    String BusinessEssentials = "BUES";
    String StayLongerforLess = "SLES";
    String StaycationSpecial = "STAYCA";
    String NewDeluxeTwinRoom = "DTE";
    String NewDeluxeKingRoom = "DKE";
    String NewCrystalClubDeluxeKingRoom = "CDKE";
    String NewCrystalClubDeluxeTwinRoom = "CDTE";

    String ServiceInventoryCodeBBF = "BBF";
    String ServiceInventoryCodeECI = "ECI";
    String ServiceInventoryCodeALTSF = "ALTSF";
    String ServiceInventoryCodeLCO = "LCO";
    String ServiceInventoryCodeRTLTSF = "RTLTSF";
    /**
     * The same code in plain and XML-escaped form. The "&amp;" version matches text that is still
     * escaped, and the other matches text after unescaping.
     */
    String ServiceInventoryCodeFnB = "F&B$50";
    String ServiceInventoryCodeFnBXML = "F&amp;B$50";
    String NoneSelected = "None Selected";

    //信用卡国机定义数据
    String Visa = "Visa";
    String AmericanExpress = "American Express";
    String MasterCard = "MasterCard";
    String UnionPayCreditCard = "UnionPay credit card";
    String JCBInternational = "JCB International";
    String DinersClub = "Diners Club";


    //信用卡国际标准代码定义数据
    String VisaCode = "VI";
    String AmericanExpressCode = "AX";
    String MasterCardCode = "MC";
    String UnionPayCreditCardCode = "UP";
    /**
     * The four two-digit prefixes, 34 and 37, 35 and 36, all begin with AE_DC_JCB_Num, "3", so a
     * leading "3" alone does not tell those card types apart. Visa, MasterCard and UnionPay each
     * have a one-digit prefix.
     */
    String AmericanExpressNumOne = "34";
    String AmericanExpressNumTwo = "37";
    String AE_DC_JCB_Num = "3";
    String JCBInternationalCode = "JC";
    String JCBInternationalNum = "35";
    String DinersClubCode = "DN";
    String DinersClubNum = "36";
    String VisaNum = "4";
    String MasterCardNum = "5";
    String UnionPayCreditCardNum = "6";

    /**
     * These age codes are strings, so they compare by equals, not numerically.
     */
    String AgeCodeEight = "8";
    String AgeCodeTen = "10";

}
