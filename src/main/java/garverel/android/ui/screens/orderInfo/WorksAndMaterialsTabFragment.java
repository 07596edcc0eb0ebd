/*
 * Shows the works and materials of one order in a tab, with their price totals, and lets the user
 * add, nest, edit and delete products, set a percent discount and open pay or return forms.
 * onResume calls refresh, which loads the order from the REST API; showInfo then builds the
 * product rows and totals and pushes the paid total and invoice sum to the parent
 * OrderInfoFragment. Every change request (discount, create, delete, edit or pay dialog) ends by
 * calling refresh, so the screen is always rebuilt from the server's answer. orderId and shopId
 * are filled by the first successful load, and all subscriptions are collected in one list that is
 * disposed in onDestroy. The parent fragment must be an OrderInfoFragment, because it is cast to
 * one throughout.
 */
package garverel.android.ui.screens.orderInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xwray.groupie.GroupAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import garverel.android.App;
import garverel.android.R;
import garverel.android.retrofit.data.CreateProductBody;
import garverel.android.retrofit.data.OrderInfoResponse;
import garverel.android.retrofit.data.SetSaleBody;
import garverel.android.ui.items.IncludeProductItem;
import garverel.android.ui.items.ProductItem;
import garverel.android.ui.screens.MaterialAndWorkSearchActivity;
import garverel.android.ui.screens.dialogs.PayFormBottomSheetDialog;
import garverel.android.ui.screens.dialogs.ProductEditBottomSheetDialog;
import garverel.android.ui.screens.dialogs.SelectInputValueDialogFragment;
import garverel.android.utils.SharedPrefManager;

public class WorksAndMaterialsTabFragment extends Fragment{
    public final static String TAG = "MY_LOG/"+WorksAndMaterialsTabFragment.class.getSimpleName();
    /**
     * Used both for adding a top-level product and for adding a nested one from
     * showAddIncludeDialog. onActivityResult handles both the same way and tells them apart only
     * by the setProductId extra.
     */
    public final static int REQUEST_CODE_ADD_NEW_PRODUCT = 1;
    private GroupAdapter adapter;
    private RecyclerView recyclerView;
    private Button btnAddWorks;
    private NestedScrollView scrollView;
    private EditText etComment;

    //sale block
    private CheckBox cbIsSale;
    private TextView etSale;
    private TextView tvFullPrice;
    private TextView tvFullSale;
    private TextView tvPriceForPay;
    private TextView tvInvoicePay;
    private TextView tvDiffer;
    private TextView tvDifferTitle;
    private TextView tvReturn;
    private TextView tvReturnTitle;
    private Button btnPay;
    private Button btnPayReturn;
    private FrameLayout flBlockSale;
    private LinearLayout llBlockComment;
    private LinearLayout llSale;

    /**
     * Intent extra keys read by MaterialAndWorkSearchActivity for the order's shop and device
     * type.
     */
    public static final String SHOP_ID = "shop_id";
    public static final String TYPE_DEVICE_ID = "typeDeviceId";

    /**
     * Null until refresh succeeds once. The add button and showAddIncludeDialog refuse to open the
     * search screen while it is null.
     */
    private String orderId;
    /**
     * Set in showInfo from the loaded order and passed to the pay and product edit dialogs.
     */
    private String shopId;
    /**
     * Every network subscription made here is added to this list so onDestroy can dispose them
     * all.
     */
    private List<Disposable> disposables = new ArrayList<>();
    /**
     * Latest full response kept by refresh.
     */
    private OrderInfoResponse orderInfoResponse;
    private SharedPrefManager sharedPrefManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_works_and_materials, container, false);

        sharedPrefManager = new SharedPrefManager(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_works);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupAdapter();
        recyclerView.setAdapter(adapter);
        btnAddWorks = (Button) view.findViewById(R.id.add_new_work_or_material);
        cbIsSale = (CheckBox) view.findViewById(R.id.cb_sale);
        etSale = (TextView) view.findViewById(R.id.et_sale);
        tvFullPrice = (TextView) view.findViewById(R.id.tv_full_price);
        btnPay = (Button) view.findViewById(R.id.btn_pay);
        btnPayReturn = (Button) view.findViewById(R.id.btn_pay_return);
        tvFullSale = (TextView) view.findViewById(R.id.tv_full_sale);
        tvPriceForPay = (TextView) view.findViewById(R.id.tv_price_for_pay);
        tvInvoicePay = (TextView) view.findViewById(R.id.tv_invoice_pay);
        tvDiffer = (TextView) view.findViewById(R.id.tv_differ);
        tvDifferTitle = (TextView) view.findViewById(R.id.tv_differ_title);
        tvReturn = (TextView) view.findViewById(R.id.tv_return_pay);
        tvReturnTitle = (TextView) view.findViewById(R.id.tv_return_title);
        llSale = (LinearLayout) view.findViewById(R.id.ll_sale);
        flBlockSale = (FrameLayout) view.findViewById(R.id.fl_sale_block);

        // Opens the search screen for a new top-level product; the pick comes back in
        // onActivityResult.
        btnAddWorks.setOnClickListener(v->{
            if (orderId==null){
                Toast.makeText(getContext(), "orderId not instance", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(getActivity(), MaterialAndWorkSearchActivity.class);
            // The parent's order supplies the shop and device type that the search screen uses.
            intent.putExtra(SHOP_ID, ((OrderInfoFragment)getParentFragment()).getOrder().getShopId());
            intent.putExtra(TYPE_DEVICE_ID, ((OrderInfoFragment)getParentFragment()).getOrder().getTypeDeviceId());
            startActivityForResult(intent, REQUEST_CODE_ADD_NEW_PRODUCT);
        });

        etSale.setOnClickListener(v->{
            // Discount entry is gated by the discountSaleAccess flag in the stored price access
            // rights.
            if(!sharedPrefManager.getPriceAccess().discountSaleAccess){
                Toast.makeText(getContext(), "Недостаточно прав для назначения скидки", Toast.LENGTH_SHORT).show();
                return;
            }

            final SelectInputValueDialogFragment dialogFragment = SelectInputValueDialogFragment.getInputNumberInstance("Скидка","Введите процент");
            dialogFragment.setOnConfirmClickListener(t->{
                // An empty entry or a lone "." is no number: it is ignored and the dialog stays
                // open.
                BigDecimal percent;
                try {
                    percent = new BigDecimal(t.getText());
                } catch (NumberFormatException e) {
                    return;
                }
                // The percent is rounded up to a whole number before the limit check, so 100.2
                // becomes 101 and is rejected, while 99.1 becomes 100 and passes.
                if (percent.setScale(0, BigDecimal.ROUND_CEILING).intValue() > 100){
                    Toast.makeText(getContext(), "Максимальная скидка 100%", Toast.LENGTH_SHORT).show();
                    return;
                }
                SetSaleBody saleBody = new SetSaleBody();
                // The same rounding is sent to the server, so an entry of 12.3 sets a 13 percent
                // discount.
                saleBody.setCount(percent.setScale(0, BigDecimal.ROUND_CEILING).intValue());
                // On success the order is reloaded to show the new prices; a failure is only
                // logged.
                disposables.add(App.getRestController().getApi().setSaleByOrderId(orderId, saleBody)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(res->{
                            Log.d(TAG, "showProductOptionalDialog: res "+res);
                            refresh();
                        }, throwable -> {
                            Log.d(TAG, "showProductOptionalDialog: throwable "+throwable);
                        }));
                // The dialog closes as soon as the request starts, without waiting for its answer.
                dialogFragment.getDialog().cancel();
            });
            dialogFragment.show(getChildFragmentManager(), "sale dialog");
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also picks up changes made while the search activity was in
        // front.
        refresh();

    }

    /**
     * Takes the order ID from the parent's extras with double quotes stripped. On success it
     * stores the server's order id and the response, then redraws through showInfo. On error it
     * only logs, and the screen keeps its last data.
     */
    public void refresh(){
        this.disposables.add(App.getRestController()
                .getApi()
                .getOrderInfo(((OrderInfoFragment)getParentFragment()).getExtras().getString("ID").replaceAll("\"", ""))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(res -> {
                    Log.d(TAG, "getOrderInfo: res "+res);
                    this.orderId = res.getData().getId();
                    this.orderInfoResponse = res;
                    this.showInfo(res.getData());
                }, throwable -> {
                    Log.d(TAG, "getOrderInfo: thr "+throwable);
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: ");
        // Both add paths use this request code; any other code goes to the default handling.
        if (requestCode == REQUEST_CODE_ADD_NEW_PRODUCT) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "onActivityResult MASTER_ID: "+data.getExtras().getString("master_id"));
                Log.d(TAG, "onActivityResult MODIFY_ID: "+data.getExtras().getString("modify_id"));
                Log.d(TAG, "onActivityResult PRICE: "+data.getExtras().getDouble("price"));
                Log.d(TAG, "onActivityResult PRICE_ID: "+data.getExtras().getString("priceId"));
                Log.d(TAG, "onActivityResult STORE_ID: "+data.getExtras().getString("storeId"));

                // The master_id extra is sent as the product's customer id.
                String customerId = data.getExtras().getString("master_id");
                String modifyId = data.getExtras().getString("modify_id");
                // Bundle.getDouble gives 0.0 when the extra is absent.
                Double price = data.getExtras().getDouble("price");
                String priceId = data.getExtras().getString("priceId");
                String storeId = data.getExtras().getString("storeId");


                CreateProductBody body = new CreateProductBody();
                body.setCount(1);
                body.setCustomerId(customerId);
                // A price id takes priority over a raw price. Otherwise a whole price goes as an
                // int (250.0 becomes 250) and a fractional one goes as a double (250.5).
                if(priceId!=null) {body.setPriceId(priceId);}
                else if (price % 1 == 0)  body.setPrice(price.intValue());
                else body.setPrice(price);
                body.setStoreId(storeId);
                TimeZone tz = TimeZone.getDefault();
                // Raw offset in minutes, without daylight saving: UTC+3 is 10800000 ms / 60000 =
                // 180.
                body.setUtc(tz.getRawOffset()/60000);
                body.setModifyId(modifyId);
                // Present only when the search was started from showAddIncludeDialog. The new
                // product is then nested under that parent, and isSubtract carries the chosen
                // option.
                if (data.getExtras().getString("setProductId") != null){
                    body.setSetProductId(data.getExtras().getString("setProductId"));
                    body.setSubtract(data.getExtras().getBoolean("isSubtract"));
                }

                // New products are always created with count 1; on success the list is reloaded.
                disposables.add(App.getRestController()
                        .getApi()
                        .createProduct(orderId, body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(res->{
                            Log.d(TAG, "onActivityResult: CREATE res "+res);
                            refresh();
                        }, throwable -> {
                            Log.d(TAG, "onActivityResult: CREATE throwable "+throwable.toString());
                        })
                );
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Rebuilds the whole tab from one order snapshot. The listeners are set again on each call so
     * they capture the newest data.
     */
    public void showInfo(@NonNull OrderInfoResponse.Data orderinfo){
        btnPayReturn.setOnClickListener(v->{
            // getInvoiceEarly is read at click time, so it returns the value that this same call
            // passed to the parent further down.
            PayFormBottomSheetDialog dialog = PayFormBottomSheetDialog
                    .getReturnInstance(orderinfo.getId(), ((OrderInfoFragment)getParentFragment()).getInvoiceEarly(), orderinfo.getCounteragent().getName(), shopId);

            dialog.setListener(()->{
                this.refresh();
                dialog.getDialog().cancel();
            });
            dialog.show(getChildFragmentManager(), "btnPayReturn");
        });

        btnPay.setOnClickListener(v->{
            PayFormBottomSheetDialog dialog = PayFormBottomSheetDialog
                    .getPayInstance(orderinfo.getId(), ((OrderInfoFragment)getParentFragment()).getInvoiceEarly(), orderinfo.getCounteragent().getName(), shopId);

            dialog.setListener(()->{
                this.refresh();
                dialog.getDialog().cancel();
            });
            dialog.show(getChildFragmentManager(), "btnPay");
        });

        List<ProductItem> items = new ArrayList<>();
        List<IncludeProductItem> includeProductItems = new ArrayList<>();
        shopId = orderinfo.getShopId();
        Double full = 0.0;
        Double fullSale = 0.0;
        Double fullPay = 0.0;
        // Every product, nested ones included, adds to three totals. For example, count 2, order
        // price 100 and price 90 add 200 to full, 20 to fullSale and 180 to fullPay.
        for (OrderInfoResponse.Data.WorkProduct w : orderinfo.getWorkProducts()) {
            full += w.getCount()*w.getOrderPrice();
            fullSale += (w.getOrderPrice()-w.getPrice())*w.getCount();
            fullPay += w.getCount()*w.getPrice();
            // Products without a setProductId become top-level rows; the rest are collected as
            // nested rows.
            if (w.getSetProductId()==null) {
                ProductItem item = new ProductItem(w.getMeasure().getIsFloat(), w.getId(), String.valueOf(w.getSetProductId()),
                        w.getModifyId(), (w.getProductId() == null), w.getName(),
                        w.getCustomer(), w.getCount(), w.getPrice(),
                        w.getOrderPrice(), w.getGuaranteeInDay(), w.getGuaranteeInMonth(),
                        w.getCode(), w.getPurchasePrice(), w.getMinPrice(),
                        null);
                item.setOnAddIncludeClickListener(adapterItem->{
                    showAddIncludeDialog((ProductItem)adapterItem);
                });
                // When the order can't be changed, its rows are disabled.
                if (!orderinfo.getIsChange()) item.setEnabled(false);
                item.setOnOptionClickListener(adapterItem->{
                    this.showProductOptionalDialog((ProductItem)adapterItem);
                });
                items.add(item);
            } else {
                IncludeProductItem includeItem = new IncludeProductItem(w.getMeasure().getIsFloat(), w.getId(), String.valueOf(w.getSetProductId()),
                        w.getModifyId(), (w.getProductId() == null), w.getName(),
                        w.getCustomer(), w.getCount(), w.getPrice(),
                        w.getOrderPrice(), w.getGuaranteeInDay(), w.getGuaranteeInMonth(),
                        w.getCode(), w.getPurchasePrice(), w.getMinPrice()
                );
                includeItem.setOnOptionClickListener(adapterItem->{
                    this.showProductOptionalDialog((ProductItem)adapterItem);
                });
                if (!orderinfo.getIsChange()) includeItem.setEnabled(false);
                includeProductItems.add(includeItem);
            }
        }

        // Each nested row is attached to the top-level row whose product id equals its
        // setProductId string. The last match is flagged so it can be drawn as the end of the
        // group. Nested rows whose parent is not in the list are not shown.
        for (ProductItem item: items) {
            List<IncludeProductItem> includeProducts = new ArrayList<>();
            for (IncludeProductItem includeProductItem: includeProductItems) {
                if (includeProductItem.getSetProductId().equals(item.getProductId())) {
                    includeProducts.add(includeProductItem);
                }
            }
            if (includeProducts.size()!=0) {
                includeProducts.get(includeProducts.size()-1).setLast(true);
            }
            item.setIncludeProducts(includeProducts);
        }

        // Only top-level rows go to the adapter; nested rows travel inside them.
        adapter.updateAsync(items);
        if (orderinfo.getRecommendation()!=null && etComment!=null) {
            String recom = orderinfo.getRecommendation().replaceAll("\"","");
            etComment.setText(recom);
        }
        // Totals are rounded up to two decimals, so 10.001 shows as 10.01. The parent gets the
        // rounded amount to pay as the order total.
        tvFullPrice.setText(BigDecimal.valueOf(full).setScale(2, BigDecimal.ROUND_CEILING).toString());
        ((OrderInfoFragment)getParentFragment()).setTotalPrice(BigDecimal.valueOf(fullPay).setScale(2, BigDecimal.ROUND_CEILING).doubleValue());
        tvFullSale.setText(BigDecimal.valueOf(fullSale).setScale(2, BigDecimal.ROUND_CEILING).toString());
        tvPriceForPay.setText(BigDecimal.valueOf(fullPay).setScale(2, BigDecimal.ROUND_CEILING).toString());
        // The invoiced sum is the order payments plus the prepayments.
        tvInvoicePay.setText(BigDecimal.valueOf(orderinfo.getCash().getOrder()+orderinfo.getCash().getOrderPrepayment()).setScale(2, BigDecimal.ROUND_CEILING).toString());
        // Paid minus the amount to pay minus the returned sum. For example, 500 paid, 450 to pay
        // and 20 returned gives 30 of overpayment, and the parent's invoice value becomes 450 + 30
        // = 480.
        Double diff = (orderinfo.getCash().getOrder()+orderinfo.getCash().getOrderPrepayment()) - fullPay -orderinfo.getCash().getOrderReturn();
        ((OrderInfoFragment)getParentFragment()).setInvoiceEarly(BigDecimal.valueOf(fullPay+diff).setScale(2, BigDecimal.ROUND_CEILING).doubleValue());
        tvDifferTitle.setVisibility(View.VISIBLE);
        tvDiffer.setVisibility(View.VISIBLE);
        // The sign picks the title: negative means an amount is still due, positive means an
        // overpayment, and zero hides both views.
        if (diff<0) {
            tvDifferTitle.setText("К доплате");
        }else if(diff>0){
            tvDifferTitle.setText("Переплата");
        }else {
            tvDifferTitle.setVisibility(View.GONE);
            tvDiffer.setVisibility(View.GONE);
        }
        // The returned-sum row is shown only when something was returned.
        if (orderinfo.getCash().getOrderReturn()>0.0){
            tvReturn.setVisibility(View.VISIBLE);
            tvReturnTitle.setVisibility(View.VISIBLE);
            tvReturn.setText(BigDecimal.valueOf(orderinfo.getCash().getOrderReturn()).setScale(2, BigDecimal.ROUND_CEILING).toString());
        }else {
            tvReturn.setVisibility(View.GONE);
            tvReturnTitle.setVisibility(View.GONE);
        }
        // Shown as an absolute value, because the title already carries the sign.
        tvDiffer.setText(BigDecimal.valueOf(Math.abs(diff)).setScale(2, BigDecimal.ROUND_CEILING).toString());
        // The discount field always goes back to its prompt text; the applied discount appears
        // only through the totals.
        etSale.setText("Введите процент");
        // Checked whenever any product has a discount, although the checkbox is hidden at the end
        // of this method.
        if (fullSale > 0.0) {
            cbIsSale.setChecked(true);
        }else {
            cbIsSale.setChecked(false);
        }
        // This only makes the return button visible; the block below hides it again for orders
        // that can't be changed.
        if ((orderinfo.getCash().getOrder()+orderinfo.getCash().getOrderPrepayment())>0.0) btnPayReturn.setVisibility(View.VISIBLE);

        // A locked order hides every control that could change it.
        if (!orderinfo.getIsChange()) {
            this.btnAddWorks.setVisibility(View.GONE);
            this.btnPay.setVisibility(View.GONE);
            this.btnPayReturn.setVisibility(View.GONE);
            this.llSale.setVisibility(View.GONE);
        }
        cbIsSale.setVisibility(View.GONE);
    }

    /**
     * Option 0 opens the edit sheet with the row's data plus orderId and shopId; its listener
     * closes the sheet and reloads. Option 1 deletes the product on the server and reloads on
     * success, logging any failure.
     */
    private void showProductOptionalDialog(ProductItem item){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final String[] options ={"Редактировать","Удалить"};
        builder.setItems(options, ((dialog, which) -> {
            switch (which){
                case 0:
                    final ProductEditBottomSheetDialog productEditBottomSheetDialog = ProductEditBottomSheetDialog.getInstance(item.isDouble(), item.isWork(), item.getCount(),
                            this.orderId, item.getProductId(), item.getTitle(), item.getCode(),
                            item.getCustomer().getName(), item.getCustomer().getId(), item.getOrderPrice(),
                            item.getPrice(), item.getPurchasePrice(), item.getGuaranteInDay(), item.getGuaranteInMonth(),
                            item.getMinPrice(), this.shopId);
                    productEditBottomSheetDialog.setListener(()->{
                        productEditBottomSheetDialog.getDialog().cancel();
                        this.refresh();
                    });
                    productEditBottomSheetDialog.show(getChildFragmentManager(), "ProductEditBottomSheetDialog");
                    break;
                case 1:
                    disposables.add(App.getRestController().getApi()
                            .deleteProduct(orderId, item.getProductId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(res->{
                                Log.d(TAG, "showProductOptionalDialog: res "+res);
                                refresh();
                            }, throwable->{
                                Log.d(TAG, "showProductOptionalDialog: throwable  "+throwable);
                            }));

                    break;
            }
        }));
        builder.show();
    }

    /**
     * Option 1 sets isSubtract, meaning the nested item's cost is subtracted. Both options open
     * the search screen with the parent's product id as setProductId, and the result is handled in
     * onActivityResult.
     */
    private void showAddIncludeDialog(ProductItem item){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final String[] options = {"Волжить деталь/работу", "Вложить и вычесть стоимость"};
        builder.setItems(options, (dialog, which) -> {
            boolean isSubtract = false;
            if (which == 1) isSubtract = true;

            if (orderId==null){
                Toast.makeText(getContext(), "orderId not instance", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(getActivity(), MaterialAndWorkSearchActivity.class);
            intent.putExtra(SHOP_ID, ((OrderInfoFragment)getParentFragment()).getOrder().getShopId());
            intent.putExtra(TYPE_DEVICE_ID, ((OrderInfoFragment)getParentFragment()).getOrder().getTypeDeviceId());
            intent.putExtra("setProductId", item.getProductId());
            intent.putExtra("isSubtract", isSubtract);
            // The choice dialog is closed before the search screen starts.
            dialog.cancel();

            this.startActivityForResult(intent, REQUEST_CODE_ADD_NEW_PRODUCT);
        });
        builder.show();
    }

    @Override
    public void onDestroy() {
        // Disposing here stops pending requests from calling refresh or showInfo after the
        // fragment is destroyed.
        for (Disposable d : disposables) {
            d.dispose();
        }
        super.onDestroy();
    }
}
