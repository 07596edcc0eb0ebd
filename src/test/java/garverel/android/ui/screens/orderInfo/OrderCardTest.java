/*
 * Robolectric tests that open an OrderInfoActivity through AppHost.openOrder for the orders o1 to
 * o5, tap its views and check texts, dialogs and the result the activity hands back. The shown
 * helper finds whichever fragment sits in the main container, which is the order card or the
 * history screen. The dialog and rows helpers wait for a tagged dialog fragment or a list of a set
 * size, and pick chains them to choose a status. The returned helper parses the ORDER_STRING
 * result extra as JSON and yields its data object. Tests that change the default time zone depend
 * on restoreZone to put it back after each test.
 */
package garverel.android.ui.screens.orderInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xwray.groupie.GroupieViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import garverel.android.AppHost;
import garverel.android.R;
import garverel.android.retrofit.data.OrderInfoResponse;
import garverel.android.ui.items.HistoryItem;
import garverel.android.utils.DateConverter;

/** The order card: header and tabs, status change, history and comments. */
@RunWith(RobolectricTestRunner.class)
public class OrderCardTest {

    /**
     * JUnit builds a new instance for each test, so this holds the default zone as it was before
     * that test changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() throws Exception {
        // AppHost.settle runs before the zone is restored, so it still runs under the zone the
        // test set.
        AppHost.settle();
        TimeZone.setDefault(zone);
    }

    private static Fragment shown(Activity activity) {
        // The cast means this helper works only for OrderInfoActivity, and the result changes when
        // the card swaps in HistoryFragment and back.
        return ((OrderInfoActivity) activity).getSupportFragmentManager().findFragmentById(R.id.order_info_main_container);
    }

    /** The dialog fragment with this tag, once it shows. */
    private static DialogFragment dialog(FragmentManager fm, String tag) throws Exception {
        // The wait ends once the tag is present, so the second lookup finds it, and the cast
        // expects a DialogFragment under that tag.
        AppHost.waitFor(() -> fm.findFragmentByTag(tag) != null);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    /** Lays the list out tall enough for every row and returns the rows once there are `count`. */
    private static List<View> rows(View root, int listId, int count) throws Exception {
        RecyclerView rv = root.findViewById(listId);
        // The wait ends only on an exact item count, so a test that expects 4 rows does not go on
        // while 2 are still shown.
        AppHost.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // The exact 1000 by 20000 pixel measure and layout give every row room, as with the 14
        // status rows, so each position gets a bound view holder; without this layout
        // findViewHolderForAdapterPosition gives null for rows that were never laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        List<View> rows = new ArrayList<>();
        // The rows come back in adapter order, so tests can index them, such as a date header at 0
        // and its entry at 1.
        for (int i = 0; i < count; i++) rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(List<View> rows, int textId, String title) {
        // The first row whose text matches exactly wins, and the error names the title it could
        // not find.
        for (View row : rows) if (text(row, textId).equals(title)) return row;
        throw new AssertionError("no row " + title);
    }

    /** Taps the status button and then the named status; returns the statuses dialog. */
    private static DialogFragment pick(Activity activity, String status) throws Exception {
        activity.findViewById(R.id.btn_status).performClick();
        DialogFragment statuses = dialog(shown(activity).getChildFragmentManager(), "choice_status");
        // The list lives in the dialog's own window, not the activity's, so the search starts from
        // that window's decor view.
        View list = statuses.getDialog().getWindow().getDecorView();
        // The status list is expected to hold the same 14 rows that
        // statusChangeIsSavedShownAndReturned checks. The statuses dialog is returned because the
        // pay sheet opens in its child fragment manager.
        row(rows(list, R.id.rv_choice_items, 14), R.id.tv_title, status).performClick();
        return statuses;
    }

    private static void waitForStatus(Activity activity, String status) throws Exception {
        // Polls the status button on the current fragment's view, because the new status does not
        // show at once after the click.
        AppHost.waitFor(() -> text(shown(activity).getView(), R.id.btn_status).equals(status));
    }

    private static JsonObject returned(Activity activity) {
        // Each test that calls this first checks for RESULT_OK, then reads the order the activity
        // returns as a JSON string.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String order = shadowOf(activity).getResultIntent().getStringExtra(OrderInfoActivity.ORDER_STRING);
        return JsonParser.parseString(order).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void cardShowsOrderWithTabsAndClosesWithOk() throws Exception {
        OrderInfoActivity activity = AppHost.openOrder("o1", "1001");
        View card = shown(activity).getView();
        // Order o1 opens with number 1001, and the header shows it after the word for order.
        assertEquals("Заказ 1001", text(card, R.id.txt_infoOrderNumber));
        // The date must be a short weekday, the day, a lowercase month word and the hour and
        // minute.
        assertTrue(text(card, R.id.tv_order_date).matches("(Пн|Вт|Ср|Чт|Пт|Сб|Вс) \\d+ [а-я]+, \\d+:\\d+"));
        assertEquals("Диагностика", text(card, R.id.btn_status));

        TabLayout tabs = card.findViewById(R.id.orderInfosTabLayout);
        assertEquals("Информация о заказе", tabs.getTabAt(0).getText().toString());
        assertEquals("Работы и материалы", tabs.getTabAt(1).getText().toString());
        View indicator = card.findViewById(R.id.indicator);
        int half = tabs.getWidth() / 2;
        // This guards against a layout that was never done, where a width of 0 would make the next
        // check pass with nothing shown.
        assertTrue(half > 0);
        // Two tabs, so the indicator takes half the tab strip's width.
        assertEquals(half, indicator.getLayoutParams().width);
        ((ViewPager) card.findViewById(R.id.orderInfosViewPager)).setCurrentItem(1, false);
        assertEquals(1, tabs.getSelectedTabPosition());
        // On page 1 the indicator's left margin is page index times tab width, so 1 × half.
        assertEquals(half, ((FrameLayout.LayoutParams) indicator.getLayoutParams()).leftMargin);

        activity.findViewById(R.id.btn_back_to_orders).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Leaving through the back button returns OK with no order string, unlike leaving with
        // onBackPressed after a status change.
        assertNull(shadowOf(activity).getResultIntent().getStringExtra(OrderInfoActivity.ORDER_STRING));
    }

    @Test
    public void statusChangeIsSavedShownAndReturned() throws Exception {
        OrderInfoActivity activity = AppHost.openOrder("o3", "1003");
        activity.findViewById(R.id.btn_status).performClick();
        DialogFragment statuses = dialog(shown(activity).getChildFragmentManager(), "choice_status");
        List<View> rows = rows(statuses.getDialog().getWindow().getDecorView(), R.id.rv_choice_items, 14);
        List<String> titles = new ArrayList<>();
        for (View row : rows) titles.add(text(row, R.id.tv_title));
        // The full list of 14 titles must show in this exact order.
        assertEquals(Arrays.asList("Новые", "Новый", "Принят на диагностику", "В работе", "Диагностика", "Ремонт",
                "Отложенные", "Ждёт запчасть", "Согласование с клиентом", "Готовые", "Готов", "Выданные", "Выдан",
                "Отказ от ремонта"), titles);

        row(rows, R.id.tv_title, "Ремонт").performClick();
        waitForStatus(activity, "Ремонт");
        // Choosing a status also dismisses the status dialog.
        assertFalse(statuses.isAdded());
        activity.onBackPressed();
        // After onBackPressed, the returned order carries the new status name.
        assertEquals("Ремонт", returned(activity).getAsJsonObject("status").get("name").getAsString());
    }

    @Test
    public void payRequiredStatusGoesThroughGiveOutSheet() throws Exception {
        // paid with the status: the 500 left, in cash to the main register
        OrderInfoActivity activity = AppHost.openOrder("o2", "1002");
        // For o2, choosing Выдан opens the pay sheet as a child of the status dialog rather than
        // setting the status at once.
        DialogFragment sheet = dialog(pick(activity, "Выдан").getChildFragmentManager(), "payFormBottomSheetDialog");
        View form = sheet.getDialog().getWindow().getDecorView();
        // The sheet shows the 500 still owed as 500.0.
        assertEquals("500.0", text(form, R.id.tv_total_price));
        assertEquals("Выдать без оплаты", text(form, R.id.btn_continue_without_pay));
        form.findViewById(R.id.tv_cash).performClick();
        // The register list is a child dialog of the sheet and holds 2 rows, matched by their
        // content text rather than by a title.
        View registers = dialog(sheet.getChildFragmentManager(), "showCashDialog").getDialog().getWindow().getDecorView();
        row(rows(registers, R.id.rv_choice_items, 2), R.id.tv_content_item_rv_text, "Основная касса").performClick();
        ((EditText) form.findViewById(R.id.ev_money)).setText("500");
        // Confirming after entering the full 500 sets the status without a further step.
        form.findViewById(R.id.btn_confirm).performClick();
        waitForStatus(activity, "Выдан");
        activity.onBackPressed();
        JsonObject order = returned(activity);
        // The returned cash for the order reads 1500, and isChange stays false.
        assertEquals(1500, order.getAsJsonObject("cash").get("order").getAsDouble(), 0);
        assertFalse(order.get("isChange").getAsBoolean());

        // given out without pay: the status alone
        OrderInfoActivity other = AppHost.openOrder("o1", "1001");
        sheet = dialog(pick(other, "Выдан").getChildFragmentManager(), "payFormBottomSheetDialog");
        // For o1 the sheet is skipped with the without-pay button, and the status still changes.
        sheet.getDialog().getWindow().getDecorView().findViewById(R.id.btn_continue_without_pay).performClick();
        waitForStatus(other, "Выдан");
        other.onBackPressed();
        // Nothing was paid here, so the returned cash for the order stays 0.
        assertEquals(0, returned(other).getAsJsonObject("cash").get("order").getAsDouble(), 0);
    }

    @Test
    public void closedOrderRefusesStatusChange() throws Exception {
        OrderInfoActivity activity = AppHost.openOrder("o4", "1004");
        activity.findViewById(R.id.btn_status).performClick();
        assertEquals("Редактирование запрещено", ShadowToast.getTextOfLatestToast());
        assertNull(shown(activity).getChildFragmentManager().findFragmentByTag("choice_status"));
    }

    @Test
    public void historyShowsDaysAndTakesComments() throws Exception {
        // A fixed GMT+3 zone keeps the day headers in the history list the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        OrderInfoActivity activity = AppHost.openOrder("o5", "1005");
        activity.findViewById(R.id.btn_go_history).performClick();
        // The history screen replaces the card in the same container, so the test waits for that
        // swap.
        AppHost.waitFor(() -> shown(activity) instanceof HistoryFragment);
        View history = shown(activity).getView();
        assertEquals("Заказ 1005", text(history, R.id.btn_go_order_info_two));
        // Two rows: a date header at 0, then the status entry at 1.
        List<View> rows = rows(history, R.id.rv_history, 2);
        assertTrue(text(rows.get(0), R.id.date_history_item).length() > 0);
        assertEquals("Новый", text(rows.get(1), R.id.tv_status));
        rows.get(1).performClick();
        String author = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Tapping an entry shows an alert whose message starts with the author's name and a line
        // break.
        assertTrue(author, author.startsWith("Анна Орлова\n"));

        EditText comment = history.findViewById(R.id.et_comment);
        comment.setText("Клиент позвонил");
        history.findViewById(R.id.btn_send_comment).performClick();
        // Sending a comment adds two rows, a new date header and the comment, which takes the
        // count from 2 to 4.
        rows = rows(history, R.id.rv_history, 4);
        assertTrue(text(rows.get(2), R.id.date_history_item).length() > 0);
        assertEquals("Петров Иван", text(rows.get(3), R.id.tv_title));
        ImageButton icon = rows.get(3).findViewById(R.id.v_type);
        assertEquals(R.drawable.ic_comment_black, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Клиент позвонил", text(rows.get(3), R.id.tv_content));
        // The input is cleared after a send.
        assertEquals("", comment.getText().toString());
        comment.setText("Ждёт звонка");
        // The keyboard's send action also posts the comment, and this time only one row is added,
        // taking the count to 5.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("Ждёт звонка", text(rows(history, R.id.rv_history, 5).get(4), R.id.tv_content));

        history.findViewById(R.id.btn_go_order_info).performClick();
        // The wait also needs the fragment's view, because the fragment can be found before its
        // view exists.
        AppHost.waitFor(() -> shown(activity) instanceof OrderInfoFragment && shown(activity).getView() != null);
        assertEquals("Заказ 1005", text(shown(activity).getView(), R.id.txt_infoOrderNumber));
    }

    @Test
    public void datesShowTheirWeekdayAndMonth() {
        // With UTC as the zone, each time shows as written, so 14:05Z reads as 14:05.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The input keeps its JSON quotes, and getOrderDate still reads it, as in 2020-02-06
        // giving Thursday, Чт.
        assertEquals("Чт 6 февраля, 14:05", DateConverter.getOrderDate("\"2020-02-06T14:05:00.000Z\""));
        assertEquals("Пт 31 января, 10:30", DateConverter.getOrderDate("\"2020-01-31T10:30:00.000Z\""));
        assertEquals("Ср 25 декабря, 10:30", DateConverter.getOrderDate("\"2019-12-25T10:30:00.000Z\""));

        String json = "{\"data\":{\"orderHistories\":[{\"id\":\"h1\",\"type\":\"comment\",\"date\":\"2020-02-06T10:30:00.000Z\"}]}}";
        // Only id, type and date are set in the parsed entry, which is enough to bind a date
        // header.
        OrderInfoResponse.Data.OrderHistory entry = new Gson().fromJson(json, OrderInfoResponse.class)
                .getData().getOrderHistories().get(0);
        View header = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.item_rv_date_history, (ViewGroup) null);
        new HistoryItem(entry).bind(new GroupieViewHolder(header), 0);
        // The history header uses a different form from getOrderDate: the full weekday, a
        // shortened month, then the day.
        assertEquals("Четверг, фев. 6", text(header, R.id.date_history_item));
    }
}
