/*
 * Shows an order's history as a day-grouped list and lets the user post a comment on the order. On
 * each resume, refresh fetches the order by the ORDER_ID argument and builds HistoryItems,
 * inserting a header item whenever an entry starts a new day. It then hands the list to a Groupie
 * adapter. Sending a comment posts it and, on success, calls refresh again. Every subscription is
 * kept in disposables and disposed in onDestroy. The fragment needs arguments holding NUMBER and
 * ORDER_ID, and its navigation buttons cast the host to OrderInfoActivity.
 */
package garverel.android.ui.screens.orderInfo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xwray.groupie.GroupAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import garverel.android.App;
import garverel.android.R;
import garverel.android.retrofit.data.CommentBody;
import garverel.android.retrofit.data.OrderInfoResponse;
import garverel.android.ui.items.HistoryItem;

public class HistoryFragment extends Fragment {
    /**
     * Argument key for the order number shown on the back button; ORDER_ID below is the key used
     * for the API calls.
     */
    public static final String NUMBER = "ORDER_NUMBER";
    public static final String TAG = "MY_LOG/" + HistoryFragment.class.getSimpleName();

    @BindView(R.id.ll_comment)
    LinearLayout llComment;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    @BindView(R.id.btn_go_order_info_two)
    Button btnGoOrderInfoTwo;
    @BindView(R.id.et_comment)
    EditText etComment;

    @BindView(R.id.btn_close_order_info_screen)
    Button btnCloseOrderInfoScreen;
    

    public static final String ORDER_ID = "order_id";

    /**
     * Each subscription from refresh and sendComment is added here, so onDestroy can dispose all
     * of them.
     */
    private List<Disposable> disposables = new ArrayList<>();

    /**
     * Created in onCreateView and replaced wholesale by each refresh through update.
     */
    private GroupAdapter historyAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        ButterKnife.bind(this, view);

        // getArguments() must be non-null here, and the label is a fixed prefix followed by the
        // NUMBER argument.
        btnGoOrderInfoTwo.setText("Заказ " + getArguments().getString(NUMBER));

        historyAdapter = new GroupAdapter();
        rvHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        rvHistory.setAdapter(historyAdapter);

        // The keyboard's Send action takes the same path as the send button; returning true
        // consumes it, and any other action is left to the default handling.
        etComment.setOnEditorActionListener((v, actionId, event) -> {
             if (actionId == EditorInfo.IME_ACTION_SEND) {
                 sendComment();
                 return true;
             }
             return false;
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so the list is fetched again when the user comes back to this
        // screen.
        refresh();
    }

    private void refresh() {
        // The request runs on the io scheduler and its result arrives on the main thread; any
        // error goes to showError.
        disposables.add(App.getRestController().getApi().getOrderInfo(getArguments().getString(ORDER_ID))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe((OrderInfoResponse orderInfoResponse) -> {

                    List<HistoryItem> items = new ArrayList<>();
                    int resSize = orderInfoResponse.getData().getOrderHistories().size();
                    for (int i = 0; i < orderInfoResponse.getData().getOrderHistories().size(); i++) {
                        OrderInfoResponse.Data.OrderHistory history = orderInfoResponse.getData().getOrderHistories().get(i);
                        // Example: entries on day A, day A, day B give [header A, A0, A1, header
                        // B, B2], with A1 marked last and B2 built as last.
                        if (i == 0 || isNextDay(orderInfoResponse.getData().getOrderHistories().get(i - 1), history)) {
                            items.add(new HistoryItem(history));
                            if (i != 0) {
                                // After the header is added, size-2 is the previous entry, the
                                // last one of the day that just ended.
                                items.get(items.size() - 2).setLast();
                            }
                        }
                        // Only the final history entry gets true as its second argument.
                        items.add(new HistoryItem(history, i == resSize - 1));
                    }
                    historyAdapter.update(items);
                    // Scrolls to the bottom, where the newest entry sits when the history is
                    // ascending.
                    rvHistory.scrollToPosition(historyAdapter.getItemCount() - 1);
                }, this::showError));


    }

    /**
     * True only when select falls on a later calendar day or year than previous, so entries are
     * assumed to be in ascending date order. An earlier year still falls through to the
     * day-of-year test.
     */
    private boolean isNextDay(OrderInfoResponse.Data.OrderHistory previous, OrderInfoResponse.Data.OrderHistory select) {
        Calendar previousDate = getDateTime(previous.getDate());
        Calendar selectDate = getDateTime(select.getDate());
        // A later year counts as a new day even if its day-of-year number is smaller, such as the
        // first day of a year after the last day of the one before.
        if (previousDate.get(Calendar.YEAR) < selectDate.get(Calendar.YEAR)) {
            return true;
        }
        return !(getDateTime(previous.getDate()).get(Calendar.DAY_OF_YEAR) >= getDateTime(select.getDate()).get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Expects text like "yyyy-MM-ddTHH:mm..."; only year, month, day, hour and minute are parsed,
     * and a different shape throws a parse or index exception.
     */
    private Calendar getDateTime(String dateTime) {
        Calendar calendar = new GregorianCalendar();
        // Calendar months are zero-based
        calendar.set(Integer.parseInt(dateTime.split("T")[0].split("-")[0]),
                Integer.parseInt(dateTime.split("T")[0].split("-")[1]) - 1,
                Integer.parseInt(dateTime.split("T")[0].split("-")[2]),
                Integer.parseInt(dateTime.split("T")[1].split(":")[0]),
                Integer.parseInt(dateTime.split("T")[1].split(":")[1]));
        // Shifts the time by the zone's raw offset, so under UTC+3 a time of 22:30 becomes 01:30
        // on the next day, which can move an entry into another day group.
        calendar.add(Calendar.MILLISECOND, TimeZone.getDefault().getRawOffset());
        return calendar;
    }

    private void showError(Throwable throwable) {
        Log.d(TAG, "showError: " + throwable);
        // The user sees the raw exception text in a long toast.
        Toast.makeText(getContext(), "Error: " + throwable.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Both back buttons reload OrderInfoFragment with this fragment's own arguments.
     */
    @OnClick({R.id.btn_go_order_info, R.id.btn_go_order_info_two})
    void onBack() {
        ((OrderInfoActivity) getActivity()).loadFragment(new OrderInfoFragment(), getArguments());
    }

    /**
     * Closing goes through the activity so it can set its result before finishing.
     */
    @OnClick(R.id.btn_close_order_info_screen)
    void onClose() {
        ((OrderInfoActivity) getActivity()).closeScreen();
    }

    @OnClick(R.id.btn_send_comment)
    void sendComment() {
        // Only a fully empty field is rejected; text made only of spaces is still sent.
        if (etComment.getText().toString().equals("")) {
            Toast.makeText(getContext(), "Необходимо ввести текст комментария", Toast.LENGTH_SHORT).show();
            return;
        }
        // The second CommentBody value is the zone's raw offset in minutes, e.g. UTC+3 gives 180.
        disposables.add(App.getRestController().getApi()
                .sendComment(getArguments().getString(ORDER_ID), new CommentBody(etComment.getText().toString(),
                        TimeZone.getDefault().getRawOffset() / 60000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(res -> {
                    // After a successful post the history is reloaded, the field is cleared and
                    // the keyboard hidden; requireNonNull throws if the fragment is already
                    // detached.
                    refresh();
                    etComment.setText("");
                    hideKeyboard(Objects.requireNonNull(getActivity()));
                }, this::showError));
    }

    /**
     * Static and tied to no fragment state, so it only needs the activity that holds the focus.
     */
    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every subscription made during the fragment's life, including those that have
        // already finished.
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
    }
}
