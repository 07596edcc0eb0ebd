/*
 * Shows a read-only form field whose value is a list of strings. Each string becomes a chip in a
 * wrapping flexbox list, and an empty or null list shows placeholder text instead. Both action
 * buttons stay hidden, because the field cannot be edited.
 */
package garverel.android.ui.items.editForm;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import java.util.ArrayList;
import java.util.List;

import garverel.android.R;
import garverel.android.ui.items.CardContentItem;

public class StaticMultiFieldItem extends Item {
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
    private String title;
    /**
     * Null and empty are treated alike: both show the placeholder.
     */
    private List<String> stringList;

    public StaticMultiFieldItem(List<String> stringList, String title) {
        this.stringList = stringList;
        this.title = title;
    }

    @Override
    public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;

        ButterKnife.bind(this, view);

        tvTitle.setText(title);
        // Both buttons are hidden on every bind, because the field is display-only.
        btnClearEt.setVisibility(View.GONE);
        btnOpenDialog.setVisibility(View.GONE);
        if (stringList != null && stringList.size() != 0) {

            rvMultiple.setVisibility(View.VISIBLE);
            // The list replaces the single text line, so the two are never visible together.
            tvSearchResult.setVisibility(View.GONE);

            // A new adapter and layout manager are made on each bind, so a recycled row does not
            // keep chips from the previous item. Row direction with wrapping lays chips left to
            // right and starts a new line when the width runs out.
            GroupAdapter adapter = new GroupAdapter();
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(view.getContext());
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            rvMultiple.setLayoutManager(layoutManager);
            rvMultiple.setAdapter(adapter);

            List<CardContentItem> items = new ArrayList<>();

            // One chip per string, in list order, with duplicates kept: ["a", "b", "a"] gives
            // three chips.
            for (String s : stringList) {
                items.add(new CardContentItem(s));
            }

            // The items are handed to the new adapter asynchronously, so the chips may appear just
            // after bind returns.
            adapter.updateAsync(items);
        } else {
            tvSearchResult.setText("Отсутствует");
            rvMultiple.setVisibility(View.GONE);
        }

        // The required-field marker is hidden in both cases.
        tvReq.setVisibility(View.GONE);
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_string_hint_field;
    }
}
