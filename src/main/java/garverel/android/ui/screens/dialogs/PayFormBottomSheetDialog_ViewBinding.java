/*
 * Binds the views of the payment form layout to a PayFormBottomSheetDialog and later releases
 * them. The constructor looks up every view by id under the given source view and throws if one is
 * missing or has the wrong type. It also hooks the confirm and continue-without-pay buttons to the
 * dialog's click methods and keeps those two views in its own fields. unbind reverses all of this,
 * and calling it a second time throws.
 */
package garverel.android.ui.screens.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

public class PayFormBottomSheetDialog_ViewBinding implements Unbinder {
    /**
     * Holds the dialog until unbind runs; null afterwards, which is how a repeated unbind is
     * detected.
     */
    private PayFormBottomSheetDialog target;

    /**
     * Kept apart from the dialog's fields so unbind can still detach the click listeners after it
     * has nulled btnConfirm and btnContinueWithoutPay.
     */
    private View view7f0a006a;
    private View view7f0a006c;

    public PayFormBottomSheetDialog_ViewBinding(final PayFormBottomSheetDialog target, View source) {
        this.target = target;

        View view;
        target.tvPaymentTitle = Utils.findRequiredViewAsType(source, R.id.tv_payment_title, "field 'tvPaymentTitle'", TextView.class);
        target.btnCloseEditProduct = Utils.findRequiredViewAsType(source, R.id.btn_close_edit_product, "field 'btnCloseEditProduct'", Button.class);
        target.tvPayEarly = Utils.findRequiredViewAsType(source, R.id.tv_pay_early, "field 'tvPayEarly'", TextView.class);
        target.tvCounteragent = Utils.findRequiredViewAsType(source, R.id.tv_counteragent, "field 'tvCounteragent'", TextView.class);
        target.tvCash = Utils.findRequiredViewAsType(source, R.id.tv_cash, "field 'tvCash'", TextView.class);
        target.btnOpenCashDialog = Utils.findRequiredViewAsType(source, R.id.btn_open_cash_dialog, "field 'btnOpenCashDialog'", ImageButton.class);
        target.evMoney = Utils.findRequiredViewAsType(source, R.id.ev_money, "field 'evMoney'", EditText.class);
        target.evBank = Utils.findRequiredViewAsType(source, R.id.ev_bank, "field 'evBank'", EditText.class);
        // Uses findRequiredView and then castView instead of findRequiredViewAsType because the
        // raw View is also needed for the listener and for view7f0a006a; the description text
        // names both the field and the method in any missing-view error.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onConfirmClick'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        view7f0a006a = view;
        // DebouncingOnClickListener ignores further clicks until it has re-armed itself on the
        // main thread, so a quick double tap calls onConfirmClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_continue_without_pay, "field 'btnContinueWithoutPay' and method 'onConfirmWithoutPayClick'");
        target.btnContinueWithoutPay = Utils.castView(view, R.id.btn_continue_without_pay, "field 'btnContinueWithoutPay'", Button.class);
        view7f0a006c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmWithoutPayClick();
            }
        });
        target.llClientName = Utils.findRequiredViewAsType(source, R.id.ll_client_name, "field 'llClientName'", LinearLayout.class);
        target.llMoney = Utils.findRequiredViewAsType(source, R.id.ll_money, "field 'llMoney'", LinearLayout.class);
        target.llBank = Utils.findRequiredViewAsType(source, R.id.ll_bank, "field 'llBank'", LinearLayout.class);
        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
        target.llTotal = Utils.findRequiredViewAsType(source, R.id.ll_total, "field 'llTotal'", LinearLayout.class);
        target.tvTotalTitle = Utils.findRequiredViewAsType(source, R.id.tv_total_title, "field 'tvTotalTitle'", TextView.class);
        target.llPayEarly = Utils.findRequiredViewAsType(source, R.id.ll_pay_early, "field 'llPayEarly'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is cleared, so the dialog's fields can still be
        // nulled below while the binding itself already lets go of it.
        PayFormBottomSheetDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPaymentTitle = null;
        target.btnCloseEditProduct = null;
        target.tvPayEarly = null;
        target.tvCounteragent = null;
        target.tvCash = null;
        target.btnOpenCashDialog = null;
        target.evMoney = null;
        target.evBank = null;
        target.btnConfirm = null;
        target.btnContinueWithoutPay = null;
        target.llClientName = null;
        target.llMoney = null;
        target.llBank = null;
        target.tvTotalPrice = null;
        target.llTotal = null;
        target.tvTotalTitle = null;
        target.llPayEarly = null;

        // Removing the listeners drops the anonymous listeners' hold on the dialog, which would
        // otherwise stay reachable from the still-living button views.
        view7f0a006a.setOnClickListener(null);
        view7f0a006a = null;
        view7f0a006c.setOnClickListener(null);
        view7f0a006c = null;
    }
}
