/*
 * Shows a date picker seeded from dateText and writes the chosen date back into it as dd/MM/yyyy.
 * The caller must assign dateText before the dialog is created. If it is null or blank, the picker
 * starts at today, and when it is null the chosen date is dropped.
 */
package com.calnevio.gpch.android.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public TextView dateText;
    /**
     * Year, zero-based month and day used to seed the picker.
     */
    public int yy,mm,dd;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();

        if (dateText == null || TextUtils.isEmpty(dateText.getText().toString().trim())) {
             yy = c.get(Calendar.YEAR);
             mm = c.get(Calendar.MONTH);
             dd = c.get(Calendar.DAY_OF_MONTH);
        } else {

            // Existing text is in dd/MM/yyyy format
            String dateOfBirth = dateText.getText().toString();

            // The month is stored zero-based, as DatePickerDialog expects: "07/03/1990" gives yy
            // 1990, mm 2, dd 7. Text in any other shape makes the index or parseInt throw.
            yy = Integer.parseInt(dateOfBirth.split("/")[2]);
             mm = Integer.parseInt(dateOfBirth.split("/")[1]) - 1;
             dd = Integer.parseInt(dateOfBirth.split("/")[0]);

        }
        return new DatePickerDialog(getActivity(), this, yy, mm, dd);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        String mon="";
        String date="";

        // Pads month and day to two digits: year 1990, month 2, day 7 becomes "07/03/1990", the
        // same format onCreateDialog parses.
        int monthint = month+1;
        if(monthint>9){
        	mon = ""+monthint;
        }else{
        	mon = "0"+monthint;
        }
        if(day>9){
        	date = ""+day;
        }else{
        	date = "0"+day;
        }
        if (dateText != null) {
            dateText.setText(date+"/"+mon+"/"+year);
        }
    }
}
