/*
 * Finds the header's title view by R.id.tv_title and stores it in the item; unbind releases it
 * again, and a layout without that id makes the constructor throw.
 */
package garverel.android.ui.items;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import garverel.android.R;

/**
 * Binds the section header's title.
 */
public class StatusHeaderItem_ViewBinding implements Unbinder {
    private StatusHeaderItem target;

    @UiThread
    public StatusHeaderItem_ViewBinding(StatusHeaderItem target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        StatusHeaderItem target = this.target;
        // A second unbind on the same binding throws here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
    }
}
