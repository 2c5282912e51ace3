package com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity;

/**
 * One month row of the calendar. The month is 1-based (1 = January).
 */
public class MonthTimeEntity {

    public int year;
    public int month;

    public MonthTimeEntity(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
