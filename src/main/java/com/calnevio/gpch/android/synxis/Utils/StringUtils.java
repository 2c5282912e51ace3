/*
 * Zero-pads the first two dash-separated numbers to two digits and leaves the third as parsed, so
 * "5-3-7" becomes "05-03-7".
 */
package com.calnevio.gpch.android.synxis.Utils;

public class StringUtils {

    public static String updateDateStr(String dateStr) {
        String startDateStr = "";
        int first = 0, second = 0, third = 0;
        if(dateStr.isEmpty()){
            return startDateStr;
        }else{
            // Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part
            // throws NumberFormatException.
            first = Integer.parseInt(dateStr.split("-")[0]);
            second = Integer.parseInt(dateStr.split("-")[1]);
            third = Integer.parseInt(dateStr.split("-")[2]);
            if (first < 10) {
                startDateStr += "0";
            }
            startDateStr += first + "-";
            if (second < 10) {
                startDateStr += "0";
            }
            startDateStr += second + "-";
            startDateStr += third;
        }

        return startDateStr;
    }

}
