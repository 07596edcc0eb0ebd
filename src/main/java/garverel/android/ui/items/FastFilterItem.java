/*
 * Shows one quick-filter choice as a button in a Groupie list, labelled with its title; bind sets
 * only the text and attaches no click handling. The filter id, not the title, decides whether two
 * rows are the same item, so a row whose title changes under the same id counts as updated rather
 * than replaced.
 */
package garverel.android.ui.items;

import android.widget.Button;

import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import garverel.android.R;

/**
 * кастомный элемент rv - кнопка быстрого фильтра
 **/
public class FastFilterItem extends Item {

    private String filterId;
    private String title;

    public FastFilterItem(String filterId, String title) {
        this.filterId = filterId;
        this.title = title;
    }

    public String getFilterId() {
        return filterId;
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        Button btnTitle = viewHolder.itemView.findViewById(R.id.btn_filter_name);

        btnTitle.setText(title);
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_filter_white_btn;
    }

    @Override
    public boolean isSameAs(Item other) {
        if (other instanceof FastFilterItem) {
            return ((FastFilterItem) other).getFilterId().equals(this.filterId);
        } else {
            return false;
        }
    }
}
