/*
 * Shows a read-only form field holding one string, with placeholder text when the value is null or
 * empty. It uses the same layout as the editable fields but hides the buttons, the chip list and
 * the required marker.
 */
package garverel.android.ui.items.editForm;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import garverel.android.R;

public class StaticStringFieldItem extends Item {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_req)
    TextView tvReq;
    @BindView(R.id.tv_search_result)
    TextView tvSearchResult;
    @BindView(R.id.btn_clear_et)
    ImageButton btnClearEt;
    @BindView(R.id.btn_open_dialog)
    ImageButton btnOpenDialog;
    @BindView(R.id.rv_multiple)
    RecyclerView rvMultiple;
    private String name;
    private String title;

    public StaticStringFieldItem(String name, String title) {
        this.name = name;
        this.title = title;
    }

    @Override
    public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        ButterKnife.bind(this, view);

        // Everything but the title and the value line is hidden on each bind, so a recycled row
        // never shows controls left over from an editable field.
        rvMultiple.setVisibility(View.GONE);
        btnClearEt.setVisibility(View.GONE);
        btnOpenDialog.setVisibility(View.GONE);
        tvReq.setVisibility(View.GONE);

        // Only null and "" get the placeholder; a value of spaces such as "  " is shown as it is.
        if (name != null && !name.equals(""))
            tvSearchResult.setText(name);
        else
            tvSearchResult.setText("Отсутствует");

        tvTitle.setText(title);
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_string_hint_field;
    }
}
