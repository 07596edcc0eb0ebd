/*
 * Looks up the eight views of a catalogue row in the given root view and stores them in the row's
 * fields; unbind clears those fields again. The constructor must run before the row uses any of
 * these fields, and unbind may run once per binding, since a second call throws.
 */
package garverel.android.ui.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import garverel.android.R;

/**
 * Binds the catalogue row's indicator and text views; every one is required.
 */
public class SetProductItem_ViewBinding implements Unbinder {
    private SetProductItem target;

    /**
     * Runs on the main thread. Each lookup throws IllegalStateException, with the quoted field
     * name in its message, when the layout lacks that id or holds a view of another class, so a
     * broken layout fails here rather than as a later null.
     */
    @UiThread
    public SetProductItem_ViewBinding(SetProductItem target, View source) {
        this.target = target;

        target.ivIndicator = Utils.findRequiredViewAsType(source, R.id.iv_product_indicator, "field 'ivIndicator'", ImageView.class);
        target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
        target.tvPhotoCount = Utils.findRequiredViewAsType(source, R.id.tv_photo_count, "field 'tvPhotoCount'", TextView.class);
        target.tvStockCount = Utils.findRequiredViewAsType(source, R.id.tv_stock_count, "field 'tvStockCount'", TextView.class);
        target.tvPurchasePrice = Utils.findRequiredViewAsType(source, R.id.tv_purchase_price, "field 'tvPurchasePrice'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvDeliveryCount = Utils.findRequiredViewAsType(source, R.id.tv_delivery_count, "field 'tvDeliveryCount'", TextView.class);
    }

    @Override
    public void unbind() {
        SetProductItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference before the fields makes any later unbind fail the check above and
        // leaves the binding holding no row.
        this.target = null;

        target.ivIndicator = null;
        target.tvProductName = null;
        target.tvGroupName = null;
        target.tvPhotoCount = null;
        target.tvStockCount = null;
        target.tvPurchasePrice = null;
        target.tvPrice = null;
        target.tvDeliveryCount = null;
    }
}
