/*
 * A form row that lets the user pick one value, or a list of values, from HintItem suggestions
 * shown in a SelectInputValueDialogFragment. bind fills the row from the preset result or from
 * defMultipleItems, then wires the row and its arrow button to createDialog. The dialog's
 * callbacks go through dialogConsumer, which either writes the single choice into tvResult or
 * appends a chip to a flexbox RecyclerView. Each change to the chip list is reported as a fresh
 * list of HintItems through OnMultipleUpdateListener. setValue, blockInput and
 * unblockAndClearInput use the bound views and adapter, so they need bind to have run first.
 */
package garverel.android.ui.items.formItems;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import garverel.android.App;
import garverel.android.R;
import garverel.android.retrofit.data.HowKnowResponse;
import garverel.android.ui.items.CardContentItem;
import garverel.android.ui.items.TextItem;
import garverel.android.ui.screens.dialogs.SelectInputValueDialogFragment;
import garverel.android.utils.HintItem;

/**
 * Registers with FieldItem under the field type "string". The view fields below hold the views of
 * the row bound last, so any method that touches them reaches that row only.
 */
public class StringHintFieldItem extends FieldItem {

    public static final String TAG = "MY_LOG/" + StringHintFieldItem.class.getSimpleName();
    public String getSelectItemId() {
        return selectItemId;
    }
    /**
     * Set only by dialogConsumer in single mode and cleared by onClearClick. It differs from
     * itemId, which is also filled from the preset result, setValue, blockInput and the dialog
     * callbacks.
     */
    private String selectItemId;
    public String getTitle() {
        return title;
    }
    private String title;

    public interface OnClearClickListener {
        void onClearClick(StringHintFieldItem fieldItem);
    }
    public interface OnItemSelectListener {
        void onItemClick(StringHintFieldItem fieldItem);
    }
    public interface OnMultipleUpdateListener {
        void onMultipleUpdate(List<HintItem> hintItemList);
    }
    /**
     * When false, bind hides the arrow and clear buttons, chips built from defMultipleItems get no
     * remove action, and createDialog returns at once.
     */
    private boolean enabled = true;
    @BindView(R.id.tv_title) public TextView tvTitle;
    @BindView(R.id.tv_req) public TextView tvReq;
    @BindView(R.id.tv_search_result) public TextView tvResult;
    @BindView(R.id.btn_open_dialog)public ImageButton btnArrow;
    @BindView(R.id.btn_clear_et)public ImageButton btnClear;
    @BindView(R.id.rv_multiple) public RecyclerView rvMultiple;
    private GroupAdapter adapter;
    /**
     * The single-mode value; null means the placeholder is shown. Dialog choices replace it only
     * while an OnItemSelectListener is set.
     */
    private HintItem result;
    private boolean isAddNew;
    /**
     * Suggestions handed to the dialog. The click lambdas read this field when clicked, so a
     * setItems call after bind takes effect on the next open.
     */
    private ArrayList<HintItem> items = new ArrayList<>();
    private ArrayList<HintItem> defMultipleItems = new ArrayList<>();
    private OnClearClickListener onClearClickListener;
    private OnItemSelectListener onItemSelectListener;
    private OnMultipleUpdateListener onMultipleUpdateListener;
    private SelectInputValueDialogFragment.OnTextChangedListener textChangedListener;
    private SelectInputValueDialogFragment dialogFragment;
    private boolean isFirstCall = true;
    private boolean isInstance = false;
    private FragmentManager fragmentManager;
    private String itemId;
    private Disposable disposable;
    private View view;

    public StringHintFieldItem(String fieldId,
                               String systemName,
                               String title,
                               HintItem result,
                               FragmentManager fragmentManager,
                               boolean isAddNew,
                               boolean isRequired) {
        super(fieldId, "string", systemName, isRequired);
        this.isAddNew = isAddNew;
        this.title = title;
        this.result = result;
        this.fragmentManager = fragmentManager;
    }
    public String getItemId() {
        return itemId;
    }
    public void setOnMultipleUpdateListener(OnMultipleUpdateListener onMultipleUpdateListener) {
        this.onMultipleUpdateListener = onMultipleUpdateListener;
    }
    /**
     * Passing false stops bind from firing the select listener for the preset result.
     */
    public void setDismissFirstCall(boolean firstCall) {
        this.isFirstCall = firstCall;
    }
    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }
    public void setOnClearClickListener(OnClearClickListener onClearClickListener) {
        this.onClearClickListener = onClearClickListener;
    }
    public void setOnItemSelectClickListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }
    /**
     * Must be called before bind, which picks single or multiple mode from isMultiple. A null
     * defMultipleItems leaves the chip list empty.
     */
    public void setMultiple(boolean isMultiple, ArrayList<HintItem> defMultipleItems) {
        this.isMultiple = isMultiple;
        this.defMultipleItems = defMultipleItems;
    }
    public void setItems(ArrayList<HintItem> items) {
        this.items = items;
    }
    private boolean isMultiple;
    public SelectInputValueDialogFragment getDialogFragment() {
        return dialogFragment;
    }
    public void setTextChangedListener(SelectInputValueDialogFragment.OnTextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }
    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        ButterKnife.bind(this, viewHolder.itemView);
        tvTitle.setText(title);
        if(isRequired()) tvReq.setVisibility(View.VISIBLE);
        else tvReq.setVisibility(View.INVISIBLE);
        if (!isMultiple) {
            Log.d(TAG, "kashjdkalsujdlksajd: " + getFieldId() + " " + title);
            if (result == null) {
                tvResult.setText("Введите значение");
                btnClear.setVisibility(View.INVISIBLE);
            }
            else {
                tvResult.setText(result.getName());
                itemId = result.getId();
                // Fires the select listener on the first bind while a preset result exists and
                // isFirstCall is true; the flag is then cleared, so rebinds do not fire it again.
                if (onItemSelectListener != null && isFirstCall) {
                    isFirstCall = false;
                    onItemSelectListener.onItemClick(this);
                }
                btnClear.setVisibility(View.VISIBLE);
            }
        } else {
            btnClear.setVisibility(View.INVISIBLE);
            tvResult.setText("Выберите значения");
            rvMultiple.setVisibility(View.VISIBLE);
            // A new adapter is made on every bind, so chips added through the dialog before a
            // rebind are replaced by the defMultipleItems chips.
            adapter = createRvAdapter(rvMultiple, viewHolder.itemView.getContext());
            if (defMultipleItems != null) {
                List<CardContentItem> cardContentItems = new ArrayList<>();
                CardContentItem cardContentItem;
                for (HintItem s : defMultipleItems) {
                    // The remove action rebuilds the whole list from the chips left, each as a
                    // HintItem with a null id and the chip text as name. For example, removing B
                    // from chips A, B, C reports [A, C].
                    cardContentItem = new CardContentItem(s.getName(), enabled ? (Item item) -> {
                        adapter.remove(item);
                        List<HintItem> items = new ArrayList<>();
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            items.add(new HintItem(null, ((CardContentItem) adapter.getItem(i)).getContent()));
                        }
                        if (onMultipleUpdateListener != null) onMultipleUpdateListener.onMultipleUpdate(items);
                    } : null);
                    // Without a fragment manager the chip gets no remove action even when enabled,
                    // in line with the dialog buttons being hidden below.
                    if (fragmentManager != null) cardContentItems.add(cardContentItem);
                    else cardContentItems.add(new CardContentItem(s.getName(), null));

                }
                // Reports the default items themselves, ids included, before the chips appear;
                // later reports carry null ids.
                if (onMultipleUpdateListener != null) onMultipleUpdateListener.onMultipleUpdate(defMultipleItems);
                adapter.updateAsync(cardContentItems);
            }
        }
        view = viewHolder.itemView;
        view.setOnClickListener(v -> createDialog(items));
        btnArrow.setOnClickListener(v -> createDialog(items));
        if (fragmentManager == null || !enabled) {
            btnArrow.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
        }
    }
    @Override
    public void setValue(Object o) {
        // A String is shown as is. A HintItem starts a request for the full list and shows the
        // name of the entry whose id matches; with no match the old text stays. The clear button
        // is shown at once for any argument, before the request ends.
        if (o instanceof String) tvResult.setText((String)o);
        else if (o instanceof HintItem) {
            // Runs the request on the io scheduler and handles the result on the main thread so
            // tvResult is changed on the UI thread. Errors are only logged.
            disposable = App.getRestController().getApi().getHowNow()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(howKnowResponse -> {
                       for (HowKnowResponse.Datum s : howKnowResponse.getData()) {
                            if (s.getId().equals(((HintItem) o).getId())) {
                                itemId = s.getId();
                                tvResult.setText(s.getName());
                                return;
                            }
                        }
                    }, throwable -> Log.d(TAG, "setValue: " + throwable.toString()));
        }
        btnClear.setVisibility(View.VISIBLE);
    }
    /**
     * The dialog opens with the current tvResult text, which may be one of the placeholders.
     */
    private void createDialog(ArrayList<HintItem> items) {
        if (!enabled) return;
        if (fragmentManager == null) return;
        view.setFocusable(true);
        dialogFragment = SelectInputValueDialogFragment.getInstance(
                items,
                title,
                tvResult.getText().toString(),
                isAddNew
        );
        // A pick from the list stores that suggestion's id in itemId and result. dialogConsumer
        // runs even with no listener set, but itemId and result then stay as they were.
        dialogFragment.setOnItemSelectListener(item -> {
            dialogConsumer(item);
            if(onItemSelectListener != null) {
                itemId = item.getItemId();
                result = new HintItem(item.getItemId(), item.getText());
                onItemSelectListener.onItemClick(this); }
        });
        // A confirmed typed value has no suggestion behind it, so itemId and the result id become
        // null.
        dialogFragment.setOnConfirmClickListener(item -> {
            dialogConsumer(item);
            if (onItemSelectListener != null) {
                itemId = null;
                result = new HintItem(null, item.getText());
                onItemSelectListener.onItemClick(this);
            }
        });
        if (textChangedListener != null) dialogFragment.setOnTextChangedListener(textChangedListener);
        dialogFragment.show(fragmentManager, title);
    }
    /**
     * In single mode the chosen text and id go into the row. In multiple mode a text already among
     * the chips closes the dialog without adding; otherwise a chip is appended and the full list
     * is reported. For example, with chips [A], choosing A again only closes the dialog, while
     * choosing B reports [A, B]. Every path ends by cancelling the dialog.
     */
    private void dialogConsumer(TextItem item) {
        if (!isMultiple) {
            tvResult.setText(item.getText());
            this.selectItemId = item.getItemId();
            btnClear.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (((CardContentItem) adapter.getItem(i)).getContent().equals(item.getText())) {
                    dialogFragment.getDialog().cancel();
                    return;
                }
            }
            CardContentItem cardContentItem = new CardContentItem(item.getText(), (Item item1) -> {
                adapter.remove(item1);
                List<HintItem> items = new ArrayList<>();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    items.add(new HintItem(null, ((CardContentItem) adapter.getItem(i)).getContent()));
                }
                if (onMultipleUpdateListener != null) onMultipleUpdateListener.onMultipleUpdate(items);
            });
            adapter.add(cardContentItem);
            List<HintItem> items = new ArrayList<>();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                items.add(new HintItem(null, ((CardContentItem) adapter.getItem(i)).getContent()));
            }
            if (onMultipleUpdateListener != null) onMultipleUpdateListener.onMultipleUpdate(items);
        }
        dialogFragment.getDialog().cancel();
    }
    @OnClick(R.id.btn_clear_et)
    public void onClearClick() {
        if(onClearClickListener != null) {
            onClearClickListener.onClearClick(this);
        }
        // Clearing resets selectItemId, itemId and result.
        view.setFocusable(true);
        selectItemId = null;
        itemId = null;
        result = null;
        tvResult.setText("Введите значение");
        btnClear.setVisibility(View.INVISIBLE);
    }
    @Override
    public int getLayout() {
        return R.layout.item_rv_string_hint_field;
    }
    @Override
    public void showValidateError() {
    }
    @Override
    public String getInputValue() {
        // Returns the shown text, or an empty string while a placeholder is shown.
        String text = tvResult.getText().toString();
        // Because the check compares text, a real value equal to a placeholder text also reads as
        // empty.
        return text.equals("Введите значение") || text.equals("Выберите значения") ? "" : text;
    }
    @Override
    public void blockInput(Object defaultValue) {
        if (view != null) view.setOnClickListener(null);
        btnClear.setClickable(false);
        btnArrow.setClickable(false);
        Log.d(TAG, "blockInput: " + defaultValue);
        if (defaultValue instanceof List) {
            Log.d(TAG, "blockInput: " + defaultValue);
            if (((List<?>) defaultValue).size() != 0 && ((List<?>) defaultValue).get(0) instanceof String) {
                List<HintItem> hintItems = new ArrayList<>();
                List<CardContentItem> textItems = new ArrayList<>();
                for (String s : (List<String>) defaultValue) {
                    hintItems.add(new HintItem(null, s));
                    textItems.add(new CardContentItem(s, null));
                }
                adapter.updateAsync(textItems);
                if (onMultipleUpdateListener != null) onMultipleUpdateListener.onMultipleUpdate(hintItems);
            } else if (((List<?>) defaultValue).size() != 0 && ((List<?>) defaultValue).get(0) instanceof HintItem) {
                List<CardContentItem> textItems = new ArrayList<>();
                for (HintItem s : (List<HintItem>) defaultValue) {
                    textItems.add(new CardContentItem(s.getName(), null));
                }
                adapter.updateAsync(textItems);
                if (onMultipleUpdateListener != null) onMultipleUpdateListener.onMultipleUpdate((List<HintItem>) defaultValue);
            }
        } else if (defaultValue instanceof String) {
            tvResult.setText(String.valueOf(defaultValue));
            if(textChangedListener != null) {
                textChangedListener.onTextChange(String.valueOf(defaultValue));
            }
        } else if (defaultValue instanceof HintItem){
            itemId = ((HintItem) defaultValue).getId();
            tvResult.setText(((HintItem) defaultValue).getName());
            if(textChangedListener != null) {
                textChangedListener.onTextChange(String.valueOf(defaultValue));
            }
        }
    }
    @Override
    public void unblockAndClearInput() {
        if (view != null) view.setOnClickListener(null);
        btnClear.setClickable(true);
        btnArrow.setClickable(true);
        tvTitle.setText(title);
        if (!isMultiple) {
            if (result == null || result.getName().length() == 0) {
                tvResult.setText("Введите значение");
                btnClear.setVisibility(View.INVISIBLE);
            }
            else {
                tvResult.setText(result.getName());
                btnClear.setVisibility(View.VISIBLE);
            }
        } else {
            btnClear.setVisibility(View.INVISIBLE);
            tvResult.setText("Выберите значения");
            rvMultiple.setVisibility(View.VISIBLE);
            if (defMultipleItems != null) {
                List<CardContentItem> cardContentItems = new ArrayList<>();
                CardContentItem cardContentItem;
                for (HintItem s : defMultipleItems) {
                    cardContentItem = new CardContentItem(s.getName(), (Item item) -> {
                        adapter.remove(item);
                        List<HintItem> items = new ArrayList<>();
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            items.add(new HintItem(null, ((CardContentItem) adapter.getItem(i)).getContent()));
                        }
                        if (onMultipleUpdateListener != null) onMultipleUpdateListener.onMultipleUpdate(items);
                    });
                    cardContentItems.add(cardContentItem);
                }
                adapter.updateAsync(cardContentItems);
            }
        }
        // The click listener cleared at the start is attached again here.
        view.setOnClickListener(v -> createDialog(items));
        btnArrow.setOnClickListener(v -> createDialog(items));
    }

    /**
     * A wrapping row-direction flexbox layout lets the chips flow onto new lines when a line is
     * full.
     */
    private GroupAdapter createRvAdapter(RecyclerView view, Context context) {
        GroupAdapter<GroupieViewHolder> adapter = new GroupAdapter<>();
        FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        view.setLayoutManager(manager);
        view.setAdapter(adapter);
        return adapter;
    }
}
