/*
 * Lets the user pick a month and a year from two spinners in an alert dialog, and posts the choice
 * on the default EventBus as a BEDateChanged event with day 1. Month names use the default locale
 * and the spinner starts on the current month. The year list runs from the current year through
 * the next 49 and starts on the current year. Cancel only dismisses the dialog and posts nothing.
 */
package com.solrevik.button.stories.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.solrevik.button.R;
import com.solrevik.button.eventbus.common.BEDateChanged;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class MonthYearPickerDialog extends DialogFragment {


    public static MonthYearPickerDialog newInstance() {
        MonthYearPickerDialog fragment = new MonthYearPickerDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MonthYearPickerDialog(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.month_date_picker, null);


        // Twelve entries fill indexes 0 to 11, which getMonth maps to the locale's month names.
        String[] monthArray = new String[12];
        for (int i=0; i<monthArray.length; i++){
            monthArray[i] = getMonth(i);
        }
        final ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, monthArray);
        final Spinner monthSpinner = (Spinner) dialogView.findViewById(R.id.month);
        monthSpinner.setAdapter(monthAdapter);

        String[] yearArray = new String[50];
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        // The base of the year list, captured before the loop below advances curYear; the click
        // handler adds the selected position to it.
        final int DEFAULT_YEAR = curYear;
        int curMonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is 0-based, the same as the spinner position.
        monthSpinner.setSelection(curMonth, true);
        for (int i=0; i<yearArray.length; i++){
            yearArray[i] = curYear + "";
            curYear++;
        }

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, yearArray);
        final Spinner yearSpinner = (Spinner) dialogView.findViewById(R.id.year);
        yearSpinner.setAdapter(yearAdapter);

        builder.setCancelable(true);
        // 10 dp of padding converted to pixels, e.g. 30 px at density 3.0.
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        builder.setView(dialogView, padding, padding, padding, padding);
        builder.setPositiveButton(getString(R.string.set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Spinner positions are 0-based, so adding 1 gives a 1-based month: March is at
                // position 2 and posts month 3. The year is the base year plus its position, so
                // position 3 means three years after the current one.
                int month = monthSpinner.getSelectedItemPosition() + 1;
                int year = DEFAULT_YEAR + yearSpinner.getSelectedItemPosition();
                EventBus.getDefault().post(new BEDateChanged(year, month, 1));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();

        dialog.show();
        return dialog;
    }

    /**
     * month must be between 0 and 11 to get a month name.
     */
    public String getMonth(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }
}
