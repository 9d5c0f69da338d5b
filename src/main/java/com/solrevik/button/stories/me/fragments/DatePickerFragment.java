package com.solrevik.button.stories.me.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.solrevik.button.R;
import com.solrevik.button.eventbus.common.BEDateChanged;
import com.solrevik.button.utils.EventBus;

/**
 * Picks a date, starting at the given one and going no later than the given latest instant. The
 * picked date is posted as {@link BEDateChanged}.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String YEAR = "YEAR";
    private static final String MONTH = "MONTH";
    private static final String DAY = "DAY";
    private static final String MAX_DATE = "MAX_DATE";

    /** month is 0-based, as Calendar.MONTH; maxDate is in milliseconds since the epoch. */
    public static DatePickerFragment newInstance(int year, int month, int day, long maxDate) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt(YEAR, year);
        args.putInt(MONTH, month);
        args.putInt(DAY, day);
        args.putLong(MAX_DATE, maxDate);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.AppCompatAlertDialogStyle, this,
                args.getInt(YEAR), args.getInt(MONTH), args.getInt(DAY));
        dialog.getDatePicker().setMaxDate(args.getLong(MAX_DATE));
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        EventBus.post(new BEDateChanged(year, month, dayOfMonth));
    }
}
