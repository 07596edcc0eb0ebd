/*
 * Finds the date-time field's open-dialog and clear buttons, its required marker and its result
 * and title labels in the row view, and stores them in the item. It also sends clear-button clicks
 * to onClearClick. Unbind nulls the same fields and detaches that listener, and it throws if run
 * twice on one binding.
 */
package garverel.android.ui.items.formItems;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

/**
 * Binds the field's views and routes the clear button to onClearClick; the open-dialog button and
 * the row click are set in DateTimeFieldItem.bind.
 */
public class DateTimeFieldItem_ViewBinding implements Unbinder {
    private DateTimeFieldItem target;

    /**
     * The clear button, kept so unbind can remove its listener after target.btnClear is nulled.
     */
    private View btnClearView;

    @UiThread
    public DateTimeFieldItem_ViewBinding(final DateTimeFieldItem target, View source) {
        this.target = target;

        View view;
        target.btnOpenDialog = Utils.findRequiredViewAsType(source, R.id.btn_open_dialog, "field 'btnOpenDialog'", ImageButton.class);
        // The single view found here becomes both target.btnClear and the click source; castView
        // then fails if R.id.btn_clear_et is not an ImageButton.
        view = Utils.findRequiredView(source, R.id.btn_clear_et, "field 'btnClear' and method 'onClearClick'");
        target.btnClear = Utils.castView(view, R.id.btn_clear_et, "field 'btnClear'", ImageButton.class);
        btnClearView = view;
        // Repeated taps within the same frame are debounced into one onClearClick call on the
        // final target captured by this listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearClick();
            }
        });
        target.tvReq = Utils.findRequiredViewAsType(source, R.id.tv_req, "field 'tvReq'", TextView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        DateTimeFieldItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnOpenDialog = null;
        target.btnClear = null;
        target.tvReq = null;
        target.tvResult = null;
        target.tvTitle = null;

        // Detaching here keeps a click after unbind from calling into an item whose views have
        // just been nulled.
        btnClearView.setOnClickListener(null);
        btnClearView = null;
    }
}
