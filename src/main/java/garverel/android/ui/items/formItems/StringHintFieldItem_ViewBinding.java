/*
 * Fills StringHintFieldItem's view fields from a source view by id, with each view required, and
 * sends clicks on the clear button to onClearClick through a debouncing listener. unbind nulls
 * those fields and detaches that listener.
 */
package garverel.android.ui.items.formItems;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

public class StringHintFieldItem_ViewBinding implements Unbinder {
  private StringHintFieldItem target;

  /**
   * The clear button is kept so that unbind can remove the click listener attached here.
   */
  private View view7f0a0063;

  public StringHintFieldItem_ViewBinding(final StringHintFieldItem target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_search_result, "field 'tvResult'", TextView.class);
    target.btnArrow = Utils.findRequiredViewAsType(source, R.id.btn_open_dialog, "field 'btnArrow'", ImageButton.class);
    View view;
    // The clear button is looked up once and serves both as the field and as the click source, so
    // its error text names both.
    view = Utils.findRequiredView(source, R.id.btn_clear_et, "field 'btnClear' and method 'onClearClick'");
    target.btnClear = Utils.castView(view, R.id.btn_clear_et, "field 'btnClear'", ImageButton.class);
    view7f0a0063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
    target.rvMultiple = Utils.findRequiredViewAsType(source, R.id.rv_multiple, "field 'rvMultiple'", RecyclerView.class);
    target.tvReq = Utils.findRequiredViewAsType(source, R.id.tv_req, "field 'tvReq'", TextView.class);
  }

  @Override
  public void unbind() {
    StringHintFieldItem target = this.target;
    // A second unbind call throws, since the target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvResult = null;
    target.btnArrow = null;
    target.btnClear = null;
    target.rvMultiple = null;
    target.tvReq = null;

    view7f0a0063.setOnClickListener(null);
    view7f0a0063 = null;
  }
}
