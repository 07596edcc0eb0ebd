/*
 * A list row that shows a titled group of form items in its own nested RecyclerView. Fields passed
 * to addField are kept in a list. Each bind builds a new GroupAdapter and loads that whole list,
 * so the nested list is rebuilt on every bind. getIncludeItem and getCount read the adapter made
 * by the most recent bind. The search button opens a selection dialog when a FragmentManager was
 * supplied.
 */
package garverel.android.ui.items.formItems;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import java.util.ArrayList;
import java.util.List;

import garverel.android.R;
import garverel.android.ui.screens.dialogs.SelectInputValueDialogFragment;

public class FieldGroup extends Item {
	public static final String TAG = "MY_LOG" + FieldGroup.class.getSimpleName();
	public static final String COUNTERAGENT = "counteragent";

	@BindView(R.id.rv_fields) public RecyclerView rv;
	@BindView(R.id.tv_group_fields_title) public TextView tvTitle;

	@BindView(R.id.btn_contragent_search)
	public ImageButton btnSearch;

	private String groupId;
	private String title;
	/**
	 * Every field ever added, in insertion order; this is the source for each bind.
	 */
	private List<Item> items = new ArrayList<>();
	/**
	 * Null until the first bind, then replaced on every bind.
	 */
	private GroupAdapter adapter;

	public String getTitle() {
		return title;
	}

	private FragmentManager fragmentManager;


	public FieldGroup(String title, String groupId, FragmentManager fragmentManager) {
		this.groupId = groupId;
		this.title = title;
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Items are always buffered; after the first bind they also go straight to the adapter, so a
	 * later bind shows them all.
	 */
	public void addField(Item i) {
		if(adapter != null) {
			adapter.add(i);
		}
		items.add(i);
	}

	@Override
	public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
		ButterKnife.bind(this, viewHolder.itemView);
		tvTitle.setText(title);
		rv.setLayoutManager(new LinearLayoutManager(viewHolder.itemView.getContext()));
		// A fresh adapter on each bind, filled from the buffer, which holds every added field.
		adapter = new GroupAdapter<>();
		rv.setAdapter(adapter);
		// updateAsync computes the diff asynchronously, so the nested rows may appear just after
		// bind returns.
		adapter.updateAsync(items);
	}

	@OnClick(R.id.btn_contragent_search)
	public void onSearchClick() {
		//показываем диалог и слушаем что там
		if(fragmentManager != null) {
			SelectInputValueDialogFragment dialogFragment = SelectInputValueDialogFragment.getInstance(new ArrayList<>(), "Поиск контрагента", "Введите номер или ФИО", false);
			dialogFragment.setOnItemSelectListener(position -> {
			});
			dialogFragment.show(fragmentManager, "contragent_search");
		}
	}

	@Override
	public int getLayout() {
		return R.layout.item_rv_group_fields;
	}

	@Override
	public boolean isSameAs(Item item) {
		// Never the same as any other row, so a parent diff treats every group as a new row.
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		// Groups are equal when their groupId strings match; groupId must be non-null for this
		// call.
		return  obj instanceof FieldGroup && ((FieldGroup) obj).groupId.equals(groupId);
	}
	public FieldItem getIncludeItem(int idx) {
		// Needs a prior bind, because adapter is null before it. The cast assumes the row at idx
		// is a FieldItem.
		return (FieldItem)adapter.getItem(idx);
	}

	public int getCount() {
		// Zero before the first bind; after that it counts groups in the adapter, not in the items
		// list.
		return adapter != null ? adapter.getGroupCount() : 0;
	}
}
