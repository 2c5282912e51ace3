/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.calnevio.gpch.android.synxis.Utils.CalendarUtils.entity;

public class UpdataCalendar {
}
