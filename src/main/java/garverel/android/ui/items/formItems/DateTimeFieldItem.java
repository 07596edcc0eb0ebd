/*
 * A form row that picks a date and time through a dialog and shows it as dd.MM.yyyy HH:mm. The
 * value lives in year, month, day, hour and minute, with month zero-based and year 0 meaning no
 * value. setDefault, the dialog callback and blockInput write these fields, bind and
 * unblockAndClearInput redraw from them, and the clear button zeroes them. Every write, and every
 * redraw while a value is stored, is reported to the listener with the same five numbers. The
 * ButterKnife views exist only after bind, so the other input methods assume a bound row.
 */
package garverel.android.ui.items.formItems;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xwray.groupie.GroupieViewHolder;

import java.util.Calendar;
import java.util.GregorianCalendar;

import garverel.android.R;
import garverel.android.ui.screens.dialogs.DateTimeDialog;

public class DateTimeFieldItem extends FieldItem {

	public interface OnDateChangeListener {
		void onDateChange(int year, int month, int day, int hour, int minute);
	}

	@BindView(R.id.btn_open_dialog) public ImageButton btnOpenDialog;
	@BindView(R.id.btn_clear_et) public ImageButton btnClear;
	@BindView(R.id.tv_req) public TextView tvReq;
	@BindView(R.id.tv_result) public TextView tvResult;
	@BindView(R.id.tv_title) public TextView tvTitle;

	/**
	 * Zero means no value; only this field is tested for that.
	 */
	private int year;
	/**
	 * Zero-based like Calendar.MONTH; the display adds 1 and blockInput subtracts 1.
	 */
	private int month;
	private int day;
	/**
	 * Hour and minute are only shown while year is nonzero, and clearing sets them to 0 as well.
	 */
	private int hour;
	private int minute;
	private FragmentManager fragmentManager;
	private boolean enabled = true;
	private String title;
	private OnDateChangeListener listener;
	public DateTimeFieldItem(String id, String systemName, FragmentManager fragmentManager, String title, boolean isReq) {
		super(id, FieldItem.DATE_TIME , systemName, isReq);
		this.title = title;
		this.fragmentManager = fragmentManager;
	}

	public void setListener(OnDateChangeListener listener) {
		this.listener = listener;
	}

	public void setEnabled(boolean enabled) {
		this.enabled =enabled;
	}

	//задать значение по умолчанию (инициализации)
	public void setDefault(int year, int month, int day, int hour, int minute) {
		// Stores and reports the value without drawing it; the row shows it at the next bind or
		// unblockAndClearInput.
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		if(listener != null) listener.onDateChange(year, month, day, hour, minute);
	}

	@Override
	public void showValidateError() {

	}

	@Override
	public String getInputValue() {
		// Display text, "dd.MM.yyyy HH:mm", or an empty string while the placeholder is shown.
		String text = tvResult.getText().toString();
		return text.equals("Введите значение") ? "" : text;
	}

	@Override
	public void blockInput(Object o) {
		btnOpenDialog.setClickable(false);
		// The part before the T is split on '-' and the part after it on ':'. For example,
		// yyyy-07-03T09:05:00 shows 03.07.yyyy 09:05 and stores month 6, and anything after the
		// minutes is dropped. A part that is not a plain number makes parseInt throw
		// NumberFormatException.
		if(o!= null && o instanceof String && ((String) o).contains("T")) {
			String date = ((String) o).split("T")[0];
			String time = ((String) o).split("T")[1];
			String[] dArr = date.split("-");
			String[] tArr = time.split(":");
			tvResult.setText(dArr[2] + "." + dArr[1] + "." + dArr[0] + " " + tArr[0] + ":" + tArr[1]);
			// The shown value is stored (month zero-based) and reported.
			year = Integer.parseInt(dArr[0]);
			month = Integer.parseInt(dArr[1]) - 1;
			day = Integer.parseInt(dArr[2]);
			hour = Integer.parseInt(tArr[0]);
			minute = Integer.parseInt(tArr[1]);
			if(listener != null) listener.onDateChange(this.year, month, day, hour, minute);
		}
		// The text is frozen whether or not a value was parsed.
		tvResult.setClickable(false);
	}

	@Override
	public void unblockAndClearInput() {
		// Re-enables both views and re-attaches the dialog handlers before redrawing from the
		// stored fields.
		btnOpenDialog.setClickable(true);
		tvResult.setClickable(true);
		btnOpenDialog.setOnClickListener(v -> {
			showDateTimeDialog();
		});
		tvResult.setOnClickListener(v -> {
			showDateTimeDialog();
		});
		if(year != 0) {
			btnClear.setVisibility(View.VISIBLE);
			tvResult.setText(getFillNumber(day) + "." + getFillNumber(month + 1) + "." +
					getFillNumber(year) + " " + getFillNumber(hour) + ":" + getFillNumber(minute));
			if(listener != null) listener.onDateChange(this.year, month, day, hour, minute);
		} else {
			btnClear.setVisibility(View.INVISIBLE);
			tvResult.setText("Введите значение");
		}

	}

	@Override
	public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
		ButterKnife.bind(this, viewHolder.itemView);

		if(isRequired()) {
			tvReq.setVisibility(View.VISIBLE);
		} else {
			tvReq.setVisibility(View.INVISIBLE);
		}

		tvTitle.setText(title);

		// A disabled row hides only the open button. The text still takes taps, but
		// showDateTimeDialog returns at once.
		if(!enabled) {
			btnOpenDialog.setVisibility(View.GONE);
		}
		btnOpenDialog.setOnClickListener(v -> {
			showDateTimeDialog();
		});
		tvResult.setOnClickListener(v -> {
			showDateTimeDialog();
		});
		// A stored value is redrawn and reported again on each bind.
		if(year != 0) {
			btnClear.setVisibility(View.VISIBLE);
			tvResult.setText(getFillNumber(day) + "." + getFillNumber(month + 1) + "." +
					getFillNumber(year) + " " + getFillNumber(hour) + ":" + getFillNumber(minute));
			if(listener != null) listener.onDateChange(this.year, month, day, hour, minute);
		} else {
			btnClear.setVisibility(View.INVISIBLE);
			tvResult.setText("Введите значение");
		}

	}

	@Override
	public int getLayout() {
		return R.layout.item_date_time_field;
	}

	private void showDateTimeDialog() {
		if(!enabled) return;
		Calendar c =  new GregorianCalendar();
		// With nothing stored, the dialog opens on the current local date and time (HOUR_OF_DAY,
		// so 0 to 23); otherwise it opens on the stored value.
		if (year == 0) {
			DateTimeDialog.getDateTimeInstance(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), (year, month, day, hour, minute) -> {
				btnClear.setVisibility(View.VISIBLE);

				// Both branches report first and store afterwards, so during the listener call the
				// fields still hold the earlier value.
				if(listener != null) listener.onDateChange(year, month, day, hour, minute);
				DateTimeFieldItem.this.year = year;
				DateTimeFieldItem.this.month = month;
				DateTimeFieldItem.this.day = day;
				DateTimeFieldItem.this.hour = hour;
				DateTimeFieldItem.this.minute = minute;
				tvResult.setText(getFillNumber(day) + "." + getFillNumber(month + 1) + "." + getFillNumber(year) + " " + getFillNumber(hour) + ":" + getFillNumber(minute));
			}).show(fragmentManager,"dialog_date_time");
		} else {
			DateTimeDialog.getDateTimeInstance(year, month, day, hour, minute, (year, month, day, hour, minute) -> {
				btnClear.setVisibility(View.VISIBLE);
				if(listener != null) listener.onDateChange(year, month, day, hour, minute);
				DateTimeFieldItem.this.year = year;
				DateTimeFieldItem.this.month = month;
				DateTimeFieldItem.this.day = day;
				DateTimeFieldItem.this.hour = hour;
				DateTimeFieldItem.this.minute = minute;
				tvResult.setText(getFillNumber(day) + "." + getFillNumber(month + 1) + "." + getFillNumber(year) + " " + getFillNumber(hour) + ":" + getFillNumber(minute));
			}).show(fragmentManager,"dialog_date_time");
		}
	}

	@OnClick(R.id.btn_clear_et)
	public void onClearClick() {
		btnClear.setVisibility(View.INVISIBLE);
		tvResult.setText("Введите значение");
		// The fields are reset too, so a rebind shows no date.
		year = month = day = hour = minute = 0;
		// Reports five zeros, the same shape as the unset state.
		if(listener != null) listener.onDateChange(0, 0, 0, 0, 0);
	}

	private String getFillNumber(int number) {
		// Pads to two digits: 9 gives 09, while 30 stays 30.
		return number < 10 ? "0" + number : String.valueOf(number);
	}

}
