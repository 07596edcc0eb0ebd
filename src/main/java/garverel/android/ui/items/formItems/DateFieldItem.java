/*
 * A form row that picks a calendar date through a dialog and shows it as dd.MM.yyyy. The date is
 * kept in year, month and day, with month zero-based as Calendar uses it and year 0 meaning no
 * date. setDefault and the dialog callback write these fields, bind and unblockAndClearInput
 * redraw the row from them, and the clear button zeroes them. Each change, and each redraw while a
 * date is stored, is reported to the listener. ButterKnife finds the views in bind, so the input
 * methods need a bound row.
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

public class DateFieldItem extends FieldItem {

	public interface OnDateChangeListener {
		void onDateChange(int year, int month, int day);
	}

	@BindView(R.id.btn_open_dialog) public ImageButton btnOpenDialog;
	@BindView(R.id.btn_clear_et) public ImageButton btnClear;
	@BindView(R.id.tv_req) public TextView tvReq;
	@BindView(R.id.tv_result) public TextView tvResult;
	@BindView(R.id.tv_title) public TextView tvTitle;

	/**
	 * Zero means no date is stored; every check for a value tests only this field.
	 */
	private int year;
	/**
	 * Zero-based, so 0 is January; the displayed text adds 1.
	 */
	private int month;
	private int day;
	/**
	 * Used only to show the picker dialog.
	 */
	private FragmentManager fragmentManager;
	private boolean enabled = true;
	private String title;
	private OnDateChangeListener listener;
	public DateFieldItem(String id, String systemName, FragmentManager fragmentManager, String title, boolean isReq) {
		super(id, FieldItem.DATE , systemName, isReq);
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
	public void setDefault(int year, int month, int day) {
		// Only stores and reports the date; the text changes at the next bind or
		// unblockAndClearInput.
		this.year = year;
		this.month = month;
		this.day = day;
		if(listener != null) listener.onDateChange(year, month, day);
	}

	@Override
	public void showValidateError() {

	}

	@Override
	public String getInputValue() {
		// Returns the displayed text in dd.MM.yyyy form, or an empty string while the placeholder is
		// shown, not an ISO date.
		String text = tvResult.getText().toString();
		return text.equals("Введите значение") ? "" : text;
	}

	@Override
	public void blockInput(Object o) {
		btnOpenDialog.setClickable(false);
		tvResult.setClickable(false);
		// Only a String containing a T is parsed. The part before the T is split on '-' and
		// reversed, so yyyy-07-03T... shows 03.07.yyyy. The stored fields are left as they were,
		// so unblockAndClearInput later redraws the earlier date.
		if(o instanceof String && ((String) o).contains("T")) {
			String date = ((String) o).split("T")[0];
			String time = ((String) o).split("T")[1];
			String[] dArr = date.split("-");
			tvResult.setText(dArr[2] + "." + dArr[1] + "." + dArr[0]);

		}
	}

	@Override
	public void unblockAndClearInput() {
		btnOpenDialog.setClickable(false);
		tvResult.setClickable(false);
		btnOpenDialog.setOnClickListener(v -> {
			showDateDialog();
		});
		tvResult.setOnClickListener(v -> {
			showDateDialog();
		});
		// The same redraw as in bind, including the listener report whenever a date is stored.
		if(year != 0) {
			if(listener != null) listener.onDateChange(year, month, day);
			btnClear.setVisibility(View.VISIBLE);
			tvResult.setText(getFillNumber(day) + "." + getFillNumber(month + 1) + "." + getFillNumber(year));
		} else {
			btnClear.setVisibility(View.INVISIBLE);
			tvResult.setText("Введите значение");
		}

	}

	@Override
	public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
		// Fills the annotated views from this row's layout; this must run before any of them is
		// used.
		ButterKnife.bind(this, viewHolder.itemView);

		if(isRequired()) {
			tvReq.setVisibility(View.VISIBLE);
		} else {
			tvReq.setVisibility(View.INVISIBLE);
		}

		tvTitle.setText(title);

		btnOpenDialog.setOnClickListener(v -> {
			showDateDialog();
		});
		tvResult.setOnClickListener(v -> {
			showDateDialog();
		});
		// A stored date is redrawn and reported to the listener again on every bind.
		if(year != 0) {
			if(listener != null) listener.onDateChange(year, month, day);
			btnClear.setVisibility(View.VISIBLE);
			tvResult.setText(getFillNumber(day) + "." + getFillNumber(month + 1) + "." + getFillNumber(year));
		} else {
			btnClear.setVisibility(View.INVISIBLE);
			tvResult.setText("Введите значение");
		}

		// Disabling hides both buttons. showDateDialog also returns early, so taps on the text do
		// nothing.
		if(!enabled) {
			btnClear.setVisibility(View.GONE);
			btnOpenDialog.setVisibility(View.GONE);
		}

	}

	@Override
	public int getLayout() {
		return R.layout.item_date_time_field;
	}

	private void showDateDialog() {
		if(!enabled) return;
		Calendar c =  new GregorianCalendar();
		// With no date stored, the picker opens on today from a new GregorianCalendar; otherwise
		// it opens on the stored date. Either callback stores the pick, reports it and redraws the
		// text.
		if (year == 0) {
			DateTimeDialog.getDateInstance(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), (year, month, day)-> {
				btnClear.setVisibility(View.VISIBLE);

				DateFieldItem.this.year = year;
				DateFieldItem.this.month = month;
				DateFieldItem.this.day = day;

				if(listener != null) listener.onDateChange(year, month, day);
				tvResult.setText(getFillNumber(day) + "." + getFillNumber(month + 1) + "." + getFillNumber(year));
			}).show(fragmentManager,"dialog_date_time");
		} else {
			DateTimeDialog.getDateInstance(year, month, day, (year, month, day)-> {
				btnClear.setVisibility(View.VISIBLE);
				// In this branch the listener runs before the fields are updated, so during the
				// call they still hold the previous date.
				if(listener != null) listener.onDateChange(year, month, day);
				DateFieldItem.this.year = year;
				DateFieldItem.this.month = month;
				DateFieldItem.this.day = day;
				tvResult.setText(getFillNumber(day) + "." + getFillNumber(month + 1) + "." + getFillNumber(year));
			}).show(fragmentManager,"dialog_date_time");
		}
	}

	@OnClick(R.id.btn_clear_et)
	public void onClearClick() {
		btnClear.setVisibility(View.INVISIBLE);
		tvResult.setText("Введите значение");
		// The stored date is reset too, so the next bind or dialog shows no date.
		year = month = day = 0;
		// Reports all zeros, matching the unset state in which year is 0.
		if(listener != null) listener.onDateChange(0, 0, 0);
	}

	private String getFillNumber(int number) {
		// Pads a single digit to two: day 5 and month index 8 give 05.09, while 12 stays 12.
		return number < 10 ? "0" + number : String.valueOf(number);
	}

}
