/*
 * Stores the row's R.id.tv_title view in the item at construction and nulls it on unbind; the
 * constructor throws IllegalStateException when the layout has no such view.
 */
package garverel.android.ui.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import garverel.android.R;

/**
 * Binds the status row's title; the row click itself is set in StatusItem.bind.
 */
public class StatusItem_ViewBinding implements Unbinder {
    private StatusItem target;

    @UiThread
    public StatusItem_ViewBinding(StatusItem target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        StatusItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target makes every later unbind throw at the check above, so the item's title
        // is released just once.
        this.target = null;

        target.tvTitle = null;
    }
}
