package com.calnevio.gpch.android.synxis.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the booking screens. The booking form keeps dates as day-month-year
 * ("dd-MM-yyyy", single digits accepted), the reservation requests and replies use
 * year-month-day ("yyyy-MM-dd").
 */
public class dateFormatUtil {

    public static final String DMY = "dd-MM-yyyy";
    public static final String YMD = "yyyy-MM-dd";

    public dateFormatUtil() {
    }

    /** Today as dd-MM-yyyy. */
    public static String getCurrentDate() {
        return new SimpleDateFormat(DMY, Locale.getDefault()).format(new Date());
    }

    /** Tomorrow as dd-MM-yyyy. */
    public static String getTomorrowDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        return new SimpleDateFormat(DMY, Locale.getDefault()).format(calendar.getTime());
    }

    /** Today as dd-MM-yyyy, with US digits whatever the device locale. */
    public static String getCurrentDateUS() {
        return new SimpleDateFormat(DMY, Locale.US).format(new Date());
    }

    /** Tomorrow as dd-MM-yyyy, with US digits whatever the device locale. */
    public static String getTomorrowDateUS() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        return new SimpleDateFormat(DMY, Locale.US).format(calendar.getTime());
    }

    /** A dd-MM-yyyy date as milliseconds at local midnight; 0 when it does not parse. */
    public static long getStringToDateDdMmYyyy(String dateStr) {
        try {
            return new SimpleDateFormat(DMY, Locale.US).parse(dateStr).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Milliseconds as "dd MMM yyyy", for example "05 Mar 2024". */
    public static String getDateToStringDdMmmYyyy(long time) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(time));
    }

    /**
     * The departure date for a stay of numOfNight nights from startDate, as dd-MM-yyyy. Without a
     * positive night count the given endDate is kept.
     */
    public static String getNumOfNightDate(String startDate, String endDate, int numOfNight) throws ParseException {
        if (numOfNight <= 0) {
            return endDate;
        }
        SimpleDateFormat format = new SimpleDateFormat(DMY, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(startDate));
        calendar.add(Calendar.DATE, numOfNight);
        return format.format(calendar.getTime());
    }

    /**
     * Nights between two yyyy-MM-dd dates (single digits accepted): "2024-03-05" to "2024-03-08"
     * gives 3. Rounded, so a daylight-saving change in between does not cost a night.
     */
    public static int daysBetween(String startDate, String endDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(YMD, Locale.US);
        long start = format.parse(startDate).getTime();
        long end = format.parse(endDate).getTime();
        return (int) Math.round((end - start) / (1000d * 60 * 60 * 24));
    }

    /** Parses dd-MM-yyyy. */
    public static Date ConverToDate(String strDate) throws Exception {
        return new SimpleDateFormat(DMY, Locale.US).parse(strDate);
    }

    /** Formats as yyyy-MM-dd. */
    public static String ConverToString(Date date) {
        return new SimpleDateFormat(YMD, Locale.US).format(date);
    }

    /** Parses yyyy-MM-dd. */
    public static Date ConverToDateYMD(String strDate) throws ParseException {
        return new SimpleDateFormat(YMD, Locale.US).parse(strDate);
    }

    /** Formats as dd-MM-yyyy. */
    public static String ConverToStringDMY(Date date) {
        return new SimpleDateFormat(DMY, Locale.US).format(date);
    }

    /** A yyyy-MM-dd date as milliseconds at local midnight; 0 when it does not parse. */
    public static long getStringToDateOnlyDate(String dateStr) {
        try {
            return new SimpleDateFormat(YMD, Locale.US).parse(dateStr).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads a reply's date-time such as "2024-03-05T10:15:30" or with a zone, "...+08:00" or
     * "...Z". Null when it matches neither.
     */
    public Date ParseDateOfTimeZoneFormat(String dateTime) {
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(dateTime);
            } catch (Exception e) {
                GLog.GlogText("ParseDateOfTimeZoneFormat", pattern);
            }
        }
        return null;
    }
}
