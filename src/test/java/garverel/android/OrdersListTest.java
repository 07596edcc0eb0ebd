/*
 * Drives the orders screen of the main activity through real clicks, typing and scrolling, then
 * checks what the list shows and what requests the app sends. openMainScreen gets the main
 * activity from AppHost, adds a finished-request listener to the app's Volley queue so each
 * completed request is appended to `requests`, and waits for the first adapter. Any action that
 * fetches goes through reload, which relies on each answer installing a new adapter. The rows and
 * numbers helpers force a measure and layout first, so the RecyclerView has child views to read.
 * stopListening settles pending work and then removes the listener again.
 */
package garverel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import garverel.android.data.RequestParameters;
import garverel.android.ui.screens.AccountSettingsFragment;
import garverel.android.ui.screens.MainActivity;
import garverel.android.ui.screens.orderInfo.OrderInfoActivity;
import garverel.android.ui.screens.ordersScreen.OrdersFragment;
import garverel.android.utils.SharedPrefManager;
import garverel.android.volley.SingletonRequestQueue;

/** The main screen after sign-in: bottom bar, the orders list and its controls. */
@RunWith(RobolectricTestRunner.class)
public class OrdersListTest {

    /**
     * Set anew before each test; every helper reads views from this activity.
     */
    private MainActivity main;
    private RecyclerView list;
    /**
     * Requests are appended in the order they finish, so tests read the last element as the
     * request caused by the most recent action.
     */
    private final List<Request<?>> requests = new ArrayList<>();
    /**
     * The method reference is stored once in a field so that the same listener object can be
     * removed in stopListening; a fresh lambda there would be a different object and would not
     * match.
     */
    private final RequestQueue.RequestFinishedListener<Object> listener = requests::add;

    @Before
    public void openMainScreen() throws Exception {
        main = AppHost.main();
        // Only requests that finish after this point are recorded, so assertions on the last
        // request refer to actions taken inside the test.
        queue().addRequestFinishedListener(listener);
        list = main.findViewById(R.id.recyclerView_orders);
        // rows() and numbers() read child views, which exist only once an adapter is set.
        AppHost.waitFor(() -> list.getAdapter() != null);
    }

    @After
    public void stopListening() throws Exception {
        // Settling comes before the listener is removed, so requests still running when the test
        // ends are not left half-observed.
        AppHost.settle();
        queue().removeRequestFinishedListener(listener);
    }

    @Test
    public void bottomBarSwitchesScreensAndHighlightsTappedItem() {
        main.findViewById(R.id.ll_nav_profile).performClick();
        // Idling the main looper lets the fragment transaction started by the click commit before
        // shown() reads the container.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof AccountSettingsFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_profile_title).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_orders_title).getVisibility());

        main.findViewById(R.id.ll_nav_orders).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof OrdersFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_orders_title).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_profile_title).getVisibility());
    }

    @Test
    public void listShowsOrderRowsCountersAndShop() {
        // The four orders on the first shop, in the order the list shows them.
        assertEquals("[1001, 1002, 1003, 1004]", numbers().toString());
        View row = rows().get(0);
        // The expected date is computed as three days before today in that zone and formatted
        // dd.MM.yyyy, so the assertion holds on any run day.
        assertEquals(LocalDate.now(ZoneId.of("Europe/Moscow")).minusDays(3)
                .format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), text(row, R.id.txt_acceptanceDate));
        assertEquals("Диагностика", text(row, R.id.txt_status));
        // The status badge colour is read from the paint of its ShapeDrawable background.
        assertEquals(Color.parseColor("#ff9800"),
                ((ShapeDrawable) row.findViewById(R.id.txt_status).getBackground()).getPaint().getColor());
        assertEquals("Смирнов Алексей", text(row, R.id.txt_clientName));
        // The counteragent strip takes its colour per row: the rating_1 colour for the first row,
        // the plain bgcolor for the second and the rating__1 colour for the third.
        assertEquals(main.getColor(R.color.counteragent_rating_1), background(row, R.id.linearLayout_counteragent));
        assertEquals(main.getColor(R.color.bgcolor), background(rows().get(1), R.id.linearLayout_counteragent));
        assertEquals(main.getColor(R.color.counteragent_rating__1), background(rows().get(2), R.id.linearLayout_counteragent));
        // Urgency hides its icon with INVISIBLE, not GONE, so the row keeps its layout.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_isUrgent).getVisibility());
        assertEquals(View.INVISIBLE, rows().get(1).findViewById(R.id.img_isUrgent).getVisibility());
        assertEquals("iPhone 11", text(row, R.id.txt_deviceType));
        assertEquals("356789101112131", text(row, R.id.txt_deviceNumber));

        // Header counters: four own orders, one urgent and one past its deadline; the home counter
        // reads 1 for the selected shop.
        assertEquals("4", text(main, R.id.txt_isOwnOrders_count));
        assertEquals("1", text(main, R.id.txt_isUrgentOrders_count));
        assertEquals("1", text(main, R.id.txt_isDeadlineOrders_count));
        assertEquals("Центральный", text(main, R.id.txt_userRole));
        assertEquals("1", text(main, R.id.tv_home_counter));
        assertEquals(Color.parseColor("#2196f3"), shopColour());
    }

    @Test
    public void searchShowsMatchesPlainWithMatchPainted() throws Exception {
        // Typing into the search field starts a reload; only orders 1001 and 1004 match the name.
        reload(() -> ((EditText) main.findViewById(R.id.mSearchView)).setText("Смирнов"));
        assertEquals("[1001, 1004]", numbers().toString());
        TextView name = rows().get(0).findViewById(R.id.txt_clientName);
        assertEquals("Смирнов Алексей", name.getText().toString());
        // The row shows the name without markup, and the yellow span covers exactly the 7 letters
        // of the match, positions 0 to 7.
        assertPainted(name, 0, 7);
    }

    @Test
    public void quickFiltersApplyOneAtATime() throws Exception {
        // The quick filters act like radio buttons: checking deadline after urgent drops the
        // urgent filter, so only 1003 is left rather than an intersection.
        reload(() -> main.findViewById(R.id.cb_urgent_filter).performClick());
        assertEquals("[1001]", numbers().toString());
        reload(() -> main.findViewById(R.id.cb_deadline_filter).performClick());
        assertEquals("[1003]", numbers().toString());
        assertTrue(checked(R.id.cb_deadline_filter));
        assertFalse(checked(R.id.cb_urgent_filter));
        reload(() -> main.findViewById(R.id.cb_is_own_filter).performClick());
        // Checking the own-orders box sends isOwn=true and no longer sends the deadline parameter,
        // whose box is unchecked.
        assertTrue(requests.get(requests.size() - 1).getUrl().contains("isOwn=true"));
        assertFalse(requests.get(requests.size() - 1).getUrl().contains("isDeadline"));
        assertFalse(checked(R.id.cb_deadline_filter));
        // A second click on the checked own-orders box unchecks it and brings back all four
        // orders.
        reload(() -> main.findViewById(R.id.cb_is_own_filter).performClick());
        assertFalse(checked(R.id.cb_is_own_filter));
        assertEquals(4, numbers().size());
    }

    @Test
    public void savedFilterSendsItsStatusesAndIsMarked() throws Exception {
        LinearLayout filters = main.findViewById(R.id.linearLayout_filters);
        // Saved filters are TextViews added as children of linearLayout_filters; the first is
        // labelled "В работе".
        assertEquals("В работе", ((TextView) filters.getChildAt(0)).getText().toString());
        reload(() -> main.findViewById(R.id.cb_urgent_filter).performClick());
        // The second saved filter sends its statuses st5 and st6 as repeated statusIds[]
        // parameters, with the brackets percent-encoded, and clears the quick urgent filter.
        reload(() -> filters.getChildAt(1).performClick());
        assertTrue(requests.get(requests.size() - 1).getUrl().contains("statusIds%5B%5D=st5&statusIds%5B%5D=st6"));
        assertEquals("[1003]", numbers().toString());
        assertFalse(checked(R.id.cb_urgent_filter));
        // Expected fill colours come from the same drawable resources the app uses, so the test
        // does not depend on their values.
        int selected = fill(main.getDrawable(R.drawable.darkgrey_rect_grey_outline));
        int plain = fill(main.getDrawable(R.drawable.grey_rect_grey_outline));
        assertEquals(selected, fill(filters.getChildAt(1).getBackground()));
        assertEquals(plain, fill(filters.getChildAt(0).getBackground()));

        // Tapping the selected saved filter again deselects it: all four orders return and its
        // background goes back to the plain drawable.
        reload(() -> filters.getChildAt(1).performClick());
        assertEquals(4, numbers().size());
        assertEquals(plain, fill(filters.getChildAt(1).getBackground()));
    }

    @Test
    public void requestCarriesSortedParametersAndTheirSignature() throws Exception {
        // The first saved filter adds statuses st3 and st4; the search text is added on top of it.
        reload(() -> ((LinearLayout) main.findViewById(R.id.linearLayout_filters)).getChildAt(0).performClick());
        reload(() -> ((EditText) main.findViewById(R.id.mSearchView)).setText("Смирнов"));
        Request<?> sent = requests.get(requests.size() - 1);
        // Parameters appear sorted by name (filter, page, pageSize, sort, statusIds); the filter
        // value is URL-encoded, while the space in the sort value is sent as %20.
        assertEquals(System.getProperty("garverel.server") + "/shops/s1/orders?filter="
                + URLEncoder.encode("Смирнов", "utf-8") + "&page=1&pageSize=30&sort=dateCreate%20DESC"
                + "&statusIds%5B%5D=st3&statusIds%5B%5D=st4", sent.getUrl());

        // sign = Base64(hex(HMAC-SHA1 "phone"; path + "/" + md5(names and values, statusIds counted, + "token" + token)))
        String token = new SharedPrefManager(main).getAccesstoken().replace("\"", "");
        // The digest input joins names and raw values in the same sorted order with no separators,
        // puts the count 2 in place of the statusIds values, and ends with "token" plus the token;
        // %032x pads the hex to 32 digits, because BigInteger drops leading zero bytes (a digest
        // starting 0x0a would otherwise lose a digit).
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
                ("filterСмирновpage1pageSize30sortdateCreate DESCstatusIds2token" + token).getBytes(UTF_8))));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("phone".getBytes(UTF_8), "HmacSHA1"));
        // HMAC-SHA1 keyed with "phone" over the path, "/" and the md5 hex; %040x keeps all 40 hex
        // digits of the 20-byte MAC.
        String hmac = String.format("%040x", new BigInteger(1, mac.doFinal(("/shops/s1/orders/" + md5).getBytes(UTF_8))));
        // The Authorization header carries the stored token with its quotes removed.
        assertEquals(token, sent.getHeaders().get("Authorization"));
        // The sign header is the Base64 of the hex string's bytes, not of the raw MAC bytes.
        assertEquals(Base64.getEncoder().encodeToString(hmac.getBytes(UTF_8)), sent.getHeaders().get("sign"));
    }

    /** Paging rests on the parameter string leaving the page out: same string appends, else replaces. */
    @Test
    public void scrollingToEndAppendsNextPageAndRefreshReloadsFirst() throws Exception {
        // Thirty new orders plus the four seeded ones make 34, more than one page of 30.
        for (int i = 0; i < 30; i++)
            api("POST", "shops/s1/orders", "{\"typeOrderId\":\"to1\",\"counteragentId\":\"ca1\",\"model\":\"M\",\"sn\":\"" + i + "\"}");
        // Refreshing reloads page 1, which now holds 30 rows.
        reload(() -> AppHost.pullToRefresh(main));
        assertEquals(30, list.getAdapter().getItemCount());
        List<String> firstPage = numbers();

        // Scrolling far past the end reaches the last row, which asks for page 2.
        reload(() -> list.scrollBy(0, 100000));
        assertTrue(requests.get(requests.size() - 1).getUrl().contains("page=2&"));
        // 30 + 4 = 34: page 2 was appended, not swapped in.
        assertEquals(34, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        // After the append, the first page's rows are the same as before.
        assertEquals(firstPage, numbers());
        // The request count is noted before scrolling to the end again; with 34 loaded, fewer than
        // two full pages, no page 3 may be asked for.
        int asked = requests.size();
        list.scrollBy(0, 100000);
        // Idling lets any load started by the scroll run before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("all 34 loaded: no page 3", asked, requests.size());

        reload(() -> AppHost.pullToRefresh(main));
        // Refresh asks for page 1 again and replaces the 34 rows with 30.
        assertTrue(requests.get(requests.size() - 1).getUrl().contains("page=1&"));
        assertEquals(30, list.getAdapter().getItemCount());
    }

    @Test
    public void switchingShopReloadsListForIt() throws Exception {
        Spinner shops = main.findViewById(R.id.spinner_shops);
        // Clicking the drop-down view at position 1 selects the second shop.
        reload(() -> shops.getAdapter().getDropDownView(1, null, shops).performClick());
        assertEquals("[1005, 1006]", numbers().toString());
        assertEquals("Северный", text(main, R.id.txt_userRole));
        // The second shop shows its own orders 1005 and 1006, its name, home counter and colour.
        assertEquals("2", text(main, R.id.tv_home_counter));
        assertEquals(Color.parseColor("#4caf50"), shopColour());

        // The home button opens a platform AlertDialog listing the shops; item 0 goes back to the
        // first shop.
        main.findViewById(R.id.btn_home_select).performClick();
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Центральный", menu.getAdapter().getItem(0).toString());
        reload(() -> shadowOf(menu).performItemClick(0));
        assertEquals(4, numbers().size());
        assertEquals("Центральный", text(main, R.id.txt_userRole));
    }

    @Test
    public void callButtonAsksPermissionThenDialsOrOffersChooser() {
        View oneNumber = rows().get(0).findViewById(R.id.btn_call_phone);
        oneNumber.performClick();
        // Without the permission, the first tap only requests CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Drains every started intent and checks that none of them dialled.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
            assertNotEquals(Intent.ACTION_CALL, next.getAction());

        // Once the permission is granted, the same tap dials directly with ACTION_CALL.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        oneNumber.performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number goes into the tel: URI as stored, spaces and brackets included.
        assertEquals("tel:+7 (900) 111-22-33", call.getData().toString());

        // The second row's client has two numbers, so the tap opens an appcompat chooser instead
        // of dialling; picking item 1 dials the second number.
        rows().get(1).findViewById(R.id.btn_call_phone).performClick();
        ListView chooser = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("+7 (901) 444-55-66", chooser.getAdapter().getItem(0));
        shadowOf(chooser).performItemClick(1);
        assertEquals("tel:+7 (902) 777-88-99", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void rowTapOpensOrderAndReturnedOrderUpdatesRow() throws Exception {
        // A row tap opens the order card for a result, passing the order id and number as extras.
        rows().get(0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OrderInfoActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals("o1", open.intent.getStringExtra("ID"));
        assertEquals("1001", open.intent.getStringExtra("NUMBER"));
        // The request code lets the main activity recognise the card's result.
        assertEquals(MainActivity.EDIT_ORDER, open.requestCode);

        // the card sends back the server's answer to its last change, here with a creation date
        // written without milliseconds: the row shows no date instead of failing to bind
        String changed = api("PATCH", "orders/o1", "{\"statusId\":\"st7\"}")
                .replaceFirst("(\"dateCreate\":\"[^\"]+)\\.\\d{3}Z", "$1Z");
        // The result carries the changed order as a JSON string under ORDER_STRING; idling lets
        // the main activity handle it.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("ORDER_STRING", changed));
        shadowOf(Looper.getMainLooper()).idle();
        // Called only for its layout, so the view holder at position 0 exists.
        rows();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Готов", text(row, R.id.txt_status));
        // The changed order's status and urgency show in its row.
        assertEquals("", text(row, R.id.txt_acceptanceDate));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.img_isUrgent).getVisibility());
        // The row is replaced in place: the count stays 4.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void highlightStripsBothTagFormsAndPaintsEveryMatch() {
        // The filter "1" is saved before the adapter is built, so the prefs object passed to it
        // already holds it.
        SharedPrefManager prefs = new SharedPrefManager(main);
        RequestParameters params = prefs.getRequestParameters();
        params.setFilter("1");
        prefs.saveRequestParameters(params);
        MainActivity.RecyclerViewAdapter adapter = new MainActivity.RecyclerViewAdapter(main, main, new ArrayList<>(), prefs);
        TextView tv = new TextView(main);

        // the number arrives through JsonElement.toString, its quotes then stripped
        adapter.checkToHighlight(tv, "<b class=\\find-text\\ >1</b>00<b class=\\find-text\\ >1</b>");
        // Both the escaped-backslash and the double-quote tag forms are stripped; each matched "1"
        // is painted on its own, here at 0..1 and 3..4.
        assertEquals("1001", tv.getText().toString());
        assertPainted(tv, 0, 1);
        assertPainted(tv, 3, 4);

        // Two adjacent matches get two separate spans, 7..8 and 8..9, not one merged span.
        adapter.checkToHighlight(tv, "iPhone <b class=\"find-text\" >1</b><b class=\"find-text\" >1</b>");
        assertEquals("iPhone 11", tv.getText().toString());
        assertPainted(tv, 7, 8);
        assertPainted(tv, 8, 9);

        // When the given text holds no tag, the view keeps the text it already had.
        tv.setText("plain 1");
        adapter.checkToHighlight(tv, "other 1");
        assertEquals("plain 1", tv.getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    private static RequestQueue queue() {
        // The queue is looked up through the application context each time.
        return SingletonRequestQueue.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
    }

    private androidx.fragment.app.Fragment shown() {
        // The fragment currently placed in main_container.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Runs a user action and waits for the list the answer brings (each answer sets a new adapter). */
    private void reload(Runnable action) throws InterruptedException {
        // Adapter identity before the action; each answer sets a new adapter, so a change means
        // the answer was applied.
        Object before = list.getAdapter();
        action.run();
        AppHost.waitFor(() -> list.getAdapter() != before);
    }

    private List<View> rows() {
        // An exact 1080x1920 measure and layout make the RecyclerView create children only for
        // rows that fit, so rows() returns those, not every item in the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * Order numbers of the laid-out rows, top to bottom.
     */
    private List<String> numbers() {
        List<String> numbers = new ArrayList<>();
        for (View row : rows())
            numbers.add(text(row, R.id.txt_orderNumber));
        return numbers;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(View row, int id) {
        // Expects a plain ColorDrawable background; any other drawable fails the cast.
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }

    private static int fill(android.graphics.drawable.Drawable drawable) {
        // The default colour of the GradientDrawable's fill colour state list.
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    /** The spinner's background takes the shop's colour (its arrow, the top layer, shows it). */
    private int shopColour() {
        // The top layer of the spinner background carries a BlendModeColorFilter whose colour is
        // the shop's.
        LayerDrawable background = (LayerDrawable) main.findViewById(R.id.spinner_shops).getBackground();
        return ((BlendModeColorFilter) background.getDrawable(background.getNumberOfLayers() - 1).getColorFilter()).getColor();
    }

    private boolean checked(int id) {
        return ((android.widget.CheckBox) main.findViewById(id)).isChecked();
    }

    private static void assertPainted(TextView tv, int start, int end) {
        Spanned text = (Spanned) tv.getText();
        // getSpans also returns spans that only overlap the range, so each one must match both
        // bounds exactly and be yellow.
        for (BackgroundColorSpan span : text.getSpans(start, end, BackgroundColorSpan.class))
            if (text.getSpanStart(span) == start && text.getSpanEnd(span) == end && span.getBackgroundColor() == Color.YELLOW)
                return;
        throw new AssertionError("not painted yellow: " + start + ".." + end + " of " + text);
    }

    /** Calls the stand-in as another client of the shop would (the order card, another desk). */
    private String api(String method, String path, String json) throws Exception {
        // A direct OkHttp call outside the app's Volley queue, so it is not recorded in
        // `requests`; it uses the same stored token with its quotes removed.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(System.getProperty("garverel.server") + "/" + path)
                .header("Authorization", new SharedPrefManager(main).getAccesstoken().replace("\"", ""))
                .method(method, RequestBody.create(MediaType.get("application/json"), json))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A response that is not successful fails the test; the body, for example the changed
            // order's JSON, is returned.
            assertTrue(response.isSuccessful());
            return response.body().string();
        }
    }
}
