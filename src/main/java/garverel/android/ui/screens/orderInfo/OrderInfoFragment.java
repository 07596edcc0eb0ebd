/*
 * Shows one order's detail screen. It reads the order id, number, master and manager from the
 * fragment arguments. It builds two tabs in a ViewPager with a sliding indicator one tab wide,
 * then requests the order at "/orders/" plus the id. The reply arrives in requestCallback, which
 * parses the "data" object into an OrderInfo, stores the shop and device-type ids for the tabs to
 * read, shows the history button and fills in the status button. Picking a new status in the
 * dialog refreshes both tab fragments and requests the order again.
 */
package garverel.android.ui.screens.orderInfo;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import garverel.android.App;
import garverel.android.R;
import garverel.android.data.OrderInfo;
import garverel.android.data.WorkProduct;
import garverel.android.requests.MyListener;
import garverel.android.requests.RequestToGarverel;
import garverel.android.ui.adapters.TabAdapter;
import garverel.android.ui.screens.dialogs.StatusDialogFragment;
import garverel.android.utils.DateConverter;
import garverel.android.utils.MyLog;
import garverel.android.utils.SharedPrefManager;

public class OrderInfoFragment extends Fragment implements MyListener {
    /**
     * Shared instance handed out by getInstance; it is created on the first call and never reset
     * here.
     */
    private static OrderInfoFragment instance;
    
    public static final String TAG = "MY_LOG"  + OrderInfoFragment.class.getSimpleName();
    public WorkProduct myData;
    public OrderInfo orderInfo;
    public TextView txt_orderInfoNumber;
    public String ordersInfoUri = "/orders/";
    public SharedPrefManager sharedPrefManager;
    /**
     * These totals are static, so every instance of this class shares their values, and they
     * outlive a rebuilt view.
     */
    public static int totalOrderPrice = 0;
    public static int totalCostToPay = 0;
    public static int totalDiscount = 0;
    public static int discount = 0;

    private Button btnStatus;
    private Disposable statusDispose;
    private Disposable changeStatusDispose;
    private Spinner spinnerStatus;
    private ArrayAdapter<String> spinnerArrayAdapter;
    private ArrayList<String> spinnerText = new ArrayList<>();
    private List<Integer> spinnerColor = new ArrayList<>();

    /**
     * Returns the same object on every call after the first and sets no arguments, so the caller
     * must supply the "ID" bundle before onCreateView runs.
     */
    public static OrderInfoFragment getInstance() {
        if (instance == null) {
            instance = new OrderInfoFragment();
        }
        return instance;

    }

    /**
     * Null until onCreateView has read the "ID" argument.
     */
    public String getOrderId() {
        return id;
    }

    private ViewPager viewPager;
    private TabLayout tabLayout;
    View mIndicator;
    private Button btnGoHistory;
    private Bundle extras;
    private Button btnExit;
    private TextView tvOrderDate;
    private double totalPrice;
    private double invoiceEarly;
    private String shopId;
    private String typeDeviceId;
    private String id;
    /**
     * Pixel width of one tab; it stays zero until the posted layout task runs, so indicator
     * offsets computed before then are zero.
     */
    private int indicatorWidth;

    private TabAdapter adapter;
    private String number;
    private String master;
    private String manager;

    public Bundle getExtras(){
        return extras;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        viewPager = view.findViewById(R.id.orderInfosViewPager);
        tabLayout = view.findViewById(R.id.orderInfosTabLayout);
        mIndicator = view.findViewById(R.id.indicator);
        txt_orderInfoNumber = view.findViewById(R.id.txt_infoOrderNumber);
        btnGoHistory = view.findViewById(R.id.btn_go_history);
        tvOrderDate = view.findViewById(R.id.tv_order_date);
        btnExit = view.findViewById(R.id.btn_back_to_orders);
        btnExit.setOnClickListener(v -> {
            ((OrderInfoActivity) getActivity()).closeScreen();
        });
        sharedPrefManager = new SharedPrefManager(getContext());
        // Stored tokens may carry JSON quote characters, so they are stripped before use, here and
        // in getOrderInfo.
        App.getRestController().setToken(sharedPrefManager.getAccesstoken().replaceAll("\"",""));
        extras = getArguments();
        // The arguments must hold "ID"; getString returns null for a missing key and the
        // replaceAll call would then throw.
        id = extras.getString("ID").replaceAll("\"", "");
        number = extras.getString("NUMBER");
        master = extras.getString("MASTER");
        manager = extras.getString("MANAGER");
        // The order in which tabs are added fixes their indices: requestCallback casts item 0 to
        // OrderInfoFragmentTab and item 1 to WorksAndMaterialsTabFragment.
        adapter = new TabAdapter(getChildFragmentManager());
        adapter.addFragment(new OrderInfoFragmentTab(), "Информация о заказе");
        adapter.addFragment(new WorksAndMaterialsTabFragment(), "Работы и материалы");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // For example, two tabs across 1080 px give a 540 px indicator.
        tabLayout.post(() -> {
            // 将此处放到tablelayout显示出来之后才能获取到tablayout宽度
            indicatorWidth = tabLayout.getWidth() / tabLayout.getTabCount();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
            params.width = indicatorWidth;
            mIndicator.setLayoutParams(params);
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPix) {
                // The left margin follows the swipe. At position 0 with offset 0.5 and a 540 px
                // tab width, the margin is 270 px, halfway between the two tabs.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
                // 在手指滑动时，对指示器的leftmargin 赋值
                float translationOffset = (position + positionOffset) * indicatorWidth;
                params.leftMargin = (int) translationOffset;
                mIndicator.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setTxt_orderInfoNumber("Заказ " + number);
        // If the number carries the search tag markup, checkToHighlight replaces the title with
        // the bare stripped number, without the "Заказ " prefix.
        checkToHighlight(txt_orderInfoNumber, number);
        btnStatus = view.findViewById(R.id.btn_status);
        // Runs after btnStatus is found because requestCallback, the receiver of this request's
        // reply, uses that button.
        getOrderInfo();
        return view;
    }

    /**
     * Fills a rounded rectangle, radius 30 on all eight corner values, with the given colour and
     * uses it as the spinner background.
     */
    private void setSpinnerColor(int color) {
        float r = 30;
        float[] outR = new float[]{r, r, r, r, r, r, r, r};
        RectF inset = new RectF(8,8,8,8);
        float[] inR = new float[]{6, 6, 6, 6, 6, 6, 6, 6};
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outR, null, null));
        shape.getPaint().setColor(color);
        spinnerStatus.setBackground(shape);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sends a GET to "/orders/<id>" with the access token as a parameter. This fragment is the
     * listener, so the reply is handled in requestCallback. It needs sharedPrefManager and id,
     * which are set in onCreateView.
     */
    public void getOrderInfo(){
        HashMap<String, String> requestParameters = new HashMap<>();
        requestParameters.put("access_token", sharedPrefManager.getAccesstoken().replaceAll("\"", ""));
        RequestToGarverel getOrdersGETRequest = new RequestToGarverel(OrderInfoFragment.this, getActivity());
        String uriString = ordersInfoUri + id;
        getOrdersGETRequest.GETStringAndJSONRequest(uriString, requestParameters);
    }

    public TextView getTxt_orderInfoNumber() {
        return txt_orderInfoNumber;
    }

    public void setTxt_orderInfoNumber(String notice) {
        this.txt_orderInfoNumber.setText(notice.trim());
    }

    public OrderInfo getOrder(){
        return orderInfo;
    }

    /**
     * shopId is set only by a successful requestCallback; calling this earlier dereferences null.
     */
    public String getShopId() {
        return shopId.replaceAll("\"", "");
    }

    public String getTypeDeviceId() {
        return typeDeviceId;
    }

    public void setTotalPrice(double totalOrderPrice){
        this.totalPrice = totalOrderPrice;
    }
    public void setInvoiceEarly(double invoiceEarly){
        this.invoiceEarly = invoiceEarly;
    }
    public double getTotalPrice(){
        return totalPrice;
    }
    public double getInvoiceEarly(){
        return invoiceEarly;
    }

    @Override
    public void requestCallback(String responce) {
        // The literal "error" is the failure signal, and nothing on screen changes in that case.
        if (responce.equals("error")) {
            return;
        } else {
            MyLog.i("onResponce:",responce);
            // Any parse failure, missing field or bad value lands in the catch below and is only
            // printed. Fields already assigned earlier in this block keep their new values.
            try {
                JsonObject obj = new JsonParser().parse(responce).getAsJsonObject();
                orderInfo = new OrderInfo(obj.get("data").getAsJsonObject());
                shopId = orderInfo.getShopId();
                typeDeviceId = orderInfo.getTypeDeviceId();
                // This is the fragment's own arguments object, so the added keys also appear
                // through getExtras and are passed on to HistoryFragment.
                Bundle bundle = getArguments();
                bundle.putString("ORDER_NUMBER", orderInfo.getNumber().replaceAll("\"", ""));
                bundle.putString("order_id", orderInfo.getId().replaceAll("\"", ""));
                btnGoHistory.setVisibility(View.VISIBLE);
                btnGoHistory.setOnClickListener(v -> ((OrderInfoActivity) getActivity()).loadFragment(new HistoryFragment(), bundle));
                tvOrderDate.setText(DateConverter.getOrderDate(orderInfo.getDateCreate()));
                // These casts depend on the tab order set in onCreateView.
                orderInfoFragmentTab = (OrderInfoFragmentTab) adapter.getItem(0);
                worksAndMaterialsTabFragment = (WorksAndMaterialsTabFragment) adapter.getItem(1);
                btnStatus.setVisibility(View.VISIBLE);
                btnStatus.setText(orderInfo.getStatus().getName().replaceAll("\"", ""));
                // Color.parseColor needs a value such as "#FF0000". An unparsable colour throws
                // into the catch, which skips the remaining steps, including the click listener.
                btnStatus.getBackground().setTint(Color.parseColor(orderInfo.getStatus().getColor().replaceAll("\"", "")));
                // Orders that cannot be changed lose the button's compound drawables.
                if (!orderInfo.getChange()) {
                    btnStatus.setCompoundDrawables(null, null, null, null);
                }
                btnStatus.setOnClickListener(v -> {
                    // getChange is read at click time, so it reflects whichever OrderInfo the
                    // latest reload stored.
                    if (orderInfo.getChange()) {
                        StatusDialogFragment dialogFragment = StatusDialogFragment.getInstance(orderInfo.getId().replaceAll("\"", ""), orderInfo.getShopId().replaceAll("\"", ""));
                        // On a chosen status, the button is updated at once, each child tab is
                        // refreshed, and the dialog is closed. The order is then reloaded, and
                        // requestCallback sets the text and tint again from the server's data.
                        dialogFragment.setListener(status -> {
                            btnStatus.setText(status.getName());
                            btnStatus.getBackground().setTint(Color.parseColor(status.getColor()));
                            for (Fragment fragment: getChildFragmentManager().getFragments()) {
                                if (fragment instanceof WorksAndMaterialsTabFragment) {
                                    ((WorksAndMaterialsTabFragment) fragment).refresh();
                                }
                                if (fragment instanceof OrderInfoFragmentTab) {
                                    ((OrderInfoFragmentTab) fragment).refresh();
                                }
                            }
                            dialogFragment.getDialog().cancel();
                            getOrderInfo();
                        });
                        dialogFragment.show(getChildFragmentManager(), "choice_status");
                    } else {
                        Toast.makeText(getContext(), "Редактирование запрещено", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void connectionFailed() {

    }

    public OrderInfoFragmentTab orderInfoFragmentTab;
    public WorksAndMaterialsTabFragment worksAndMaterialsTabFragment;

    float x1, x2, y1, y2;

    public String getNumber() {
        return number;
    }
    public String getMaster() { return master; }
    public String getManager() { return manager; }
    /**
     * Takes the id from the stored user, with quote characters removed.
     */
    public String getSelectelId() {
        return sharedPrefManager.getUser().getSelectelId().replaceAll("\"", "");
    }

    public SharedPrefManager getSharedPrefManager() {
        return sharedPrefManager;
    }

    /**
     * Removes search-result markup from checkString and writes the result into the view. This
     * happens only when the string contains "<b class="; otherwise the view is left untouched.
     * Both opening-tag forms and every "</b>" are removed, so "<b class=\"find-text\" >123</b>"
     * becomes "123".
     */
    public void checkToHighlight(TextView textViewToCheck, String checkString) {
        try {

            // Used as a regex, this pattern matches the tag written with single backslashes around
            // find-text.
            String strHTMLstartRegex = "<b class=\\\\find-text\\\\ >";
            String strHtmlstart2 = "<b class=\"find-text\" >";
            String strHTMLend = "</b>";
            String textToHighlight = sharedPrefManager.getRequestParameters().getFilter();
            String mainStr = checkString;

            if ( mainStr.contains("<b class=") ) {
                String newString = mainStr.replaceAll(strHTMLstartRegex, "");
                newString = newString.replaceAll(strHtmlstart2, "");
                newString = newString.replaceAll(strHTMLend, "");
                textViewToCheck.setText(newString);
            }
        } catch (Exception e) {
            MyLog.e("Error: - checkToHighlight", e.getMessage());
        }
    }

    /**
     * Strips the same markup from textToHighlight, then gives each occurrence of the result in the
     * view's text a yellow background. The view's text is reset after each span.
     */
    public void setHighLightedText(TextView tv, String textToHighlight) {
        try {
            String strHTMLstart = "<b class=\\\\find-text\\\\ >";
            String strHtmlstart2 = "<b class=\"find-text\" >";
            String strHTMLend = "</b>";
            String s = textToHighlight.replaceAll(strHTMLstart, "").replaceAll(strHTMLend, "").replaceAll(strHtmlstart2, "");
            String tvt = tv.getText().toString();
            // If there is no match at all, ofe starts at -1 and the loop body never runs.
            int ofe = tvt.indexOf(s, 0);
            Spannable wordToSpan = new SpannableString(tv.getText());
            // The next search starts one past the previous match, so overlapping matches are
            // marked too. For example, "aa" in "aaa" gets spans at 0 and 1.
            for (int ofs = 0; ofs < tvt.length() && ofe != -1; ofs = ofe + 1) {
                ofe = tvt.indexOf(s, ofs);
                if (ofe == -1) { return; } else {
                    wordToSpan.setSpan(new BackgroundColorSpan(Color.YELLOW), ofe, ofe + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(wordToSpan, TextView.BufferType.SPANNABLE);
                }
            }
        } catch (Exception e) {
            MyLog.e("Error - setHighLightedText:", e.getMessage());
        }
    }
}
