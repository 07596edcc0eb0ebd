/*
 * Drives the create-order screen through Robolectric as a user would. It signs in through AppHost,
 * taps the orders list's add button, fills form rows found by their titles, picks values in
 * dialogs, adds photos through a faked gallery result and saves. Each test reads the stored order
 * back: it refreshes the orders list, taps the first row and fetches that order's JSON from the
 * server with the id the tap started. Photo storage is checked by HTTP status codes. The helpers
 * assume open() has run, and closeScreens ends any form still open after each test.
 */
package garverel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.GroupieViewHolder;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import garverel.android.retrofit.RetroController;
import garverel.android.ui.items.ImageItem;
import garverel.android.ui.screens.MainActivity;
import garverel.android.ui.screens.createOrder.CreateOrderActivity;
import standin.OrderServer;

/**
 * Creating an order: the orders list's add button opens the form, the user fills it and saves, and
 * the order reaches the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {

    /**
     * The signed-in main screen, reused by later open() calls within one test. JUnit makes a new
     * instance for each test, so each test signs in again.
     */
    private MainActivity main;
    /**
     * Non-null only while a form screen is open. saved() sets it back to null so that closeScreens
     * does not end the same screen twice.
     */
    private ActivityController<CreateOrderActivity> controller;
    private CreateOrderActivity activity;

    @Test
    public void savesAnOrderWithClientDeviceDateAndPhoto() throws Exception {
        open();
        Spinner types = activity.findViewById(R.id.spinner_order_type);
        assertEquals("Гарантия", types.getAdapter().getItem(1).toString());
        // Selecting the second type rebuilds the form, so the wait holds until the warranty-number
        // row for that type appears.
        types.setSelection(1);
        AppHost.waitFor(() -> find(activity.findViewById(R.id.rv_create_order_form), "Номер гарантийного талона") != null);
        pick("Имя", "смир", "Смирнов Алексей");
        EditText email = row("Email").findViewById(R.id.et_content_item_rv_char_field);
        // Picking a known client fills Email from its record and locks the field, so the wait is
        // for the field to become disabled before its text is read.
        AppHost.waitFor(() -> !email.isEnabled());
        assertEquals("smirnov@example.com", email.getText().toString());
        pick("Тип устройства", "смарт", "Смартфон");
        pick("Марка", "app", "Apple");
        pick("Модель", "12", "iPhone 12");
        pick("Неисправность", "экран", "Разбит экран");
        // Calendar months count from zero: Calendar.MAY is 4, and the row and the stored order
        // both read month 5.
        pickDate("Срок выполнения", 2031, Calendar.MAY, 17, 15, 30);
        assertEquals("17.05.2031 15:30", text(row("Срок выполнения"), R.id.tv_result));
        String photo = addPhoto();
        save();

        // The order is found by its model text in the first list row. Its deadline is stored as an
        // instant that local() turns back into the picked local minute.
        JsonObject order = newestOrder("iPhone 12");
        assertEquals("Гарантия", order.get("typeOrder").getAsString());
        assertEquals("Смирнов Алексей", order.getAsJsonObject("counteragent").get("name").getAsString());
        assertEquals("Смартфон", order.get("typeDevice").getAsString());
        assertEquals("Apple", order.get("brand").getAsString());
        assertEquals("[\"Разбит экран\"]", order.get("problem").toString());
        assertEquals(LocalDateTime.of(2031, 5, 17, 15, 30), local(order.get("deadline")));
        assertEquals("[\"" + photo + ".png\"]", order.get("images").toString());
        // Only the preview is checked here; addPhoto has already seen the full image answer 200.
        assertEquals(200, stored("preview." + photo + ".png"));

        // a date dialog left open comes back when the screen is made anew (as on rotation)
        open();
        // A second, fresh form is opened. The date dialog must be found by its tag again after
        // recreate, which shows that the fragment manager restored it.
        row("Срок выполнения").findViewById(R.id.btn_open_dialog).performClick();
        dialog(activity.getSupportFragmentManager(), "dialog_date_time");
        controller.recreate();
        // recreate replaces the activity object, so the field is read again from the controller.
        activity = controller.get();
        dialog(activity.getSupportFragmentManager(), "dialog_date_time");
    }

    @Test
    public void checksTheClientAndItsPhones() throws Exception {
        open();
        click(R.id.btn_save_new_order);
        assertEquals("Контрагент не выбран", ShadowToast.getTextOfLatestToast());
        // confirm() takes typed text as a new value rather than a hint, which creates a new client
        // name and a phone entry.
        confirm("Имя", "Новиков Пётр");
        confirm("Телефон", "+7 900 ABC");
        click(R.id.btn_save_new_order);
        assertEquals("В номере телефона допустимо указывать только цифры", ShadowToast.getTextOfLatestToast());
        // The phone with letters blocks saving. It is removed through its delete button in the
        // row's phone list, and a valid number is then confirmed.
        child(row("Телефон").findViewById(R.id.rv_multiple), "+7 900 ABC").findViewById(R.id.btn_delete_item).performClick();
        confirm("Телефон", "+7 (900) 555-44-33");
        save();
        JsonObject client = newestOrder("Новиков Пётр").getAsJsonObject("counteragent");
        assertEquals("[\"+7 (900) 555-44-33\"]", client.get("phones").toString());

        // a phone search finds a known client and fills the form with it
        open();
        // The hint shows the name and the phones on two lines. Picking it fills the name row, and
        // the saved order then carries both of that client's phones in order.
        pick("Телефон", "+7901444", "Кузнецова Мария\n+7 (901) 444-55-66, +7 (902) 777-88-99");
        AppHost.waitFor(() -> text(row("Имя"), R.id.tv_search_result).equals("Кузнецова Мария"));
        save();
        assertEquals("[\"+7 (901) 444-55-66\",\"+7 (902) 777-88-99\"]",
                newestOrder("Кузнецова Мария").getAsJsonObject("counteragent").get("phones").toString());
    }

    @Test
    public void prepaymentAsksForRegisterAndAmountsOrGoesOnWithout() throws Exception {
        open();
        confirm("Имя", "Новиков Пётр");
        // With prepayment turned on, save opens the prepayment sheet instead of finishing the
        // form.
        row("Предоплата").performClick();
        click(R.id.btn_save_new_order);
        DialogFragment sheet = dialog(activity.getSupportFragmentManager(), "showPrepaymentDialog");
        sheet.requireView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("Необходимо выбрать кассу", ShadowToast.getTextOfLatestToast());
        sheet.requireView().findViewById(R.id.tv_cash).performClick();
        // The register list is a dialog opened from inside the sheet, so it is looked up in the
        // sheet's child fragment manager rather than the activity's.
        DialogFragment registers = dialog(sheet.getChildFragmentManager(), "showCashDialog");
        child(registers.requireView().findViewById(R.id.rv_choice_items), "Основная касса").performClick();
        ((EditText) sheet.requireView().findViewById(R.id.ev_money)).setText("500");
        // Runs the main-looper work posted by the text change before the confirm tap.
        idle();
        sheet.requireView().findViewById(R.id.btn_confirm).performClick();
        // The sheet's confirm finishes the form by itself, so saved() is used here instead of
        // save().
        saved();
        assertEquals("500", newestOrder("Новиков Пётр").getAsJsonObject("cash").get("orderPrepayment").toString());

        open();
        confirm("Имя", "Орлов Ян");
        row("Предоплата").performClick();
        click(R.id.btn_save_new_order);
        // In the second round, continuing without payment still saves, with the prepayment sent as
        // 0.
        dialog(activity.getSupportFragmentManager(), "showPrepaymentDialog").requireView()
                .findViewById(R.id.btn_continue_without_pay).performClick();
        saved();
        assertEquals("0", newestOrder("Орлов Ян").getAsJsonObject("cash").get("orderPrepayment").toString());
    }

    @Test
    public void sendsEachKindOfFieldAsItsValue() throws Exception {
        open();
        confirm("Имя", "Новиков Пётр");
        type("Код подразделения", "770-001");
        // the picker keeps its list, without doubles, when the screen pauses and resumes under it
        View how = open("Откуда узнали");
        controller.pause().resume();
        // pick() needs exactly one hint after the filter text is typed, so a list doubled by the
        // pause and resume would time out here.
        pick(how, "выв", "Вывеска");
        pickDate("Дата выдачи паспорта", 2015, Calendar.MARCH, 4, 0, 0);
        type("Дисконтная карта", "DK-7");
        type("Пароль устройства", "0000");
        pick("Цвет", "бел", "Белый");
        pick("Внешний вид", "скол", "Скол");
        pick("Мастер", "козл", "Козлов Дмитрий");
        type("Комментарий к заказу", "Звонить вечером");
        row("Срочный").findViewById(R.id.cb_filter_item_check).performClick();
        // Binding the urgent item into its own holder again checks that the tick survives a
        // rebind; the order must still be urgent.
        rebind("Срочный", "Срочный");
        pick("Приоритет", "выс", "Высокий");
        row("Гарантийный случай").performClick();
        type("Количество мест", "3");
        rebind("Количество мест", "Количество мест");
        // Typing 500, then empty text, then a lone dot, then 150.5 checks that each edit replaces
        // the value, including text that is not a number. Only 150.5 is sent, and it is sent as a
        // number.
        type("Залог", "500");
        type("Залог", "");
        type("Залог", ".");
        type("Залог", "150.5");
        pickDate("Дата визита", 2031, Calendar.JANUARY, 9, 8, 5);
        pickDate("Дата покупки", 2030, Calendar.DECEMBER, 31, 0, 0);
        pick("Аксессуары", "сти", "Стилус");
        save();

        JsonObject order = newestOrder("Новиков Пётр"), client = order.getAsJsonObject("counteragent");
        assertEquals("770-001", client.get("passportCodeOffice").getAsString());
        // Client fields go under counteragent. The bank BIK row was never filled, so the key must
        // be absent rather than empty.
        assertFalse(client.has("bankBik"));
        assertEquals("2015-03-04", local(client.get("passportDate")).toLocalDate().toString());
        assertEquals("hk3", order.get("howKnowId").getAsString());
        assertEquals("Белый", order.get("color").getAsString());
        assertEquals("[\"Скол\"]", order.get("appearance").toString());
        assertEquals("e3", order.get("masterId").getAsString());
        assertEquals("[{\"id\":\"cf-card\",\"value\":\"DK-7\"}]", client.get("customFields").toString());
        assertEquals("Звонить вечером", order.get("orderNode").getAsString());
        assertTrue(order.get("isUrgent").getAsBoolean());
        // customFields is an array of objects with id and value. It is folded into an object keyed
        // by id so that each value can be checked by name.
        JsonObject custom = new JsonObject();
        for (JsonElement f : order.getAsJsonArray("customFields"))
            custom.add(f.getAsJsonObject().get("id").getAsString(), f.getAsJsonObject().get("value"));
        // Each kind keeps its JSON type: text as strings, the tick as a boolean, counts and
        // amounts as numbers, dates as ISO instants, multi-choice as arrays.
        assertEquals("\"0000\"", custom.get("cf-password").toString());
        assertEquals("\"Высокий\"", custom.get("cf-priority").toString());
        assertEquals("true", custom.get("cf-warranty").toString());
        assertEquals("3", custom.get("cf-places").toString());
        assertEquals("150.5", custom.get("cf-deposit").toString());
        assertEquals(LocalDateTime.of(2031, 1, 9, 8, 5), local(custom.get("cf-visit")));
        assertEquals("2030-12-31", local(custom.get("cf-buyDate")).toLocalDate().toString());
        assertEquals("[\"Стилус\"]", custom.get("cf-extras").toString());
    }

    @Test
    public void photosLeaveTheStoreWhenDeletedOrLeftUnsaved() throws Exception {
        open();
        confirm("Имя", "Новиков Пётр");
        String first = addPhoto(), second = addPhoto();
        // Rebinding the add-photo row as a list does on reuse must not change the photo list,
        // which still holds both photos.
        rebind("Добавить фото", "Добавить фото");
        RecyclerView photos = activity.findViewById(R.id.rv_images);
        assertEquals(2, photos.getAdapter().getItemCount());
        // Deleting the first photo must remove both its full image and its preview from the store,
        // which then answers 404 for each name.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_delete_image_item).performClick();
        AppHost.waitFor(() -> stored(first + ".png") == 404 && stored("preview." + first + ".png") == 404);
        rebind("Добавить фото", "Добавить фото");
        assertEquals(1, photos.getAdapter().getItemCount());
        save();
        assertEquals("[\"" + second + ".png\"]", newestOrder("Новиков Пётр").get("images").toString());
        assertEquals(200, stored("preview." + second + ".png"));

        // A photo added to a form that is closed without saving must also be removed from the
        // store.
        open();
        String unsaved = addPhoto();
        click(R.id.btn_close_create_new_order_screen);
        // The close button finishes the screen, so saved() ends it just as it does after a save.
        saved();
        AppHost.waitFor(() -> stored(unsaved + ".png") == 404 && stored("preview." + unsaved + ".png") == 404);
    }

    @Test
    public void rowsBoundAgainShowAndSendTheirOwnValues() throws Exception {
        open();
        confirm("Имя", "Новиков Пётр");
        type("Пароль устройства", "0000");
        EditText field = row("Пароль устройства").findViewById(R.id.et_content_item_rv_char_field);
        // The holder that showed the password now gets the serial-number item. Its input must be
        // emptied, and text typed into it afterwards must go to the serial number, not back to the
        // password.
        rebind("Серийный номер/ IMEI", "Пароль устройства");
        assertEquals("", field.getText().toString());
        field.setText("SN-1");
        type("Количество мест", "3");
        EditText places = row("Количество мест").findViewById(R.id.et_content_item_rv_char_field);
        // In the same way, the places field now belongs to the deposit: typing 150 there must set
        // cf-deposit to 150 and leave cf-places at 3.
        rebind("Залог", "Количество мест");
        places.setText("150");
        View price = row("Ориентировочная цена");
        // Binding the comment item into the price holder must hide that holder's single-line
        // field.
        rebind("Комментарий к заказу", "Ориентировочная цена");
        assertEquals(View.GONE, price.findViewById(R.id.et_content_item_rv_char_field).getVisibility());
        pick("Мастер", "козл", "Козлов Дмитрий");
        // Each value is set, cleared with the row's clear button, and rebound. The row must then
        // show the empty prompt, and the saved order must leave the value out.
        for (String title : new String[]{"Мастер", "Дата визита", "Дата покупки"}) {
            if (!title.equals("Мастер"))
                pickDate(title, 2031, Calendar.JANUARY, 9, 8, 5);
            row(title).findViewById(R.id.btn_clear_et).performClick();
            rebind(title, title);
            assertEquals("Введите значение", text(row(title), title.equals("Мастер") ? R.id.tv_search_result : R.id.tv_result));
        }
        save();

        JsonObject order = newestOrder("Новиков Пётр");
        assertEquals("SN-1", order.get("sn").getAsString());
        String custom = order.get("customFields").toString();
        assertTrue(custom.contains("{\"id\":\"cf-password\",\"value\":\"0000\"}"));
        assertTrue(custom.contains("{\"id\":\"cf-places\",\"value\":3}") && custom.contains("{\"id\":\"cf-deposit\",\"value\":150}"));
        assertFalse(custom.contains("cf-visit") || custom.contains("cf-buyDate"));
        assertFalse(order.has("masterId"));
    }

    /** The how-know answer comes after the form is built: the picker still offers its entries. */
    @Test
    public void howKnowAnswerAfterTheFormFillsItsPicker() throws Exception {
        main = AppHost.main();
        // the screen asks for order types, the image store's token and the how-know list, in that order
        Runnable[] howKnow = new Runnable[1];
        // Counts io-scheduler tasks in the order they are scheduled. The third one, at index 2, is
        // held back while every other task runs on a plain thread pool.
        int[] asked = {0};
        ExecutorService io = Executors.newCachedThreadPool();
        // The handler is installed before open(), because the screen schedules its requests as it
        // starts.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(r -> {
            if (asked[0]++ == 2) howKnow[0] = r;
            else io.execute(r);
        }));
        try {
            open();
            // The held how-know request runs only after the form is built, so its answer arrives
            // late.
            howKnow[0].run();
            // Delivers that late answer on the main looper before the picker is opened.
            idle();
            pick("Откуда узнали", "выв", "Вывеска");
        } finally {
            // Restores the default schedulers and stops the pool even when the test fails, so
            // later tests run on the normal io scheduler.
            RxJavaPlugins.reset();
            io.shutdown();
        }
    }

    /** Ends the screens as the system does, so the next test's screens start afresh. */
    @After
    public void closeScreens() throws Exception {
        // Lets every outstanding request be answered while this test's screens still exist.
        AppHost.settle();
        // Only a form still open is ended here; saved() has already ended earlier forms and
        // cleared the controller.
        if (controller != null) {
            activity.finish();
            controller.pause().stop().destroy();
        }
    }

    /** Signs in (once) and taps the orders list's add button, then opens the form it starts. */
    private void open() throws Exception {
        // main stays set across open() calls within one test, so a second form in the same test
        // reuses the sign-in.
        if (main == null)
            main = AppHost.main();
        View add = main.findViewById(R.id.btn_add_order);
        AppHost.waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // Under Robolectric the tap only records the start intent; the form activity is built from
        // that intent here.
        controller = Robolectric.buildActivity(CreateOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        activity = controller.get();
        // The form counts as ready once its client-name row is shown.
        AppHost.waitFor(() -> find(activity.findViewById(R.id.rv_create_order_form), "Имя") != null);
    }

    /** The form row titled title. */
    private View row(String title) {
        // The title must be shown in the form, or v is null. The loop walks up from the title's
        // text view to the view whose parent is the list, which is the row itself.
        View v = find(activity.findViewById(R.id.rv_create_order_form), title);
        while (!(v.getParent() instanceof RecyclerView))
            v = (View) v.getParent();
        return v;
    }

    /** Binds the item of the row titled item again, into the holder of the row titled holder, as a list does on reuse. */
    @SuppressWarnings("unchecked")
    private void rebind(String item, String holder) {
        View target = row(holder);
        // onBindViewHolder is called directly with the other row's holder and the item's adapter
        // position. Pending main-looper work is then run so that the bound views settle.
        RecyclerView list = (RecyclerView) target.getParent();
        ((GroupAdapter<GroupieViewHolder>) list.getAdapter()).onBindViewHolder((GroupieViewHolder) list.getChildViewHolder(target),
                list.getChildAdapterPosition(row(item)));
        idle();
    }

    private void type(String title, String value) {
        View row = row(title);
        EditText field = row.findViewById(R.id.et_content_item_rv_char_field);
        // A row shows either a single-line or a multi-line input; text goes into whichever is
        // visible.
        if (field.getVisibility() != View.VISIBLE)
            field = row.findViewById(R.id.eta_content_item_rv_char_field);
        field.setText(value);
    }

    /** Opens the row's picker, types typed and taps the hint that reads choice. */
    private void pick(String title, String typed, String choice) throws Exception {
        pick(open(title), typed, choice);
    }

    private void pick(View picker, String typed, String choice) throws Exception {
        RecyclerView hints = picker.findViewById(R.id.rv_choice_items);
        View[] hit = new View[1];
        // First waits for the choice among the unfiltered hints, then types the filter. The second
        // wait needs exactly one hint, so a list that is still unfiltered or doubled keeps it
        // waiting.
        AppHost.waitFor(() -> (hit[0] = child(hints, choice)) != null);
        ((EditText) picker.findViewById(R.id.et_dialog_input)).setText(typed);
        AppHost.waitFor(() -> (hit[0] = child(hints, choice)) != null && hints.getAdapter().getItemCount() == 1);
        hit[0].performClick();
        idle();
    }

    /** Opens the row's picker, types value and confirms it as a new value. */
    private void confirm(String title, String value) throws Exception {
        View picker = open(title);
        ((EditText) picker.findViewById(R.id.et_dialog_input)).setText(value);
        idle();
        picker.findViewById(R.id.btn_confirm_choice).performClick();
        idle();
    }

    private View open(String title) throws Exception {
        row(title).performClick();
        // Picker dialogs are tagged with their row's title, so the title finds the dialog that the
        // row's tap shows.
        return dialog(activity.getSupportFragmentManager(), title).requireView();
    }

    /** Picks a date (and a time where the dialog shows one) in the row's date dialog. */
    private void pickDate(String title, int year, int month, int day, int hour, int minute) throws Exception {
        row(title).findViewById(R.id.btn_open_dialog).performClick();
        // All date dialogs share the tag dialog_date_time, whichever row opened them.
        View dialog = dialog(activity.getSupportFragmentManager(), "dialog_date_time").requireView();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, day);
        ((SeekBar) dialog.findViewById(R.id.seek_hour)).setProgress(hour);
        ((SeekBar) dialog.findViewById(R.id.seek_minute)).setProgress(minute);
        controller.pause().resume(); // the dialog keeps the picked date while the screen sleeps
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
    }

    /** Adds a photo as the user does: the add button, the gallery choice, and the picked image. */
    private String addPhoto() throws Exception {
        RecyclerView photos = activity.findViewById(R.id.rv_images);
        // The current photo count gives both a distinct content URI for the picked image and the
        // count to wait for.
        int count = photos.getAdapter().getItemCount();
        click(R.id.btn_add_photo);
        // The first item of the source dialog is the gallery. The chooser intent it starts is
        // checked and then answered with the picked URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/" + count);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 1600 by 1200 PNG is registered as the URI's content, so the screen reads real
        // image bytes when it loads the pick.
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        AppHost.waitFor(() -> photos.getAdapter().getItemCount() == count + 1);
        assertEquals("Фото загружено на сервер", ShadowToast.getTextOfLatestToast());
        // The new photo's uuid names its file in the store, and the full image must already answer
        // 200.
        String uuid = ((ImageItem) ((GroupAdapter<?>) photos.getAdapter()).getItem(count)).getImageUuid();
        assertEquals(200, stored(uuid + ".png"));
        return uuid;
    }

    private void save() throws Exception {
        click(R.id.btn_save_new_order);
        saved();
    }

    /** Waits for the form screen to finish and ends it as the system does. */
    private void saved() throws Exception {
        // The screen is ended only after it has finished itself. Clearing the controller makes
        // closeScreens skip it.
        AppHost.waitFor(activity::isFinishing);
        controller.pause().stop().destroy();
        controller = null;
    }

    /**
     * Refreshes the orders list as a pull does, taps its first row and returns that order as the
     * server keeps it.
     */
    private JsonObject newestOrder(String shown) throws Exception {
        AppHost.pullToRefresh(main);
        RecyclerView list = main.findViewById(R.id.recyclerView_orders);
        // The newest order must be the first row. The wait needs that row to show the expected
        // text, so an unrefreshed first row keeps it waiting.
        AppHost.waitFor(() -> list.getChildCount() > 0 && find(list.getChildAt(0), shown) != null);
        list.getChildAt(0).performClick();
        // The row tap starts the order card with the id in extra ID. The card is not built; the id
        // is used to fetch the order directly, blocking until the answer arrives.
        String id = shadowOf(main).getNextStartedActivity().getStringExtra("ID");
        String answer = App.getRestController().getApi().getOrderInfoStr(id).blockingFirst();
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
    }

    /** The image store's answer to a download of the named photo. */
    private static int stored(String name) {
        try {
            // The URL is built from the image base, the account id and the orders folder. Only the
            // status code is read: 200 while the file is stored and 404 once it is removed.
            URL url = new URL(RetroController.IMAGE_URL + OrderServer.SELECTEL_ID + "/orders/" + name);
            return ((HttpURLConnection) url.openConnection()).getResponseCode();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Server dates are ISO instants. Converting to the default zone and dropping seconds gives the
     * local minute picked in the dialog, e.g. 17.05.2031 15:30 becomes 2031-05-17T15:30.
     */
    private static LocalDateTime local(JsonElement iso) {
        return LocalDateTime.ofInstant(Instant.parse(iso.getAsString()), ZoneId.systemDefault()).truncatedTo(ChronoUnit.MINUTES);
    }

    private DialogFragment dialog(FragmentManager fragments, String tag) throws Exception {
        DialogFragment[] dialog = new DialogFragment[1];
        // A dialog counts as open only once it is resumed, so callers can use its view.
        AppHost.waitFor(() -> (dialog[0] = (DialogFragment) fragments.findFragmentByTag(tag)) != null && dialog[0].isResumed());
        return dialog[0];
    }

    /** Taps a view bound with a click handler that ignores taps until the main looper turns. */
    private void click(int id) {
        // The idle before the tap lets a debounced handler accept taps again after an earlier tap.
        // The idle after runs what the tap posted.
        idle();
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The laid-out row of the list that shows text, or null. */
    private static View child(RecyclerView list, String text) {
        // The list is measured and laid out at 480 by 2000 pixels so that rows for its current
        // items exist as children. Only rows laid out within that height are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (find(list.getChildAt(i), text) != null)
                return list.getChildAt(i);
        return null;
    }

    /** The view under root that shows text, or null. */
    private static View find(View root, String text) {
        // Depth-first search. The first TextView whose whole text equals the given text is
        // returned, so partial matches are never found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
