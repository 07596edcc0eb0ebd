/*
 * Binds ImageFieldItem's view fields and click handler to one item view, looking up btn_add_photo
 * and rv_images by id. Both views are required, so a layout without them makes the constructor
 * throw. The button is kept so unbind can detach its click listener.
 */
package garverel.android.ui.items.formItems;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

public class ImageFieldItem_ViewBinding implements Unbinder {
  private ImageFieldItem target;

  private View btnAddPhotoView;

  @UiThread
  public ImageFieldItem_ViewBinding(final ImageFieldItem target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_add_photo, "field 'btnAddPhoto' and method 'onAddPhotoClick'");
    target.btnAddPhoto = Utils.castView(view, R.id.btn_add_photo, "field 'btnAddPhoto'", Button.class);
    btnAddPhotoView = view;
    // The debouncing listener forwards a click to onAddPhotoClick, ignoring further taps that
    // arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPhotoClick();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageFieldItem target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddPhoto = null;
    target.recyclerView = null;

    // Detaches the click listener so the view no longer calls into the released item.
    btnAddPhotoView.setOnClickListener(null);
    btnAddPhotoView = null;
  }
}
