/*
 * Exercises the works-and-materials tab of an order card through clicks and typed text, with
 * helpers that find views by their text and wait for asynchronous answers. openTab must run first
 * in each test: it sets the card and tab fields that view, total, row, sheet, payForm and discount
 * all read, and calling it again switches to another order. Adding goes through the search screen,
 * which is built from the intent the card started and whose result deliver hands back to the card.
 * Dialogs are reached by their fragment tags, either in the tab's child fragment manager or in a
 * sheet's own one.
 */
package garverel.android;

import static garverel.android.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import garverel.android.ui.screens.MaterialAndWorkSearchActivity;
import garverel.android.ui.screens.orderInfo.OrderInfoActivity;
import garverel.android.ui.screens.orderInfo.WorksAndMaterialsTabFragment;

/**
 * The "Работы и материалы" tab of an order's card against the server stand-in: its rows and totals,
 * adding through the search screen, editing, deleting, the discount, paying and refunding.
 * Seeded orders (stubs/standin/OrderServer.java): o2 №1002 (a work with a nested material, 1000
 * paid), o3 №1003 (one work of 500), o4 №1004 (issued), o6 №1006 (10% discount).
 */
@RunWith(RobolectricTestRunner.class)
public class WorksAndMaterialsTest {

    /**
     * Set by openTab; search() and deliver() use it as the activity that started the search
     * screen.
     */
    private OrderInfoActivity card;
    /**
     * Found only after the tab is switched to and its view exists.
     */
    private WorksAndMaterialsTabFragment tab;

    @After
    public void settle() throws Exception {
        AppHost.settle();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void showsRowsWithNestedRowsAndTotals() throws Exception {
        // Order o2 has one work with one nested material.
        openTab("o2", "1002");
        View row = row("Замена разъёма");
        assertEquals("Разъём зарядки Type-C", text(nested(row, 0), R.id.work_title));
        // The row total of 1500 includes its nested material.
        assertEquals("1500.00", text(row, R.id.tv_total_price));
        // 1500 to pay against 1000 paid leaves 500, labelled as an extra payment.
        assertTotals("1500.00", "0.00", "1500.00", "1000.00");
        assertEquals("К доплате", total(R.id.tv_differ_title));
        assertEquals("500.00", total(R.id.tv_differ));
        // Nothing has been refunded, so the refund line is hidden, but the refund button shows
        // because something was paid.
        assertEquals(View.GONE, view(R.id.tv_return_pay).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_pay_return).getVisibility());
    }

    @Test
    public void addsAMaterialFoundInTheSearch() throws Exception {
        openTab("o3", "1003");
        // The add button starts the search screen.
        MaterialAndWorkSearchActivity search = search(view(R.id.add_new_work_or_material));
        ((TextView) search.findViewById(R.id.et_search)).setText("аккум");
        // Waits for the two matches of "аккум" before the next tap, so an earlier answer cannot
        // replace the list afterwards.
        settled(search, 2);
        // The material price list is switched to "Розничная", in which the battery shows 2200.00.
        search.findViewById(R.id.tv_material_price).performClick();
        pick("Розничная");
        tapFound(search, "Аккумулятор iPhone 11", "2200.00");
        pick("Витрина");
        // Picking the "Витрина" store refuses with a toast about too little stock, so the battery
        // is tapped again and the central store is chosen.
        assertEquals("Не достаточно товара", ShadowToast.getTextOfLatestToast());
        tapFound(search, "Аккумулятор iPhone 11", "2200.00");
        pick("Склад Центральный");
        choose(search.getSupportFragmentManager(), "master_select", "Сидоров Олег");
        // The search screen's result is passed to the card, which adds the row.
        deliver(search);
        View row = row("Аккумулятор iPhone 11");
        assertEquals("Сидоров Олег", text(row, R.id.tv_customer_name));
        assertEquals("2200.00", text(row, R.id.tv_full_price));
        // 500 + 2200 = 2700; nothing is paid on o3.
        assertTotals("2700.00", "0.00", "2700.00", "0.00");
    }

    @Test
    public void insertsARowUnderAnotherSubtractingItsCost() throws Exception {
        openTab("o2", "1002");
        // The insert icon offers to nest a row under this one and subtract its cost from it.
        row("Замена разъёма").findViewById(R.id.v_insert_into_work_product).performClick();
        pick("Вложить и вычесть стоимость");
        // The insert tap already started the search screen, so no control is tapped here.
        MaterialAndWorkSearchActivity search = search(null);
        search.findViewById(R.id.btn_filters).performClick();
        pick("Только работы");
        // With works only, six are listed.
        settled(search, 6);
        search.findViewById(R.id.tv_work_price).performClick();
        pick("Работы");
        tapFound(search, "Диагностика", "500.00");
        choose(search.getSupportFragmentManager(), "master_select", "Сидоров Олег");
        deliver(search);
        // Waits until the parent's nested list holds the new row next to the material.
        waitFor(() -> nestedCount(shown("Замена разъёма")) == 2);
        View parent = row("Замена разъёма");
        assertEquals("Диагностика", text(nested(parent, 1), R.id.work_title));
        // The parent's own price drops from 900 to 900 - 500 = 400, while its total stays 400 +
        // 600 + 500 = 1500.
        assertEquals("400.00", text(parent, R.id.tv_full_price));
        assertEquals("1500.00", text(parent, R.id.tv_total_price));
    }

    @Test
    public void searchPagesFiltersAndSorts() throws Exception {
        openTab("o3", "1003");
        MaterialAndWorkSearchActivity search = search(view(R.id.add_new_work_or_material));
        RecyclerView rv = search.findViewById(R.id.rv_works_and_materials);
        // The first page holds 10 results; scrolling to the end appends the 11th.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        // a return to the screen starts the list over instead of appending its page again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(search);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(search);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // requests held and answered newest first: only the last asked list shows, and paging
        // goes on after it
        List<Runnable> held = new ArrayList<>();
        // The RxJava io scheduler is replaced by one that only collects tasks, so the test decides
        // when and in what order they run; reset in finally restores it for other tests.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(held::add));
        try {
            // Three requests are held: page 2, the "аккум" search and the empty search.
            rv.scrollBy(0, 100000);
            ((TextView) search.findViewById(R.id.et_search)).setText("аккум");
            ((TextView) search.findViewById(R.id.et_search)).setText("");
            // Runs the held tasks newest first, so the stale answers are handled last.
            for (int i = held.size() - 1; i >= 0; i--) held.get(i).run();
        } finally {
            RxJavaPlugins.reset();
        }
        // Only the answer to the last request, the empty search, shows; paging then still appends
        // the 11th row.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        search.findViewById(R.id.btn_filters).performClick();
        pick("Только материалы");
        // With materials only there are five results, the battery first.
        waitFor(() -> rv.getAdapter().getItemCount() == 5 && found(rv, 0).equals("Аккумулятор iPhone 11"));
        // The work price selector is hidden while only materials are listed.
        assertEquals(View.GONE, search.findViewById(R.id.ll_work_price).getVisibility());
        search.findViewById(R.id.btn_sort).performClick();
        // Sorting by stock, highest first, puts "Термопаста" first and "Стекло Galaxy S21" last at
        // index 4.
        pick("Остатки: по убыванию");
        waitFor(() -> found(rv, 0).equals("Термопаста"));
        assertEquals("Стекло Galaxy S21", found(rv, 4));
    }

    @Test
    public void editsARow() throws Exception {
        openTab("o3", "1003");
        row("Диагностика").findViewById(R.id.v_work_option).performClick();
        pick("Редактировать");
        // The edit sheet is a dialog fragment in the tab's child fragment manager.
        View sheet = sheet("ProductEditBottomSheetDialog");
        ((TextView) sheet.findViewById(R.id.et_price)).setText("600");
        // The sheet's full price follows the typed price at once.
        assertEquals("600.00", text(sheet, R.id.tv_full_price));
        // A guarantee of 6 months shows in the row as "6 (мес.)".
        sheet.findViewById(R.id.rb_guarante_in_month).performClick();
        ((TextView) sheet.findViewById(R.id.et_guarante)).setText("6");
        ((TextView) sheet.findViewById(R.id.et_count)).setText("2");
        // the master search shows the answer to the text typed last, not to an earlier one
        sheet.findViewById(R.id.tv_master).performClick();
        // The master search dialog belongs to the sheet's child fragment manager, not the tab's.
        FragmentManager inSheet = tab.getChildFragmentManager().findFragmentByTag("ProductEditBottomSheetDialog").getChildFragmentManager();
        View search = dialogView(inSheet, "showMasterDialog");
        RecyclerView masters = search.findViewById(R.id.rv_choice_items);
        // Two masters at first; after typing "к" and then "с" only the answer for "с" stays, with
        // one match.
        waitFor(() -> masters.getAdapter().getItemCount() == 2);
        ((TextView) search.findViewById(R.id.et_dialog_input)).setText("к");
        ((TextView) search.findViewById(R.id.et_dialog_input)).setText("с");
        waitFor(() -> masters.getAdapter().getItemCount() == 1);
        choose(inSheet, "showMasterDialog", "Сидоров Олег");
        // the sheet keeps what was typed and chosen when the card pauses and resumes
        pauseAndResume();
        sheet.findViewById(R.id.btn_confirm).performClick();
        // 600 × 2 = 1200 to pay.
        waitFor(() -> total(R.id.tv_price_for_pay).equals("1200.00"));
        View row = row("Диагностика");
        assertEquals("Сидоров Олег", text(row, R.id.tv_customer_name));
        assertEquals("600.00", text(row, R.id.tv_price));
        assertEquals("2", text(row, R.id.tv_count));
        assertEquals("6 (мес.)", text(row, R.id.tv_warranty));
        assertTotals("1200.00", "0.00", "1200.00", "0.00");
    }

    @Test
    public void deletesARowWithItsNestedRows() throws Exception {
        openTab("o2", "1002");
        row("Замена разъёма").findViewById(R.id.v_work_option).performClick();
        // Deleting the parent removes its nested material as well, leaving no rows.
        pick("Удалить");
        RecyclerView rows = (RecyclerView) view(R.id.recyclerView_works);
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        // The 1000 already paid now exceeds the 0 to pay, so the difference reads as an
        // overpayment.
        assertTotals("0.00", "0.00", "0.00", "1000.00");
        assertEquals("Переплата", total(R.id.tv_differ_title));
    }

    @Test
    public void setsADiscountInPercent() throws Exception {
        openTab("o3", "1003");
        // 10% of 500 is 50, leaving 450.
        discount("10");
        waitFor(() -> total(R.id.tv_price_for_pay).equals("450.00"));
        assertTotals("500.00", "50.00", "450.00", "0.00");
        View row = row("Диагностика");
        // The row shows its own share of the discount as a negative figure.
        assertEquals("-50.00", text(row, R.id.tv_sale_work_item));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_sale_work_item).getVisibility());
    }

    @Test
    public void paysIntoACashRegister() throws Exception {
        openTab("o2", "1002");
        view(R.id.btn_pay).performClick();
        // 700 in cash; the bank field holds only a point.
        View form = payForm("btnPay", "Основная касса");
        ((TextView) form.findViewById(R.id.ev_money)).setText("700");
        ((TextView) form.findViewById(R.id.ev_bank)).setText("."); // a lone point counts as nothing
        pauseAndResume();
        form.findViewById(R.id.btn_confirm).performClick();
        // 1000 + 700 = 1700 paid against 1500 leaves an overpayment of 200.
        waitFor(() -> total(R.id.tv_invoice_pay).equals("1700.00"));
        assertEquals("Переплата", total(R.id.tv_differ_title));
        assertEquals("200.00", total(R.id.tv_differ));
    }

    @Test
    public void refundsAWholeSum() throws Exception {
        openTab("o2", "1002");
        view(R.id.btn_pay_return).performClick();
        // Refunding 300 in cash from the main register.
        View form = payForm("btnPayReturn", "Основная касса");
        ((TextView) form.findViewById(R.id.ev_money)).setText("300");
        form.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> total(R.id.tv_return_pay).equals("300.00"));
        assertEquals(View.VISIBLE, view(R.id.tv_return_title).getVisibility());
        // Paid drops to 1000 - 300 = 700, so 1500 - 700 = 800 is left to pay.
        assertEquals("800.00", total(R.id.tv_differ));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void totalsCountDiscountsAndHideASettledDifference() throws Exception {
        // Order o6 carries a 10% discount: 1200 minus 120 gives 1080.
        openTab("o6", "1006");
        assertTotals("1200.00", "120.00", "1080.00", "0.00");
        assertEquals("-120.00", text(row("Чистка от пыли"), R.id.tv_sale_work_item));
        // Nothing was paid on o6, so the refund button is hidden.
        assertEquals(View.GONE, view(R.id.btn_pay_return).getVisibility());
        // Order o4 is issued and paid in full: the difference is hidden, adding is hidden and its
        // rows' option buttons are invisible.
        openTab("o4", "1004");
        assertTotals("500.00", "0.00", "500.00", "500.00");
        assertEquals(View.GONE, view(R.id.tv_differ_title).getVisibility());
        assertEquals(View.GONE, view(R.id.add_new_work_or_material).getVisibility());
        assertEquals(View.INVISIBLE, row("Диагностика").findViewById(R.id.v_work_option).getVisibility());
    }

    @Test
    public void editedPriceKeepsItsCentsAfterADiscountKindIsChosen() throws Exception {
        openTab("o3", "1003");
        row("Диагностика").findViewById(R.id.v_work_option).performClick();
        pick("Редактировать");
        View sheet = sheet("ProductEditBottomSheetDialog");
        // The discount kind is chosen before typing, and the cents of 1499.99 must survive it.
        sheet.findViewById(R.id.rb_sale_in_rub).performClick();
        ((TextView) sheet.findViewById(R.id.et_price)).setText("1499.99");
        assertEquals("1499.99", text(sheet, R.id.tv_full_price));
        sheet.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> total(R.id.tv_price_for_pay).equals("1499.99"));
        assertEquals("1499.99", text(row("Диагностика"), R.id.tv_price));
        row("Диагностика").findViewById(R.id.v_work_option).performClick();
        pick("Редактировать");
        // Reopening the sheet shows the saved price with its cents.
        assertEquals("1499.99", text(sheet("ProductEditBottomSheetDialog"), R.id.et_price));
    }

    @Test
    public void editSheetTakesALonePointOrNoPriceAndSendsOnlyAPrice() throws Exception {
        openTab("o3", "1003");
        row("Диагностика").findViewById(R.id.v_work_option).performClick();
        pick("Редактировать");
        View sheet = sheet("ProductEditBottomSheetDialog");
        TextView price = sheet.findViewById(R.id.et_price), sale = sheet.findViewById(R.id.et_sale);
        // A discount of a lone point counts as nothing: the full price stays 500.00.
        sheet.findViewById(R.id.rb_sale_in_rub).performClick();
        sale.setText(".");
        assertEquals("500.00", text(sheet, R.id.tv_full_price));
        // A lone point as the price and switching between discount kinds must not stop the sheet.
        price.setText(".");
        sale.setText("5");
        sheet.findViewById(R.id.rb_sale_in_percent).performClick();
        sale.setText("5");
        sheet.findViewById(R.id.rb_not_sale).performClick();
        // An empty price is refused with an error toast and nothing is sent.
        price.setText("");
        sheet.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Ошибка ввода", ShadowToast.getTextOfLatestToast());
        price.setText("550");
        // Idling lets the sheet take the next confirm tap.
        shadowOf(Looper.getMainLooper()).idle();
        sheet.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> total(R.id.tv_price_for_pay).equals("550.00"));
    }

    @Test
    public void paySheetDifferenceAndDiscountCellFollowEachChange() throws Exception {
        openTab("o3", "1003");
        // Waits for the row before paying, so the totals are filled in.
        row("Диагностика");
        view(R.id.btn_pay).performClick();
        View form = payForm("btnPay", "Основная касса");
        ((TextView) form.findViewById(R.id.ev_money)).setText("500");
        form.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> total(R.id.tv_invoice_pay).equals("500.00"));
        assertEquals(View.GONE, view(R.id.tv_differ).getVisibility());

        view(R.id.btn_pay).performClick();
        form = payForm("btnPay", "Основная касса");
        // The form shows the 500 paid earlier.
        assertEquals("500.00", text(form, R.id.tv_pay_early));
        ((TextView) form.findViewById(R.id.ev_bank)).setText("300");
        ((TextView) form.findViewById(R.id.ev_money)).setText("100");
        // Choosing the "Сейф" register hides the bank field, so the 300 typed there is not paid
        // and only the 100 cash counts.
        form.findViewById(R.id.tv_cash).performClick();
        choose(tab.getChildFragmentManager().findFragmentByTag("btnPay").getChildFragmentManager(), "showCashDialog", "Сейф");
        assertEquals(View.GONE, form.findViewById(R.id.ll_bank).getVisibility());
        form.findViewById(R.id.btn_confirm).performClick();
        // 500 + 100 = 600 paid against 500 leaves an overpayment of 100.
        waitFor(() -> total(R.id.tv_invoice_pay).equals("600.00"));
        assertEquals(View.VISIBLE, view(R.id.tv_differ).getVisibility());
        assertEquals("Переплата", total(R.id.tv_differ_title));
        assertEquals("100.00", total(R.id.tv_differ));

        // A discount set after the payment still shows the discount cell in the row.
        discount("10");
        waitFor(() -> total(R.id.tv_price_for_pay).equals("450.00"));
        assertEquals(View.VISIBLE, row("Диагностика").findViewById(R.id.tv_sale_work_item).getVisibility());
    }

    @Test
    public void aRowLeftWithoutNestedRowsShowsNoTotal() throws Exception {
        openTab("o2", "1002");
        // Deleting the nested 600 material leaves the parent at 1500 - 600 = 900.
        nested(row("Замена разъёма"), 0).findViewById(R.id.v_work_option).performClick();
        pick("Удалить");
        waitFor(() -> total(R.id.tv_full_price).equals("900.00"));
        // The next reload binds the row into the view that showed the total.
        discount("10");
        // 10% off 900 leaves 810; this reload rebinds the row.
        waitFor(() -> total(R.id.tv_price_for_pay).equals("810.00"));
        View row = row("Замена разъёма");
        // Rebound without nested rows, the row hides its total block and its group marker.
        assertEquals(View.GONE, row.findViewById(R.id.ll_total).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.start_group_view).getVisibility());
    }

    @Test
    public void discountAboveAHundredPercentIsRefused() throws Exception {
        openTab("o3", "1003");
        // 100.1% is refused with a toast and the dialog stays open, so it is dismissed here.
        discount("100.1");
        assertEquals("Максимальная скидка 100%", ShadowToast.getTextOfLatestToast());
        ((DialogFragment) tab.getChildFragmentManager().findFragmentByTag("sale dialog")).dismiss();
        // Exactly 100% is accepted: nothing is left to pay and the discount equals the full 500.
        discount("100");
        waitFor(() -> total(R.id.tv_price_for_pay).equals("0.00"));
        assertEquals("500.00", total(R.id.tv_full_sale));
        // An empty value is not applied: the dialog stays on screen, resumed.
        discount("");
        waitFor(() -> tab.getChildFragmentManager().findFragmentByTag("sale dialog").isResumed());
    }

    @Test
    public void refundBeyondTheRegisterIsRefusedUnlessItMayGoNegative() throws Exception {
        openTab("o2", "1002");
        view(R.id.btn_pay_return).performClick();
        View form = payForm("btnPayReturn", "Основная касса");
        ((TextView) form.findViewById(R.id.ev_money)).setText("7001");
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Превышен лимит кассы (наличные)", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_cash).performClick();
        choose(tab.getChildFragmentManager().findFragmentByTag("btnPayReturn").getChildFragmentManager(), "showCashDialog", "Сейф");
        form.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> total(R.id.tv_return_pay).equals("7001.00"));
    }

    @Test
    public void priceIsTakenWhenOneMatchesElseChosenOrTyped() throws Exception {
        openTab("o3", "1003");
        // One price matches in the "Минимальная" list, so it is taken: the result has its id p3
        // and no PRICE extra.
        Intent result = added("Минимальная", "Дисплей iPhone 11", "5800.00", null);
        assertEquals("p3", result.getStringExtra(MaterialAndWorkSearchActivity.PRICE_ID));
        assertNull(result.getExtras().get(MaterialAndWorkSearchActivity.PRICE));

        // The "Работы" list has no price for the display, so a choice is offered; picking
        // "Минимальная" sends both p3 and 5800.
        result = added("Работы", "Дисплей iPhone 11", "Не задана", "Минимальная");
        assertEquals("p3", result.getStringExtra(MaterialAndWorkSearchActivity.PRICE_ID));
        assertEquals(5800.0, result.getDoubleExtra(MaterialAndWorkSearchActivity.PRICE, 0), 0);

        // A typed price sends no price id, only the number 750.
        result = added("Работы", "Пайка платы", "Не задана", "750");
        assertNull(result.getStringExtra(MaterialAndWorkSearchActivity.PRICE_ID));
        assertEquals(750.0, result.getDoubleExtra(MaterialAndWorkSearchActivity.PRICE, 0), 0);
    }

    /**
     * Adds from the search with the material prices of that list: the row showing that price (a
     * material from the shop's first store), then the price picked from the choice or typed (a
     * number, after a lone "." that is ignored) if one is asked for, then the master. Returns the
     * search screen's result.
     */
    private Intent added(String prices, String name, String shown, String price) throws Exception {
        // Each call opens a new search from the tab's add button.
        MaterialAndWorkSearchActivity search = search(view(R.id.add_new_work_or_material));
        search.findViewById(R.id.tv_material_price).performClick();
        pick(prices);
        tapFound(search, name, shown);
        // Only the display asks for a store.
        if (name.startsWith("Дисплей")) pick("Склад Центральный");
        // A price starting with a digit is typed; any other non-null value is a choice label.
        if (price != null && Character.isDigit(price.charAt(0))) {
            View input = dialogView(search.getSupportFragmentManager(), "showPriceInputDialog");
            ((TextView) input.findViewById(R.id.et_dialog_input)).setText(".");
            input.findViewById(R.id.btn_confirm_choice).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next tap only after this
            ((TextView) input.findViewById(R.id.et_dialog_input)).setText(price);
            input.findViewById(R.id.btn_confirm_choice).performClick();
        } else if (price != null) pick(price);
        choose(search.getSupportFragmentManager(), "master_select", "Козлов Дмитрий");
        // The result the search screen has set, which the caller inspects without delivering it.
        return shadowOf(search).getResultIntent();
    }

    // ------------------------------------------------------------------ the user's hands

    /**
     * Opens the order's card as a row tap does, waits for its header (the status) and switches to
     * the works and materials tab.
     */
    private void openTab(String id, String number) throws Exception {
        // AppHost.openOrder opens the card as a row tap does.
        card = AppHost.openOrder(id, number);
        // The status button shows once the order's header has loaded.
        waitFor(() -> card.findViewById(R.id.btn_status).getVisibility() == View.VISIBLE);
        ((TabLayout) card.findViewById(R.id.orderInfosTabLayout)).getTabAt(1).select();
        // Index 1 is the works and materials tab; the wait ends once its fragment has a view and
        // the totals block has a figure.
        waitFor(() -> (tab = tabOf(card)) != null && total(R.id.tv_price_for_pay).length() > 0);
    }

    private static WorksAndMaterialsTabFragment tabOf(Activity card) {
        // The tab is nested in a fragment of the card, so the child managers of each of the card's
        // fragments are searched, skipping any tab fragment without a view.
        for (Fragment f : ((OrderInfoActivity) card).getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments())
                if (c instanceof WorksAndMaterialsTabFragment && c.getView() != null)
                    return (WorksAndMaterialsTabFragment) c;
        return null;
    }

    /** Pauses and resumes the card as switching to another app and back does. */
    private void pauseAndResume() {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(card);
        // Resumes through Activity's hidden performResume by reflection, so the whole resume path
        // runs, including the fragments, instead of only onResume.
        ReflectionHelpers.callInstanceMethod(Activity.class, card, "performResume",
                ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "resume()"));
    }

    private View view(int id) {
        return tab.getView().findViewById(id);
    }

    /** A figure of the totals block (its ids also occur in the rows above it). */
    private String total(int id) {
        // Looks inside fl_sale_block only, since the same ids also occur in the rows.
        return text(view(R.id.fl_sale_block), id);
    }

    private void assertTotals(String full, String sale, String toPay, String paid) {
        assertEquals(full, total(R.id.tv_full_price));
        assertEquals(sale, total(R.id.tv_full_sale));
        assertEquals(toPay, total(R.id.tv_price_for_pay));
        assertEquals(paid, total(R.id.tv_invoice_pay));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The tab's top-level row with this title, once shown. */
    private View row(String title) throws InterruptedException {
        // Waits until the row shows, then looks it up again, since the wait keeps no reference.
        waitFor(() -> shown(title) != null);
        return shown(title);
    }

    private View shown(String title) {
        RecyclerView rv = (RecyclerView) view(R.id.recyclerView_works);
        // Laid out first so the RecyclerView has children to match against.
        lay(rv);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (text(rv.getChildAt(i), R.id.work_title).equals(title)) return rv.getChildAt(i);
        return null;
    }

    private static View nested(View row, int i) {
        RecyclerView rv = row.findViewById(R.id.rv_include_work_products);
        lay(rv);
        return rv.getChildAt(i);
    }

    private static int nestedCount(View row) {
        return ((RecyclerView) row.findViewById(R.id.rv_include_work_products)).getAdapter().getItemCount();
    }

    private static void lay(View v) {
        // An unspecified height lays out every row, however many there are, unlike a fixed screen
        // height.
        v.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** Taps the choice starting with this label in the alert dialog shown last. */
    private static void pick(String label) throws InterruptedException {
        // One-slot arrays let the lambda hand its result back.
        ListView[] list = new ListView[1];
        int[] at = {-1};
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Handles both the appcompat and the platform AlertDialog.
            ListView lv = d instanceof AlertDialog ? ((AlertDialog) d).getListView()
                    : d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView() : null;
            // A latest dialog that is already dismissed is not used.
            if (lv == null || !d.isShowing()) return false;
            // If several choices start with the label, the last one is tapped.
            for (int i = 0; i < lv.getAdapter().getCount(); i++)
                if (lv.getAdapter().getItem(i).toString().startsWith(label)) {
                    list[0] = lv;
                    at[0] = i;
                }
            return list[0] != null;
        });
        // Clicks by position, with no view; the position is passed as the id as well.
        list[0].performItemClick(null, at[0], at[0]);
    }

    /** Taps the row reading `text` in the pick-or-type dialog shown under `tag`. */
    private static void choose(FragmentManager fm, String tag, String text) throws InterruptedException {
        View[] row = new View[1];
        waitFor(() -> {
            DialogFragment d = (DialogFragment) fm.findFragmentByTag(tag);
            // The fragment can be found before its view has been created.
            if (d == null || d.getView() == null) return false;
            RecyclerView rv = d.getView().findViewById(R.id.rv_choice_items);
            lay(rv);
            for (int i = 0; i < rv.getChildCount(); i++)
                if (text(rv.getChildAt(i), R.id.tv_content_item_rv_text).equals(text)) row[0] = rv.getChildAt(i);
            return row[0] != null;
        });
        row[0].performClick();
    }

    private static View dialogView(FragmentManager fm, String tag) throws InterruptedException {
        // Waits until the fragment exists and has a view.
        waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag).getView();
    }

    private View sheet(String tag) throws InterruptedException {
        return dialogView(tab.getChildFragmentManager(), tag);
    }

    /** The payment form opened under `tag`, with the cash register chosen. */
    private View payForm(String tag, String register) throws InterruptedException {
        View form = sheet(tag);
        form.findViewById(R.id.tv_cash).performClick();
        // The register choice dialog lives in the payment sheet's own child fragment manager.
        choose(tab.getChildFragmentManager().findFragmentByTag(tag).getChildFragmentManager(), "showCashDialog", register);
        return form;
    }

    private void discount(String percent) throws InterruptedException {
        // Tapping the discount field opens the "sale dialog".
        view(R.id.et_sale).performClick();
        View dialog = sheet("sale dialog");
        ((TextView) dialog.findViewById(R.id.et_dialog_input)).setText(percent);
        dialog.findViewById(R.id.btn_confirm_choice).performClick();
    }

    /** Taps the control (if any) and returns the search screen the tab started, once it lists. */
    private MaterialAndWorkSearchActivity search(View control) throws InterruptedException {
        if (control != null) control.performClick();
        // The search screen is built from the intent the card started, so it gets the extras the
        // card passed.
        Intent started = shadowOf(card).getNextStartedActivity();
        MaterialAndWorkSearchActivity search = Robolectric.buildActivity(MaterialAndWorkSearchActivity.class, started).setup().get();
        RecyclerView rv = search.findViewById(R.id.rv_works_and_materials);
        // Waits for the first results before the caller acts.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return search;
    }

    /** Hands the search screen's result back to the card, as its closing does. */
    private void deliver(MaterialAndWorkSearchActivity search) {
        // The search screen must have finished with RESULT_OK before its result is handed on.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The search screen's own intent is passed so that receiveResult can match it to the
        // card's pending request.
        shadowOf(card).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    private static String found(RecyclerView rv, int i) {
        lay(rv);
        // i counts the laid-out children, in screen order.
        return text(rv.getChildAt(i), R.id.tv_product_name);
    }

    /**
     * Waits for the answer to the last search change (this many rows) before the next change, as
     * answers to searches sent together may come back in any order.
     */
    private static void settled(Activity search, int rows) throws InterruptedException {
        RecyclerView rv = search.findViewById(R.id.rv_works_and_materials);
        // Waits for exactly this many rows.
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
    }

    /** Taps the search result with this name once it shows this price. */
    private static void tapFound(Activity search, String name, String price) throws InterruptedException {
        RecyclerView rv = search.findViewById(R.id.rv_works_and_materials);
        View[] row = new View[1];
        waitFor(() -> {
            lay(rv);
            for (int i = 0; i < rv.getChildCount(); i++)
                if (text(rv.getChildAt(i), R.id.tv_product_name).equals(name) && text(rv.getChildAt(i), R.id.tv_price).equals(price))
                    row[0] = rv.getChildAt(i);
            return row[0] != null;
        });
        row[0].performClick();
    }
}
