/*
 * Binds the include row's extra icon view on top of the parent binding and clears it again on
 * unbind.
 */
package garverel.android.ui.items;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import garverel.android.R;

public class IncludeProductItem_ViewBinding extends ProductItem_ViewBinding {
    private IncludeProductItem target;

    @UiThread
    public IncludeProductItem_ViewBinding(IncludeProductItem target, View source) {
        // Parent fields are bound first, so a missing required parent view fails before the icon
        // lookup runs.
        super(target, source);
        this.target = target;

        target.ivTypeProduct = Utils.findRequiredViewAsType(source, R.id.iv_type_product, "field 'ivTypeProduct'", ImageView.class);
    }

    @Override
    public void unbind() {
        IncludeProductItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTypeProduct = null;

        // Clears the parent fields last. A second unbind throws above, before reaching this call.
        super.unbind();
    }
}
