/*
 * Attaches a StaticMultiFieldItem to the views of one row. ButterKnife.bind(target, view) builds
 * this object, and it fills each of the six annotated fields by id. No click listeners are set up,
 * because the item has no handler methods. unbind clears the fields once.
 */
package garverel.android.ui.items.editForm;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import garverel.android.R;

public class StaticMultiFieldItem_ViewBinding implements Unbinder {
  private StaticMultiFieldItem target;

  @UiThread
  public StaticMultiFieldItem_ViewBinding(StaticMultiFieldItem target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the layout lacks the id or the
    // view's type does not match.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvReq = Utils.findRequiredViewAsType(source, R.id.tv_req, "field 'tvReq'", TextView.class);
    target.tvSearchResult = Utils.findRequiredViewAsType(source, R.id.tv_search_result, "field 'tvSearchResult'", TextView.class);
    target.btnClearEt = Utils.findRequiredViewAsType(source, R.id.btn_clear_et, "field 'btnClearEt'", ImageButton.class);
    target.btnOpenDialog = Utils.findRequiredViewAsType(source, R.id.btn_open_dialog, "field 'btnOpenDialog'", ImageButton.class);
    target.rvMultiple = Utils.findRequiredViewAsType(source, R.id.rv_multiple, "field 'rvMultiple'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StaticMultiFieldItem target = this.target;
    // Clearing target marks the binding as used up, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvReq = null;
    target.tvSearchResult = null;
    target.btnClearEt = null;
    target.btnOpenDialog = null;
    target.rvMultiple = null;
  }
}
