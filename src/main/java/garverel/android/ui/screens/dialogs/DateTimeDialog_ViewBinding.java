/*
 * Finds the dialog's date picker, the time picker container, and the hour and minute seek bars
 * with their labels, and stores each in the dialog's fields. It also wires the confirm button to
 * onConfirmClick. Once unbind has nulled those fields and removed the listener, unbinding the same
 * binding again throws.
 */
package garverel.android.ui.screens.dialogs;

import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

/**
 * Binds the date and time pickers of dialog_date_time and routes its confirm button,
 * R.id.btn_confirm, to onConfirmClick.
 */
public class DateTimeDialog_ViewBinding implements Unbinder {
    private DateTimeDialog target;

    /**
     * The confirm button, which has no field in the dialog; kept so unbind can remove its listener.
     */
    private View view7f0a00bd;

    /**
     * Every view listed is required. A lookup throws IllegalStateException when the layout has no
     * view with that id or has one of another class, so a missing picker stops construction
     * instead of surfacing later.
     */
    public DateTimeDialog_ViewBinding(final DateTimeDialog target, View source) {
        this.target = target;

        View view;
        target.timePicker = Utils.findRequiredViewAsType(source, R.id.ll_time_picker, "field 'timePicker'", LinearLayout.class);
        target.datePicker = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'datePicker'", DatePicker.class);
        target.tvHour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'tvHour'", TextView.class);
        target.tvMinute = Utils.findRequiredViewAsType(source, R.id.tv_minute, "field 'tvMinute'", TextView.class);
        target.seekBarHour = Utils.findRequiredViewAsType(source, R.id.seek_hour, "field 'seekBarHour'", SeekBar.class);
        target.seekBarMinute = Utils.findRequiredViewAsType(source, R.id.seek_minute, "field 'seekBarMinute'", SeekBar.class);
        // The confirm button is looked up without a cast or a field, only to receive the click
        // listener below.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirmClick'");
        view7f0a00bd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
    }

    @Override
    public void unbind() {
        DateTimeDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timePicker = null;
        target.datePicker = null;
        target.tvHour = null;
        target.tvMinute = null;
        target.seekBarHour = null;
        target.seekBarMinute = null;

        // Removing the listener stops the button from calling onConfirmClick on a dialog whose
        // picker fields are already null.
        view7f0a00bd.setOnClickListener(null);
        view7f0a00bd = null;
    }
}
