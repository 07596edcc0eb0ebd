/*
 * Connects a StatusDialogFragment to its inflated view. The constructor stores the choice list
 * into the fragment and turns taps on the close button into closeDialog calls. unbind undoes both,
 * and only once. The close button is kept in a field only so that unbind can remove its listener.
 */
package garverel.android.ui.screens.dialogs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

/**
 * Binds the status list and routes the close button, which has no field, to closeDialog.
 */
public class StatusDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set back to null by unbind; a second unbind sees null and throws instead of touching views
     * that are already cleared.
     */
    private StatusDialogFragment target;

    private View btnCloseDialogView;

    public StatusDialogFragment_ViewBinding(final StatusDialogFragment target, View source) {
        this.target = target;

        View view;
        target.rvChoiceItems = Utils.findRequiredViewAsType(source, R.id.rv_choice_items, "field 'rvChoiceItems'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_close_dialog, "method 'closeDialog'");
        btnCloseDialogView = view;
        // A tap that comes before the main looper turns again after an earlier tap is ignored, so
        // a double tap calls closeDialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeDialog();
            }
        });
    }

    @Override
    public void unbind() {
        StatusDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvChoiceItems = null;

        btnCloseDialogView.setOnClickListener(null);
        btnCloseDialogView = null;
    }
}
