/*
 * Connects a FieldGroup to the views of a bound row. It looks up the list, the title and the
 * search button by id, failing if any is missing or of the wrong type, and routes button clicks
 * through a debouncing listener to onSearchClick. unbind reverses this once by nulling the fields
 * and removing the click listener; a second call throws IllegalStateException.
 */
package garverel.android.ui.items.formItems;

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

public class FieldGroup_ViewBinding implements Unbinder {
  private FieldGroup target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View btnSearchView;

  @UiThread
  public FieldGroup_ViewBinding(final FieldGroup target, View source) {
    this.target = target;

    View view;
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_fields, "field 'rv'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_group_fields_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_contragent_search, "field 'btnSearch' and method 'onSearchClick'");
    target.btnSearch = Utils.castView(view, R.id.btn_contragent_search, "field 'btnSearch'", ImageButton.class);
    btnSearchView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FieldGroup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind reaches the exception above.
    this.target = null;

    target.rv = null;
    target.tvTitle = null;
    target.btnSearch = null;

    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
  }
}
