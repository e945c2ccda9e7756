/*
 * Parses the yyyy-MM-dd start date, opens a DatePickerDialog on it, and formats the chosen date
 * back to yyyy-MM-dd for the event.
 */
package com.calnevan.alliance.View;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.WindowManager;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * Date picker opened on the given yyyy-MM-dd date; the date set goes to the event as yyyy-MM-dd.
 */
public class TimeDialogChoos {

    public static void setTimeDialog(Activity activity, final onInputNameEvent event, int dialogWidth, String date) {
        // The date must be three dash-separated numbers, or parseInt or the array index throws;
        // the picker counts months from 0, so a month part of 3 becomes 2.
        String[] ymd = date.split("-");
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Adds the month offset back and zero-pads each field to the yyyy-MM-dd widths.
                event.onClick(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.show();
        dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public interface onInputNameEvent {
        void onClick(String data);
    }
}
