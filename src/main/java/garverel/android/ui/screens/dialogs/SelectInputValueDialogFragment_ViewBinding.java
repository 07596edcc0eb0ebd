/*
 * Binds SelectInputValueDialogFragment's title, not-found label, input field, item list and
 * confirm button to its fields. It routes confirm clicks to onConfirmBtnClick through a debouncing
 * listener. unbind clears these fields and the listener, and it throws when called twice.
 */
package garverel.android.ui.screens.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

public class SelectInputValueDialogFragment_ViewBinding implements Unbinder {
    private SelectInputValueDialogFragment target;

    /**
     * The confirm button, kept so unbind can remove its listener after target.btnConfirm has been
     * nulled.
     */
    private View view7f0a006b;

    public SelectInputValueDialogFragment_ViewBinding(final SelectInputValueDialogFragment target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
        target.tvNoFound = Utils.findRequiredViewAsType(source, R.id.tv_no_found, "field 'tvNoFound'", TextView.class);
        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_dialog_input, "field 'etInput'", EditText.class);
        target.rvItems = Utils.findRequiredViewAsType(source, R.id.rv_choice_items, "field 'rvItems'", RecyclerView.class);
        // Cast to ImageButton; the view with id btn_confirm_choice must be one, or binding throws
        // with the field named in the message.
        view = Utils.findRequiredView(source, R.id.btn_confirm_choice, "field 'btnConfirm' and method 'onConfirmBtnClick'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm_choice, "field 'btnConfirm'", ImageButton.class);
        view7f0a006b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        SelectInputValueDialogFragment target = this.target;
        // this.target becomes null after the first unbind, so this check turns a repeated call
        // into an IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvNoFound = null;
        target.etInput = null;
        target.rvItems = null;
        target.btnConfirm = null;

        view7f0a006b.setOnClickListener(null);
        view7f0a006b = null;
    }
}
