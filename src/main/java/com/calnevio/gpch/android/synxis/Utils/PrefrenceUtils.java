/*
 * Stores booking-search and screen state as single key/value entries in the app's private
 * SharedPreferences file named by IC.SHARE_PREFERENCES; the language choice goes to its own file.
 * Each save method writes one key and calls commit(), which writes to storage on the calling
 * thread and returns a success flag that is discarded here. Each read method returns a fixed
 * default when the key has never been written. A key must be saved and read with the same type,
 * since SharedPreferences throws ClassCastException when a getter meets a value of another type.
 * The methods share only the file, so nothing keeps related keys such as the dates and nights in
 * step.
 */
package com.calnevio.gpch.android.synxis.Utils;

import android.content.Context;

public class PrefrenceUtils {

    /**
     * The date string is stored as given; its format is not checked.
     */
    public static void saveStartDate(Context context, String test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putString("StartDate", test).commit();
    }

    /**
     * Returns "0-0-0" when no start date was saved; StringUtils.updateDateStr would turn that into
     * "00-00-0".
     */
    public static String readStartDate(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getString("StartDate", "0-0-0");
    }



    public static void saveEndDate(Context context, String test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putString("EndDate", test).commit();
    }

    /**
     * Same "0-0-0" default as the start date when no end date was saved.
     */
    public static String readEndDate(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getString("EndDate", "0-0-0");
    }



    public static void savespNumOfNights(Context context, int test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putInt("spNumOfNights", test).commit();
    }

    /**
     * Nights default to 1, unlike the other counts, which default to 0.
     */
    public static int readspNumOfNights(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getInt("spNumOfNights", 1);
    }



    public static void savespNumOfRooms(Context context, int test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putInt("spNumOfRooms", test).commit();
    }

    public static int readspNumOfRooms(Context context) {

        // Room count defaults to 0 when never saved.
        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getInt("spNumOfRooms", 0);
    }



    public static void savespTotalNumAdults(Context context, int test) {

        // The unsuffixed adult and child keys and the ones suffixed 2 to 5 are separate entries,
        // each read and written on its own.
        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putInt("spTotalNumAdults", test).commit();
    }

    public static int readspTotalNumAdults(Context context) {

        // Adult count for the unsuffixed key, 0 if never saved.
        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getInt("spTotalNumAdults", 0);
    }



    public static void savespTotalNumChildren(Context context, int test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putInt("spTotalNumChildren", test).commit();
    }

    public static int readspTotalNumChildren(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getInt("spTotalNumChildren", 0);
    }


    public static void savespTotalNumAdults2(Context context, int test) {

        // Slot 2 of the adult counts, stored under its own key.
        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putInt("spTotalNumAdults2", test).commit();
    }

    public static int readspTotalNumAdults2(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getInt("spTotalNumAdults2", 0);
    }



    public static void savespTotalNumChildren2(Context context, int test) {

        // Slot 2 of the child counts; every numbered slot defaults to 0 on read.
        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putInt("spTotalNumChildren2", test).commit();
    }

    public static int readspTotalNumChildren2(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getInt("spTotalNumChildren2", 0);
    }


    public static void savespTotalNumAdults3(Context context, int test) {

        // Slot 3 of the adult counts.
        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putInt("spTotalNumAdults3", test).commit();
    }

    public static int readspTotalNumAdults3(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getInt("spTotalNumAdults3", 0);
    }



    public static void savespTotalNumChildren3(Context context, int test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putInt("spTotalNumChildren3", test).commit();
    }

    public static int readspTotalNumChildren3(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getInt("spTotalNumChildren3", 0);
    }

    public static void savespTotalNumAdults4(Context context, int test) {

        // Slot 4 of the adult counts.
        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putInt("spTotalNumAdults4", test).commit();
    }

    public static int readspTotalNumAdults4(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getInt("spTotalNumAdults4", 0);
    }



    public static void savespTotalNumChildren4(Context context, int test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putInt("spTotalNumChildren4", test).commit();
    }

    public static int readspTotalNumChildren4(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getInt("spTotalNumChildren4", 0);
    }

    public static void savespTotalNumAdults5(Context context, int test) {

        // Slot 5 of the adult counts.
        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putInt("spTotalNumAdults5", test).commit();
    }

    public static int readspTotalNumAdults5(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getInt("spTotalNumAdults5", 0);
    }



    public static void savespTotalNumChildren5(Context context, int test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putInt("spTotalNumChildren5", test).commit();
    }

    public static int readspTotalNumChildren5(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getInt("spTotalNumChildren5", 0);
    }



    public static void savePromoCode(Context context, String test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putString("PromoCode", test).commit();
    }

    public static String readPromoCode(Context context) {

        // An unset promo code reads as the empty string, not null.
        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getString("PromoCode", "");
    }


    public static void saveMessageXpoint(Context context, float test) {

        // Stored as a float, so it must be read back with getFloat.
        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putFloat("MessageXpoint", test).commit();
    }

    public static float readMessageXpoint(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getFloat("MessageXpoint", 0);
    }


    public static void saveMessageYpoint(Context context, float test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putFloat("MessageYpoint", test).commit();
    }

    public static float readMessageYpoint(Context context) {

        // The Y default is 200 while the X default is 0, so an unset position reads as (0, 200).
        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getFloat("MessageYpoint", 200);
    }


    /**
     * 记录是否第一次进入个人中心。
     */
    public static void saveFirstTimeIntoProfile(Context context, int test) {

        // Stored as an int rather than a boolean, and reads 0 when never written.
        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putInt("FirstTimeIntoProfile", test).commit();
    }

    public static int readFirstTimeIntoProfile(Context context) {

        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getInt("FirstTimeIntoProfile", 0);
    }


    /**
     * 记录Home页面中的fragment的TAG标记。
     */
    public static void saveHomeFragmentTag(Context context, String test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putString("HomeFragmentTag", test).commit();
    }

    public static String readHomeFragmentTag(Context context) {

        // Reads an empty string when no tag was saved.
        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getString("HomeFragmentTag", "");
    }

    /**
     * 记录是否跳转到个人中心。
     */
    public static void saveISItGoToProfile(Context context, boolean test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putBoolean("iSItGoToProfile", test).commit();
    }

    public static boolean readISItGoToProfile(Context context) {

        // Reads false until saveISItGoToProfile has stored true.
        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getBoolean("iSItGoToProfile", false);
    }

    /**
     * @method:是否进入日历
     * @param:isItEnterCalendar : 是否进入了日历
     * */

    public static void saveIsItEnterCalendar(Context context, boolean isItEnterCalendar) {

        // Written as a boolean under "IsItEnterCalendar".
        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putBoolean("IsItEnterCalendar", isItEnterCalendar).commit();
    }


    /**
     * @Title: Language
     * @param: 语言存储文件，记录当前选择的语言
     * */

    public static void saveLanguageChoose(Context context,String choose){

        // The choice is written to the separate "Calnevio_Language" file, so clearing
        // IC.SHARE_PREFERENCES leaves it intact.
        context.getSharedPreferences("Calnevio_Language",
                context.MODE_PRIVATE).edit()
                .putString("LanguageChoose", choose).commit();

    }

    public static String readLanguageChoose(Context context){

        // Reads from the separate language file and defaults to "ENG" when nothing was chosen.
        return context.getSharedPreferences("Calnevio_Language",
                context.MODE_PRIVATE).getString("LanguageChoose", "ENG");

    }

    /**
     * @Title: CreateSignUpSuccess
     * @param: 记录注册成功后的信息
     * */

    public static void saveSignUpSuccessStr(Context context, String test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putString("SignUpSuccessStr", test).commit();
    }

    public static String readSignUpSuccessStr(Context context) {

        // Reads an empty string until a sign-up string has been saved.
        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getString("SignUpSuccessStr", "");
    }

    //姓
    public static void saveSignUpSuccessLastName(Context context, String test) {

        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putString("SignUpSuccessLastName", test).commit();
    }

    public static String readSignUpSuccessLastName(Context context) {

        // Empty string when no last name was saved.
        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getString("SignUpSuccessLastName", "");
    }

    //名字
    public static void saveSignUpSuccessFirstName(Context context, String test) {


        context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).edit()
                .putString("SignUpSuccessFirstName", test).commit();
    }

    public static String readSignUpSuccessFirstName(Context context) {

        // Empty string when no first name was saved.
        return context.getSharedPreferences(IC.SHARE_PREFERENCES,
                context.MODE_PRIVATE).getString("SignUpSuccessFirstName", "");
    }


}
