package com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity;

/**
 * One cell of a month's day grid. Day 0 is a blank cell before the 1st. The month is 1-based and
 * monthPosition is the row of the month in the calendar list.
 */
public class DayTimeEntity {

    public int day;
    public int month;
    public int year;
    public int monthPosition;

    public DayTimeEntity(int day, int month, int year, int monthPosition) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.monthPosition = monthPosition;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public int getMonthPosition() {
        return monthPosition;
    }
}
