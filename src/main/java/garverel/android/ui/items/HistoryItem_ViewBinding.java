/*
 * Connects a HistoryItem to one row view. It stores the row's views into the item's fields,
 * allowing any of them to be absent, and routes clicks on the type icon and the status label to
 * onTypeClick. unbind reverses this by clearing the fields and both click listeners, and it may
 * run only once per binding.
 */
package garverel.android.ui.items;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

public class HistoryItem_ViewBinding implements Unbinder {
  private HistoryItem target;

  /**
   * Kept so unbind can detach listeners from exactly the views that received them.
   */
  private View vTypeView;
  private View tvStatusView;

  public HistoryItem_ViewBinding(final HistoryItem target, View source) {
    this.target = target;

    target.dateHistoryItem = Utils.findOptionalViewAsType(source, R.id.date_history_item, "field 'dateHistoryItem'", TextView.class);
    View view = source.findViewById(R.id.v_type);
    target.ivType = Utils.castView(view, R.id.v_type, "field 'ivType'", ImageButton.class);
    if (view != null) {
      vTypeView = view;
      // The debouncing listener ignores further clicks until the first has been handled, so a
      // quick double tap opens one dialog.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTypeClick();
        }
      });
    }
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findOptionalViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.timeCode = Utils.findOptionalViewAsType(source, R.id.time_code, "field 'timeCode'", TextView.class);
    target.vEndElementView = source.findViewById(R.id.v_end_element_view);
    view = source.findViewById(R.id.tv_status);
    target.tvStatus = Utils.castView(view, R.id.tv_status, "field 'tvStatus'", TextView.class);
    if (view != null) {
      tvStatusView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onTypeClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    HistoryItem target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateHistoryItem = null;
    target.ivType = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.timeCode = null;
    target.vEndElementView = null;
    target.tvStatus = null;

    if (vTypeView != null) {
      vTypeView.setOnClickListener(null);
      vTypeView = null;
    }
    if (tvStatusView != null) {
      tvStatusView.setOnClickListener(null);
      tvStatusView = null;
    }
  }
}
