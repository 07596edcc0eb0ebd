/*
 * Shows an editable form field for the advertising source. A tap loads the choices from the server
 * and opens a selection dialog. Choosing a value stores its name, updates the text, and reports
 * the id and name to the listener. The clear button resets the field and reports nulls. The view
 * captured in bind is reused later as the context for the dialog and the error toast, so bind must
 * run before any tap. When disabled, the field hides its buttons and ignores taps.
 */
package garverel.android.ui.items.editForm;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import garverel.android.App;
import garverel.android.R;
import garverel.android.retrofit.data.HowKnowResponse;
import garverel.android.ui.items.TextItem;
import garverel.android.ui.screens.dialogs.SelectInputValueDialogFragment;
import garverel.android.utils.HintItem;

public class HowKnowFieldItem extends Item {
    /**
     * Static, so every instance shares the same title and hint text; the title is also passed on
     * as the dialog title.
     */
    private static String title = "Рекламный источник";
    private static String hint = "Введите значение";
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
    /**
     * Set in bind and read in the asynchronous callbacks, which need a context after bind has
     * returned.
     */
    private View view;
    private HowKnowListener listener;
    private boolean enabled = true;
    /**
     * Holds the subscription for the latest request; a new tap replaces it.
     */
    private Disposable searchDispose;
    /**
     * Current selection text; null means nothing is chosen, and bind then shows the hint and hides
     * the clear button.
     */
    private String name;

    public HowKnowFieldItem(String name) {
        this.name = name;
    }

    public void setListener(HowKnowListener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
        view = viewHolder.itemView;
        ButterKnife.bind(this, view);
        rvMultiple.setVisibility(View.GONE);

        tvReq.setVisibility(View.GONE);

        // With a name, the clear button is left as the layout set it; without one it is hidden,
        // since there is nothing to clear.
        if (name != null) {
            tvSearchResult.setText(name);
        } else {
            tvSearchResult.setText(hint);
            btnClearEt.setVisibility(View.GONE);
        }

        tvTitle.setText(title);

        // Hides both buttons; openDialog checks the same flag, so taps on the text do nothing
        // either.
        if (!enabled) {
            btnClearEt.setVisibility(View.GONE);
            btnOpenDialog.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_clear_et)
    void clearEt() {
        // Clearing name first means a later rebind shows the hint, not the old value. The listener
        // gets (null, null) to mark the value as removed.
        name = null;
        tvSearchResult.setText("");
        btnClearEt.setVisibility(View.GONE);
        tvSearchResult.setText(hint);
        listener.onValueChange(null, null);
    }

    @OnClick({R.id.tv_search_result, R.id.btn_open_dialog})
    void openDialog() {
        if (!enabled) return;

        // Each tap sends a new request. The network call runs on the io scheduler and the result
        // is handled on the main thread, because the callback touches views.
        searchDispose = App.getRestController().getApi()
                .getHowNow()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(howKnowResponse -> {
                    searchDispose.dispose();
                    ArrayList<HintItem> items = new ArrayList<>();

                    // Each server entry becomes a HintItem of its id and name, in server order; an
                    // empty list gives a dialog with no choices.
                    for (HowKnowResponse.Datum datum : howKnowResponse.getData()) {
                        items.add(new HintItem(datum.getId(), datum.getName()));
                    }

                    SelectInputValueDialogFragment dialog = SelectInputValueDialogFragment.getInstance(
                            items,
                            title,
                            hint,
                            false
                    );

                    // On a choice, the listener gets the id and text, name keeps the text so the
                    // next bind shows it, the clear button returns, and the dialog is cancelled.
                    dialog.setOnItemSelectListener((item) -> {
                        if (listener != null)
                            listener.onValueChange(item.getItemId(), item.getText());
                        name = item.getText();
                        tvSearchResult.setText(item.getText());
                        btnClearEt.setVisibility(View.VISIBLE);
                        dialog.getDialog().cancel();

                    });

                    // The field's view context must be an AppCompatActivity, or this cast throws
                    // ClassCastException.
                    dialog.show(((AppCompatActivity) view.getContext()).getSupportFragmentManager(), "search how know");

                }, throwable -> Toast.makeText(view.getContext(), "Ошибка", Toast.LENGTH_LONG).show());
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_string_hint_field;
    }

    /**
     * Visibility changes take effect at the next bind, while openDialog reads the flag at once.
     */
    public void setEnabled(boolean b) {
        enabled = b;
    }

    public interface HowKnowListener {
        void onValueChange(String id, String name);
    }
}
