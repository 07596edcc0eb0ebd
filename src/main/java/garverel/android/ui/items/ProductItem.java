/*
 * A Groupie row for a product or work line in an order, showing prices, count, warranty and
 * customer, plus an inner list of IncludeProductItem rows with a combined total. bind() binds the
 * views, builds a fresh inner adapter, fills the total when children exist and then calls init(),
 * which IncludeProductItem reuses to fill the shared text fields. Option and add-include taps go
 * to listeners set from outside, and setEnabled(false) hides those controls at the next bind.
 * Children added with addInclude() or setIncludeProducts() appear only after the row is bound
 * again.
 */
package garverel.android.ui.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Item;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import garverel.android.R;
import garverel.android.retrofit.data.OrderInfoResponse;

public class ProductItem extends Item {

    /**
     * ButterKnife.bind() in bind() fills these fields. vTitleWorkProduct and
     * vInsertIntoWorkProduct stay null on layouts without them, as do the optional total and list
     * views.
     */
    @BindView(R.id.v_title_work_product)
    View vTitleWorkProduct;
    @BindView(R.id.v_insert_into_work_product)
    View vInsertIntoWorkProduct;
    @BindView(R.id.work_title)
    TextView workTitle;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.v_work_option)
    ImageView vWorkOption;
    @BindView(R.id.start_group_view)
    View startGroupView;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_sale_work_item)
    TextView tvSaleWorkItem;
    @BindView(R.id.tv_warranty)
    TextView tvWarranty;
    @BindView(R.id.tv_full_price)
    TextView tvFullPrice;
    @BindView(R.id.rv_include_work_products)
    RecyclerView rvIncludeWorkProducts;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.ll_total)
    LinearLayout llTotal;

    private String modifyId;
    private Integer code;
    private Double minPrice;
    private Double purchasePrice;
    private String setProductId;
    private boolean isWork;
    private String productId;
    private boolean enabled = true;
    private String title;
    private OrderInfoResponse.Data.Customer customer;
    private OnOptionClickListener onOptionClickListener;

    /**
     * This is boxed, so price * count in bind() and init() throws NullPointerException when count
     * is null.
     */
    private Double count;
    private double price;
    private double orderPrice;
    private Integer guaranteInDay;
    private Integer guaranteInMonth;
    private boolean isDouble;
    /**
     * Null and empty both mean no children. addInclude() creates the list on first use.
     */
    private List<IncludeProductItem> includeProducts;

    private OnAddIncludeClickListener onAddIncludeClickListener;
    /**
     * Replaced on every bind, so no child rows carry over from an earlier bind.
     */
    private GroupAdapter adapter;

    public ProductItem(boolean isDouble, String productId,
                       String setProductId, String modifyId, Boolean isWork, String title,
                       OrderInfoResponse.Data.Customer customer, Double count, double price, double orderPrice,
                       Integer guaranteInDay, Integer guaranteInMonth, Integer code, Double purchasePrice,
                       Double minPrice, List<IncludeProductItem> includeProducts) {
        super();
        this.isDouble = isDouble;
        this.productId = productId;
        this.code = code;
        this.minPrice = minPrice;
        this.purchasePrice = purchasePrice;
        this.modifyId = modifyId;
        this.setProductId = setProductId;
        this.isWork = isWork;
        this.title = title;
        this.customer = customer;
        this.count = count;
        this.price = price;
        this.orderPrice = orderPrice;
        this.guaranteInDay = guaranteInDay;
        this.guaranteInMonth = guaranteInMonth;
        this.includeProducts = includeProducts;
    }

    @Override
    public void bind(@NonNull GroupieViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        ButterKnife.bind(this, view);
        // The header background uses one drawable when isWork is true and another otherwise.
        if (isWork) {
            vTitleWorkProduct.setBackground(viewHolder.itemView.getResources()
                    .getDrawable(R.drawable.work_icon_title));
        } else {
            vTitleWorkProduct
                    .setBackground(viewHolder.itemView.getResources().getDrawable(R.drawable.detal_icon_title));
        }
        rvIncludeWorkProducts.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // A new adapter on each bind keeps the children of a row that used this view before from
        // showing here.
        adapter = new GroupAdapter();
        rvIncludeWorkProducts.setAdapter(adapter);
        if (includeProducts != null && includeProducts.size() != 0) {
            llTotal.setVisibility(View.VISIBLE);
            double totalPrice = 0;
            for (IncludeProductItem include : includeProducts) {
                // The total is each child's price times count plus this row's own. For example,
                // one child at 2.5 × 2 gives 5.0, and an own 1.125 × 1 makes 6.125, shown as 6.13
                // because ROUND_CEILING rounds up.
                totalPrice += include.getPrice() * include.getCount();
            }
            totalPrice += price * count;
            tvTotalPrice.setText(BigDecimal.valueOf(totalPrice).setScale(2, BigDecimal.ROUND_CEILING).toString());
            startGroupView.setVisibility(View.VISIBLE);
            // The adapter is fresh and empty, so updateAsync only inserts the children.
            adapter.updateAsync(includeProducts);
        } else {
            llTotal.setVisibility(View.GONE);
            // GONE here, unlike the INVISIBLE used for a last child, drops the space entirely.
            startGroupView.setVisibility(View.GONE);
        }
        // Passes this row so the receiver knows which parent was tapped.
        vInsertIntoWorkProduct.setOnClickListener(view1 -> {
            if (onAddIncludeClickListener != null) {
                onAddIncludeClickListener.onAddIncludeClick(ProductItem.this);
            }
        });
        // init() runs last. IncludeProductItem calls it directly, without this method's inner-list
        // setup.
        init();
    }

    protected void init() {
        // customer must be non-null, or this throws NullPointerException.
        tvCustomerName.setText(customer.getName());
        // The full price is price times count, so 12.5 × 2 shows "25.00". tvPrice shows orderPrice
        // alone.
        tvFullPrice.setText(BigDecimal.valueOf(price * count).setScale(2, BigDecimal.ROUND_CEILING).toString());
        tvPrice.setText(BigDecimal.valueOf(orderPrice).setScale(2, BigDecimal.ROUND_CEILING).toString());
        // When orderPrice exceeds price, the difference is shown as a negative value: orderPrice
        // 120 and price 100 give "-20.00". Otherwise the field is hidden but keeps its space.
        if (orderPrice > price) {
            tvSaleWorkItem.setText(BigDecimal.valueOf(price - orderPrice).setScale(2, BigDecimal.ROUND_CEILING).toString());
            tvSaleWorkItem.setVisibility(View.VISIBLE);
        } else {
            tvSaleWorkItem.setVisibility(View.INVISIBLE);
        }
        // Whole counts drop the decimal part, so 2.0 shows "2" while 1.5 shows "1.5".
        tvCount.setText(count % 1 == 0 ? String.valueOf(count.intValue()) : String.valueOf(count));
        // A null title leaves whatever text the view already had.
        if (title != null) {
            workTitle.setText(title);
        }
        // A day value wins over a month value. With neither set, the fixed fallback text is shown.
        if (guaranteInDay != null) {
            tvWarranty.setText(guaranteInDay + " (дн.)");
        } else if (guaranteInMonth != null) {
            tvWarranty.setText(guaranteInMonth + " (мес.)");
        } else {
            tvWarranty.setText("нет");
        }
        vWorkOption.setOnClickListener(v -> {
            if (onOptionClickListener != null) {
                onOptionClickListener.onOptionClick(ProductItem.this);
            }
        });
        // This only hides the controls; their visible state comes from the layout.
        if (!enabled) {
            vWorkOption.setVisibility(View.INVISIBLE);
            // Checked because the binding looks this view up without requiring it.
            if (vInsertIntoWorkProduct != null) {
                vInsertIntoWorkProduct.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_rv_work_product;
    }

    /**
     * Always false, so list diffs never match two rows and remove and re-insert them instead.
     */
    @Override
    public boolean isSameAs(Item other) {
        return false;
    }

    /**
     * Takes effect on the next bind(), which is when includeProducts is read.
     */
    public void addInclude(IncludeProductItem includeProductItem) {
        if (includeProducts == null) {
            includeProducts = new ArrayList<>();
        }
        includeProducts.add(includeProductItem);
    }

    public boolean isDouble() {
        return isDouble;
    }

    public void setDouble(boolean aDouble) {
        isDouble = aDouble;
    }


    /**
     * Read in init(), so the change applies from the next bind.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnAddIncludeClickListener(OnAddIncludeClickListener onAddIncludeClickListener) {
        this.onAddIncludeClickListener = onAddIncludeClickListener;
    }

    public void setOnOptionClickListener(OnOptionClickListener onOptionClickListener) {
        this.onOptionClickListener = onOptionClickListener;
    }

    public Double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Double minPrice) {
        this.minPrice = minPrice;
    }

    public String getSetProductId() {
        return setProductId;
    }

    public void setSetProductId(String setProductId) {
        this.setProductId = setProductId;
    }


    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public OrderInfoResponse.Data.Customer getCustomer() {
        return customer;
    }

    public void setCustomer(OrderInfoResponse.Data.Customer customer) {
        this.customer = customer;
    }

    public boolean isWork() {
        return isWork;
    }

    public void setWork(boolean work) {
        isWork = work;
    }

    /**
     * Returns the live list, which is null until children are set or added.
     */
    public List<IncludeProductItem> getIncludeProducts() {
        return includeProducts;
    }

    public void setIncludeProducts(List<IncludeProductItem> includeProducts) {
        this.includeProducts = includeProducts;
    }

    public Double getCount() {
        return count;
    }

    public void setCount(Double count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Integer getGuaranteInDay() {
        return guaranteInDay;
    }

    public void setGuaranteInDay(Integer guaranteInDay) {
        this.guaranteInDay = guaranteInDay;
    }

    public Integer getGuaranteInMonth() {
        return guaranteInMonth;
    }

    public void setGuaranteInMonth(Integer guaranteInMonth) {
        this.guaranteInMonth = guaranteInMonth;
    }

    public String getModifyId() {
        return modifyId;
    }

    public void setModifyId(String modifyId) {
        this.modifyId = modifyId;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Double getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(Double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public interface OnAddIncludeClickListener {
        void onAddIncludeClick(Item item);
    }

    public interface OnOptionClickListener {
        void onOptionClick(Item item);
    }
}
