/*
 * Binds OrderInfoFragmentTab's view fields to views under a given root by id and wires up the
 * clicks. Both the search-result text and the open-dialog button call onTypeOrderClick, and the
 * save button calls onSaveChangesClick. unbind clears the fields and listeners and works once; a
 * second call throws IllegalStateException.
 */
package garverel.android.ui.screens.orderInfo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

public class OrderInfoFragmentTab_ViewBinding implements Unbinder {
  private OrderInfoFragmentTab target;

  /**
   * The clickable views are kept here so that unbind can detach their listeners after the target's
   * fields are nulled.
   */
  private View tvSearchResultView;

  private View btnOpenDialogView;

  private View btnSaveChangesView;

  /**
   * Every lookup is required. A missing id or a wrong view type makes ButterKnife's Utils throw,
   * and the quoted text names the field.
   */
  public OrderInfoFragmentTab_ViewBinding(final OrderInfoFragmentTab target, View source) {
    this.target = target;

    target.rvForm = Utils.findRequiredViewAsType(source, R.id.rv_form, "field 'rvForm'", RecyclerView.class);
    target.scrollViewInfoOrderFragment = Utils.findRequiredViewAsType(source, R.id.scroll_view_info_order_fragment, "field 'scrollViewInfoOrderFragment'", NestedScrollView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_search_result, "field 'tvSearchResult' and method 'onTypeOrderClick'");
    target.tvSearchResult = Utils.castView(view, R.id.tv_search_result, "field 'tvSearchResult'", TextView.class);
    tvSearchResultView = view;
    // DebouncingOnClickListener drops a click that arrives while a previous click is still being
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeOrderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_dialog, "field 'btnOpenDialog' and method 'onTypeOrderClick'");
    target.btnOpenDialog = Utils.castView(view, R.id.btn_open_dialog, "field 'btnOpenDialog'", ImageButton.class);
    btnOpenDialogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeOrderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_changes, "field 'btnSaveChanges' and method 'onSaveChangesClick'");
    target.btnSaveChanges = Utils.castView(view, R.id.btn_save_changes, "field 'btnSaveChanges'", Button.class);
    btnSaveChangesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveChangesClick();
      }
    });
  }

  @Override
  public void unbind() {
    OrderInfoFragmentTab target = this.target;
    // target is cleared right after this check, which is what makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvForm = null;
    target.scrollViewInfoOrderFragment = null;
    target.llMain = null;
    target.tvSearchResult = null;
    target.btnOpenDialog = null;
    target.btnSaveChanges = null;

    tvSearchResultView.setOnClickListener(null);
    tvSearchResultView = null;
    btnOpenDialogView.setOnClickListener(null);
    btnOpenDialogView = null;
    btnSaveChangesView.setOnClickListener(null);
    btnSaveChangesView = null;
  }
}
