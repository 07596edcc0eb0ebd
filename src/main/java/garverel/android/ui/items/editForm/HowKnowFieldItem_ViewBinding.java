/*
 * Connects a HowKnowFieldItem to the views of one row. ButterKnife.bind(target, view) builds this
 * object: it looks up each annotated view by id, assigns it to the target's field, and wires the
 * clickable views to the target's handler methods. unbind reverses all of this once, and a second
 * call throws.
 */
package garverel.android.ui.items.editForm;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

public class HowKnowFieldItem_ViewBinding implements Unbinder {
  private HowKnowFieldItem target;

  /**
   * References to the three clickable views are kept so unbind can detach their listeners.
   */
  private View view7f0a02e2;

  private View view7f0a0063;

  private View view7f0a007b;

  @UiThread
  public HowKnowFieldItem_ViewBinding(final HowKnowFieldItem target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type fails at once with an exception that names the
    // field from the description string.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvReq = Utils.findRequiredViewAsType(source, R.id.tv_req, "field 'tvReq'", TextView.class);
    // The search text and the open-dialog button both route to openDialog, so a tap on either one
    // loads the choices.
    view = Utils.findRequiredView(source, R.id.tv_search_result, "field 'tvSearchResult' and method 'openDialog'");
    target.tvSearchResult = Utils.castView(view, R.id.tv_search_result, "field 'tvSearchResult'", TextView.class);
    view7f0a02e2 = view;
    // Debounced listener: a burst of rapid taps does not set off several openDialog calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDialog();
      }
    });
    // The clear button routes to clearEt.
    view = Utils.findRequiredView(source, R.id.btn_clear_et, "field 'btnClearEt' and method 'clearEt'");
    target.btnClearEt = Utils.castView(view, R.id.btn_clear_et, "field 'btnClearEt'", ImageButton.class);
    view7f0a0063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearEt();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_dialog, "field 'btnOpenDialog' and method 'openDialog'");
    target.btnOpenDialog = Utils.castView(view, R.id.btn_open_dialog, "field 'btnOpenDialog'", ImageButton.class);
    view7f0a007b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDialog();
      }
    });
    target.rvMultiple = Utils.findRequiredViewAsType(source, R.id.rv_multiple, "field 'rvMultiple'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HowKnowFieldItem target = this.target;
    // Clearing target first makes any further unbind call fail here, instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvReq = null;
    target.tvSearchResult = null;
    target.btnClearEt = null;
    target.btnOpenDialog = null;
    target.rvMultiple = null;

    // Removing the listeners stops these views from calling into the released target.
    view7f0a02e2.setOnClickListener(null);
    view7f0a02e2 = null;
    view7f0a0063.setOnClickListener(null);
    view7f0a0063 = null;
    view7f0a007b.setOnClickListener(null);
    view7f0a007b = null;
  }
}
