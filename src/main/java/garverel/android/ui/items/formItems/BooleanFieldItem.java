/*
 * A form row with a title and a checkbox. The checked state lives in the nullable checked field:
 * bind copies it to the box, showing null as unchecked, and each user toggle writes it back and
 * reports the new value to the listener. A static item is drawn disabled and gets no click
 * handlers. The enabled flag is read at bind time and gates the row tap. blockInput,
 * unblockAndClearInput and getInputValue use checkBox, which is only set in bind, so they need a
 * bound row.
 */
package garverel.android.ui.items.formItems;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xwray.groupie.GroupieViewHolder;

import garverel.android.R;

public class BooleanFieldItem extends FieldItem {

	public interface OnChangeValueListener {
		void onChangeValue(boolean value);
	}

	/**
	 * When true, the box is disabled and never reports to the listener, not even the initial value
	 * in bind.
	 */
	private boolean isStatic = false;
	private OnChangeValueListener listener;
	private CheckBox checkBox;
	private boolean enabled = true;
	private String title;
	/**
	 * Null means no value and is shown as unchecked. Only a user tap updates it, so a value set by
	 * blockInput is not kept here.
	 */
	private Boolean checked;

	public BooleanFieldItem(String id, String title, String systemName, Boolean checked, boolean isReq) {
		super(id, FieldItem.BOOLEAN, systemName, isReq);
		this.title = title;
		this.checked = checked;
	}

	public void setListener(OnChangeValueListener listener) {
		this.listener = listener;
	}

	@Override
	public void showValidateError() {

	}

	public void setStatic(boolean anStatic) {
		isStatic = anStatic;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String getInputValue() {
		// Reads the view rather than the checked field, so a value set by blockInput is what gets
		// returned; the result is "true" or "false".
		return  String.valueOf(checkBox.isChecked());
	}

	@Override
	public void blockInput(Object o) {
		// Only a Boolean argument changes the state; any other argument just freezes whatever the
		// box already shows.
		if(o instanceof Boolean) {
			checkBox.setChecked((Boolean) o);
		}
		checkBox.setClickable(false);
	}

	@Override
	public void unblockAndClearInput() {
		checkBox.setClickable(true);
		// Restores the constructor value or the last tapped value, not the one blockInput set.
		if (checked != null) {
			checkBox.setChecked(checked);
		} else {
			checkBox.setChecked(false);
		}
	}

	@Override
	public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
		TextView tvTitle = viewHolder.itemView.findViewById(R.id.tv_filter_item_check_title);
		checkBox = viewHolder.itemView.findViewById(R.id.cb_filter_item_check);
		checkBox.setClickable(true);
		if (isStatic) {
			checkBox.setEnabled(false);
		}
		tvTitle.setText(title);
		//если значение (по умолчанию или выбранное пользователем) не нулл, то задаем его и сообщаем об изменении
		if (checked != null) {
			checkBox.setChecked(checked);
		} else {
			checkBox.setChecked(false);
		}
		// Each bind reports the current state once, so a listener set before bind receives the
		// initial value.
		if (listener != null && !isStatic) {
			listener.onChangeValue(checkBox.isChecked());
		}

		// Runs after the static check, so a static item stays disabled whatever the enabled flag.
		checkBox.setEnabled(enabled && !isStatic);
		if (!isStatic) {
			viewHolder.itemView.setOnClickListener(v -> {
				if (!enabled) {
					return;
				}
				// A tap on the row outside the box flips the box by hand and keeps checked in step
				// with it.
				checkBox.setChecked(!checkBox.isChecked());
				checked = checkBox.isChecked();
				if (listener != null) {
					listener.onChangeValue(checkBox.isChecked());
				}
			});
			// A tap on the box itself toggles it and is reported the same way.
			checkBox.setOnClickListener(v -> {
				// The box has already toggled itself when this runs, so its new state is simply
				// copied.
				checked = checkBox.isChecked();
				if (listener != null) {
					listener.onChangeValue(checkBox.isChecked());
				}
			});
		}
	}

	@Override
	public int getLayout() {
		return R.layout.item_rv_boolean_field;
	}

}
