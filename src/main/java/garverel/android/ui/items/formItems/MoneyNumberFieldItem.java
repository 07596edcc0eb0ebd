/*
 * Form field for a money or plain-number value, typed into one EditText. bind restores the kept
 * text and installs a TextWatcher that rewrites each edit. By default it treats typed digits as
 * cents and shows them in currency format without the symbol; in number mode it keeps a decimal
 * with at most three fractional digits. afterTextChanged copies the result into text and passes
 * the whole item to the change listener, which reads the value via getInputValue. The watcher is
 * stored in the view's tag so a later bind can remove it.
 */
package garverel.android.ui.items.formItems;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xwray.groupie.GroupieViewHolder;

import java.math.BigDecimal;
import java.text.NumberFormat;

import garverel.android.R;

/**
 * Item for recyclerview, which represent one form field
 */
public class MoneyNumberFieldItem extends FieldItem {
    private EditText etContent; //edit field content
    /**
     * Used by unblockAndClearInput to restore the field; an empty or null value clears it instead.
     */
    private String value;//default value, set in constructor
    private String text;//current text, kept for the next bind
    private String title; //field title, set in constructor
    private String hint;
    /**
     * Chooses the watcher branch: false means money formatting, true means plain decimal input.
     */
    private boolean isNumber; // is field only number
    private boolean enabled = true;
    private OnTextChangeListener textChangeListener; //event when field text changed

    public MoneyNumberFieldItem(String fieldId, String systemName, String value, String title,String hint
            , boolean isRequired) {
        super(fieldId
                , "money"
                , systemName, isRequired);

        this.hint = hint;
        this.value = value;
        this.text = value;
        this.title = title;
    }

    public void setNumber(boolean number) {
        isNumber = number;
    }

    public void setTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    @Override
    public void showValidateError() {

    }

    @Override
    public String getInputValue() {
        // Reads the live view, so it needs a prior bind.
        return etContent.getText().toString();
    }

    @Override
    public void blockInput(Object defaultVal) {
        etContent.setEnabled(false);
        // Only String, Double and Integer values are written; any other type leaves the old text
        // but still disables the field.
        if (defaultVal instanceof String || defaultVal instanceof Double || defaultVal instanceof Integer) {
            etContent.setText(String.valueOf(defaultVal));
            textChangeListener.OnTextChange(this);
        }
    }

    @Override
    public void unblockAndClearInput() {
        etContent.setEnabled(true);
        if (value==null || value.length()==0){
            etContent.setText("");
        }else {
            etContent.setText(value);
        }
    }

    @Override
    public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
        TextView tvTitle = viewHolder.itemView.findViewById(R.id.tv_title_item_rv_char_field);
        tvTitle.setText(title);
        if (isRequired()){
            viewHolder.itemView.findViewById(R.id.tv_req).setVisibility( View.VISIBLE);
        }else {
            viewHolder.itemView.findViewById(R.id.tv_req).setVisibility( View.INVISIBLE);
        }


        etContent = viewHolder.itemView.findViewById(R.id.et_content_item_rv_char_field);
        etContent.setVisibility(View.VISIBLE);
        etContent.setEnabled(enabled);
        // the holder may come from another item: drop that item's watcher before the text is set
        etContent.removeTextChangedListener((TextWatcher) etContent.getTag());

        // Restores text from the last edit; a non-empty value is reported right away so the
        // listener learns about it without an edit.
        etContent.setText(text);
        if (text!=null && text.length()!=0){
            if (textChangeListener!=null){
                textChangeListener.OnTextChange(this);
            }
        }
        if (hint!=null && hint.length()!=0) {
            etContent.setHint(hint);
        }
        etContent.setTag(new TextWatcher() {

            // Last formatted string; the money branch skips a change equal to it, so its own
            // rewrite is not formatted again.
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!isNumber && !s.toString().equals(current)) {
                    // The watcher is taken off before setText and put back after, so the rewrite
                    // does not call this method again.
                    etContent.removeTextChangedListener(this);



                    // Everything but digits and '-' is dropped, then the number is read as cents:
                    // "1234" becomes 1234.00, which divided by 100 at scale 2 with floor rounding
                    // is 12.34.
                    String cleanString = s.toString().replaceAll("[^\\d-]", "").trim();
                    Log.d(TAG, "onTextChanged: " + cleanString.replace(" ", "") + "|");

                    BigDecimal parsed = cleanString.isEmpty() ? null : new BigDecimal(cleanString).setScale(2, BigDecimal.ROUND_FLOOR)
                            .divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);
                    // Formatted with the device's default currency format, then the dollar and
                    // ruble signs are removed, so "$12.34" shows as "12.34"; typing "5" after it
                    // gives digits 12345 and shows "123.45".
                    String formatted = parsed == null ? "" : NumberFormat.getCurrencyInstance().format(parsed);
                    formatted = formatted.replace("$", "");
                    formatted = formatted.replace("₽", "");
                    current = formatted;
                    etContent.setText(formatted);
                    etContent.setSelection(formatted.length());


                    etContent.addTextChangedListener(this);
                }
                if (isNumber) {

                    // Number mode rewrites on every change, not only when the text differs from
                    // current.
                    etContent.removeTextChangedListener(this);

                    String sub = "";
                    Log.d(TAG, "onTextChanged: " + s.toString());

                    if (s.toString().contains(".")) {
                        Log.d(TAG, "s.toString().equals(.): ");
                        String[] res = s.toString().split("[.]");
                        if (res.length == 2) {
                            // Fractional part is cut to three digits: "12.34567" becomes "12.345".
                            // "12." splits into one part and stays "12.", and "1.2.3" becomes
                            // "1.".
                            String d2 = res[1].length() > 3 ? res[1].substring(0, 3) : res[1];
                            sub = res[0] + "." + d2;
                        } else {
                            // a lone "." splits into no parts at all
                            sub = (res.length > 0 ? res[0] : "") + ".";
                        }
                    } else {
                        // Any input longer than one character that starts with '0' and has no dot
                        // collapses to "0", so "05" becomes "0".
                        sub = (s.toString().length() > 0 && s.toString().charAt(0) == '0' && s.toString().length() > 1 ? "0" : s.toString());
                    }


                    etContent.setText(sub);
                    etContent.setSelection(sub.length());

                    etContent.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the view rather than s, so the stored text includes any rewrite made in
                // onTextChanged.
                text = etContent.getText().toString();

                if (textChangeListener != null ) {

                    textChangeListener.OnTextChange(MoneyNumberFieldItem.this);

                }
            }
        });
        etContent.addTextChangedListener((TextWatcher) etContent.getTag());
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_money_field;
    }

    @Override
    public String toString() {
        return "StringFieldItem{" +
                "etContent=" + etContent +
                ", value='" + value + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public interface OnTextChangeListener {
        void OnTextChange(MoneyNumberFieldItem item);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static final String TAG = "MY_LOG/" + MoneyNumberFieldItem.class.getSimpleName();
}
