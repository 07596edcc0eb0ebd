/*
 * Connects a ProductItem's annotated view fields to a row view and releases them again, following
 * ButterKnife's Unbinder contract. The constructor fills every field of the target in one pass.
 * unbind() sets them to null and can run only once per binding.
 */
package garverel.android.ui.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import garverel.android.R;

public class ProductItem_ViewBinding implements Unbinder {
    private ProductItem target;

    @UiThread
    public ProductItem_ViewBinding(ProductItem target, View source) {
        this.target = target;

        // Plain lookups with no presence or type check, so either field stays null on a layout
        // without that id.
        target.vTitleWorkProduct = source.findViewById(R.id.v_title_work_product);
        target.vInsertIntoWorkProduct = source.findViewById(R.id.v_insert_into_work_product);
        // Required lookups throw IllegalStateException naming the field when the id is missing.
        target.workTitle = Utils.findRequiredViewAsType(source, R.id.work_title, "field 'workTitle'", TextView.class);
        target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
        target.vWorkOption = Utils.findRequiredViewAsType(source, R.id.v_work_option, "field 'vWorkOption'", ImageView.class);
        target.startGroupView = Utils.findRequiredView(source, R.id.start_group_view, "field 'startGroupView'");
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvSaleWorkItem = Utils.findRequiredViewAsType(source, R.id.tv_sale_work_item, "field 'tvSaleWorkItem'", TextView.class);
        target.tvWarranty = Utils.findRequiredViewAsType(source, R.id.tv_warranty, "field 'tvWarranty'", TextView.class);
        // Optional lookups leave the field null instead of throwing, so one binding serves layouts
        // with or without the totals block.
        target.tvFullPrice = Utils.findOptionalViewAsType(source, R.id.tv_full_price, "field 'tvFullPrice'", TextView.class);
        target.rvIncludeWorkProducts = Utils.findOptionalViewAsType(source, R.id.rv_include_work_products, "field 'rvIncludeWorkProducts'", RecyclerView.class);
        target.tvTotalPrice = Utils.findOptionalViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
        target.llTotal = Utils.findOptionalViewAsType(source, R.id.ll_total, "field 'llTotal'", LinearLayout.class);
    }

    /**
     * Subclasses must call super.unbind() so these base fields are cleared too.
     */
    @Override
    @CallSuper
    public void unbind() {
        ProductItem target = this.target;
        // Clearing target first makes a second call fail here rather than clear the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the target's references to the row view.
        target.vTitleWorkProduct = null;
        target.vInsertIntoWorkProduct = null;
        target.workTitle = null;
        target.tvCustomerName = null;
        target.vWorkOption = null;
        target.startGroupView = null;
        target.tvCount = null;
        target.tvPrice = null;
        target.tvSaleWorkItem = null;
        target.tvWarranty = null;
        target.tvFullPrice = null;
        target.rvIncludeWorkProducts = null;
        target.tvTotalPrice = null;
        target.llTotal = null;
    }
}
