/*
 * Shows one text value in a Groupie list row with a delete button. The button is visible only when
 * a listener is set. A click hands this item itself to the listener so the caller can find and
 * remove it. Rows count as the same item when their text is equal.
 */
package garverel.android.ui.items;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import garverel.android.R;

/**
 * кастомный элемент rv - текст с кнопкой удаления
 **/
public class CardContentItem extends Item {

    private String content;
    private OnDeleteClickListener listener;

    public CardContentItem(String content) {
        this.content = content;
    }

    public CardContentItem(String content, OnDeleteClickListener listener) {
        this.content = content;
        this.listener = listener;
    }

    public void setListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        TextView tvContent = viewHolder.itemView.findViewById(R.id.tv_content_item);
        FrameLayout vDelete = viewHolder.itemView.findViewById(R.id.btn_delete_item);

        tvContent.setText(content);

        if (listener == null) {
            vDelete.setVisibility(View.GONE);
        } else {
            vDelete.setVisibility(View.VISIBLE);
        }

        // The handler is attached even with no listener and reads the field at click time. A
        // listener given through setListener after bind is therefore used on the next click, but
        // the button's visibility changes only at the next bind.
        vDelete.setOnClickListener(v -> listener.onDelete(this));
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_grey_with_delete;
    }

    public interface OnDeleteClickListener {
        void onDelete(Item item);
    }

    @Override
    public boolean isSameAs(Item other) {
        if (other instanceof CardContentItem) {
            return ((CardContentItem) other).getContent().equals(this.content);
        } else {
            return false;
        }
    }
}
