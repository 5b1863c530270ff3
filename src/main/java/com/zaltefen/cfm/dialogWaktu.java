/*
 * Date picker fragment that opens on today's date and, when a date is chosen, only writes it to
 * the log under the tag waktu.
 */
package com.zaltefen.cfm;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;

public class dialogWaktu extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The month arrives zero-based from DatePicker, so January is logged as 0.
        Log.d("waktu",String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day));
    }
}
