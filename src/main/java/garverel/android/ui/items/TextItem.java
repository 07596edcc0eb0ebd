/*
 * Shows one text string in a list row and keeps an id next to it, so callers can tell which choice
 * a row stands for.
 */
package garverel.android.ui.items;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import garverel.android.R;

public class TextItem extends Item {

    private String itemId;
    private String text;

    public String getItemId() {
        return itemId;
    }

    public TextItem(String itemId, String text) {
        this.itemId = itemId;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
        ((TextView) viewHolder.itemView.findViewById(R.id.tv_content_item_rv_text)).setText(text);
    }

    @Override
    public boolean isSameAs(@NonNull Item other) {
        // Compares only the text, so two items with different ids but equal text count as the same
        // entry during diffing.
        return other instanceof TextItem && ((TextItem) other).getText().equals(text);
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_text;
    }
}
