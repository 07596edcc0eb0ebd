/*
 * Wraps one order preview as a Groupie list row. getLayout names the row layout, and bind attaches
 * the row's views to this item's fields through ButterKnife and writes the order number. isSameAs
 * lets the adapter match rows by order id when it diffs a new list against the current one.
 */
package garverel.android.ui.screens.ordersScreen;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import garverel.android.R;

public class OrderPreviewItem extends Item {

    @BindView(R.id.txt_orderNumber)
    TextView txtOrderNumber;
    @BindView(R.id.img_isUrgent)
    ImageView imgIsUrgent;
    @BindView(R.id.txt_acceptanceDate)
    TextView txtAcceptanceDate;
    @BindView(R.id.txt_clientName)
    TextView txtClientName;
    @BindView(R.id.btn_call_phone)
    Button btnCallPhone;
    @BindView(R.id.txt_telephone)
    TextView txtTelephone;
    @BindView(R.id.txt_deviceType)
    TextView txtDeviceType;
    @BindView(R.id.txt_deviceNumber)
    TextView txtDeviceNumber;
    @BindView(R.id.ll_device_type)
    LinearLayout llDeviceType;
    @BindView(R.id.txt_status)
    TextView txtStatus;
    @BindView(R.id.linearLayout_counteragent)
    LinearLayout linearLayoutCounteragent;
    /**
     * The preview this row shows; its order id is the value isSameAs compares.
     */
    private OrdersScreenModel.OrderPreview orderPreview;


    public OrderPreviewItem(OrdersScreenModel.OrderPreview orderPreview) {
        this.orderPreview = orderPreview;
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        // Binding on each call points the fields at whatever view the holder carries now, because
        // RecyclerView hands recycled views to different positions.
        ButterKnife.bind(this, viewHolder.itemView);
        txtOrderNumber.setText(orderPreview.getNumber());

    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_order;
    }

    @Override
    public boolean isSameAs(Item other) {
        // Any other item type never counts as the same row; the other item's order id must be
        // non-null, since equals is called on it.
        if (other instanceof OrderPreviewItem) {
            return ((OrderPreviewItem) other).getOrderPreview().getOrderId().equals(orderPreview.getOrderId());
        }
        return false;
    }

    public OrdersScreenModel.OrderPreview getOrderPreview() {
        return orderPreview;
    }
}
