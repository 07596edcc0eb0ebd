/*
 * Drives the filter screen in Robolectric through its real widgets: it taps recycler rows, opens
 * spinners by touch and picks rows from their drop-downs, fills the date-range dialog, and then
 * checks the texts and counts the screen shows. The helpers share one rule: the main looper is
 * idled before a view holder is looked up or a popup is read, because binding and popups only
 * happen once queued main-thread work has run. Each test builds a fresh activity with open(), so
 * no widget state carries from one test to the next.
 */
package garverel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import garverel.android.ui.screens.filter.FilterActivity;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    /** Opened as the orders list's filter button does: a plain intent, no extras. */
    private static FilterActivity open() {
        // Only the component is set, so the screen starts from its own defaults.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are attached and laid out before the test touches them.
        return Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper so far, such as adapter binds, dialog shows and
        // popup opens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(FilterActivity activity, int rvId, int position) {
        idle();
        // findViewHolderForAdapterPosition returns null for a position that is not yet bound, so
        // the looper is idled first to let the list lay out its rows.
        return ((RecyclerView) activity.findViewById(rvId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        // The id is looked up only inside the given view's subtree, so the same id in another row
        // or spinner is not matched.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Touches the spinner open and taps the row at position in its drop-down. */
    private static void pick(Spinner spinner, int position) {
        // Down and up share one timestamp, so the pair reads as a tap, not a long press.
        long t = SystemClock.uptimeMillis();
        // Point (5,5) lies inside the spinner's top-left corner; a down followed by an up is a
        // click, which opens the drop-down popup.
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // The drop-down is a popup window, and the latest popup the application shadow recorded is
        // taken, so no other popup may open in between.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // getChildAt counts visible children, which matches the adapter position only while the
        // list shows its first row at the top.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void filterScreenTakesPicksAndCloses() {
        FilterActivity activity = open();
        assertEquals("Выданные", text(row(activity, R.id.fast_filter_rv, 1), R.id.btn_filter_name));

        // Row 1 of the status list is used; clicking the whole row, not the box, toggles its check
        // box.
        View status = row(activity, R.id.rv_status_filter, 1);
        CheckBox box = status.findViewById(R.id.cb_filter_item_check);
        status.performClick();
        assertTrue(box.isChecked());
        status.performClick();
        assertFalse(box.isChecked());

        Spinner brand = activity.findViewById(R.id.s_brand_filters);
        pick(brand, 1);
        // The header text is searched inside the spinner's selected view, which shows the brand
        // just picked.
        assertEquals("Samsung", text(brand, R.id.tv_header_component));

        Spinner orderType = activity.findViewById(R.id.s_order_type_filters);
        // Two order types are picked one after another; each pick becomes a card in
        // rv_order_type_filters, and the spinner header goes back to its prompt.
        pick(orderType, 1);
        pick(orderType, 2);
        assertEquals("Выберите тип заказа", text(orderType, R.id.tv_header_component));
        RecyclerView cards = activity.findViewById(R.id.rv_order_type_filters);
        // Two picks give two cards.
        assertEquals(2, cards.getAdapter().getItemCount());
        // Deleting the first card leaves the second pick at position 0.
        row(activity, R.id.rv_order_type_filters, 0).findViewById(R.id.btn_delete_item).performClick();
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("Выездной", text(row(activity, R.id.rv_order_type_filters, 0), R.id.tv_content_item));

        activity.findViewById(R.id.btn_close_filter_screen).performClick();
        // isFinishing turns true once the close button's handler calls finish().
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dateRangeShowsBothDaysPadded() {
        FilterActivity activity = open();
        // Tapping the calendar area opens an AlertDialog that holds two DatePickers.
        activity.findViewById(R.id.ll_calendar_filter).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<DatePicker> pickers = new ArrayList<>();
        // collect walks the dialog's view tree depth-first, so index 0 is the first picker in
        // layout order (the start day) and index 1 the second (the end day).
        collect(dialog.getWindow().getDecorView(), pickers);
        // Calendar months count from 0: MARCH is 2, which the screen shows as "03".
        pickers.get(0).updateDate(2024, Calendar.MARCH, 5);
        pickers.get(1).updateDate(2024, Calendar.NOVEMBER, 21);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Traced: day 5 is padded to "05" and month index 2 to "03", giving "05.03.2024"; day 21
        // with NOVEMBER (index 10) gives "21.11.2024"; the two are joined by "-".
        assertEquals("05.03.2024-21.11.2024", text(activity.getWindow().getDecorView(), R.id.tv_date_filter));
    }

    private static void collect(View view, List<DatePicker> out) {
        // A DatePicker is collected and not searched further; any other ViewGroup is searched
        // child by child, in order.
        if (view instanceof DatePicker)
            out.add((DatePicker) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
