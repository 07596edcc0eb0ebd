/*
 * Renders one product row in a Groupie list. The constructor stores the product's fields, and bind
 * writes them into the row's views on every bind: an indicator icon chosen by isWork, three
 * counters as plain numbers, and two prices rounded up to two decimals. A null sale price shows
 * fixed placeholder text instead of a number. The store list and product id are only held here,
 * for callers to read back through the getters.
 */
package garverel.android.ui.items;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import java.math.BigDecimal;
import java.util.List;

import garverel.android.R;
import garverel.android.retrofit.data.WorksAndDetailResponse;

public class SetProductItem extends Item {

    @BindView(R.id.iv_product_indicator)
    public ImageView ivIndicator;
    @BindView(R.id.tv_product_name)
    public TextView tvProductName;
    @BindView(R.id.tv_group_name)
    public TextView tvGroupName;
    @BindView(R.id.tv_photo_count)
    public TextView tvPhotoCount;
    @BindView(R.id.tv_stock_count)
    public TextView tvStockCount;
    @BindView(R.id.tv_purchase_price)
    public TextView tvPurchasePrice;
    @BindView(R.id.tv_price)
    public TextView tvPrice;
    @BindView(R.id.tv_delivery_count)
    public TextView tvDeliveryCount;

    /**
     * Held only so callers can match a row back to its product through getProductId; bind never
     * shows it.
     */
    private String productId;

    /**
     * Chooses which of two drawables the indicator shows.
     */
    private boolean isWork;
    private String productName;
    private String groupName;
    private int photoCount;
    private int stockCount;
    /**
     * Boxed Double, so null can mark a product that has no sale price; bind checks for it.
     */
    private Double price;
    private double purchasePrice;
    private int deliveryCount;

    /**
     * Store entries are kept with the row for callers, and bind does not display them.
     */
    private List<WorksAndDetailResponse.Datum.Store> stores;

    public SetProductItem(String productId, boolean isWork, String productName, String groupName, int photoCount, int stockCount, Double price, double purchasePrice, int deliveryCount, List<WorksAndDetailResponse.Datum.Store> stores) {
        this.productId = productId;
        this.isWork = isWork;
        this.productName = productName;
        this.groupName = groupName;
        this.photoCount = photoCount;
        this.stockCount = stockCount;
        this.price = price;
        this.purchasePrice = purchasePrice;
        this.deliveryCount = deliveryCount;
        this.stores = stores;
    }

    public List<WorksAndDetailResponse.Datum.Store> getStores() {
        return stores;
    }

    public void setStores(List<WorksAndDetailResponse.Datum.Store> stores) {
        this.stores = stores;
    }

    public Double getPrice() {
        return price;
    }

    @Override
    public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
        // Rebinds the annotated fields to the view now being shown, so a recycled row gets this
        // item's data and not the previous item's.
        ButterKnife.bind(this, viewHolder.itemView);

        if (isWork) {
            ivIndicator.setImageDrawable(viewHolder.itemView.getResources().getDrawable(R.drawable.ic_work_black));
        } else {
            ivIndicator.setImageDrawable(viewHolder.itemView.getResources().getDrawable(R.drawable.ic_detal_black));
        }
        tvProductName.setText(productName);
        tvGroupName.setText(groupName);
        tvPhotoCount.setText(String.valueOf(photoCount));
        tvStockCount.setText(String.valueOf(stockCount));
        tvDeliveryCount.setText(String.valueOf(deliveryCount));

        // Ceiling rounding at scale two goes toward positive infinity: 12.341 becomes 12.35, 12.3
        // becomes 12.30, and -12.349 becomes -12.34.
        if (price != null) {
            tvPrice.setText(BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_CEILING).toString());
        } else
            tvPrice.setText("Не задана");


        // purchasePrice is a primitive, so it is always formatted; 0.0 shows as 0.00.
        tvPurchasePrice.setText(BigDecimal.valueOf(purchasePrice).setScale(2, BigDecimal.ROUND_CEILING).toString());

    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_set_product;
    }

    /**
     * Returns false for every other item, so Groupie's diffing never treats two of these rows as
     * the same entry.
     */
    @Override
    public boolean isSameAs(@NonNull Item other) {
        return false;
    }

    public String getProductId() {
        return productId;
    }
}
