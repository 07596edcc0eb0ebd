/*
 * Exercises the order card's information tab end to end against a local HTTP server whose base URL
 * comes from the garverel.server system property: it opens orders, edits rows, drives the pickers
 * and chooser dialogs, saves, and checks what the card hands back or what the image store answers.
 * Rows are found by their visible title text and climbed to the direct child of rv_fields, so
 * every helper depends on those titles and on the tab being attached inside the card's main
 * fragment. The card field holds the activity the current test works on; open, show and reopen
 * replace it, and tab, result, images and image all read it.
 */
package garverel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xwray.groupie.GroupAdapter;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import garverel.android.ui.items.ImageItem;
import garverel.android.ui.screens.MainActivity;
import garverel.android.ui.screens.orderInfo.HistoryFragment;
import garverel.android.ui.screens.orderInfo.OrderInfoActivity;
import garverel.android.ui.screens.orderInfo.OrderInfoFragmentTab;
import garverel.android.utils.SharedPrefManager;
import standin.OrderServer;

/** The order card's "Информация о заказе" tab against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderInfoTabTest {

    /**
     * Must be set by open or show before tab, row, result or the image helpers are used.
     */
    private OrderInfoActivity card;

    @After
    public void settle() throws Exception {
        // Runs after every test, including failed ones.
        AppHost.settle();
    }

    @Test
    public void editedFieldsAreSavedAndTheListRowShowsThem() throws Exception {
        MainActivity main = AppHost.main();
        RecyclerView list = main.findViewById(R.id.recyclerView_orders);
        // Waits until the orders list, loaded from the server, has bound a row that shows this
        // IMEI.
        AppHost.waitFor(() -> find(list, "356789101112131") != null);
        View listRow = find(list, "356789101112131");
        while (listRow.getParent() != list) listRow = (View) listRow.getParent();
        listRow.performClick();
        // The list starts the card for a result; its intent is kept so the card's result can be
        // handed back to main after saving.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric records the start but does not launch it, so the card is built from that
        // intent.
        show(opened);
        assertNotEquals(value(row("Дата выдачи")), value(row("Дата рождения")));

        ((EditText) row("Серийный номер/ IMEI").findViewById(R.id.et_content_item_rv_char_field)).setText("SN-777");

        // Tapping the whole "Марка" row opens a search dialog under the tag "Марка".
        row("Марка").performClick();
        DialogFragment search = dialog("Марка");
        ((EditText) search.getDialog().findViewById(R.id.et_dialog_input)).setText("sams");
        RecyclerView hits = search.getDialog().findViewById(R.id.rv_choice_items);
        AppHost.waitFor(() -> hits.getAdapter().getItemCount() == 1 && hits.findViewHolderForAdapterPosition(0) != null);
        hits.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Samsung", value(row("Марка")));
        // Arguments are the row title, the picker's fragment tag and the entry to tap.
        pick("Рекламный источник", "search how know", "Вывеска");
        // The picked "Скол" is added to the appearance values, so the saved list later holds
        // "Царапины" and "Скол" in that order.
        pick("Внешний вид", "Внешний вид", "Скол");
        pick("Мастер", "Мастер", "Козлов Дмитрий");

        row("Срок выполнения").findViewById(R.id.btn_open_dialog).performClick();
        DialogFragment picker = dialog("dialog_date_time");
        ((DatePicker) picker.getDialog().findViewById(R.id.date_picker)).updateDate(2030, Calendar.JANUARY, 15);
        ((SeekBar) picker.getDialog().findViewById(R.id.seek_hour)).setProgress(10);
        ((SeekBar) picker.getDialog().findViewById(R.id.seek_minute)).setProgress(30);
        picker.getDialog().findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(() -> !picker.isAdded() && value(row("Срок выполнения")).equals("15.01.2030 10:30"));

        // Saving closes the card and leaves the updated order in its result intent.
        tab().getView().findViewById(R.id.btn_save_changes).performClick();
        AppHost.waitFor(card::isFinishing);
        // The card's result is delivered to main by hand; main then shows "SN-777" in its list.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        AppHost.waitFor(() -> find(list, "SN-777") != null);
        JsonObject order = result();
        assertEquals("Samsung", order.get("brand").getAsString());
        // The master is saved as an object whose id is "e3", not as the shown name.
        assertEquals("e3", order.getAsJsonObject("master").get("id").getAsString());
        assertEquals("Вывеска", order.getAsJsonObject("howKnow").get("name").getAsString());
        assertEquals("[\"Царапины\",\"Скол\"]", order.get("appearance").toString());
        // The deadline was entered in local time; the same moment formatted in UTC must equal the
        // first 16 characters of the sent text, so seconds and any zone suffix are ignored. With a
        // default zone of UTC+3, 10:30 local must be sent as "2030-01-15T07:30".
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(utc.format(new GregorianCalendar(2030, Calendar.JANUARY, 15, 10, 30).getTime()),
                order.get("deadline").getAsString().substring(0, 16));
    }

    @Test
    public void pickingAnotherTypeSavesItAndRebuildsTheForm() throws Exception {
        open("o1", "1001");
        // The warranty number row is not part of the form for this order's current type.
        assertNull(row("Номер гарантийного талона"));

        // The type shown in the tab header opens a list dialog of order types; item 1 is tapped.
        tab().getView().findViewById(R.id.tv_search_result).performClick();
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // After the type change the form is rebuilt and gains the warranty number row.
        AppHost.waitFor(() -> row("Номер гарантийного талона") != null);
        assertEquals("Гарантия", ((TextView) tab().getView().findViewById(R.id.tv_search_result)).getText().toString());
        // Changing the type must leave the card open.
        assertFalse(card.isFinishing());
    }

    @Test
    public void photoFromTheCameraIsStoredAndShownAndADeletedOneGoes() throws Exception {
        open("o1", "1001");
        // Picasso hands its loaded pictures over in batches after a short delay: let the clock run.
        AppHost.waitFor(() -> {
            // Each poll moves the Robolectric clock on by 50 ms, so main-thread work posted with a
            // delay becomes due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return ((ImageView) images().getChildAt(0).findViewById(R.id.iv_content_item)).getDrawable() != null;
        });
        // Kept so its files can be checked after the photo is deleted.
        String seeded = image(0);

        chooseSource(1);
        Intent camera = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's answer is a 1600×1200 bitmap in the "data" extra, as ACTION_IMAGE_CAPTURE
        // returns when no output uri is given.
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888)));
        AppHost.waitFor(() -> images().getAdapter().getItemCount() == 2);
        String added = image(1);
        // The image store must hold both the file and a copy under the same name prefixed with
        // "preview.".
        assertEquals(200, fetch(added));
        assertEquals(200, fetch("preview." + added));

        // Deleting position 0, the seeded photo, leaves the new one first and removes both files
        // of the seeded one, so they answer 404.
        images().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_delete_image_item).performClick();
        AppHost.waitFor(() -> images().getAdapter().getItemCount() == 1);
        assertEquals(added, image(0));
        assertEquals(404, fetch(seeded));
        assertEquals(404, fetch("preview." + seeded));
    }

    @Test
    public void theOrdersImageListKeepsAGalleryPickUntilItIsDeleted() throws Exception {
        open("o1", "1001");
        AppHost.waitFor(() -> images().getAdapter().getItemCount() == 1);
        String seeded = image(0);

        // Item 0 is the gallery; the card wraps its pick intent in a chooser.
        chooseSource(0);
        Intent gallery = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        // The content uri is registered with the shadow content resolver, so reading it yields a
        // 300×200 PNG.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(card.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(card).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        AppHost.waitFor(() -> images().getAdapter().getItemCount() == 2);
        // The reopened card loads the form from the server, so a count of 2 there shows the
        // gallery photo was stored, not only displayed.
        reopen();
        AppHost.waitFor(() -> images().getAdapter().getItemCount() == 2);
        // The seeded photo keeps position 0 and the gallery pick comes after it.
        assertEquals(seeded, image(0));

        // Deleting position 1, the gallery pick, must also hold after a reload.
        images().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.v_delete_image_item).performClick();
        AppHost.waitFor(() -> images().getAdapter().getItemCount() == 1);
        reopen();
        AppHost.waitFor(() -> images().getAdapter().getItemCount() == 1);
        assertEquals(seeded, image(0));
    }

    @Test
    public void typedMoneyAndNumberAreSentAndAnEmptiedOneIsCleared() throws Exception {
        open("o6", "1006");
        // Order o6 starts with 2 in its places field.
        assertEquals("2", value(row("Количество мест")));

        ((EditText) row("Залог").findViewById(R.id.et_content_item_rv_char_field)).setText(".");
        ((EditText) row("Залог").findViewById(R.id.et_content_item_rv_char_field)).setText("1500");
        ((EditText) row("Количество мест").findViewById(R.id.et_content_item_rv_char_field)).setText(".");
        ((EditText) row("Количество мест").findViewById(R.id.et_content_item_rv_char_field)).setText("");
        tab().getView().findViewById(R.id.btn_save_changes).performClick();
        AppHost.waitFor(card::isFinishing);

        JsonObject custom = new JsonObject();
        // Custom fields come back as an array of objects with id and value; this indexes the
        // values by id.
        result().getAsJsonArray("customFields").forEach(f -> custom.add(f.getAsJsonObject().get("id").getAsString(),
                f.getAsJsonObject().get("value")));
        assertEquals(1500, custom.get("cf-deposit").getAsInt());
        assertFalse(custom.has("cf-places"));
    }

    @Test
    public void aClosedOrdersFormIsDisabled() throws Exception {
        // Order o4 is closed, so its form must show no save, dialog or add-photo buttons and no
        // editable fields.
        open("o4", "1004");
        View form = tab().getView();
        assertEquals(View.GONE, form.findViewById(R.id.btn_save_changes).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.btn_open_dialog).getVisibility());
        assertFalse(row("Серийный номер/ IMEI").findViewById(R.id.et_content_item_rv_char_field).isEnabled());
        assertFalse(row("Залог").findViewById(R.id.et_content_item_rv_char_field).isEnabled());
        assertEquals(View.GONE, row("Марка").findViewById(R.id.btn_open_dialog).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.btn_add_photo).getVisibility());
    }

    /** After the session ends on the server, the refused order types and problem search are shown. */
    @Test
    public void failedTypeAndSearchRequestsAreShown() throws Exception {
        open("o1", "1001");
        // Logging out with the card's own token ends its session on the server, so the tab's next
        // requests are refused.
        HttpURLConnection logout = (HttpURLConnection) new URL(System.getProperty("garverel.server") + "/logout").openConnection();
        logout.setRequestMethod("POST");
        // Quote characters are stripped from the stored token before it is sent as the
        // Authorization header.
        logout.setRequestProperty("Authorization", new SharedPrefManager(card).getAccesstoken().replaceAll("\"", ""));
        assertEquals(200, logout.getResponseCode());

        tab().getView().findViewById(R.id.tv_search_result).performClick();
        // The toast text names the failed request; getTextOfLatestToast gives null when no toast
        // was shown, so String.valueOf keeps contains() from throwing.
        AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("(TYPE_ORDER)"));
        row("Неисправность").findViewById(R.id.btn_open_dialog).performClick();
        AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("(PROBLEM)"));
    }

    /**
     * The order types answer comes after the user has gone on to the history: it is dropped, not
     * taken by the gone tab (where it crashed the app).
     */
    @Test
    public void anAnswerAfterTheTabIsLeftIsDropped() throws Exception {
        open("o1", "1001");
        List<Throwable> crashes = new ArrayList<>();
        // RxJava errors that cannot be delivered go to this handler instead of being rethrown, so
        // the test can check that none occurred.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            tab().getView().findViewById(R.id.tv_search_result).performClick();
            // History is opened right after the tap, so the order types answer arrives once the
            // tab has left.
            card.findViewById(R.id.btn_go_history).performClick();
            AppHost.waitFor(() -> {
                Fragment shown = card.getSupportFragmentManager().findFragmentById(R.id.order_info_main_container);
                return shown instanceof HistoryFragment
                        && ((RecyclerView) shown.getView().findViewById(R.id.rv_history)).getAdapter().getItemCount() > 0;
            });
        } finally {
            // Reset in finally so the handler does not carry over into later tests.
            RxJavaPlugins.reset();
        }
        // An empty list means no undeliverable error was raised.
        assertEquals("[]", crashes.toString());
    }

    private void open(String id, String number) throws Exception {
        card = AppHost.openOrder(id, number);
        AppHost.waitFor(this::formShown);
    }

    /** Opens the card with this intent, as the system does for the app, and waits for its form. */
    private void show(Intent intent) throws Exception {
        card = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        AppHost.waitFor(this::formShown);
    }

    private boolean formShown() {
        // The form counts as shown once the tab has a view and the serial number row is bound.
        return tab() != null && tab().getView() != null && row("Серийный номер/ IMEI") != null;
    }

    /** Closes the card and opens the order again, which loads the form from the server. */
    private void reopen() throws Exception {
        // onBackPressed closes the card; show then builds a new one from the same intent, which
        // loads the order again.
        card.onBackPressed();
        show(card.getIntent());
    }

    private Fragment tab() {
        // The tab is a child fragment of the fragment in the main container; null is returned when
        // no such child is attached.
        Fragment order = card.getSupportFragmentManager().findFragmentById(R.id.order_info_main_container);
        for (Fragment f : order.getChildFragmentManager().getFragments())
            if (f instanceof OrderInfoFragmentTab) return f;
        return null;
    }

    /** The form row with this title, or null. */
    private View row(String title) {
        View v = find(tab().getView(), title);
        // Climbs from the title's TextView until its parent is rv_fields, i.e. the row's item
        // view; if no ancestor qualifies, the parent stops being a View and v becomes null.
        while (v != null && (!(v.getParent() instanceof View) || ((View) v.getParent()).getId() != R.id.rv_fields))
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first TextView whose whole text equals the given
        // one, or null.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }

    /** The value a row shows: picked text, date or typed input. */
    private static String value(View row) {
        // Ids are tried in order, a picked value, then a date result, then typed input; the first
        // one present in the row wins, and null means none is present.
        for (int id : new int[]{R.id.tv_search_result, R.id.tv_result, R.id.et_content_item_rv_char_field})
            if (row.findViewById(id) != null) return ((TextView) row.findViewById(id)).getText().toString();
        return null;
    }

    /** The picker shown under this tag, by the tab or by the card. */
    private DialogFragment dialog(String tag) throws Exception {
        // A one-element array lets the lambda hand the found fragment out.
        DialogFragment[] shown = new DialogFragment[1];
        AppHost.waitFor(() -> {
            Fragment f = tab().getChildFragmentManager().findFragmentByTag(tag);
            // The tag is looked up in the tab's child manager first, then in the card's.
            shown[0] = (DialogFragment) (f != null ? f : card.getSupportFragmentManager().findFragmentByTag(tag));
            // Waiting for isResumed makes sure the dialog and its views exist before getDialog()
            // is read.
            return shown[0] != null && shown[0].isResumed();
        });
        return shown[0];
    }

    /** Opens the row's picker and taps the entry with this text. */
    private void pick(String title, String tag, String entry) throws Exception {
        row(title).findViewById(R.id.btn_open_dialog).performClick();
        DialogFragment picker = dialog(tag);
        RecyclerView entries = picker.getDialog().findViewById(R.id.rv_choice_items);
        AppHost.waitFor(() -> find(entries, entry) != null);
        ((View) find(entries, entry).getParent()).performClick();
        // The picker dismisses itself once an entry is chosen.
        AppHost.waitFor(() -> !picker.isAdded());
    }

    private RecyclerView images() {
        return tab().getView().findViewById(R.id.rv_images);
    }

    /** The stored file name ("uuid.png") of the photo at this place. */
    private String image(int i) {
        // The adapter is a GroupAdapter, so getItem returns the bound ImageItem; its uuid and
        // format give the stored name.
        ImageItem item = (ImageItem) ((GroupAdapter<?>) images().getAdapter()).getItem(i);
        return item.getImageUuid() + "." + item.getFormat();
    }

    /** Taps "Добавить фото" and picks the gallery (0) or the camera (1) in the chooser. */
    private void chooseSource(int which) throws Exception {
        tab().getView().findViewById(R.id.btn_add_photo).performClick();
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(which);
    }

    /** The order the card handed back when it closed. */
    private JsonObject result() {
        // The ORDER_STRING extra is JSON text; its "data" object is the order.
        return JsonParser.parseString(shadowOf(card).getResultIntent().getStringExtra(OrderInfoActivity.ORDER_STRING))
                .getAsJsonObject().getAsJsonObject("data");
    }

    /** HTTP status of the image store's file. */
    private static int fetch(String name) throws Exception {
        // The file's URL is the server base, then OrderServer.SELECTEL_ID, then "orders" and the
        // file name.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("garverel.server") + "/"
                + OrderServer.SELECTEL_ID + "/orders/" + name).openConnection();
        // getResponseCode returns an error status such as 404 as a number instead of throwing.
        return c.getResponseCode();
    }
}
