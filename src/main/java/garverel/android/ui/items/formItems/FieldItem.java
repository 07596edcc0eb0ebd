/*
 * A base class for form rows that carry a field id, a type string, a system name and a required
 * flag. Each subclass must let a form read its value, freeze it with a given value, unfreeze it
 * and show a validation error. isSameAs matches rows by field id alone, so a list diff treats a
 * row whose content changed as the same row.
 */
package garverel.android.ui.items.formItems;

import com.xwray.groupie.Item;

import java.util.Objects;

public abstract class FieldItem extends Item {
	public static final String STRING = "string";
	public static final String MULTIPLE = "multiple";
	public static final String NUMBER = "number";
	public static final String MONEY = "money";
	public static final String BOOLEAN = "boolean";
	public static final String DATE = "date";
	public static final String DATE_TIME = "dateTime";
	public static final String TEXT = "text";
	public static final String ENUM = "enum";

	private String fieldId;
	private String systemName;
	/**
	 * Subclasses pass one of the constants above, for example DATE or BOOLEAN.
	 */
	private String type;
	private boolean isRequired;

	public boolean isRequired() {
		return isRequired;
	}

	public FieldItem(String fieldId, String type, String systemName, boolean isRequired) {
		this.isRequired = isRequired;
		this.systemName = systemName;
		this.fieldId = fieldId;
		this.type = type;
	}

	public String getFieldId() {
		return fieldId;
	}

	public String getFieldType() { return type; }

	public String getSystemName() {
		return systemName;
	}

	@Override
	public boolean isSameAs(Item item) {
		// Objects.equals makes two null ids count as a match.
		return item instanceof FieldItem && Objects.equals(((FieldItem)item).getFieldId(), getFieldId());
	}

	//показать ошибку валидации
	public abstract void showValidateError();

	//получить значение поля
	public abstract String getInputValue();

	//задать значение и запретить редактирование
	public abstract void blockInput(Object value);

	//разблокировать поле ввода
	public abstract void unblockAndClearInput();

	//задать значение по умолчанию
	public void setValue(Object value) { }
}
