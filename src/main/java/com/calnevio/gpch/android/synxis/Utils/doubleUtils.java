/*
 * Formats a double with two decimals and at least one integer digit: 3.456 → "3.46".
 */
package com.calnevio.gpch.android.synxis.Utils;

import java.text.DecimalFormat;

public class doubleUtils {


    public static String TwoDecimalFormat(double value) {

        //格式化小数
        DecimalFormat df = new DecimalFormat("######0.00");

        return df.format(value);

    }
}
