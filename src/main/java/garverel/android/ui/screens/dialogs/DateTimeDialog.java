/*
 * Shows a date picker, with optional hour and minute seek bars, in a title-less dialog and hands
 * the chosen values to a listener on confirm. A factory method stores the start values in the
 * arguments. onResume copies them into the fields once and wires the picker, plus the bars in
 * date-and-time mode, whose callbacks then keep the fields current. onConfirmClick reads those
 * fields, so it sees whatever the user last moved to.
 */
package garverel.android.ui.screens.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import garverel.android.R;

/**
 * Date or date-and-time picker in one dialog. Which constructor ran decides the mode: with a
 * DateTimeListener the hour and minute bars are shown, with a DateListener they are hidden. The
 * fragment manager re-creates the dialog through the constructor without a listener.
 */
public class DateTimeDialog extends DialogFragment {
    /**
     * Argument keys; HOUR and MINUTE are written only by getDateTimeInstance and read only when a
     * DateTimeListener is set.
     */
    public static final String YEAR = "YEAR";
    public static final String MONTH = "MONTH";
    public static final String DAY = "DAY";
    public static final String HOUR = "HOUR";
    public static final String MINUTE = "MINUTE";

    /**
     * Current selection, filled from the arguments at the first resume and then updated by the
     * picker and seek-bar callbacks; month follows DatePicker's count from 0, so January is 0.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    /**
     * Both stay null after the no-argument constructor, so the dialog then shows only the date and
     * confirm just closes it.
     */
    private DateListener dateListener;
    private DateTimeListener dateTimeListener;

    @BindView(R.id.ll_time_picker)
    public LinearLayout timePicker;

    @BindView(R.id.date_picker)
    DatePicker datePicker;

    @BindView(R.id.tv_hour)
    TextView tvHour;
    @BindView(R.id.tv_minute)
    TextView tvMinute;

    @BindView(R.id.seek_hour)
    SeekBar seekBarHour;

    @BindView(R.id.seek_minute)
    SeekBar seekBarMinute;

    public DateTimeDialog() {
    }

    public DateTimeDialog(DateTimeListener listener) {
        this.dateTimeListener = listener;
    }


    public DateTimeDialog(DateListener listener) {
        this.dateListener = listener;
    }

    /**
     * Stores all five start values as arguments; month is passed to DatePicker.init unchanged, so
     * it counts from 0.
     */
    public static DateTimeDialog getDateTimeInstance(int year, int month, int day, int hour, int minute, DateTimeListener listener) {
        DateTimeDialog dialogFragment = new DateTimeDialog(listener);
        Bundle bundle = new Bundle();
        bundle.putInt(YEAR, year);
        bundle.putInt(MONTH, month);
        bundle.putInt(DAY, day);
        bundle.putInt(HOUR, hour);
        bundle.putInt(MINUTE, minute);

        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Stores only the date; hour and minute stay 0 and are never read, because this mode has no
     * DateTimeListener.
     */
    public static DateTimeDialog getDateInstance(int year, int month, int day, DateListener listener) {
        DateTimeDialog dialogFragment = new DateTimeDialog(listener);
        Bundle bundle = new Bundle();
        bundle.putInt(YEAR, year);
        bundle.putInt(MONTH, month);
        bundle.putInt(DAY, day);

        dialogFragment.setArguments(bundle);


        return dialogFragment;
    }


    /**
     * A plain Dialog; the content comes from onCreateView and the title bar is removed by the
     * style set in onCreate.
     */
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_date_time, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * setStyle has to run before the dialog is created, which onCreate precedes; a theme of 0
     * keeps the default one.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    /**
     * Reads the arguments and sets up the views at the first resume; a later resume keeps the date
     * and time chosen before the dialog was paused (year is 0 only until the first one).
     */
    @Override
    public void onResume() {
        super.onResume();
        if(year != 0) return;

        year = getArguments().getInt(YEAR);
        month = getArguments().getInt(MONTH);
        day = getArguments().getInt(DAY);

        // Progress and labels are set before the bar listeners are attached further down, so these
        // setProgress calls do not reach them and the labels are written directly, e.g. hour 7
        // shows as "07".
        if(dateTimeListener != null){
            hour = getArguments().getInt(HOUR);
            minute = getArguments().getInt(MINUTE);

            seekBarHour.setProgress(hour);
            seekBarMinute.setProgress(minute);

            tvHour.setText(getFillNumber(hour));
            tvMinute.setText(getFillNumber(minute));

        }else {
            timePicker.setVisibility(View.GONE);
        }

        // The lambda's parameters shadow the fields, hence the explicit this; each picker change
        // overwrites the stored date.
        datePicker.init(year,month,day,(view, year, monthOfYear, dayOfMonth) -> {
            this.year = year;
            this.month = monthOfYear;
            this.day = dayOfMonth;
        });

        // Date-only mode stops here, leaving the hidden bars without listeners.
        if(dateTimeListener == null) return;


        // Keeps hour in step with the bar and pads the label to two digits as getFillNumber does,
        // e.g. 5 becomes "05" and 12 stays "12".
        seekBarHour.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hour = progress;
                String res;

                if(hour < 10){
                    res = "0"+progress;
                }else {
                    res = String.valueOf(progress);
                }

                tvHour.setText(res);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same handling for minutes; the value confirmed is whatever progress the bar last
        // reported.
        seekBarMinute.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                minute = progress;
                String res;

                if(minute < 10){
                    res = "0"+progress;
                }else {
                    res = String.valueOf(progress);
                }
                tvMinute.setText(res);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


    /**
     * Calls whichever listener is set; at most one of them is non-null, because each constructor
     * sets at most one.
     */
    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {
        if(dateListener != null)
            dateListener.onConfirmClick(year,month,day);
        if (dateTimeListener != null)
            dateTimeListener.onConfirmClick(year, month, day, hour, minute);

        // The listener runs first with the fields' current values, then cancel closes the dialog.
        getDialog().cancel();
    }



    /**
     * Pads values under 10 with one leading zero, e.g. 3 gives "03"; 10 and above, such as 45,
     * come back unchanged.
     */
    private String getFillNumber(int number){
        if(number < 10){
            return "0"+number;
        }else {
            return String.valueOf(number);
        }
    }

    /**
     * Receives month counted from 0, as DatePicker reports it, with hour and minute from the bars.
     */
    public interface DateTimeListener {
        void onConfirmClick(int year, int month, int day,int hour, int minute);
    }

    /**
     * Date-only counterpart; month again counts from 0.
     */
    public interface DateListener {
        void onConfirmClick(int year, int month, int day);
    }
}
