/*
 * A nested product or work row shown inside a ProductItem's inner list. It reuses the parent's
 * fields and init() but passes no child items and binds its own layout, so it never builds a
 * further nested list. The owner calls setLast() to mark the final row.
 */
package garverel.android.ui.items;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xwray.groupie.GroupieViewHolder;

import garverel.android.R;
import garverel.android.retrofit.data.OrderInfoResponse;

public class IncludeProductItem extends ProductItem {


    @BindView(R.id.iv_type_product)
    ImageView ivTypeProduct;
    private boolean isLast = false;

    public IncludeProductItem(boolean isDouble, String productId,
                              String setProductId, String modifyId, Boolean isWork, String title,
                              OrderInfoResponse.Data.Customer customer, Double count, double price, double orderPrice,
                              Integer guaranteInDay, Integer guaranteInMonth, Integer code, Double purchasePrice,
                              Double minPrice) {
        // The trailing null gives this row no children of its own.
        super(isDouble, productId, setProductId, modifyId, isWork, title, customer, count, price, orderPrice,
                guaranteInDay, guaranteInMonth, code, purchasePrice, minPrice, null);
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    @Override
    public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        // This must run before init(), which reads the views it fills.
        ButterKnife.bind(this, view);
        // The icon follows the same isWork flag that the parent uses for its header.
        if (isWork()) {
            ivTypeProduct.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_work_black));
        } else {
            ivTypeProduct.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_detal_black));
        }
        init();
        // INVISIBLE rather than GONE keeps the marker's space on the last entry.
        if (isLast) {
            startGroupView.setVisibility(View.INVISIBLE);
        } else {
                startGroupView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_include_product;
    }

}
