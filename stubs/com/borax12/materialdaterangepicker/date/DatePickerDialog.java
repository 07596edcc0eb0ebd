/*
 * A small stand-in for the date-range picker of the MaterialDateRangePicker library
 * (com.borax12.materialdaterangepicker), written for this project: a plain dialog with two
 * android.widget.DatePicker views, one for the start and one for the end of the range, and an OK
 * button. It holds only the members the app calls.
 */
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Asks for a start date and an end date and reports both to the listener when OK is pressed.
 * Months are zero-based (January is 0), as in java.util.Calendar, both in newInstance and in the
 * callback. Shown through the platform FragmentManager (Activity.getFragmentManager()).
 */
public class DatePickerDialog extends DialogFragment {

    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";

    /**
     * Receives the picked range: start first, then end; months zero-based.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener callback;

    /**
     * Both pickers start at the given date (month zero-based).
     */
    public static DatePickerDialog newInstance(OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putInt(YEAR, year);
        args.putInt(MONTH, monthOfYear);
        args.putInt(DAY, dayOfMonth);
        dialog.setArguments(args);
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        DatePicker start = newPicker(args);
        DatePicker end = newPicker(args);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(label("Начало"));
        layout.addView(start);
        layout.addView(label("Конец"));
        layout.addView(end);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(layout);

        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The listener is lost when the dialog is recreated after a configuration
                    // change; then OK just closes it.
                    if (callback != null) {
                        callback.onDateSet(this, start.getYear(), start.getMonth(), start.getDayOfMonth(),
                                end.getYear(), end.getMonth(), end.getDayOfMonth());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private DatePicker newPicker(Bundle args) {
        DatePicker picker = new DatePicker(getActivity());
        picker.updateDate(args.getInt(YEAR), args.getInt(MONTH), args.getInt(DAY));
        return picker;
    }

    private TextView label(String text) {
        TextView label = new TextView(getActivity());
        label.setText(text);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, 0);
        return label;
    }
}
