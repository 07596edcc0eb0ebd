/*
 * Connects a ProductEditBottomSheetDialog to its product-editing layout: the title, master,
 * purchase, price, discount, warranty, note and count views. Each lookup is by id under the source
 * view, and a missing view or a wrong type makes construction throw. Only the confirm button gets
 * a click handler here, which forwards to the dialog's onConfirmClick. unbind nulls every bound
 * field, detaches that one listener and refuses a second call.
 */
package garverel.android.ui.screens.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

public class ProductEditBottomSheetDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its nulling marks the binding as spent.
     */
    private ProductEditBottomSheetDialog target;

    /**
     * The confirm button, kept so its listener can be cleared in unbind independently of
     * target.btnConfirm.
     */
    private View view7f0a006a;

    public ProductEditBottomSheetDialog_ViewBinding(final ProductEditBottomSheetDialog target, View source) {
        this.target = target;

        View view;
        target.tvEditProductKindTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_product_kind_title, "field 'tvEditProductKindTitle'", TextView.class);
        target.btnCloseEditProduct = Utils.findRequiredViewAsType(source, R.id.btn_close_edit_product, "field 'btnCloseEditProduct'", Button.class);
        target.tvEditProductTitle = Utils.findRequiredViewAsType(source, R.id.tv_edit_product_title, "field 'tvEditProductTitle'", TextView.class);
        target.tvMaster = Utils.findRequiredViewAsType(source, R.id.tv_master, "field 'tvMaster'", TextView.class);
        target.btnOpenDialog = Utils.findRequiredViewAsType(source, R.id.btn_open_dialog, "field 'btnOpenDialog'", ImageButton.class);
        target.etPurchase = Utils.findRequiredViewAsType(source, R.id.et_purchase, "field 'etPurchase'", EditText.class);
        target.llPurchase = Utils.findRequiredViewAsType(source, R.id.ll_purchase, "field 'llPurchase'", LinearLayout.class);
        target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", EditText.class);
        target.rbNotSale = Utils.findRequiredViewAsType(source, R.id.rb_not_sale, "field 'rbNotSale'", RadioButton.class);
        target.rbSaleInRub = Utils.findRequiredViewAsType(source, R.id.rb_sale_in_rub, "field 'rbSaleInRub'", RadioButton.class);
        target.rbSaleInPercent = Utils.findRequiredViewAsType(source, R.id.rb_sale_in_percent, "field 'rbSaleInPercent'", RadioButton.class);
        // The radio buttons and their RadioGroup are bound as separate fields, so the dialog can
        // read either the group's checked id or each button's state.
        target.rgSale = Utils.findRequiredViewAsType(source, R.id.rg_sale, "field 'rgSale'", RadioGroup.class);
        target.etSale = Utils.findRequiredViewAsType(source, R.id.et_sale, "field 'etSale'", EditText.class);
        target.tvFullPrice = Utils.findRequiredViewAsType(source, R.id.tv_full_price, "field 'tvFullPrice'", TextView.class);
        target.rbNotGuarante = Utils.findRequiredViewAsType(source, R.id.rb_not_guarante, "field 'rbNotGuarante'", RadioButton.class);
        target.rbGuaranteInDay = Utils.findRequiredViewAsType(source, R.id.rb_guarante_in_day, "field 'rbGuaranteInDay'", RadioButton.class);
        target.rbGuaranteInMonth = Utils.findRequiredViewAsType(source, R.id.rb_guarante_in_month, "field 'rbGuaranteInMonth'", RadioButton.class);
        target.rgGuarante = Utils.findRequiredViewAsType(source, R.id.rg_guarante, "field 'rgGuarante'", RadioGroup.class);
        target.etGuarante = Utils.findRequiredViewAsType(source, R.id.et_guarante, "field 'etGuarante'", EditText.class);
        // tvNode is bound as an EditText despite its prefix; the layout view with id tv_node must
        // be an EditText or castView throws.
        target.tvNode = Utils.findRequiredViewAsType(source, R.id.tv_node, "field 'tvNode'", EditText.class);
        // A single lookup serves both the btnConfirm field and the click hookup; the message names
        // both so a missing id points at the right member.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onConfirmClick'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        view7f0a006a = view;
        // The debouncing listener swallows rapid repeat taps, so one burst of taps triggers
        // onConfirmClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
        // btnCancel and btnCloseEditProduct get no listener here; any click handling for them has
        // to be set by the dialog itself.
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        target.etCount = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'etCount'", EditText.class);
    }

    @Override
    public void unbind() {
        ProductEditBottomSheetDialog target = this.target;
        // Guards against a double unbind: the first call nulls this.target, so the second one
        // fails here before touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvEditProductKindTitle = null;
        target.btnCloseEditProduct = null;
        target.tvEditProductTitle = null;
        target.tvMaster = null;
        target.btnOpenDialog = null;
        target.etPurchase = null;
        target.llPurchase = null;
        target.etPrice = null;
        target.rbNotSale = null;
        target.rbSaleInRub = null;
        target.rbSaleInPercent = null;
        target.rgSale = null;
        target.etSale = null;
        target.tvFullPrice = null;
        target.rbNotGuarante = null;
        target.rbGuaranteInDay = null;
        target.rbGuaranteInMonth = null;
        target.rgGuarante = null;
        target.etGuarante = null;
        target.tvNode = null;
        target.btnConfirm = null;
        target.btnCancel = null;
        target.etCount = null;

        // The listener is cleared on the view, not just dropped, because the anonymous listener
        // holds target and would otherwise keep the dialog alive through the view.
        view7f0a006a.setOnClickListener(null);
        view7f0a006a = null;
    }
}
