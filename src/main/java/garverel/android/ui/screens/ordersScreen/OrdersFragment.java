/*
 * Shows a paged, filterable list of orders for the current user and, when the user has shop
 * access, for a chosen shop. onCreateView binds the views and builds buttons from the user's saved
 * filters. It also fills the shop dropdown and home-button menu, creates a single
 * RequestParameters object and sends the first request. Clicks, search text, swipe-to-refresh and
 * shop switches all change requestParams or ordersUri and send a new request; replies come back to
 * requestCallback, which updates counters, checkboxes and the shop indicators. requestCallback
 * then compares the current parameter string with the previous one to decide whether to reset,
 * replace or append the list before showRecyclerView builds a fresh adapter. Paging state lives in
 * page, total, availabeOrdersSize and flagNewPageAlreadyDownloaded, and sharedPrefManager keeps
 * the request parameters and the scroll position.
 */
package garverel.android.ui.screens.ordersScreen;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import garverel.android.R;
import garverel.android.data.FilterButton;
import garverel.android.data.Order;
import garverel.android.data.OrderFilter;
import garverel.android.data.Orders;
import garverel.android.data.RequestParameters;
import garverel.android.data.ShopAccess;
import garverel.android.data.User;
import garverel.android.requests.MyListener;
import garverel.android.requests.RequestToGarverel;
import garverel.android.ui.screens.MainActivity;
import garverel.android.ui.screens.auth.LoginActivity;
import garverel.android.ui.screens.createOrder.CreateOrderActivity;
import garverel.android.ui.screens.filter.FilterActivity;
import garverel.android.utils.MyLog;
import garverel.android.utils.SharedPrefManager;

/**
 * Acts as its own MyListener for network replies, with requestCallback and connectionFailed as the
 * entry points, and as the click listener for the three quick-filter checkboxes.
 */
public class OrdersFragment extends Fragment implements MyListener, View.OnClickListener {

    /**
     * Holds the single instance handed out by getInstance.
     */
    static OrdersFragment fragment;

    private Disposable refreshDispose;
    public static final String TAG = "MY_LOG" + OrdersFragment.class.getSimpleName();

    private SharedPrefManager sharedPrefManager;

    public ArrayList<ShopAccess> shopsAccessArraylist;
    private ImageButton btnHome;
    private TextView tvHomeCounter;
    private Button btnCreateOrder;
    private TextView userNameTxt;
    private TextView userRoleTxt;
    public String requestOrdersUriString;
    public RequestParameters requestParams;
    private User user;
    private final String BASE_URL =  "https://api.orders-service.example";
    /**
     * Relative path of the orders endpoint, replaced with "/shops/<id>/orders" once a shop is
     * chosen. requestCallback takes the third segment after splitting on "/": "/shops/42/orders"
     * gives "", "shops", "42", "orders", so the shop id is "42", while this default gives
     * "orders".
     */
    private String ordersUri = "/company/orders";

    /**
     * Total number of orders the server reports for the current parameters; with pageSize and page
     * it caps availabeOrdersSize.
     */
    public int total;
    /**
     * Last page number reported by the server; getOrdersNewPage asks for page + 1.
     */
    private int page = 0;
    /**
     * Page size for requests after the first portion; getOrders and getOrdersNewPage both write it
     * into requestParams.
     */
    public int pageSize = 30;
    public int pageStart = 1;
    public int pageEnd = 3;

    /**
     * Counters taken from each parsed response; three of them are shown next to the quick-filter
     * checkboxes.
     */
    public int ownOrders;
    public int urgentOrders;
    public int deadline;
    public int statusDeadline;
    public int giveOrders;

    public ArrayList<Order> orderArrayList;
    public String requestParamsStr;

    public SwipeRefreshLayout mSwipeRefreshLayout;

    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;

    /**
     * Set to true when the scroll listener starts loading the next page and cleared after a reply
     * is parsed, so a scroll burst sends at most one page request.
     */
    public boolean flagNewPageAlreadyDownloaded;

    /**
     * Empty until the first reply is parsed; afterwards it holds
     * requestParams.getAllParametersString() as of the last handled reply, and requestCallback
     * compares it to detect changed filters.
     */
    public String previousRequestParametersString = "";

    public String clickedOnFilterPreviousValue;
    public String clickedOnFilterName = "";

    private CheckBox cbUrgentFilter;
    private CheckBox cbIsOwnFilter;
    private CheckBox cbDeadLineFilter;

    public LinearLayout linearLayout_filter_isOwn;
    public LinearLayout linearLayout_filter_isDeadline;
    public LinearLayout linearLayout_filter_isUrgent;

    public ImageView img_isOwnOrderFilter;
    public ImageView img_isDeadlineOrderFilter;
    public ImageView img_isUrgentOrderFilter;

    public TextView txt_isOwnOrders_count;
    public TextView txt_isDeadlineOrders_count;
    public TextView txt_isUrgentOrders_count;

    public EditText mSearchView;
    /**
     * Incremented once for each reply that parses as a JSON object.
     */
    public int numberOfRequestsCompleted;
    public Spinner spinner_shops;
    public LinearLayout linearLayout_filters;
    public ArrayList<FilterButton> savedFiltersArraylist;

    /**
     * First fully visible row of the list, saved through sharedPrefManager so an append can scroll
     * back to it after the adapter is rebuilt.
     */
    public int currentVisiblePosition;
    /**
     * Page size used for the first request after a reset, and the cap for availabeOrdersSize when
     * that count is zero.
     */
    public final int firstTimePortionSize = 30;
    /**
     * How close to the end of the loaded orders the scroll position must come before the next page
     * is requested; with 30 loaded, position 20 or more triggers.
     */
    public final int ordersBeforeEndOfAvailable = 10;

    /**
     * Tells requestCallback how to merge the next reply: "end" appends to orderArrayList, "start"
     * keeps the list as it is, and any other value replaces it.
     */
    public String addNewOrderToThe = "";
    /**
     * Number of orders treated as loaded; zero means requestCallback must recompute it from total
     * and firstTimePortionSize.
     */
    public int availabeOrdersSize = 0;

    /**
     * Name and color of a shop just picked, held until the next reply arrives so the label and
     * spinner tint change together with the list; the name is cleared once shown.
     */
    public String activeShopNameAcceptInResponce = "";
    public String activeShopColorAcceptInResponce = "";

    /**
     * Used as the menu item order value to mark the shop entries of the home button's context
     * menu; the item id holds the shop's index.
     */
    public static final int CHANGE_HOME_ORDER = 1;

    View view;

    private OrdersViewModel viewModel;



    /**
     * Creates the fragment lazily on the first call and returns the same object on every later
     * call.
     */
    public static OrdersFragment getInstance(){
        if (fragment==null){
            fragment = new OrdersFragment();
        }
            return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public OrdersFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frament_orders, container, false);
        ButterKnife.bind(this, view);

        // The cast requires the hosting activity to be MainActivity, which also supplies the
        // preference manager.
        sharedPrefManager = ((MainActivity)getActivity()).getSharedPreferences();

        shopsAccessArraylist = sharedPrefManager.getUser().getShopsAccessArraylist();
        cbUrgentFilter = (CheckBox)view.findViewById(R.id.cb_urgent_filter);
        cbIsOwnFilter = (CheckBox)view.findViewById(R.id.cb_is_own_filter);
        cbDeadLineFilter = (CheckBox)view.findViewById(R.id.cb_deadline_filter);
        btnHome = view.findViewById(R.id.btn_home_select);
        tvHomeCounter = (TextView) view.findViewById(R.id.tv_home_counter);
        btnCreateOrder = view.findViewById(R.id.btn_add_order);
        // The create-order and home controls stay hidden until requestCallback has a parsed reply
        // and knows which shop is active.
        btnCreateOrder.setVisibility(View.INVISIBLE);
        btnHome.setVisibility(View.GONE);
        tvHomeCounter.setVisibility(View.GONE);

        // Opens the filter screen; nothing in this fragment reads a result back from it.
        Button btnFilter = view.findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(v->{
            Intent intent = new Intent(getActivity(), FilterActivity.class);
            getActivity().startActivity(intent);
        });

        cbUrgentFilter.setOnClickListener(this);
        cbIsOwnFilter.setOnClickListener(this);
        cbDeadLineFilter.setOnClickListener(this);
        // A click only opens the context menu; the entries are built each time by the listener
        // below and handled in onContextItemSelected.
        btnHome.setOnClickListener(View::showContextMenu);
        btnHome.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
            if (shopsAccessArraylist!=null){
                for (ShopAccess shopAccess : shopsAccessArraylist) {
                    // Group 0, item id equal to the shop's list index, order CHANGE_HOME_ORDER and
                    // the shop name as title; onContextItemSelected uses the index to look the
                    // shop up again.
                    menu.add(0, shopsAccessArraylist.indexOf(shopAccess), CHANGE_HOME_ORDER, shopAccess.getName());
                }
            }
        });
        userNameTxt =  (TextView)view.findViewById(R.id.txt_userName);
        userRoleTxt =  (TextView)view.findViewById(R.id.txt_userRole);

        linearLayout_filter_isOwn = (LinearLayout)view.findViewById(R.id.linearLayout_filter_isOwn);
        linearLayout_filter_isDeadline = (LinearLayout)view.findViewById(R.id.linearLayout_filter_isDeadline);
        linearLayout_filter_isUrgent = (LinearLayout)view.findViewById(R.id.linearLayout_filter_isUrgent);

        img_isOwnOrderFilter = (ImageView)view.findViewById(R.id.img_isOwnOrderFilter);
        img_isDeadlineOrderFilter = (ImageView)view.findViewById(R.id.img_isDeadlineOrderFilter);
        img_isUrgentOrderFilter = (ImageView)view.findViewById(R.id.img_isUrgentOrderFilter);

        txt_isOwnOrders_count = (TextView)view.findViewById(R.id.txt_isOwnOrders_count);
        txt_isDeadlineOrders_count = (TextView)view.findViewById(R.id.txt_isDeadlineOrders_count);
        txt_isUrgentOrders_count = (TextView)view.findViewById(R.id.txt_isUrgentOrders_count);

        mSearchView = (EditText)view.findViewById(R.id.mSearchView);
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        spinner_shops = (Spinner)view.findViewById(R.id.spinner_shops);
        linearLayout_filters = (LinearLayout)view.findViewById(R.id.linearLayout_filters);

        user = sharedPrefManager.getUser();
        savedFiltersArraylist = new ArrayList<>();
        // Each stored filter becomes a FilterButton added to the filters row and remembered in
        // savedFiltersArraylist for later highlighting.
        ArrayList<JsonObject> orderFilters = user.getOrderFiltersArrayList();
        for (int i = 0; i <orderFilters.size() ; i++) {
            FilterButton filterButton = new FilterButton(getContext(), new OrderFilter(orderFilters.get(i)));
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // requestParams is assigned further down in this method, before any click can
                    // arrive. Clicking the active saved filter turns it off and clears its status
                    // ids. Clicking any other button, whether another filter or none was active,
                    // makes it the active filter and clears the three quick flags, so saved and
                    // quick filters never combine.
                    if (requestParams.getFilterId().equals(filterButton.getFilterId())){
                        requestParams.setFilterId("");
                        requestParams.setStatusIds(new ArrayList<String>());
                    }
                    else if ((!requestParams.getFilterId().equals(filterButton.getFilterId()))&&(!requestParams.getFilterId().equals(""))) {
                        requestParams.setFilterId(filterButton.getFilterId());
                        requestParams.setStatusIds(filterButton.getStatusIds());
                        requestParams.setIsOwn("");
                        requestParams.setIsDeadline("");
                        requestParams.setIsUrgent("");
                    }
                    else if (requestParams.getFilterId().equals("")) {
                        requestParams.setFilterId(filterButton.getFilterId());
                        requestParams.setStatusIds(filterButton.getStatusIds());
                        requestParams.setIsOwn("");
                        requestParams.setIsDeadline("");
                        requestParams.setIsUrgent("");
                    }
                    // Reloads page 1 with the new filter; requestCallback then highlights the
                    // matching button.
                    requestWithFilters();
                }
            });
            savedFiltersArraylist.add(filterButton);
            linearLayout_filters.addView(filterButton);
        }

        // Starts with no saved filter highlighted and all checkboxes unchecked, in line with a
        // fresh RequestParameters.
        resetAllSavedButtonsBg();
        resetFilters("");

        // Resets paging and the saved scroll position so a new view does not restore a position
        // from an earlier list.
        availabeOrdersSize = 0;
        page = 0;
        sharedPrefManager.saveRecyclerViewCurrentVisiblePosition(0);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView_orders);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayout navigationView = getActivity().findViewById(R.id.bottom_nav);

        // Hides the bottom navigation while scrolling down and shows it again when scrolling up
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Guard flags so that each scroll event does not restart an animation that is already
            // running in the same direction.
            boolean startHide, startShow;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.d("SCROLL", "onScrolled: dx "+dx+" dy "+dy);
                // A dy of zero, which RecyclerView reports after a layout pass, counts as upward,
                // so the bottom bar is shown.
                if(dy <=0) {
                    if (!startShow){
                        navigationView.clearAnimation();
                        navigationView.animate()
                                .translationY(0)
                                .setDuration(200)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        startShow = true;
                                    }
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        startShow = false;
                                    }
                                    @Override
                                    public void onAnimationCancel(Animator animation) {}
                                    @Override
                                    public void onAnimationRepeat(Animator animation) {}
                                }).start();
                        // Setting the flag right after start, and not only in onAnimationStart,
                        // blocks a repeat start from the very next scroll event.
                        startShow=true;
                    }
                }
                else if (dy>0) {
                    if (!startHide){
                        navigationView.clearAnimation();
                        navigationView.animate()
                                .translationY(navigationView.getHeight())
                                .setDuration(200)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        startHide = true;
                                    }
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        startHide = false;
                                    }
                                    @Override
                                    public void onAnimationCancel(Animator animation) {}
                                    @Override
                                    public void onAnimationRepeat(Animator animation) {}
                                }).start();
                    }
                }
            }
        });
        requestParams = new RequestParameters();
        // All double quotes are stripped from the stored token, so "\"abc\"" is sent as abc; the
        // same stripping recurs wherever the token is read.
        requestParams.setAccess_token(sharedPrefManager.getAccesstoken().replaceAll("\"", ""));
        // The first request asks for firstTimePortionSize orders; getOrders later overwrites this
        // with pageSize, and both are 30 here.
        requestParams.setPageSize(String.valueOf(firstTimePortionSize));

        sharedPrefManager.saveRequestParameters(requestParams);

        ArrayList<String> spinnerText = new ArrayList<>();

        // userRoleTxt shows the role, or the first shop's name when shops exist; the shop
        // switchers compare against this text to tell whether the picked shop is already active.
        userRoleTxt.setText(sharedPrefManager.getRole().replaceAll("\"", ""));
        if (shopsAccessArraylist.size()>0){
            userRoleTxt.setText(shopsAccessArraylist.get(0).getName());
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                // BlendModeColorFilter needs API 29 (Q); older devices use the PorterDuff
                // overload. Color.parseColor throws IllegalArgumentException if the shop's color
                // string is not a valid color.
                spinner_shops.getBackground().setColorFilter(new BlendModeColorFilter(Color.parseColor(shopsAccessArraylist.get(0).getColor()),BlendMode.SRC_ATOP));
            }else{
                spinner_shops.getBackground().setColorFilter(Color.parseColor(shopsAccessArraylist.get(0).getColor()),PorterDuff.Mode.SRC_ATOP);
            }
            // With any shop access, the list starts on the first shop's orders instead of the
            // company path.
            setOrdersUri("/shops/"+shopsAccessArraylist.get(0).getId()+"/orders");
        }
        for (int i = 0; i < shopsAccessArraylist.size(); i++) {
            spinnerText.add(shopsAccessArraylist.get(i).getName());
            MyLog.i("SPINNER", "adding: "+shopsAccessArraylist.get(i).getName());
        }

        // Each dropdown row gets its own click listener, so a choice is handled here and not
        // through the spinner's selection callback.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.support_simple_spinner_dropdown_item, spinnerText){
            @Override
            public View getDropDownView(final int position, View convertView, ViewGroup parent) {
                final View view = super.getDropDownView(position, convertView, parent);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyLog.i("id: ", ""+shopsAccessArraylist.get(position).getId());
                        // Only a shop different from the one named in userRoleTxt resets the
                        // state; picking the current shop just closes the dropdown.
                        if (!userRoleTxt.getText().toString().trim().equals(shopsAccessArraylist.get(position).getName())) {
                            // Same reset sequence as onContextItemSelected: new path, pending name
                            // and color, cleared filters and list, empty page and first-portion
                            // size saved, scroll position 0, then a fresh request.
                            setOrdersUri("/shops/" + shopsAccessArraylist.get(position).getId() + "/orders");
                            activeShopNameAcceptInResponce = shopsAccessArraylist.get(position).getName();
                            activeShopColorAcceptInResponce = shopsAccessArraylist.get(position).getColor();
                            resetAllSavedButtonsBg();
                            resetFilters("");
                            availabeOrdersSize = 0;
                            orderArrayList = new ArrayList<>();
                            page = 0;
                            requestParams.setPage("");
                            requestParams.setAccess_token(sharedPrefManager.getAccesstoken().replaceAll("\"", ""));
                            requestParams.setPageSize(String.valueOf(firstTimePortionSize));
                            sharedPrefManager.saveRequestParameters(requestParams);
                            sharedPrefManager.saveRecyclerViewCurrentVisiblePosition(0);
                            getOrders();
                        }
                        // Close the dropdown by simulating a back key press
                        View rootView = parent.getRootView();
                        // Both a down and an up event are sent so the root view sees a complete
                        // back key press.
                        rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                });
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner_shops.setAdapter(spinnerArrayAdapter);
        // First orders request. It runs after requestParams and ordersUri are set, since both are
        // read when it is built.
        getOrders();
        linearLayout_filter_isOwn.setOnClickListener(this);
        linearLayout_filter_isDeadline.setOnClickListener(this);
        linearLayout_filter_isUrgent.setOnClickListener(this);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text needs no separate handling here; afterTextChanged sends the request
                // in every case.
                if (s.toString().isEmpty()){
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "FIND_CHECK: "+s.toString().trim());
                // The trimmed text becomes the search filter, and each edit sends a new page 1
                // request, so typing a word sends one request per character.
                requestParams.setFilter(s.toString().trim());
                sharedPrefManager.saveRequestParameters(requestParams);
                requestWithFilters();
            }

        });

        return view;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item){
        if (item.getOrder()==CHANGE_HOME_ORDER){
            if (!userRoleTxt.getText().toString().trim().equals(shopsAccessArraylist.get(item.getItemId()).getName())) {
                setOrdersUri("/shops/" + shopsAccessArraylist.get(item.getItemId()).getId() + "/orders");
                activeShopNameAcceptInResponce = shopsAccessArraylist.get(item.getItemId()).getName();
                activeShopColorAcceptInResponce = shopsAccessArraylist.get(item.getItemId()).getColor();
                resetAllSavedButtonsBg();
                resetFilters("");
                availabeOrdersSize = 0;
                orderArrayList = new ArrayList<>();
                page = 0;
                requestParams.setPage("");
                requestParams.setAccess_token(sharedPrefManager.getAccesstoken().replaceAll("\"", ""));
                requestParams.setPageSize(String.valueOf(firstTimePortionSize));
                sharedPrefManager.saveRequestParameters(requestParams);
                sharedPrefManager.saveRecyclerViewCurrentVisiblePosition(0);
                getOrders();
            }
            return true;
        }else{
            return false;
        }

    }

    public void getShops(){
        // Shows the refresh spinner and sends a shops request with no parameters; its reply also
        // arrives in requestCallback.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> requestParameters = new HashMap<>();

        RequestToGarverel requestToGarverel = new RequestToGarverel(this, getActivity());
        requestToGarverel.GETShopsRequest(getActivity(), requestParameters);
    }

    /**
     * Gives every saved filter button the unselected background.
     */
    public void resetAllSavedButtonsBg(){
        for (int i = 0; i <savedFiltersArraylist.size() ; i++) {
            savedFiltersArraylist.get(i).setBackgroundResource(R.drawable.grey_rect_grey_outline);
        }
    }
    /**
     * Gives the button whose id equals filterId the selected background and all others the
     * unselected one; an empty id selects none unless a filter has an empty id.
     */
    public void makeSavedFilterClicked(String filterId){
        for (int i = 0; i <savedFiltersArraylist.size(); i++) {
            if (savedFiltersArraylist.get(i).getFilterId().equals(filterId)){
                savedFiltersArraylist.get(i).setBackgroundResource(R.drawable.darkgrey_rect_grey_outline);
            }else{
                savedFiltersArraylist.get(i).setBackgroundResource(R.drawable.grey_rect_grey_outline);
            }
        }
    }
    /**
     * Used when a reply belongs to changed parameters: empties the list, returns to page 1 with
     * the first-portion size and scrolls to the top. It does not save requestParams.
     */
    public void resetSettingsBecauseOfNewCondition(){
        orderArrayList = new ArrayList<>();
        availabeOrdersSize = 0;
        setPage(1);
        requestParams.setPage(String.valueOf(this.page));
        requestParams.setPageSize(String.valueOf(firstTimePortionSize));
        currentVisiblePosition = 0;
        sharedPrefManager.saveRecyclerViewCurrentVisiblePosition(currentVisiblePosition);
    }

    /**
     * Only "end" sets up paging: it asks for page + 1 with pageSize (page 1 becomes page 2 with 30
     * orders) and saves the first fully visible row so showRecyclerView can return to it. Any
     * other argument resends requestParams as they stand.
     */
    public void getOrdersNewPage(String startOrEndString){
        HashMap<String, String> requestParameters = new HashMap<>();

        if (startOrEndString.equals("end")){
            mSwipeRefreshLayout.setRefreshing(true);
            int pageNum = this.page+1;
            requestParams.setPage(String.valueOf(pageNum));
            requestParams.setPageSize(String.valueOf(pageSize));
            sharedPrefManager.saveRequestParameters(requestParams);

            currentVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // findFirstCompletelyVisibleItemPosition returns NO_POSITION (-1) when no row is fully
            // visible, and then the earlier saved position is kept.
            if (RecyclerView.NO_POSITION!=currentVisiblePosition) {
                sharedPrefManager.saveRecyclerViewCurrentVisiblePosition(currentVisiblePosition);
            }
        }
        // Replaces the empty map with the parameters as currently held in requestParams.
        requestParameters = requestParams.getRequestParametersHashMap();

        RequestToGarverel getOrdersGETRequest = new RequestToGarverel(this, getActivity());
        getOrdersGETRequest.GETStringAndJSONRequest(ordersUri, requestParameters);

    }

    /**
     * Sends requestParams with pageSize but leaves the page as is, which is empty after a shop
     * switch.
     */
    public void getOrders(){
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParams.setPageSize(String.valueOf(pageSize));
        sharedPrefManager.saveRequestParameters(requestParams);

        requestParameters = requestParams.getRequestParametersHashMap();

        RequestToGarverel getOrdersGETRequest = new RequestToGarverel(this, getActivity());
        getOrdersGETRequest.GETStringAndJSONRequest(ordersUri, requestParameters);

    }

    public void requestWithFilters() {
        // Clearing the merge mode makes the reply replace the list, and page "1" restarts paging
        // under the new filters. The page size is left as it is.
        addNewOrderToThe = "";

        mSwipeRefreshLayout.setRefreshing(true);
        requestParams.setPage("1");
        HashMap<String, String> requestParameters = requestParams.getRequestParametersHashMap();


        RequestToGarverel getNewFiltereRequest = new RequestToGarverel(this, getActivity());
        getNewFiltereRequest.GETStringAndJSONRequest(ordersUri, requestParameters);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the parameters and the first fully visible row when the fragment leaves the
        // foreground; NO_POSITION is not saved.
        sharedPrefManager.saveRequestParameters(requestParams);
        currentVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        MyLog.i("STATE", "onPause, currentVisiblePosition=="+currentVisiblePosition);
        if (RecyclerView.NO_POSITION!=currentVisiblePosition) {
            sharedPrefManager.saveRecyclerViewCurrentVisiblePosition(currentVisiblePosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public ArrayList<Order> getOrderArrayList(){
        // Returns the list object itself, so callers see later appends made in place.
        return orderArrayList;
    }

    @Override
    public void requestCallback(String responce) {
        Log.d(TAG, "FIND_CHECK: CALLBACK RESPONSE");


        JsonParser jsonParser = new JsonParser();
        if (!responce.equals("error")) {
            try {

                JsonElement jsonElement = jsonParser.parse(responce);
                // Only an object body is treated as an orders page; anything else goes to the else
                // branch below.
                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObjectOrders = jsonParser.parse(responce).getAsJsonObject();
                    Orders orders = new Orders(jsonObjectOrders);
                    setTotal(orders.getTotal());
                    setPage(orders.getPage());
                    shopsAccessArraylist = new ArrayList<>();
                    // Reloads the shop list from the user captured in onCreateView.
                    shopsAccessArraylist = user.getShopsAccessArraylist();
                    Log.d("MY_LOG", "SHOPS: "+shopsAccessArraylist);
                    // Third path segment of ordersUri, the shop id for shop paths; see ordersUri
                    // for a worked split.
                    String shopId  = ordersUri.split("/")[2];
                    if (shopsAccessArraylist.size()!=0){
                            tvHomeCounter.setVisibility(View.VISIBLE);
                            btnHome.setVisibility(View.VISIBLE);
                                for (int i = 0; i < shopsAccessArraylist.size(); i++) {
                                    // The counter shows the active shop's 1-based position, so the
                                    // shop at index 1 shows "2", and the home icon is tinted with
                                    // that shop's color.
                                    if ((shopsAccessArraylist.get(i).getId().equals(shopId))) {
                                    tvHomeCounter.setText(String.valueOf(i + 1));
                                    Drawable icon = getResources().getDrawable(R.drawable.ic_home_back);
                                    icon.setTint(Color.parseColor(shopsAccessArraylist.get(i).getColor()));
                                    btnHome.setImageDrawable(icon);
                                }
                        }
                    }else{
                        tvHomeCounter.setVisibility(View.GONE);
                        btnHome.setVisibility(View.GONE);
                    }

                    // The pending name and color are applied only when the list is a shop's.
                    if (ordersUri.contains("shops")){
                        if (!activeShopNameAcceptInResponce.equals("")){
                            userRoleTxt.setText(activeShopNameAcceptInResponce);
                            activeShopNameAcceptInResponce = "";
                        }
                        if (!activeShopColorAcceptInResponce.equals("")){
                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                                spinner_shops.getBackground().setColorFilter(new BlendModeColorFilter(Color.parseColor(activeShopColorAcceptInResponce),BlendMode.SRC_ATOP));
                            }else{
                                spinner_shops.getBackground().setColorFilter(Color.parseColor(activeShopColorAcceptInResponce),PorterDuff.Mode.SRC_ATOP);
                            }
                        }
                    }

                    btnCreateOrder.setVisibility(View.VISIBLE);

                    btnCreateOrder.setOnClickListener(btn->{
                                Log.d(TAG, "startActivityCreateOrderActivity : ");

                                Intent intent = new Intent(getActivity(), CreateOrderActivity.class);

                                // Passes the shop id taken from this reply's path together with
                                // the token and user id stripped of quotes.
                                intent.putExtra("SHOP_ID", shopId);
                                intent.putExtra("token", sharedPrefManager.getAccesstoken().replaceAll("\"", ""));
                                intent.putExtra("selectelId", sharedPrefManager.getUser().getSelectelId().replaceAll("\"", ""));


                                getActivity().startActivity(intent);
                            });

                    MyLog.e("Parameters: ", "previousRequestParametersString=="+previousRequestParametersString+"; " +
                                             "requestParams.getAllParametersString()=="+requestParams.getAllParametersString());

                    // Same non-empty parameters as the last handled reply means a further page of
                    // the same list: the loaded count becomes the smaller of total and
                    // pageSize*page. With total 75 and pageSize 30, page 2 gives 60 and page 3
                    // gives 75.
                    if ((!previousRequestParametersString.equals(""))&&
                        (!requestParams.getAllParametersString().equals(""))&&
                        (previousRequestParametersString.equals(requestParams.getAllParametersString()))
                    ){
                        MyLog.e("requestCallback:", "if(previousRequestParametersString.equals(requestParams.getAllParametersString()))");
                        MyLog.i("TAG", "total: "+total+", pageSize: "+pageSize+", page: "+page);

                        availabeOrdersSize = (total)>(pageSize*page) ? pageSize*page:total;
                        MyLog.i("TAG", "availabeOrdersSize:" + availabeOrdersSize);
                            setPage(orders.getPage());
                            MyLog.i("page", "set to: "+orders.getPage());
                            previousRequestParametersString = requestParams.getAllParametersString();
                    }else
                    if ((!previousRequestParametersString.equals(requestParams.getAllParametersString())) &&
                            (!previousRequestParametersString.equals(""))){
                        MyLog.e("requestCallback:", "else -if");
                        resetSettingsBecauseOfNewCondition();
                        previousRequestParametersString = requestParams.getAllParametersString();
                    }
                    // No earlier reply has been handled, or the parameter string is still empty:
                    // start from an empty list on page 1 at the top.
                    if (previousRequestParametersString.equals("")){
                        MyLog.e("requestCallback:", "if (previousRequestParametersString.equals(\"\"))");
                        orderArrayList = new ArrayList<>();
                        currentVisiblePosition = 0;
                        sharedPrefManager.saveRecyclerViewCurrentVisiblePosition(currentVisiblePosition);
                        availabeOrdersSize = 0;
                        MyLog.i("TAG", "availabeOrdersSize:" + availabeOrdersSize);
                        setPage(1);
                        previousRequestParametersString = requestParams.getAllParametersString();
                    }

                    setOwnOrders(orders.getOwnOrders());
                    txt_isOwnOrders_count.setText(String.valueOf(ownOrders));

                    setUrgentOrders(orders.getUrgentOrders());
                    txt_isUrgentOrders_count.setText(String.valueOf(urgentOrders));

                    setDeadline(orders.getDeadline());
                    txt_isDeadlineOrders_count.setText(String.valueOf(deadline));

                    setStatusDeadline(orders.getStatusDeadline());
                    setGiveOrders(orders.getGiveOrders());


                    // "true" checks and "" unchecks each box; any other value leaves it as it is.
                    if (requestParams.getIsOwn().equals("true")){
                        cbIsOwnFilter.setChecked(true);
                    }
                    if (requestParams.getIsOwn().equals("")){
                        cbIsOwnFilter.setChecked(false);
                    }

                    if (requestParams.getIsDeadline().equals("true")){
                        cbDeadLineFilter.setChecked(true);
                    }
                    if (requestParams.getIsDeadline().equals("")){
                        cbDeadLineFilter.setChecked(false);
                    }

                    if (requestParams.getIsUrgent().equals("true")){
                        cbUrgentFilter.setChecked(true);
                    }
                    if (requestParams.getIsUrgent().equals("")){
                        cbUrgentFilter.setChecked(false);
                    }
                    // Highlights the button of the active saved filter, or none when the filter id
                    // is empty.
                    makeSavedFilterClicked(requestParams.getFilterId());
                    numberOfRequestsCompleted+=1;
                        // A zero count is recomputed as the smaller of total and
                        // firstTimePortionSize: total 12 gives 12, total 100 gives 30.
                        if((0!=availabeOrdersSize)){
                            MyLog.e("if", "((0 != availabeOrdersSize))");
                            MyLog.i("TAG", "availabeOrdersSize:" + availabeOrdersSize);
                        }else {
                            MyLog.e("if", "((0 == availabeOrdersSize))");

                            availabeOrdersSize =total<=firstTimePortionSize ? total:firstTimePortionSize;
                            MyLog.i("TAG", "availabeOrdersSize:" + availabeOrdersSize);
                        }
                    // Lets the scroll listener request the next page again.
                    flagNewPageAlreadyDownloaded = false;
                    MyLog.i("::::::ORDERS:", responce);


                    if(addNewOrderToThe.equals("end")){
                        MyLog.e("if", "(addNewOrderToThe.equals(\"end\"))");
                        ArrayList<Order> availableOrdersArrayList = new ArrayList<>();
                        // Both names refer to the same list, so addAll appends the new page to
                        // orderArrayList in place.
                        availableOrdersArrayList = orderArrayList;
                        availableOrdersArrayList.addAll(orders.getData());
                        orderArrayList = availableOrdersArrayList;
                    }
                    else if(addNewOrderToThe.equals("start")){
                        MyLog.e("if", "");
                    }
                    else {
                        // Replaces the list with this reply's orders.
                        orderArrayList = orders.getData();
                        MyLog.e("else ", "");
                    }
                    // Rebuilds the adapter with the merged list and stops the refresh spinner.
                    showRecyclerView(orderArrayList);
                }
                else {
                    // A body that parses to something other than an object leaves the list and the
                    // views as they are.
                    jsonParser.parse(responce).toString().equals("OK");
                }

            }
            catch (Exception e) {
                // This runs for any exception thrown while handling the response. The response is
                // parsed again only when it parsed above, so a malformed body is not parsed twice.
                e.printStackTrace();
                MyLog.i("!!! Error parsing response1: ", e.getMessage());
                // For failures after a successful parse, the body is read as an object so that a
                // server "error" field can be logged.
                JsonObject jsonObjectError = e instanceof JsonParseException ? new JsonObject() : jsonParser.parse(responce).getAsJsonObject();
                // Stops the spinner so a failed request does not leave it running.
                if(mSwipeRefreshLayout.isRefreshing()) {mSwipeRefreshLayout.setRefreshing(false);}
                if (jsonObjectError.has("error")){
                    MyLog.i("!!! Error parsing response2: ", jsonObjectError.get("error").toString());
                }
            }
        }
        else {
            // The request layer reported failure; only the spinner is stopped and the current list
            // stays.
            MyLog.i("!!! Error parsing response3: ", responce);
            if(mSwipeRefreshLayout.isRefreshing()) {mSwipeRefreshLayout.setRefreshing(false);}
        }
    }

    @Override
    public void connectionFailed() {
        // The layout may not exist yet when this is called, so the spinner is only stopped when
        // the field is set.
        if (mSwipeRefreshLayout!=null){
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void Login() {
        // Starts the login screen with the LOGIN flag set to true.
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        loginIntent.putExtra("LOGIN", true);
        startActivity(loginIntent);
    }

    public void updateItem(Order orderNew){
        int i = -1;
        for (Order order : orderArrayList) {
            // Ids are compared with all double quotes removed, so "\"7\"" matches 7; the first
            // match wins.
            if (order.getId().replaceAll("\"","").equals(orderNew.getId().replaceAll("\"",""))){
                i = orderArrayList.indexOf(order);
                break;
            }
        }
        // Only a matched order is replaced, and only its row is redrawn; adapter must already
        // exist, so showRecyclerView has to have run.
        if (i!=-1){
            orderArrayList.set(i, orderNew);
            adapter.notifyItemChanged(i);
        }

    }

    public void showRecyclerView(ArrayList<Order> ordersFromResponce){
        // A new adapter is built on every reply, which puts the list back at the top; the saved
        // position below restores it for appends.
        adapter = new MainActivity.RecyclerViewAdapter(getContext(), getActivity(), ordersFromResponce, sharedPrefManager);
        recyclerView.setAdapter(adapter);

        if(mSwipeRefreshLayout.isRefreshing()) {mSwipeRefreshLayout.setRefreshing(false);}

        // For an appended page the list scrolls back to the row saved in getOrdersNewPage.
        if (addNewOrderToThe.equals("end")){
                currentVisiblePosition = sharedPrefManager.getRecyclerViewCurrentVisiblePosition();
                Objects.requireNonNull(recyclerView.getLayoutManager()).scrollToPosition(currentVisiblePosition);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The position tested here is the "POSITION" extra of the activity's intent,
                // defaulting to 0, not the layout manager's position.
                int position = ((MainActivity) getActivity())
                        .getIntent()
                        .getIntExtra("POSITION", 0);
                if (dy > 0) {
                    MyLog.i("onScrolled: ", "pageSize: " + pageSize + "; page: " + page + "; position: " + position + "; availabeOrdersSize: " + availabeOrdersSize);
                    // Loads more only when scrolling down, within ordersBeforeEndOfAvailable of
                    // the loaded count, while the server still has more and no page request is in
                    // flight. With 30 loaded and a total of 75, positions from 20 up qualify.
                    if ((position >= availabeOrdersSize - ordersBeforeEndOfAvailable) && (total > availabeOrdersSize)
                            && (!flagNewPageAlreadyDownloaded)) {
                        flagNewPageAlreadyDownloaded = true;
                        getOrdersNewPage("end");
                        // requestCallback and showRecyclerView read "end" to append the reply and
                        // restore the scroll position.
                        addNewOrderToThe = "end";
                    }
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 with the current filters and replaces the list.
                requestWithFilters();
            }
        });


    }

    /**
     * Unchecks every quick-filter checkbox except the one named; "" unchecks all three. Only the
     * views change, not requestParams.
     */
    public void resetFilters(String besidesFilterName){

        if (!besidesFilterName.equals("filterIsOwn")){
            cbIsOwnFilter.setChecked(false);
        }

        if (!besidesFilterName.equals("filterIsDeadline")){
            cbDeadLineFilter.setChecked(false);
        }

        if (!besidesFilterName.equals("filterIsUrgent")){
            cbUrgentFilter.setChecked(false);
        }
    }

    /**
     * Drops the saved filter and its status ids so a quick filter can apply alone.
     */
    public void removeSavedFiltersFromRequestParams(){
        requestParams.setFilterId("");
        requestParams.setStatusIds(new ArrayList<>());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case (R.id.cb_is_own_filter):

                if (!requestParams.getIsOwn().equals("")){
                    if (requestParams.getIsOwn().equals("true")){
                        requestParams.setIsOwn("");
                    }else if (requestParams.getIsOwn().equals("false")){
                        requestParams.setIsOwn("true");
                        requestParams.setIsDeadline("");
                        requestParams.setIsUrgent("");
                        removeSavedFiltersFromRequestParams();
                    }
                }else{
                    requestParams.setIsOwn("true");
                    requestParams.setIsDeadline("");
                    requestParams.setIsUrgent("");
                    removeSavedFiltersFromRequestParams();
                }
                requestWithFilters();
                break;
            case (R.id.cb_deadline_filter):
                if (!requestParams.getIsDeadline().equals("")){
                    if (requestParams.getIsDeadline().equals("true")){
                        requestParams.setIsDeadline("");
                    }else if (requestParams.getIsDeadline().equals("false")){
                        requestParams.setIsDeadline("true");
                        requestParams.setIsOwn("");
                        requestParams.setIsUrgent("");
                        removeSavedFiltersFromRequestParams();
                    }
                }else {
                    requestParams.setIsDeadline("true");
                    requestParams.setIsOwn("");
                    requestParams.setIsUrgent("");
                    removeSavedFiltersFromRequestParams();
                }
                requestWithFilters();
                break;
            case (R.id.cb_urgent_filter):
                if (!requestParams.getIsUrgent().equals("")){
                    if (requestParams.getIsUrgent().equals("true")){
                        requestParams.setIsUrgent("");
                    }else if (requestParams.getIsUrgent().equals("false")){
                        requestParams.setIsUrgent("true");
                        requestParams.setIsOwn("");
                        requestParams.setIsDeadline("");
                        removeSavedFiltersFromRequestParams();
                    }
                }else{
                    requestParams.setIsUrgent("true");
                    requestParams.setIsOwn("");
                    requestParams.setIsDeadline("");
                    removeSavedFiltersFromRequestParams();
                }
                requestWithFilters();
                break;
        }
    }

    /**
     * requestCallback reads the third "/"-separated segment of this path as the shop id, so paths
     * keep the "/shops/<id>/orders" form.
     */
    public void setOrdersUri(String ordersUri) {
        this.ordersUri = ordersUri;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Holds the page number from the latest reply, or 1 after a reset.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOwnOrders(int ownOrders) {
        this.ownOrders = ownOrders;
    }

    public void setUrgentOrders(int urgentOrders) {
        this.urgentOrders = urgentOrders;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public void setStatusDeadline(int statusDeadline) {
        this.statusDeadline = statusDeadline;
    }

    public void setGiveOrders(int giveOrders) {
        this.giveOrders = giveOrders;
    }

    /**
     * Plain holder for page, shop id, sort, filter text and status ids, with accessors and no
     * further logic.
     */
    private class OrdersParams {
        private int page;
        private String shopId;
        private String sort;
        private String filter;
        private List<String> statusIds;


        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getFilter() {
            return filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        public List<String> getStatusIds() {
            return statusIds;
        }

        public void setStatusIds(List<String> statusIds) {
            this.statusIds = statusIds;
        }
    }

}
