/*
 * Shows a paged, searchable list of works and materials for one shop, and returns the user's
 * chosen item, store, price and master to the calling screen as an activity result. Filter text,
 * sort order, the works/materials switches and the two selected price lists are kept in one Model,
 * and every change to them reloads page 1 through updateList. Scrolling to the end asks for the
 * next page, guarded by the loading flag and the last pending list request. Tapping an item runs a
 * chain of dialogs: store, then price (matched, picked or typed), then master. Choosing a master
 * finishes the activity with RESULT_OK.
 */
package garverel.android.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xwray.groupie.GroupAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import garverel.android.App;
import garverel.android.R;
import garverel.android.retrofit.data.MasterResponse;
import garverel.android.retrofit.data.PriceByModifyIdResponse;
import garverel.android.retrofit.data.WorksAndDetailResponse;
import garverel.android.ui.items.SetProductItem;
import garverel.android.ui.items.TextItem;
import garverel.android.ui.screens.dialogs.SelectInputValueDialogFragment;
import garverel.android.utils.SharedPrefManager;

public class MaterialAndWorkSearchActivity extends AppCompatActivity {

    /**
     * Sort orders sent to the server as the sort parameter of the list requests; onBtnSortClick
     * maps each sort dialog label to one of these.
     */
    public static final String NAME_ASC = "name ASC";
    public static final String NAME_DESC = "name DESC";
    public static final String NOMENCLATURE_GROUP_ASC = "nomenclatureGroup ASC";
    public static final String NOMENCLATURE_GROUP_DESC = "nomenclatureGroup DESC";
    public static final String COUNT_ASC = "count ASC";
    public static final String COUNT_DESC = "count DESC";
    public static final String PURCHASE_PRICE_ASC = "purchasePrice ASC";
    public static final String PURCHASE_PRICE_DESC = "purchasePrice DESC";
    /**
     * Number of items asked for per list request; page numbers start at 1.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Extra keys of the result intent built in showMastersDialog; SET_PRODUCT_ID and IS_SUBTRACT
     * are also read from the launching intent and copied through.
     */
    public static final String MASTER_ID = "master_id";
    public static final String MODIFY_ID = "modify_id";
    public static final String PRICE = "price";
    public static final String PRICE_ID = "priceId";
    public static final String STORE_ID = "storeId";
    public static final String SET_PRODUCT_ID = "setProductId";
    public static final String IS_SUBTRACT = "isSubtract";
    public static final String TAG = "MY_LOG/" + MaterialAndWorkSearchActivity.class.getSimpleName();

    @BindView(R.id.btn_close_work_search)
    Button btnCloseWorkSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_go_order_info_two)
    TextView btnGoOrderInfoTwo;
    @BindView(R.id.btn_sort)
    Button btnSort;
    @BindView(R.id.btn_filters)
    Button btnFilters;
    @BindView(R.id.rv_works_and_materials)
    RecyclerView rvWorksAndMaterials;
    @BindView(R.id.tv_work_price)
    TextView tvWorkPrice;
    @BindView(R.id.ll_work_price)
    LinearLayout llWorkPrice;
    @BindView(R.id.tv_material_price)
    TextView tvMaterialPrice;
    @BindView(R.id.ll_material_price)
    LinearLayout llMaterialPrice;
    /**
     * Every subscription started here is added to this list and disposed in onDestroy, so no
     * answer reaches the views after the activity is gone.
     */
    private List<Disposable> disposables = new ArrayList<>();
    /**
     * The list request last sent; updateList disposes it when it sends the next one.
     */
    private Disposable listRequest;

    private SharedPrefManager sharedPrefManager;

    /**
     * Holds SetProductItem rows only; the click listener casts every clicked item to
     * SetProductItem.
     */
    private GroupAdapter adapter;
    private Model model;
    /**
     * Current 1-based page. Reset to 1 by every search, filter, sort or price change; raised by
     * the scroll listener; lowered again when a later page fails.
     */
    private int page = 1;
    /**
     * True while another page may be requested. updateList sets it to false, and each answer or
     * failure sets it back to true.
     */
    private boolean loading = true;
    /**
     * Scroll measurements taken in onScrolled from the layout manager and used only to decide when
     * the end of the list is reached.
     */
    int pastVisiblesItems;
    int visibleItemCount;
    int totalItemCount;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be bound by ButterKnife before any listener or text is set on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_and_material_search);
        ButterKnife.bind(this);

        model = new Model();
        model.isMaterialShow = true;
        model.isWorksShow = true;
        sharedPrefManager = new SharedPrefManager(this);


        // A missing shop_id ends the screen with an exception, because every request here needs
        // the shop id.
        if (getIntent().getExtras().getString("shop_id") == null) {
            throw new RuntimeException("SHOP_ID not instance");
        } else {
            model.isMaterialShow = true;
            model.isWorksShow = true;
            // Double quotes are removed from the shop id, the price ids and the token before they
            // are used in requests.
            model.shopId = getIntent().getExtras().getString("shop_id").replaceAll("\"", "");

            // Splits the saved prices into the full list and the work-only list. Both selected
            // price ids then start from the first entry of the full list, so the saved price list
            // must not be empty.
            model.setPriceList(sharedPrefManager.getPrices());

            model.priceId = model.priceList.get(0).id.replaceAll("\"", "");
            model.workPriceId = model.priceList.get(0).id.replaceAll("\"", "");

            tvWorkPrice.setText(model.priceList.get(0).name);
            tvMaterialPrice.setText(model.priceList.get(0).name);

            adapter = new GroupAdapter();
            rvWorksAndMaterials.setAdapter(adapter);

            linearLayoutManager = new LinearLayoutManager(this);
            rvWorksAndMaterials.setLayoutManager(linearLayoutManager);
            // The token must be set before onResume sends the first list request.
            App.getRestController().setToken(sharedPrefManager.getAccesstoken().replaceAll("\"", ""));

            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Every edit of the search text starts a new search from page 1; updateList
                    // drops any request still pending.
                    model.filter = s.toString();
                    page = 1;
                    updateList(model, page);
                }
            });

            rvWorksAndMaterials.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    Log.d(TAG, "onScrolled: dx " + dx + " dy " + dy);
                    if (dy > 0) //check for scroll down
                    {
                        // Example: 5 rows visible, first visible position 15 and 20 items loaded
                        // gives 5 + 15 >= 20, so page 2 or later is requested.
                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                        Log.d(TAG, "onScrolled: dy > 0");
                        // The loading flag stops further page requests while a list request is
                        // pending. It goes back to true when that request is answered or fails.
                        if (loading) {
                            Log.d(TAG, "onScrolled: is loading");
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                loading = false;
                                page++;
                                updateList(model, page);
                                Log.d(TAG, "onScrolled: page " + page);
                            }
                        }
                    }
                }
            });


            // Each click first drops the store, price and price id left from an earlier click.
            // Items with stock in one or more stores must pick a store before pricing; others go
            // straight to the price check.
            adapter.setOnItemClickListener((item, view) -> {
                clear();
                if (((SetProductItem) item).getStores() != null && ((SetProductItem) item).getStores().size() > 0) {
                    showStoresDialog((SetProductItem) item);
                } else {
                    checkPrice((SetProductItem) item);
                }
            });
        }

    }

    /**
     * Resets the per-click selection so a value from a previous item can't reach the result
     * intent.
     */
    private void clear() {
        price = null;
        priceId = null;
        storeId = null;
    }

    /**
     * Asks the server for the prices of this product in the shop. If one equals the price shown on
     * the item, its price id is kept and the master dialog opens at once; in that case price stays
     * null. Otherwise the user picks from all returned prices, or with none returned checkPrefer
     * decides. A failed request is only logged and no dialog opens.
     */
    private void checkPrice(SetProductItem item) {
        Log.d(TAG, "getPricesByModifiId: model.shopId " + model.shopId + " getProductId " + item.getProductId());
        disposables.add(App.getRestController().getApi().getPricesByModifiId(model.shopId, item.getProductId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // The first returned price equal to the item's price wins and the return skips
                    // the picker below; items with no price never match.
                    for (PriceByModifyIdResponse.Datum datum: response.getData()) {
                        if (item.getPrice() != null && datum.getPrice() != null) {
                            if(item.getPrice() == Double.parseDouble(datum.getPrice().toString())){
                                priceId = datum.getPriceId();
                                showMastersDialog(item);
                                return;
                            }
                        }

                    }

                    // Each picker row shows the price name and its value cut to two decimals
                    // toward negative infinity, for example 12.345 shown as 12.34. The chosen row
                    // sets both price and price id.
                    if(response.getData().size()!= 0){
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        String[] prices = new String[response.getData().size()];

                        for (int i = 0; i < prices.length; i++) {
                            prices[i] = response.getData().get(i).getName() + ": " + BigDecimal.valueOf(response.getData().get(i).getPrice()).setScale(2, BigDecimal.ROUND_FLOOR).toString();
                        }

                        builder.setTitle("Выберите цену");
                        builder.setItems(prices, (dialog, which) -> {
                            price = response.getData().get(which).getPrice();
                            priceId = response.getData().get(which).getPriceId();
                            dialog.cancel();
                            showMastersDialog(item);
                        });
                        builder.show();

                    } else {
                        // No prices exist for this product, so a typed price may be the only way
                        // on.
                        checkPrefer(item);
                    }
                }, throwable -> {
                    Log.d(TAG, "getPricesByModifiId: throw " + throwable);

                }));
    }

    /**
     * Lets the user type a price only when the saved price access allows setting prices; otherwise
     * a toast is shown and the selection ends here.
     */
    private void checkPrefer(SetProductItem item) {
        if (!sharedPrefManager.getPriceAccess().setPriceAccess) {
            Toast.makeText(this, "Для этой работы (или запчасти) не установлена ни одна цена", Toast.LENGTH_SHORT).show();
        } else {
            showPriceInputDialog(item);
        }
    }

    /**
     * Opens a numeric input dialog. Empty or non-numeric input keeps the dialog open; a valid
     * number sets price, closes the dialog and moves on to the master dialog.
     */
    private void showPriceInputDialog(SetProductItem item) {
        SelectInputValueDialogFragment dialogFragment = SelectInputValueDialogFragment
                .getInputNumberInstance();

        dialogFragment.setOnConfirmClickListener(textItem -> {
            if (textItem.getText().length() == 0) {
                return;
            }

            // A typed price is cut down to two decimals and has no price id. Example: "7.999"
            // becomes 7.99. A lone "." is no number and is ignored like empty input.
            try {
                price = Double.valueOf(new BigDecimal(textItem.getText()).setScale(2, BigDecimal.ROUND_FLOOR).doubleValue());
            } catch (NumberFormatException e) {
                return;
            }

            // The dialog is closed only after the price was parsed, so bad input can be corrected
            // in place.
            dialogFragment.getDialog().cancel();
            showMastersDialog(item);
        });

        dialogFragment.show(getSupportFragmentManager(), "showPriceInputDialog");
    }

    /**
     * Lists every store of the item with its stock count. A store is accepted only if the integer
     * part of its count is not 0; the dialog then closes and the price check runs with the chosen
     * store id.
     */
    private void showStoresDialog(SetProductItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] stores = new String[item.getStores().size()];

        for (int i = 0; i < stores.length; i++) {
            stores[i] = item.getStores().get(i).getName() + ": " + item.getStores().get(i).getCount();
        }

        builder.setTitle("Выберите склад");
        builder.setItems(stores, (dialog, which) -> {
            // A refused store leaves the dialog open so another store can be picked.
            if (item.getStores().get(which).getCount().intValue() == 0) {
                Toast.makeText(this, "Не достаточно товара", Toast.LENGTH_SHORT).show();
                return;
            }
            storeId = item.getStores().get(which).getId();
            dialog.cancel();
            checkPrice(item);
        });
        builder.show();
    }

    /**
     * Price chosen or typed for the current click; stays null when the price matched the item's
     * own price.
     */
    private Double price = null;

    /**
     * Price id of the returned price that matched or was picked; stays null when the price was
     * typed.
     */
    private String priceId = null;

    /**
     * Store chosen in showStoresDialog; stays null for items without stores.
     */
    private String storeId = null;


    /**
     * Opens a searchable master picker that starts with no entries. Each text change queries the
     * shop's masters by that text and shows the answers as hints. Picking a master returns the
     * collected selection to the caller and closes this screen.
     */
    private void showMastersDialog(SetProductItem item) {
        SelectInputValueDialogFragment dialogFragment = SelectInputValueDialogFragment
                .getInstance(new ArrayList<>(), "Выберите мастера", "Введите значение",
                        false);

        // Every change sends its own request and each answer replaces the hint list, so a slower
        // older answer can overwrite a newer one.
        dialogFragment.setOnTextChangedListener(text -> {
            disposables.add(App.getRestController().getApi().getMastersByShopId(model.shopId, text)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(masterResponse -> {
                        List<TextItem> hintItems = new ArrayList<>();

                        // Each hint keeps the master id as item id and shows the master's name;
                        // that id becomes MASTER_ID in the result.
                        for (MasterResponse.Datum datum : masterResponse.getData()) {
                            hintItems.add(new TextItem(datum.getId(), datum.getOrigName()));
                        }

                        dialogFragment.updateHitList(hintItems);
                    }, throwable -> {
                        Log.d(TAG, "addMasterSearch: " + throwable.toString());
                    }));
        });

        dialogFragment.setOnItemSelectListener(masterItem -> {

            Intent intent = new Intent();
            intent.putExtra(MASTER_ID, masterItem.getItemId());
            intent.putExtra(MODIFY_ID, item.getProductId());
            // PRICE, PRICE_ID and STORE_ID may each be null, depending on which path the price and
            // store dialogs took.
            intent.putExtra(PRICE, price);
            intent.putExtra(PRICE_ID, priceId);
            intent.putExtra(STORE_ID, storeId);

            // getBoolean gives false when the launching intent has no IS_SUBTRACT extra.
            if (getIntent().getExtras() != null) {
                intent.putExtra(SET_PRODUCT_ID, getIntent().getExtras().getString(SET_PRODUCT_ID));
                intent.putExtra(IS_SUBTRACT, getIntent().getExtras().getBoolean(IS_SUBTRACT));
            }

            // The result must be set before finish so the calling screen receives it.
            setResult(RESULT_OK, intent);
            dialogFragment.getDialog().cancel();
            finish();

        });

        dialogFragment.show(getSupportFragmentManager(), "master_select");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the list from page 1 each time the screen is shown again, including the first
        // time after onCreate, so a later page isn't appended a second time.
        page = 1;
        updateList(model, page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing also drops any list or master request still pending.
        for (Disposable disposable: disposables) {
            disposable.dispose();
        }
    }

    @OnClick(R.id.ll_material_price)
    public void onMaterialPriceClick() {
        // Lists all saved prices, works and materials alike. The choice sets the price id used by
        // the combined and materials-only requests and reloads page 1.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] priceList = new String[model.priceList.size()];

        for (int i = 0; i < model.priceList.size(); i++) {
            priceList[i] = model.priceList.get(i).name;
        }

        builder.setItems(priceList, (dialog, which) -> {
            model.priceId = model.priceList.get(which).id;
            tvMaterialPrice.setText(model.priceList.get(which).name);
            page = 1;
            updateList(model, page);
        });
        builder.show();

    }

    @OnClick(R.id.ll_work_price)
    public void onWorkPriceClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Only prices flagged as work prices are offered here. The choice sets the work price id
        // used by the combined and works-only requests.
        String[] priceList = new String[model.workPriceList.size()];

        for (int i = 0; i < model.workPriceList.size(); i++) {
            priceList[i] = model.workPriceList.get(i).name;
        }

        builder.setItems(priceList, (dialog, which) -> {
            Log.d(TAG, "onWorkPriceClick: " + model.workPriceList.get(which).id + " " + model.workPriceList.get(which).name);
            model.workPriceId = model.workPriceList.get(which).id;
            tvWorkPrice.setText(model.workPriceList.get(which).name);
            page = 1;
            updateList(model, page);
        });
        builder.show();
    }

    @OnClick(R.id.btn_filters)
    public void onBtnFilterClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Row 0 shows both kinds, row 1 works only, row 2 materials only. The price selector for a
        // hidden kind is hidden too.
        String[] filters = {"Работы и материалы", "Только работы", "Только материалы"};
        builder.setItems(filters, (dialog, which) -> {
            page = 1;
            switch (which) {
                case 0:
                    model.isWorksShow = true;
                    model.isMaterialShow = true;
                    llMaterialPrice.setVisibility(View.VISIBLE);
                    llWorkPrice.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    model.isWorksShow = true;
                    model.isMaterialShow = false;
                    llMaterialPrice.setVisibility(View.GONE);
                    llWorkPrice.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    model.isWorksShow = false;
                    model.isMaterialShow = true;
                    llMaterialPrice.setVisibility(View.VISIBLE);
                    llWorkPrice.setVisibility(View.GONE);
                    break;
            }

            updateList(model, page);
        });
        builder.show();
    }

    @OnClick(R.id.btn_sort)
    public void onBtnSortClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Options depend on the works/materials switches. With works only, the two options mapped
        // to COUNT_ASC and COUNT_DESC are left out.
        String[] filters = {};

        if (model.isWorksShow && model.isMaterialShow) {
            filters = new String[]{
                    "Наименование: по возрастанию",
                    "Наименование: по убыванию",
                    "Группа: по возрастанию",
                    "Группа: по убыванию",
                    "Остатки: по возрастанию",
                    "Остатки: по убыванию",
                    "Закупочная цена: по возрастанию",
                    "Закупочная цена: по убыванию"
            };
        }

        if (model.isWorksShow && !model.isMaterialShow) {
            filters = new String[]{
                    "Наименование: по возрастанию",
                    "Наименование: по убыванию",
                    "Группа: по возрастанию",
                    "Группа: по убыванию",
                    "Закупочная цена: по возрастанию",
                    "Закупочная цена: по убыванию"
            };
        }

        if (!model.isWorksShow && model.isMaterialShow) {
            filters = new String[]{
                    "Наименование: по возрастанию",
                    "Наименование: по убыванию",
                    "Группа: по возрастанию",
                    "Группа: по убыванию",
                    "Остатки: по возрастанию",
                    "Остатки: по убыванию",
                    "Закупочная цена: по возрастанию",
                    "Закупочная цена: по убыванию"
            };
        }

        // The switch matches the chosen label text, so each label in the arrays above must equal
        // one case label exactly; a label with no case leaves the sort unchanged but still
        // reloads.
        final String[] finalFilters = filters;
        builder.setItems(filters, (dialog, which) -> {
            page = 1;

            switch (finalFilters[which]) {
                case ("Наименование: по возрастанию"):
                    model.sort = NAME_ASC;
                    break;

                case ("Наименование: по убыванию"):
                    model.sort = NAME_DESC;
                    break;

                case ("Группа: по возрастанию"):
                    model.sort = NOMENCLATURE_GROUP_ASC;
                    break;

                case ("Группа: по убыванию"):
                    model.sort = NOMENCLATURE_GROUP_DESC;
                    break;

                case ("Остатки: по возрастанию"):
                    model.sort = COUNT_ASC;
                    break;

                case ("Остатки: по убыванию"):
                    model.sort = COUNT_DESC;
                    break;

                case ("Закупочная цена: по возрастанию"):
                    model.sort = PURCHASE_PRICE_ASC;
                    break;

                case ("Закупочная цена: по убыванию"):
                    model.sort = PURCHASE_PRICE_DESC;
                    break;


            }
            updateList(model, page);
        });
        builder.show();
    }



    /**
     * Sends one list request, chosen by the switches: works and details together with both price
     * ids, works only with the work price id and device type, or details only with the material
     * price id. Answers become SetProductItem rows. Page 1 replaces the adapter contents and later
     * pages are appended.
     */
    private void updateList(Model model, int pageNumber) {

        Log.d(TAG, "updateList: " + model.priceList.get(0).name);
        // A newer list request replaces a pending one, so an older answer can't replace newer
        // results. No next page is asked for until this request is answered or fails.
        if (listRequest != null) {
            listRequest.dispose();
        }
        // Blocks the scroll listener from asking for yet another page until this request ends.
        loading = false;
        if (model.isWorksShow && model.isMaterialShow) {
            Log.d(TAG, "updateList:THIS ");
            disposables.add(listRequest = App.getRestController().getApi()
                    .getWorksAndDetails(model.shopId, model.priceId, model.workPriceId, model.filter,
                            model.sort, page, PAGE_SIZE, null, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(response -> {

                        Log.d(TAG, "updateList ALL: " + response);
                        List<SetProductItem> setProductItems = new ArrayList<>();
                        // Null fields get defaults: empty text, no images, zero counts, zero
                        // purchase price. A null price stays null so checkPrice treats the item as
                        // having no price.
                        for (WorksAndDetailResponse.Datum datum : response.getData()) {
                            Log.d(TAG, "updateList:ALL " +datum.getPrice());
                            Log.d(TAG, "updateList:ALL " +datum.getPurchasePrice());
                            // Price text may hold search highlight tags; they are removed before
                            // parsing, so "<b class=\"find-text\" >150</b>" becomes 150.0. In this
                            // branch the work flag comes from each answer.
                            setProductItems.add(new SetProductItem(
                                    datum.getModifyId() == null ? "" : datum.getModifyId(),
                                    datum.getIsWork() == null ? false : datum.getIsWork(),
                                    datum.getOrigName() == null ? "" : datum.getOrigName(),
                                    datum.getNomenclatureGroup() == null ? "" : datum.getNomenclatureGroup()
                                            .getName(),
                                    datum.getImages() == null ? 0 : datum.getImages().size(),
                                    datum.getCount() == null ? 0 : datum.getCount().intValue(),
                                    datum.getPrice() == null ? null : Double.parseDouble(datum.getPrice().toString().replaceAll("<b class=\"find-text\" >", "").replaceAll("</b>", "")),
                                    datum.getPurchasePrice() == null ? 0d : Double.parseDouble(datum.getPurchasePrice().toString().replaceAll("<b class=\"find-text\" >", "").replaceAll("</b>", "")),
                                    datum.getDeliveryCount() == null ? 0 : datum.getDeliveryCount().intValue(),
                                    datum.getStores()
                            ));
                        }

                        // Page 1 replaces the list contents. Each page allows the next page
                        // request again.
                        if (pageNumber == 1) {
                            adapter.clear();
                            adapter.updateAsync(setProductItems);
                            loading = true;
                        } else {
                            // Later pages are appended without clearing, so rows already shown
                            // keep their positions.
                            adapter.addAll(setProductItems);
                            loading = true;
                        }

                    }, throwable -> {
                        Log.d(TAG, "updateList throwable: " + throwable);
                        // A failed next page is asked for again by the next scroll.
                        if (pageNumber > 1) {
                            page--;
                        }
                        loading = true;
                    }));

        } else if (model.isWorksShow) {
            // Works-only request; device type and the work price id narrow the list.
            disposables.add(listRequest = App.getRestController().getApi()
            .getWorks(model.shopId, model.workPriceId, model.filter, model.sort, page, PAGE_SIZE, model.typeDeviceId, 1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(response -> {
                Log.d(TAG, "updateList res: ONLY WORK " + response);
                List<SetProductItem> setProductItems = new ArrayList<>();

                for (WorksAndDetailResponse.Datum datum : response.getData()) {
                    Log.d(TAG, "onWorkPriceClick: " + datum);
                    Log.d(TAG, "onWorkPriceClick: " + datum.getPrice());
                    // Every row from this request is marked as a work, whatever the answer says.
                    SetProductItem item = new SetProductItem(
                            datum.getModifyId() == null ? "" : datum.getModifyId(),
                            true,
                            datum.getOrigName() == null ? "" : datum.getOrigName(),
                            datum.getNomenclatureGroup() == null ? "" : datum.getNomenclatureGroup()
                                    .getName(),
                            datum.getImages() == null ? 0 : datum.getImages().size(),
                            datum.getCount() == null ? 0 : datum.getCount().intValue(),
                            datum.getPrice() == null ? null : Double.parseDouble(datum.getPrice().toString().replaceAll("<b class=\"find-text\" >", "").replaceAll("</b>", "")),
                            datum.getPurchasePrice() == null ? 0d : Double.parseDouble(datum.getPurchasePrice().toString().replaceAll("<b class=\"find-text\" >", "").replaceAll("</b>", "")),
                            datum.getDeliveryCount() == null ? 0 : datum.getDeliveryCount().intValue(),
                            datum.getStores()
                    );
                    setProductItems.add(item);

                }

                // Same replace-or-append rule as the combined list.
                if (pageNumber == 1) {
                    adapter.clear();
                    adapter.updateAsync(setProductItems);
                    loading = true;
                } else {
                    adapter.addAll(setProductItems);
                    loading = true;
                }

            }, throwable -> {
                Log.d(TAG, "updateList throwable: " + throwable);
                // A failed next page is asked for again by the next scroll.
                if (pageNumber > 1) {
                    page--;
                }
                loading = true;
            }));

        } else if (model.isMaterialShow) {

            // Materials-only request, priced by the material price id.
            disposables.add(listRequest = App.getRestController().getApi()
                    .getDetails(model.shopId, model.priceId, model.filter, model.sort, page, PAGE_SIZE, model.typeDeviceId, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(response -> {
                        Log.d(TAG, "updateList ONLY MATERIALS: " + response);
                        List<SetProductItem> setProductItems = new ArrayList<>();
                        for (WorksAndDetailResponse.Datum datum : response.getData()) {
                            // Every row from this request is marked as not a work.
                            setProductItems.add(
                                    new SetProductItem(
                                            datum.getModifyId() == null ? "" : datum.getModifyId(),
                                            false,
                                            datum.getOrigName() == null ? "" : datum.getOrigName(),
                                            datum.getNomenclatureGroup() == null ? "" : datum.getNomenclatureGroup()
                                                    .getName(),
                                            datum.getImages() == null ? 0 : datum.getImages().size(),
                                            datum.getCount() == null ? 0 : datum.getCount().intValue(),
                                            datum.getPrice() == null ? null : Double.parseDouble(datum.getPrice().toString().replaceAll("<b class=\"find-text\" >", "").replaceAll("</b>", "")),
                                            datum.getPurchasePrice() == null ? 0d : Double.parseDouble(datum.getPurchasePrice().toString().replaceAll("<b class=\"find-text\" >", "").replaceAll("</b>", "")),
                                            datum.getDeliveryCount() == null ? 0 : datum.getDeliveryCount().intValue(),
                                            datum.getStores()
                                    ));
                        }
                        // Same replace-or-append rule as the combined list.
                        if (pageNumber == 1) {
                            Log.d(TAG, "updateList:  adapter.updateAsync(setProductItems) ");
                            adapter.clear();
                            adapter.updateAsync(setProductItems);
                            loading = true;
                        } else {
                            adapter.addAll(setProductItems);
                            loading = true;
                        }
                    }, throwable -> {
                        Log.d(TAG, "updateList throwable: " + throwable);
                        // A failed next page is asked for again by the next scroll.
                        if (pageNumber > 1) {
                            page--;
                        }
                        loading = true;
                    }));

        }
    }

    @OnClick(R.id.btn_close_work_search)
    public void onCloseBtnClick() {
        // Leaves without setting a result, so the caller gets no selection.
        onBackPressed();
    }


    /**
     * Holds the search state that every list request reads: shop, selected price ids, filter text,
     * sort order and which kinds are shown.
     */
    private class Model {

        private String shopId = "";
        private List<SharedPrefManager.Price> priceList = new ArrayList<>();
        private List<SharedPrefManager.Price> workPriceList = new ArrayList<>();
        private String typeDeviceId = "";
        private String filter = "";
        /**
         * Lists start sorted by name ascending until the sort dialog changes it.
         */
        private String sort = NAME_ASC;
        private boolean isMaterialShow;
        private boolean isWorksShow;
        private String priceId;
        private String workPriceId;

        /**
         * Keeps the full list and appends each work-flagged price to workPriceList, which feeds
         * the work price selector. Called once, from onCreate.
         */
        public void setPriceList(List<SharedPrefManager.Price> priceList) {
            this.priceList = priceList;
            for (SharedPrefManager.Price price : priceList) {
                Log.d(TAG, "setPriceList: " + price);
                if(price.isWork) {
                    workPriceList.add(price);
                }
            }
        }
    }
}
