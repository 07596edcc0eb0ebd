/*
 * Edits one product line of an order in a bottom sheet. getInstance packs the line's values into
 * the arguments bundle. The first onResume runs init, which fills the fields and an
 * EditProductBody from those arguments and then attaches the listeners. The confirm button
 * validates the inputs, copies them into that body and sends it with editProduct for the order and
 * modify ids, reporting success through OnSuccessEditListener. The total in tvFullPrice follows
 * the price and the discount through three text watchers; the discount radio group swaps the ruble
 * and percent watchers on etSale, and a search dialog picks a master from the shop given in the
 * arguments.
 */
package garverel.android.ui.screens.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import garverel.android.App;
import garverel.android.R;
import garverel.android.retrofit.data.EditProductBody;
import garverel.android.retrofit.data.MasterResponse;
import garverel.android.ui.items.TextItem;
import garverel.android.utils.SharedPrefManager;

public class ProductEditBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Bundle keys written by getInstance and read back by init, showMasterDialog and
     * onConfirmClick.
     */
    public static final String MODIFY_ID = "modifyId";
    public static final String ORDER_ID = "orderId";
    public static final String PRODUCT_NAME = "productName";
    public static final String GUARANTE_IN_MONTH = "guaranteInMonth";
    public static final String GUARANTE_IN_DAY = "guaranteInDay";
    public static final String CODE = "code";
    public static final String PRICE = "price";
    public static final String MIN_PRICE = "minPrice";
    public static final String PRICE_ORDER = "priceOrder";
    public static final String COUNT = "count";
    public static final String IS_DOUBLE = "is_double";
    public static final String SHOP_ID = "shopId";
    public static final String IS_WORK = "isWork";
    public static final String PURCHASE_PRICE = "purchasePrice";
    public static final String CUSTOMER = "customer";
    public static final String CUSTOMER_ID = "customerId";

    /**
     * Views bound in onCreateView by ButterKnife; none of them may be touched before that bind.
     */
    @BindView(R.id.btn_close_edit_product)
    Button btnCloseEditProduct;
    @BindView(R.id.tv_edit_product_title)
    TextView tvEditProductTitle;
    @BindView(R.id.rb_not_sale)
    RadioButton rbNotSale;
    @BindView(R.id.rb_sale_in_rub)
    RadioButton rbSaleInRub;
    @BindView(R.id.rb_sale_in_percent)
    RadioButton rbSaleInPercent;
    @BindView(R.id.et_sale)
    EditText etSale;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.rg_sale)
    RadioGroup rgSale;
    @BindView(R.id.et_count)
    EditText etCount;
    @BindView(R.id.et_guarante)
    EditText etGuarante;
    @BindView(R.id.rg_guarante)
    RadioGroup rgGuarante;
    @BindView(R.id.rb_guarante_in_day)
    RadioButton rbGuaranteInDay;
    @BindView(R.id.rb_guarante_in_month)
    RadioButton rbGuaranteInMonth;
    @BindView(R.id.rb_not_guarante)
    RadioButton rbNotGuarante;
    @BindView(R.id.tv_master)
    TextView tvMaster;
    @BindView(R.id.tv_node)
    EditText tvNode;
    @BindView(R.id.tv_full_price)
    TextView tvFullPrice;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.ll_purchase)
    LinearLayout llPurchase;
    @BindView(R.id.et_purchase)
    EditText etPurchase;
    @BindView(R.id.tv_edit_product_kind_title)
    TextView tvEditProductKindTitle;
    @BindView(R.id.btn_open_dialog)
    ImageButton btnOpenDialog;

    /**
     * Called after a successful edit response; while it is null, success produces no callback at
     * all.
     */
    private OnSuccessEditListener listener;
    /**
     * Created by init, so null means init has not run yet. Confirm overwrites its prices, count,
     * note and guarantee, while the master picker changes its customer id.
     */
    private EditProductBody body;
    private SharedPrefManager sharedPrefManager;
    /**
     * The master search currently in flight; each new search text replaces it.
     */
    private Disposable searchMasterDispose;
    /**
     * The edit request started by confirm, disposed in onDestroy.
     */
    private Disposable disposable;

    public void setListener(OnSuccessEditListener listener) {
        this.listener = listener;
    }

    /**
     * Ruble-discount watcher on etSale: the total becomes price minus the typed amount. Like every
     * watcher here, it detaches itself before changing its own field and reattaches on each return
     * path, so its own setText calls don't re-enter it.
     */
    private TextWatcher moneyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            etSale.removeTextChangedListener(this);

            // An empty discount (or a lone point) means no discount, and without a price there is
            // nothing to take one off, so the total shown is the raw price text.
            if (s.toString().equals("") || s.toString().equals(".") || !etPrice.getText().toString().matches(".*\\d.*")) {
                tvFullPrice.setText(etPrice.getText().toString());
                etSale.addTextChangedListener(this);
                return;
            }

            // Any text starting with a zero collapses to "0", so "05" becomes "0" rather than "5".
            if (s.toString().charAt(0) == '0') {
                etSale.setText("0");
                etSale.setSelection(0);
            }

            // A discount above the price is clamped to the price, e.g. price 100 and typed 150
            // gives a discount of "100" and a total of 0.00.
            if (Double.parseDouble(s.toString()) > Double.parseDouble(etPrice.getText().toString())) {
                etSale.setText(etPrice.getText().toString());
                etSale.setSelection(etPrice.getText().toString().length());
            }

            // The total is the absolute difference rounded up to 2 decimals, e.g. price 10 and
            // discount 3.5 gives "6.50", and a result of 6.701 would show as "6.71".
            Double price = Math.abs(Double.parseDouble(etPrice.getText().toString()) - Double.parseDouble(etSale.getText().toString()));
            etSale.setSelection(etSale.getText().length());
            tvFullPrice.setText(BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_CEILING).toString());
            etSale.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Percent-discount watcher on etSale. Percent mode allows only whole numbers, which is why
     * Integer.parseInt is used here.
     */
    private TextWatcher percentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            etSale.removeTextChangedListener(this);

            if (s.toString().equals("") || !etPrice.getText().toString().matches(".*\\d.*")) {
                tvFullPrice.setText(etPrice.getText().toString());
                etSale.addTextChangedListener(this);
                return;
            }

            // Same leading-zero rule as in ruble mode: "07" becomes "0".
            if (s.toString().charAt(0) == '0') {
                etSale.setText("0");
                etSale.setSelection(0);
            }

            // Percentages are capped at 100, e.g. "150" becomes "100" with the cursor after its 3
            // characters, giving a total of 0.00.
            if (Integer.parseInt(s.toString()) > 100) {
                etSale.setText("100");
                etSale.setSelection(3);
            }

            etSale.setSelection(etSale.getText().length());

            // Example: price 10 and 33 percent gives 10 - 10*33/100 = 6.7, shown as "6.70" after
            // the ceiling rounding.
            Double price = Double.parseDouble(etPrice.getText().toString()) - Double.parseDouble(etPrice.getText().toString()) *
                    Double.parseDouble(etSale.getText().toString()) / 100;

            tvFullPrice.setText(BigDecimal.valueOf(price)
                    .setScale(2, BigDecimal.ROUND_CEILING).toString());
            etSale.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * count, price and priceOrder are unboxed into the bundle, so they must not be null, and
     * neither may code. A null day or month guarantee, or a null minimum price, is stored as -1.
     */
    public static ProductEditBottomSheetDialog getInstance(boolean isDouble, boolean isWork, Double count, String orderId, String modifyId,
                                                           String productName, Integer code, String customer, String customerId, Double price,
                                                           Double priceOrder, Double purchasePrice, Integer guaranteInDay, Integer guaranteInMonth,
                                                           Double minPrice, String shopId) {
        Bundle bundle = new Bundle();
        bundle.putDouble(COUNT, count);
        bundle.putBoolean(IS_DOUBLE, isDouble);
        bundle.putString(ORDER_ID, orderId);
        bundle.putString(MODIFY_ID, modifyId);
        bundle.putString(PRODUCT_NAME, productName);
        bundle.putString(SHOP_ID, shopId);
        bundle.putString(CUSTOMER, customer);
        bundle.putString(CUSTOMER_ID, customerId);
        bundle.putInt(CODE, code);
        // -1 marks a value that was not provided
        if(guaranteInDay != null) {
            bundle.putInt(GUARANTE_IN_DAY, guaranteInDay);
        } else {
            bundle.putInt(GUARANTE_IN_DAY, -1);
        }
        if(guaranteInMonth != null) {
            bundle.putInt(GUARANTE_IN_MONTH, guaranteInMonth);
        } else {
            bundle.putInt(GUARANTE_IN_MONTH, -1);
        }
        bundle.putDouble(PRICE, price);
        bundle.putDouble(PRICE_ORDER, priceOrder);
        if(minPrice != null) {
            bundle.putDouble(MIN_PRICE, minPrice);
        } else {
            bundle.putDouble(MIN_PRICE, -1);
        }

        bundle.putBoolean(IS_WORK, isWork);

        // A null purchase price leaves the key out, so later reads of PURCHASE_PRICE get the
        // Bundle default of 0.0.
        if(purchasePrice != null) {
            bundle.putDouble(PURCHASE_PRICE, purchasePrice);
        }

        ProductEditBottomSheetDialog productEditBottomSheetDialog = new ProductEditBottomSheetDialog();
        productEditBottomSheetDialog.setArguments(bundle);
        return productEditBottomSheetDialog;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // The window background is cleared to transparent, and requireNonNull fails at once if the
        // dialog has no window.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
        Objects.requireNonNull(bottomSheetDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        return bottomSheetDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_dialog_edit_product, container, false);
        // Binding here also wires onConfirmClick to btn_confirm through its @OnClick annotation.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs at the first onResume only, so a later one keeps body, the fields and the
        // listeners as the user left them.
        if (body == null) {
            init();
        }
    }

    /**
     * Fills the fields first and attaches the listeners afterwards. Because of this order,
     * checking the initial radio buttons does not fire the rgSale or rgGuarante handlers, and
     * setting etPrice or the first etSale text does not recompute the total, which starts from
     * PRICE_ORDER.
     */
    private void init() {

        sharedPrefManager = new SharedPrefManager(getContext());

        body = new EditProductBody();

        // A whole count is stored as an Integer and a fractional one as a Double, e.g. 2.0 becomes
        // 2 and 1.5 stays 1.5.
        body.setCount(getArguments().getDouble(COUNT) % 1 == 0 ? (Double.valueOf(getArguments().getDouble(COUNT))).intValue() : getArguments().getDouble(COUNT));

        // IS_DOUBLE decides whether a fractional count can be typed. Otherwise the count is shown
        // truncated, so 1.5 would appear as "1".
        if (getArguments().getBoolean(IS_DOUBLE)) {
            etCount.setText(String.valueOf(getArguments().getDouble(COUNT)));
            etCount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            etCount.setText(String.valueOf((Double.valueOf(getArguments().getDouble(COUNT))).intValue()));
            etCount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        body.setCustomerId(getArguments().getString(CUSTOMER_ID));
        tvMaster.setText(getArguments().getString(CUSTOMER));

        // A day guarantee wins when both are set. Both 0 and the -1 marker mean no guarantee, in
        // which case "no guarantee" is checked and the field shows "0".
        if(getArguments().getInt(GUARANTE_IN_DAY) != -1 && getArguments().getInt(GUARANTE_IN_DAY) != 0) {
            body.setGuaranteeInDay(getArguments().getInt(GUARANTE_IN_DAY));
            rbGuaranteInDay.setChecked(true);
            etGuarante.setText(String.valueOf(getArguments().getInt(GUARANTE_IN_DAY)));
        } else if(getArguments().getInt(GUARANTE_IN_MONTH) != -1 && getArguments().getInt(GUARANTE_IN_MONTH) != 0) {
                body.setGuaranteeInMonth(getArguments().getInt(GUARANTE_IN_MONTH));
                rbGuaranteInMonth.setChecked(true);
                etGuarante.setText(String.valueOf(getArguments().getInt(GUARANTE_IN_MONTH)));
            } else {
            rbNotGuarante.setChecked(true);
            etGuarante.setText("0");
        }

        // As with the count, whole prices go into the body as Integer, e.g. 250.0 becomes 250.
        if (getArguments().getDouble(PRICE) % 1 == 0) {
            body.setPrice(Double.valueOf(getArguments().getDouble(PRICE)).intValue());
        } else {
            body.setPrice(getArguments().getDouble(PRICE));
        }

        // Shown rounded up to 2 decimals, e.g. 12.5 becomes "12.50".
        etPrice.setText(BigDecimal.valueOf(getArguments().getDouble(PRICE))
                .setScale(2, BigDecimal.ROUND_CEILING).toString());

        if (getArguments().getDouble(PRICE_ORDER) % 1 == 0) {
            body.setOrderPrice(Double.valueOf(getArguments().getDouble(PRICE_ORDER)).intValue());
        } else {
            body.setOrderPrice(getArguments().getDouble(PRICE_ORDER));
        }

        tvFullPrice.setText(BigDecimal.valueOf(getArguments().getDouble(PRICE_ORDER)).setScale(2, BigDecimal.ROUND_CEILING).toString());
        // UTC offset in minutes, without daylight saving: e.g. a raw offset of 10800000 ms gives
        // 180.
        body.setUtc(TimeZone.getDefault().getRawOffset() / 60000);

        // Only works show the purchase row; for parts the row is hidden and no purchase price is
        // put into the body here.
        if (!getArguments().getBoolean(IS_WORK)) {
            llPurchase.setVisibility(View.GONE);
            tvEditProductKindTitle.setText("Изменение запчасти");
        } else {
            // A missing PURCHASE_PRICE reads as 0.0, which gives Integer 0 and the text "0.00".
            if (getArguments().getDouble(PURCHASE_PRICE) % 1 == 0) {
                body.setPurchasePrice(Double.valueOf(getArguments().getDouble(PURCHASE_PRICE)).intValue());
            } else {
                body.setPurchasePrice(getArguments().getDouble(PURCHASE_PRICE));
            }

            etPurchase.setText(BigDecimal.valueOf(getArguments().getDouble(PURCHASE_PRICE))
                    .setScale(2, BigDecimal.ROUND_CEILING).toString());
            tvEditProductKindTitle.setText("Изменение работы");
        }

        // Equal prices mean no discount. Otherwise the difference is shown as a ruble discount,
        // e.g. PRICE 100 and PRICE_ORDER 80 gives "20.00". The text is set before moneyTextWatcher
        // is attached, so it does not recompute the total.
        if (getArguments().getDouble(PRICE_ORDER) == getArguments().getDouble(PRICE)) {
            rbNotSale.setChecked(true);
            etSale.setEnabled(true);
        } else {
            rbSaleInRub.setChecked(true);
            double sale = getArguments().getDouble(PRICE) - getArguments().getDouble(PRICE_ORDER);
            etSale.setText(BigDecimal.valueOf(sale).setScale(2, BigDecimal.ROUND_CEILING).toString());
            etSale.addTextChangedListener(moneyTextWatcher);
        }

        tvEditProductTitle.setText(getArguments().getString(PRODUCT_NAME));

        // Both buttons only cancel the dialog, so no request is sent.
        btnCancel.setOnClickListener(view -> getDialog().cancel());
        btnCloseEditProduct.setOnClickListener(view -> getDialog().cancel());

        // Switching the discount mode empties etSale while the previous watcher, if any, is still
        // attached; that watcher's empty branch resets the total to the price text. The watchers
        // are then swapped so that only the one matching the mode remains.
        rgSale.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_sale_in_rub:
                    etSale.setEnabled(true);
                    etSale.setText("");
                    // Rubles accept decimals; percent accepts integers only, matching the
                    // Integer.parseInt in percentTextWatcher.
                    etSale.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    etSale.removeTextChangedListener(percentTextWatcher);
                    etSale.addTextChangedListener(moneyTextWatcher);
                    break;
                case R.id.rb_sale_in_percent:
                    etSale.setEnabled(true);
                    etSale.setText("");
                    etSale.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etSale.removeTextChangedListener(moneyTextWatcher);
                    etSale.addTextChangedListener(percentTextWatcher);
                    break;
                case R.id.rb_not_sale:
                    // Choosing no discount disables and empties the field. The existing total text
                    // is only reformatted to 2 decimals (if there is a price), not recomputed from
                    // the price.
                    etSale.setEnabled(false);
                    etSale.clearFocus();
                    etSale.setText("");
                    if (tvFullPrice.getText().toString().matches(".*\\d.*")) {
                        tvFullPrice.setText(BigDecimal.valueOf(Double.parseDouble(tvFullPrice.getText().toString())).setScale(2, BigDecimal.ROUND_CEILING).toString());
                    }
                    break;
            }
        });

        // "No guarantee" disables and empties the field. Day or month re-enables it and keeps
        // whatever number it already holds.
        rgGuarante.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_not_guarante:
                    etGuarante.setEnabled(false);
                    etGuarante.setText("");
                    break;
                case R.id.rb_guarante_in_day:
                case R.id.rb_guarante_in_month:
                    // Falls through into default only to reach its break.
                    etGuarante.setEnabled(true);
                default:
                    break;
            }
        });
        // Recomputes the total from the new price using the current discount mode, with the same
        // detach-and-reattach guard.
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etPrice.removeTextChangedListener(this);

                // An empty price (or a lone point) leaves the total empty.
                if (s.toString().equals("") || s.toString().equals(".")) {
                    tvFullPrice.setText("");
                    etPrice.addTextChangedListener(this);
                    return;
                }

                // Leading-zero rule again: "07" becomes "0" and is then used as the price.
                if (s.toString().charAt(0) == '0') {
                    etPrice.setText("0");
                    etPrice.setSelection(0);
                }

                // Without a discount (or with an empty one) the total is the price; a ruble or
                // percent discount is taken off it.
                Double price = Double.parseDouble(etPrice.getText().toString());

                // The length check skips an empty discount, which could not be parsed. Example in
                // percent mode: price 50 with 20 gives 50 - 10 = 40, shown as "40.00".
                if (rbSaleInRub.isChecked() && etSale.length() > 0) {
                    price = Math.abs(Double.parseDouble(etPrice.getText().toString()) - Double.parseDouble(etSale.getText().toString()));
                }

                if (rbSaleInPercent.isChecked() && etSale.length() > 0) {
                    price = Double.parseDouble(etPrice.getText().toString()) - Double.parseDouble(etPrice.getText().toString()) *
                            Double.parseDouble(etSale.getText().toString()) / 100;
                }

                etPrice.setSelection(etPrice.getText().length());
                tvFullPrice.setText(BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_CEILING).toString());
                etPrice.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Without discount access, the price and every discount control are disabled, so the user
        // cannot change the price or the discount here.
        if (!sharedPrefManager.getPriceAccess().discountSaleAccess) {
            rbSaleInRub.setEnabled(false);
            rbNotSale.setEnabled(false);
            rbSaleInPercent.setEnabled(false);
            etSale.setEnabled(false);
            etPrice.setEnabled(false);
        }

        // An emptied count is refilled with "1" at once. A lone point is not caught here; confirm
        // rejects it instead.
        etCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                etCount.removeTextChangedListener(this);
                if (etCount.getText().toString().equals("")) {
                    etCount.setText("1");
                }

                etCount.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The master text and the button both open the same picker.
        tvMaster.setOnClickListener(view -> {
            showMasterDialog();
        });

        btnOpenDialog.setOnClickListener(view -> {
            showMasterDialog();
        });
    }

    /**
     * Each call creates a new picker that starts with an empty list. Typing triggers a server
     * search, and choosing an item sets the master's name and customer id and then closes the
     * picker.
     */
    private void showMasterDialog() {
        SelectInputValueDialogFragment selectInputValueDialogFragment = SelectInputValueDialogFragment.getInstance(new ArrayList<>(), "Выберите мастера", "Введите значение", false);
        selectInputValueDialogFragment.setOnTextChangedListener(searchStr -> {
            // Each change to the search text starts a new request for the current shop and drops
            // the one before it. A subscription disposes itself after its first result.
            if (searchMasterDispose != null) {
                searchMasterDispose.dispose();
            }
            // The request runs on the io scheduler, and results arrive on the main thread, where
            // the hit list can be updated.
            searchMasterDispose = App.getRestController().getApi().getMastersByShopId(getArguments().getString(SHOP_ID), searchStr)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(masterResponse -> {
                        // Each master becomes a TextItem with its id and name, in the order the
                        // server returned them.
                        List<TextItem> textItems = new ArrayList<>();

                        for (MasterResponse.Datum datum : masterResponse.getData()) {
                            textItems.add(new TextItem(datum.getId(), datum.getName()));
                        }

                        selectInputValueDialogFragment.updateHitList(textItems);
                        searchMasterDispose.dispose();
                    }, throwable -> {
                        // Errors are only logged, so the hit list keeps its previous entries.
                        Log.d("EDIT_PRODUCT", "addMasterSearch: " + throwable.toString());
                    });
        });
        selectInputValueDialogFragment.setOnItemSelectListener(item -> {
            tvMaster.setText(item.getText());
            // The chosen id is sent only with the next confirm.
            body.setCustomerId(item.getItemId());
            selectInputValueDialogFragment.getDialog().cancel();
        });
        selectInputValueDialogFragment.show(getChildFragmentManager(), "showMasterDialog");
    }

    /**
     * Validates the total, price, purchase price and count, converts them to Integer where they
     * are whole, fills body and sends it. The dialog is not closed here; success only notifies the
     * listener.
     */
    @OnClick(R.id.btn_confirm)
    public void onConfirmClick() {

        Object price;
        Object orderPrice;
        Object purchasePrice;
        boolean isWork = getArguments().getBoolean(IS_WORK);
        // The discounted total becomes body's price, and the typed price becomes its order price.
        String sPrice = tvFullPrice.getText().toString();
        String sOrderPrice = etPrice.getText().toString();
        String sPurchasePrice = etPurchase.getText().toString();

        // Without a price (so without a total) or with a count of a lone point nothing is sent.
        if (!sPrice.matches(".*\\d.*") || !etCount.getText().toString().matches(".*\\d.*")) {
            Toast.makeText(getContext(), "Ошибка ввода", Toast.LENGTH_SHORT).show();
            return;
        }

        // drop a trailing decimal point
        if(sPrice.charAt(sPrice.length() - 1) == '.') {
            sPrice = sPrice.substring(0, sPrice.length() - 1);
        }

        // Same trimming for the typed price, e.g. "12." becomes "12".
        if(sOrderPrice.charAt(sOrderPrice.length() - 1) == '.') {
            sOrderPrice = sOrderPrice.substring(0, sOrderPrice.length() - 1);
        }

        if(isWork) {
            // The purchase price may be empty here; only a trailing point is removed.
            if(!sPurchasePrice.isEmpty() && sPurchasePrice.charAt(sPurchasePrice.length() - 1) == '.') {
                sPurchasePrice = sPurchasePrice.substring(0, sPurchasePrice.length() - 1);
            }
        }

        Double dPrice = Double.parseDouble(sPrice);
        Double dOrderPrice = Double.parseDouble(sOrderPrice);
        Double dPurchasePrice;

        // An empty purchase price counts as 0. For parts the hidden field is still parsed, but its
        // value is never put into body.
        if(sPurchasePrice.equals("")) {
            sPurchasePrice = "0";
        }

        dPurchasePrice = Double.parseDouble(sPurchasePrice);

        // A total above the typed price is rejected, e.g. a total of 120 against a price of 100.
        if(dPrice > dOrderPrice) {
            Toast.makeText(getContext(), "Ошибка ввода", Toast.LENGTH_SHORT).show();
            return;
        }

        // The minimum applies only to users without minPriceAccess, and only when a minimum was
        // given rather than -1. Example: a minimum of 50 and a total of 40 shows the toast with
        // "50.0".
        if (!sharedPrefManager.getPriceAccess().minPriceAccess && getArguments().getDouble(MIN_PRICE) != -1 && dPrice < getArguments().getDouble(MIN_PRICE)) {
            Toast.makeText(getContext(), "Цена не может быть ниже минимальной: " + getArguments().getDouble(MIN_PRICE), Toast.LENGTH_SHORT).show();
            return;
        }

        // Whole values are sent as Integer and fractional ones as Double, e.g. 40.0 is sent as 40
        // and 40.5 as 40.5.
        if (dPrice % 1 == 0) {
            price = dPrice.intValue();
        } else {
            price = dPrice;
        }

        if (dOrderPrice % 1 == 0) {
            orderPrice = dOrderPrice.intValue();
        } else {
            orderPrice = dOrderPrice;
        }

        if(isWork) {
            if (dPurchasePrice % 1 == 0) {
                purchasePrice = dPurchasePrice.intValue();
            } else {
                purchasePrice = dPurchasePrice;
            }
            body.setPurchasePrice(purchasePrice);
        }

        body.setPrice(price);
        body.setOrderPrice(orderPrice);

        // In whole-number mode, or when the value is whole, the count is converted by
        // BigDecimal.intValue, which truncates, so "2.0" becomes 2.
        if (!getArguments().getBoolean(IS_DOUBLE) || Double.parseDouble(etCount.getText().toString()) % 1 == 0) {
            body.setCount(new BigDecimal(Double.parseDouble(etCount.getText().toString())).intValue());
        } else {
            body.setCount(Double.parseDouble(etCount.getText().toString()));
        }

        body.setNode(tvNode.getText().toString());

        // An empty field or "no guarantee" sends zero for both units. Otherwise the chosen unit
        // gets the number and the other gets zero, e.g. 14 days is sent as day 14 and month 0.
        if(etGuarante.getText().toString().equals("") || rbNotGuarante.isChecked()) {
            body.setGuaranteeInMonth(0);
            body.setGuaranteeInDay(0);
        } else {
            if (rbGuaranteInDay.isChecked()) {
                body.setGuaranteeInDay(Integer.parseInt(etGuarante.getText().toString()));
                body.setGuaranteeInMonth(0);
            } else {
                body.setGuaranteeInDay(0);
                body.setGuaranteeInMonth(Integer.parseInt(etGuarante.getText().toString()));
            }
        }

        // Sent for the order and modify ids from the arguments. The body object is reused, so a
        // retry after an error sends it again with freshly read values.
        disposable = App.getRestController().getApi().editProduct(getArguments().getString(ORDER_ID), getArguments().getString(MODIFY_ID), body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(res -> {
                    Log.d("EDIT_PRODUCT", "res: " + res);
                    if (listener != null) {
                        listener.onSuccessEdit();
                    }
                }, throwable -> {
                    Log.d("EDIT_PRODUCT", "throwable: " + throwable);
                    Toast.makeText(getContext(), "Ошибка ввода", Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * Disposes the edit request so its callbacks cannot run after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Notified on the main thread once for each successful edit response.
     */
    public interface OnSuccessEditListener {
        void onSuccessEdit();
    }
}
