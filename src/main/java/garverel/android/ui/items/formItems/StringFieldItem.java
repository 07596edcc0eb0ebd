/*
 * Form field for plain text, shown either in a single-line edit view or in a text-area view that
 * share one layout. bind hides both views, shows the chosen one, restores the kept text, reports
 * it to the listener, and installs a TextWatcher. The watcher copies each edit into text, which
 * getInputValue returns, and passes the listener null for empty text or the string otherwise. The
 * watcher is stored in the view's tag so a later bind can remove it.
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

import garverel.android.R;

/**
 * Item for recyclerview, which represent one form field
 */
public class StringFieldItem extends FieldItem {
    private EditText etContent; //edit field content
    private String value;//default value, set in constructor
    private String text;//current text, kept for the next bind
    private String title; //field title, set in constructor
    private boolean isTextArea;
    private String hint;
    private boolean enabled = true;
    private OnTextChangeListener textChangeListener; //event when field text changed

    public StringFieldItem(String fieldId, String systemName, String value, String title,String hint
            , boolean isReq) {
        super(fieldId
                , "string"
                ,systemName, isReq);

        this.hint = hint;
        this.value = value;
        // A null default is stored as "", so bind never sets null text and getInputValue returns
        // "" before any edit.
        this.text = value == null ? "" : value;
        this.title = title;
    }

    public void setTextArea(boolean textArea) {
        isTextArea = textArea;
    }

    public void setTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    @Override
    public void showValidateError() {

    }

    @Override
    public String getInputValue() {
        // Returns the kept copy rather than reading the view, so it works before a bind.
        return text;
    }

    @Override
    public void blockInput(Object defaultVal) {
        etContent.setEnabled(false);
        // Only a String default is written; other types leave the text but still disable the
        // field.
        if (defaultVal instanceof String) {
            etContent.setText(String.valueOf(defaultVal));
        }
    }

    @Override
    public void unblockAndClearInput() {
        etContent.setEnabled(true);
        // Restores the constructor default, or empties the field when there is none.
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

        // Both edit views are hidden first so a recycled holder shows only the one this item
        // selects.
        viewHolder.itemView.findViewById(R.id.et_content_item_rv_char_field).setVisibility(View.GONE);
        viewHolder.itemView.findViewById(R.id.eta_content_item_rv_char_field).setVisibility(View.GONE);
        if (isTextArea){
            etContent = viewHolder.itemView.findViewById(R.id.eta_content_item_rv_char_field);
        }else {
            etContent = viewHolder.itemView.findViewById(R.id.et_content_item_rv_char_field);
        }
        etContent.setVisibility(View.VISIBLE);
        // the holder may come from another item: drop that item's watcher before the text is set
        etContent.removeTextChangedListener((TextWatcher) etContent.getTag());

        etContent.setText(text);
        if (hint!=null && hint.length()!=0){
            etContent.setHint(hint);
        }


        // Reports the restored text right away, with null for empty, matching what the watcher
        // sends later.
        if (textChangeListener!=null){
            if (etContent.getText().length()==0){
              textChangeListener.OnTextChange(null);
            }else {
                textChangeListener.OnTextChange(etContent.getText().toString());
            }
        }

        // Applied after setText, so a disabled field still shows its restored text.
        etContent.setEnabled(enabled);

        etContent.setTag(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept so getInputValue and the next bind see the latest edit.
                text = s.toString();
                if (textChangeListener!=null){
                    if (s.length()==0){
                        Log.d("TEXT_FIELDS", "NULL: "+s.toString());
                        textChangeListener.OnTextChange(null);
                    }else {
                        textChangeListener.OnTextChange(s.toString());
                        Log.d("TEXT_FIELDS", "NOT NULL: "+s.toString());
                    }
                }
            }
        });
        etContent.addTextChangedListener((TextWatcher) etContent.getTag());
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_char_field;
    }

    @Override
    public String toString() {
        return "StringFieldItem{" +
                "etContent=" + etContent +
                ", value='" + value + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public interface OnTextChangeListener {
        void OnTextChange(String text);
    }
}
