/*
 * Shows a single title string as a section header row, with no click handling.
 */
package garverel.android.ui.items;

import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import garverel.android.R;

public class StatusHeaderItem extends Item {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    private String title;

    public StatusHeaderItem(String title) {
        this.title = title;
    }

    @Override
    public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
        // Binds the fields to the recycled view before setting the text, so the header always
        // writes into the row on screen.
        ButterKnife.bind(this, viewHolder.itemView);
        tvTitle.setText(title);
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_status_header;
    }
}
