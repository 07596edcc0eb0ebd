/*
 * Attaches CreateOrderActivity's four view fields and its close and save click handlers to views
 * found under a root view. unbind later nulls them and removes the listeners.
 */
package garverel.android.ui.screens.createOrder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

public class CreateOrderActivity_ViewBinding implements Unbinder {
  private CreateOrderActivity target;

  private View view7f0a0065;

  private View view7f0a0082;

  public CreateOrderActivity_ViewBinding(CreateOrderActivity target) {
    // With no root given, the window's decor view is used, so every id is searched across the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public CreateOrderActivity_ViewBinding(final CreateOrderActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the id is missing from the layout or the view is of
    // another class.
    target.spinnerTypeOrder = Utils.findRequiredViewAsType(source, R.id.spinner_order_type, "field 'spinnerTypeOrder'", Spinner.class);
    target.rvForm = Utils.findRequiredViewAsType(source, R.id.rv_create_order_form, "field 'rvForm'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.ns_create_order_form, "field 'nestedScrollView'", NestedScrollView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_create_order, "field 'llMain'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_close_create_new_order_screen, "method 'onCloseBtnClick'");
    view7f0a0065 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap triggers
    // onCloseBtnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_new_order, "method 'onSaveNewOrderClick'");
    view7f0a0082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveNewOrderClick();
      }
    });
  }

  @Override
  public void unbind() {
    CreateOrderActivity target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerTypeOrder = null;
    target.rvForm = null;
    target.nestedScrollView = null;
    target.llMain = null;

    // The listeners are removed so the button views no longer keep the activity reachable.
    view7f0a0065.setOnClickListener(null);
    view7f0a0065 = null;
    view7f0a0082.setOnClickListener(null);
    view7f0a0082 = null;
  }
}
