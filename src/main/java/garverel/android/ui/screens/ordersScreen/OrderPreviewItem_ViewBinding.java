/*
 * Connects an OrderPreviewItem to the views of its row. The constructor looks up each required id
 * in the source view, casts the view to the field's type and stores it on the item. unbind clears
 * those fields again. Create one binding per row view and call unbind at most once; a second call
 * throws because target is already null.
 */
package garverel.android.ui.screens.ordersScreen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import garverel.android.R;

public class OrderPreviewItem_ViewBinding implements Unbinder {
  /**
   * The item whose fields are filled; unbind sets this to null, which marks the bindings as
   * cleared.
   */
  private OrderPreviewItem target;

  public OrderPreviewItem_ViewBinding(OrderPreviewItem target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.txtOrderNumber = Utils.findRequiredViewAsType(source, R.id.txt_orderNumber, "field 'txtOrderNumber'", TextView.class);
    target.imgIsUrgent = Utils.findRequiredViewAsType(source, R.id.img_isUrgent, "field 'imgIsUrgent'", ImageView.class);
    target.txtAcceptanceDate = Utils.findRequiredViewAsType(source, R.id.txt_acceptanceDate, "field 'txtAcceptanceDate'", TextView.class);
    target.txtClientName = Utils.findRequiredViewAsType(source, R.id.txt_clientName, "field 'txtClientName'", TextView.class);
    target.btnCallPhone = Utils.findRequiredViewAsType(source, R.id.btn_call_phone, "field 'btnCallPhone'", Button.class);
    target.txtTelephone = Utils.findRequiredViewAsType(source, R.id.txt_telephone, "field 'txtTelephone'", TextView.class);
    target.txtDeviceType = Utils.findRequiredViewAsType(source, R.id.txt_deviceType, "field 'txtDeviceType'", TextView.class);
    target.txtDeviceNumber = Utils.findRequiredViewAsType(source, R.id.txt_deviceNumber, "field 'txtDeviceNumber'", TextView.class);
    target.llDeviceType = Utils.findRequiredViewAsType(source, R.id.ll_device_type, "field 'llDeviceType'", LinearLayout.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txtStatus'", TextView.class);
    target.linearLayoutCounteragent = Utils.findRequiredViewAsType(source, R.id.linearLayout_counteragent, "field 'linearLayoutCounteragent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrderPreviewItem target = this.target;
    // Reading target into a local and then nulling the field makes a repeated unbind fail at once
    // instead of clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the item, which may stay alive in the adapter, no longer holds
    // references to the row's views.
    target.txtOrderNumber = null;
    target.imgIsUrgent = null;
    target.txtAcceptanceDate = null;
    target.txtClientName = null;
    target.btnCallPhone = null;
    target.txtTelephone = null;
    target.txtDeviceType = null;
    target.txtDeviceNumber = null;
    target.llDeviceType = null;
    target.txtStatus = null;
    target.linearLayoutCounteragent = null;
  }
}
