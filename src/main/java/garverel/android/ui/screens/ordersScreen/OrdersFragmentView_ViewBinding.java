/*
 * Binds OrdersFragmentView to its inflated layout. The constructor fills each view field by id and
 * type, and hooks the search box to the fragment's onTextChanged through a TextWatcher. unbind
 * clears the fields and removes that watcher. The view and the watcher are kept here so unbind can
 * detach exactly the listener the constructor added. Call unbind at most once per binding.
 */
package garverel.android.ui.screens.ordersScreen;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import garverel.android.R;

public class OrdersFragmentView_ViewBinding implements Unbinder {
  private OrdersFragmentView target;

  /**
   * The search box as found by id, kept so unbind can still reach it after the fragment's field is
   * cleared.
   */
  private View searchView;

  private TextWatcher searchViewTextWatcher;

  public OrdersFragmentView_ViewBinding(final OrdersFragmentView target, View source) {
    this.target = target;

    target.cbUrgentFilter = Utils.findRequiredViewAsType(source, R.id.cb_urgent_filter, "field 'cbUrgentFilter'", CheckBox.class);
    target.cbIsOwnFilter = Utils.findRequiredViewAsType(source, R.id.cb_is_own_filter, "field 'cbIsOwnFilter'", CheckBox.class);
    target.cbDeadlineFilter = Utils.findRequiredViewAsType(source, R.id.cb_deadline_filter, "field 'cbDeadlineFilter'", CheckBox.class);
    target.btnHomeSelect = Utils.findRequiredViewAsType(source, R.id.btn_home_select, "field 'btnHomeSelect'", ImageButton.class);
    target.tvHomeCounter = Utils.findRequiredViewAsType(source, R.id.tv_home_counter, "field 'tvHomeCounter'", TextView.class);
    target.frameLayout2 = Utils.findRequiredViewAsType(source, R.id.frameLayout2, "field 'frameLayout2'", FrameLayout.class);
    target.btnFilter = Utils.findRequiredViewAsType(source, R.id.btn_filter, "field 'btnFilter'", Button.class);
    View view;
    // Looked up as a plain View because the same view serves both the field and the text listener;
    // the message names both, so an error for a missing id says what needed it.
    view = Utils.findRequiredView(source, R.id.mSearchView, "field 'mSearchView' and method 'onTextChanged'");
    target.mSearchView = Utils.castView(view, R.id.mSearchView, "field 'mSearchView'", EditText.class);
    searchView = view;
    // Only onTextChanged forwards to the fragment; the before and after callbacks do nothing.
    searchViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // castParam casts the CharSequence to the Editable the fragment's method takes, and throws
        // if the argument is of another type.
        target.onTextChanged(Utils.castParam(s, "onTextChanged", 0, "onTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchViewTextWatcher);
    target.btnAddOrder = Utils.findRequiredViewAsType(source, R.id.btn_add_order, "field 'btnAddOrder'", Button.class);
    target.recyclerViewOrders = Utils.findRequiredViewAsType(source, R.id.recyclerView_orders, "field 'recyclerViewOrders'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    OrdersFragmentView target = this.target;
    // A second unbind fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbUrgentFilter = null;
    target.cbIsOwnFilter = null;
    target.cbDeadlineFilter = null;
    target.btnHomeSelect = null;
    target.tvHomeCounter = null;
    target.frameLayout2 = null;
    target.btnFilter = null;
    target.mSearchView = null;
    target.btnAddOrder = null;
    target.recyclerViewOrders = null;
    target.swipeRefreshLayout = null;

    ((TextView) searchView).removeTextChangedListener(searchViewTextWatcher);
    searchViewTextWatcher = null;
    searchView = null;
  }
}
