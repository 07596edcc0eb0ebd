package garverel.android.ui.items;

import android.widget.CheckBox;
import android.widget.TextView;

import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import garverel.android.R;

/**
 * Checkbox row of a filter list; the checked state lives in the item so it survives view
 * recycling.
 */
public class FilterItemCheck extends Item {

    private String filterId;
    private String title;
    /**
     * Boxed value, so unboxing in setChecked and bind fails on a null passed to the constructor.
     */
    private Boolean checked;
    /**
     * The view from the latest bind; a recycled view may already be showing another item.
     */
    private CheckBox checkBox;

    public FilterItemCheck(String filterId,String title,Boolean checked) {
        this.filterId = filterId;
        this.title = title;
        this.checked = checked;
    }

    /**
     * Toggles the state instead of setting it, and updates the checkbox at once so the row changes
     * without a rebind, if the checkbox still shows this row; otherwise the next bind shows it.
     */
    public void setChecked() {
        this.checked = !this.checked;
        if (checkBox != null && checkBox.getTag() == this) checkBox.setChecked(this.checked);
    }

    public Boolean getChecked() {
        return this.checked;
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        TextView tvTitle = viewHolder.itemView.findViewById(R.id.tv_filter_item_check_title);
        // Kept so setChecked can reach the view later.
        checkBox = viewHolder.itemView.findViewById(R.id.cb_filter_item_check);
        checkBox.setTag(this);

        tvTitle.setText(this.title);
        // Always reapplies the stored state, because the recycled checkbox may still show another
        // row's value.
        checkBox.setChecked(this.checked);
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_filter_with_checkbox;
    }
}
