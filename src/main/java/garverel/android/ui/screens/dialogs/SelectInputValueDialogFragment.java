/*
 * Shows a dialog in one of two modes, chosen by the INPUT_DIALOG argument: a numeric input field,
 * or a text field with a filterable list of choices. The factory methods pack the choices and
 * options into arguments, and onResume reads them back to configure the views. In list mode, typed
 * text filters the items case-insensitively unless an OnTextChangedListener is set; in that case
 * the listener receives the text and is expected to push results back through updateHitList.
 * Confirming sends the typed text to OnConfirmClickListener, and tapping a list row sends that
 * item to OnItemSelectListener.
 */
package garverel.android.ui.screens.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xwray.groupie.GroupAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import garverel.android.R;
import garverel.android.ui.items.TextItem;
import garverel.android.utils.HintItem;

public class SelectInputValueDialogFragment extends DialogFragment {

    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;

    @BindView(R.id.tv_no_found)
    TextView tvNoFound;

    @BindView(R.id.et_dialog_input)
    EditText etInput;

    @BindView(R.id.rv_choice_items)
    RecyclerView rvItems;

    @BindView(R.id.btn_confirm_choice)
    ImageButton btnConfirm;

    /**
     * Full unfiltered list that filtering runs against; may be seeded by setItems, and the first
     * onResume then appends the argument items to it.
     */
    private List<TextItem> varItems;
    /**
     * Stays null in number-input mode because only the list branch of onResume assigns it; the
     * editor-action handler treats null as permission to confirm.
     */
    private Boolean isAddNew;
    private GroupAdapter adapter;

    private OnConfirmClickListener onConfirmClickListener;
    private OnItemSelectListener onItemSelectListener;
    private OnTextChangedListener onTextChangedListener;

    /**
     * Bundle keys; ITEMS and ITEMS_ID hold parallel lists where index i of each describes the same
     * item.
     */
    public static final String ITEMS = "ITEMS";
    public static final String ITEMS_ID = "items_id";
    public static final String TITLE = "TITLE";
    public static final String HINT_MESSAGE = "HINT_MESSAGE";
    public static final String IS_ADD_NEW = "IS_ADD_NEW";
    public static final String INPUT_DIALOG = "inputDialog";

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Items given here stay in the list, and the first onResume appends the argument items after
     * them instead of replacing them.
     */
    public void setItems(List<TextItem> items) {
        varItems = items;
    }

    /**
     * Splits each HintItem into its id and name so both fit into string-array arguments; for
     * example, two hints give ITEMS_ID [a, b] and ITEMS [nameA, nameB], which onResume zips back
     * into TextItems.
     */
    public static SelectInputValueDialogFragment getInstance(ArrayList<HintItem> items, String title, String hintMessage, boolean isAddNew) {

        SelectInputValueDialogFragment selectItemDialogFragment = new SelectInputValueDialogFragment();
        Bundle bundle = new Bundle();

        ArrayList<String> list_id = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();

        for (HintItem item : items) {
            list_id.add(item.getId());
            list.add(item.getName());
        }

        bundle.putStringArrayList(ITEMS_ID, list_id);
        bundle.putStringArrayList(ITEMS, list);
        bundle.putString(TITLE, title);
        bundle.putString(HINT_MESSAGE, hintMessage);
        bundle.putBoolean(IS_ADD_NEW, isAddNew);
        bundle.putBoolean(INPUT_DIALOG, false);
        selectItemDialogFragment.setArguments(bundle);
        return selectItemDialogFragment;
    }

    /**
     * Number-input mode with the built-in default title and hint, because TITLE and HINT_MESSAGE
     * are absent.
     */
    public static SelectInputValueDialogFragment getInputNumberInstance() {
        SelectInputValueDialogFragment selectItemDialogFragment = new SelectInputValueDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(INPUT_DIALOG, true);
        selectItemDialogFragment.setArguments(bundle);
        return selectItemDialogFragment;
    }

    public static SelectInputValueDialogFragment getInputNumberInstance(String title, String hint) {
        SelectInputValueDialogFragment selectItemDialogFragment = new SelectInputValueDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(INPUT_DIALOG, true);
        bundle.putString(TITLE, title);
        bundle.putString(HINT_MESSAGE, hint);
        selectItemDialogFragment.setArguments(bundle);
        return selectItemDialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Hides the soft keyboard before cancelling, since the window token is needed for that and
        // is gone once the dialog closes.
        Dialog dialog = new Dialog(getContext()) {
            @Override
            public void cancel() {
                View v = getWindow().getDecorView();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                super.cancel();
            }
        };
        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_input_value, container, false);
        ButterKnife.bind(this, view);
        // Focuses the input and requests a visible keyboard so the user can type at once.
        etInput.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // On the keyboard's Done action, confirms when isAddNew is true or null (input mode). When
        // it is false, the action is still consumed by returning true, but nothing is confirmed.
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (isAddNew != null && isAddNew) {
                    onConfirmBtnClick();
                } else if (isAddNew == null) {
                    onConfirmBtnClick();
                }
                return true;
            }
            return false;
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog's title bar; the layout supplies its own title view.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getArguments is assumed non-null here; every factory method sets arguments.
        if (getArguments().getBoolean(INPUT_DIALOG)) {
            tvTitle.setText("Цена");
            etInput.setHint("Укажите цену");
            tvNoFound.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.VISIBLE);
            // Sets fixed default texts first, then replaces them with the TITLE and HINT_MESSAGE
            // arguments when those are present.
            etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            if (getArguments().getString(TITLE) != null) {
                tvTitle.setText(getArguments().getString(TITLE));
            }

            if (getArguments().getString(HINT_MESSAGE) != null) {
                etInput.setHint(getArguments().getString(HINT_MESSAGE));
            }
        } else if (adapter == null) {
            // The adapter is created only in list mode, so updateHitList and the null checks on
            // adapter depend on this branch having run. It runs at the first resume only; later
            // ones keep the list, its items and the watcher as they are.
            adapter = new GroupAdapter<>();
            rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
            rvItems.setAdapter(adapter);

            // Rows are TextItem instances, so the cast holds for everything put into the adapter
            // by this class.
            adapter.setOnItemClickListener((item, view) -> {
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelectListener((TextItem) item);
                }
            });

            if (getArguments() != null) {
                tvTitle.setText(getArguments().getString(TITLE));
                etInput.setHint(getArguments().getString(HINT_MESSAGE));
                isAddNew = getArguments().getBoolean(IS_ADD_NEW);
                if (varItems == null) {
                    varItems = new ArrayList<>();
                }
                // Pairs ITEMS_ID.get(i) with ITEMS.get(i); the two lists must be the same length,
                // as getInstance guarantees.
                for (int i = 0; i < Objects.requireNonNull(getArguments().getStringArrayList(ITEMS)).size(); i++) {
                    varItems.add(new TextItem(getArguments().getStringArrayList(ITEMS_ID).get(i),
                            getArguments().getStringArrayList(ITEMS).get(i)));
                }
                adapter.updateAsync(varItems);
            }

            // The confirm button starts hidden when the input is empty or adding new values is
            // off; it reappears only through the text watcher.
            if (etInput.getText().length() == 0 || !isAddNew) {
                btnConfirm.setVisibility(View.INVISIBLE);
            }

            // Substring match ignoring case: typing "ab" keeps "Cable" and drops "Cup"; empty text
            // keeps every item.
            List<com.xwray.groupie.Item> items = new ArrayList<>();
            for (int i = 0; i < varItems.size(); i++) {
                if (varItems.get(i).getText().toLowerCase().contains(etInput.getText().toString().toLowerCase()))
                    items.add(varItems.get(i));
            }

            // The "not found" label is shown when nothing matches, including when the list is
            // empty to begin with.
            if (items.size() == 0)
                tvNoFound.setVisibility(View.VISIBLE);
            else
                tvNoFound.setVisibility(View.GONE);


            if (adapter != null) {
                adapter.updateAsync(items);
            }

            // Sends the initial text right away, so an external search can fill the list before
            // the user types.
            if (onTextChangedListener != null) {
                onTextChangedListener.onTextChange(etInput.getText().toString());
            }

            // The watcher is attached in onResume, after the views have been configured, and it
            // reads isAddNew and varItems as they are set above.
            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Confirm is shown only for non-empty text when adding new values is allowed,
                    // e.g. typing "x" with isAddNew false keeps it hidden.
                    if (s.length() != 0 && isAddNew) {
                        btnConfirm.setVisibility(View.VISIBLE);
                    } else {
                        btnConfirm.setVisibility(View.INVISIBLE);
                    }

                    // When a text listener is set, local filtering is skipped entirely; the
                    // listener is then responsible for calling updateHitList.
                    if (onTextChangedListener != null) {
                        onTextChangedListener.onTextChange(s.toString());
                    } else {

                        List<com.xwray.groupie.Item> items = new ArrayList<>();
                        for (int i = 0; i < varItems.size(); i++) {
                            if (varItems.get(i).getText().toLowerCase().contains(s.toString().toLowerCase()))
                                items.add(varItems.get(i));
                        }

                        if (adapter != null) {
                            tvNoFound.setVisibility(items.size() != 0 ? View.GONE : View.VISIBLE);
                            adapter.updateAsync(items);
                        }
                    }
                }
            });
        }
    }

    @OnClick(R.id.btn_confirm_choice)
    void onConfirmBtnClick() {
        if (onConfirmClickListener != null) {
            // The TextItem carries a null id, which marks the result as free-typed text instead of
            // an item chosen from the list.
            onConfirmClickListener.onConfirmBtnClick(new TextItem(null, etInput.getText().toString()));
        }
    }

    public interface OnItemSelectListener {
        void onItemSelectListener(TextItem item);
    }

    public interface OnTextChangedListener {
        void onTextChange(String text);
    }

    public interface OnConfirmClickListener {
        void onConfirmBtnClick(TextItem item);
    }

    /**
     * Only works after list-mode onResume has created the adapter; in number-input mode adapter
     * stays null. It also leaves varItems unchanged, so later local filtering still uses the
     * original list.
     */
    public void updateHitList(List<TextItem> items) {
        adapter.updateAsync(items);

        if (items.size() == 0)
            tvNoFound.setVisibility(View.VISIBLE);
        else
            tvNoFound.setVisibility(View.GONE);

    }
}
