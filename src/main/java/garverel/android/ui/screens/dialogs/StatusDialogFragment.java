/*
 * Shows a dialog listing the statuses an order can move to, fetched from the server for the order
 * id in the arguments and grouped under section headers. Tapping a status either sends the change
 * at once or, when that status requires payment, first opens a payment sheet whose confirm or skip
 * callback sends the change with or without amounts. After the server accepts a change, the
 * response goes to the hosting activity, the registered listener gets the chosen status, and any
 * open payment sheet is closed. Every request subscription is appended to the shared disposables
 * list and disposed when the dialog is destroyed.
 */
package garverel.android.ui.screens.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Item;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import garverel.android.App;
import garverel.android.R;
import garverel.android.retrofit.data.OrderBody;
import garverel.android.retrofit.data.StatusResponse;
import garverel.android.ui.items.StatusHeaderItem;
import garverel.android.ui.items.StatusItem;
import garverel.android.ui.screens.orderInfo.OrderInfoActivity;
import garverel.android.ui.screens.orderInfo.OrderInfoFragment;

/**
 * Serves as the click listener for every StatusItem it builds, so row taps from the list arrive in
 * onItemClick.
 */
public class StatusDialogFragment extends DialogFragment implements StatusItem.OnStatusClickListener{

    public static final String TAG = "MY_LOG/" + StatusDialogFragment.class.getSimpleName();
    /**
     * Argument keys: ORDER_ID is read by both the status fetch and the order edit, while SHOP_ID
     * only gates and feeds the payment sheet.
     */
    private static final String ORDER_ID = "order_id";
    private static final String SHOP_ID = "shop_id";
    @BindView(R.id.rv_choice_items)
    RecyclerView rvChoiceItems;

    /**
     * Called only from the success branch of changeStatus, after the server accepted the new
     * status.
     */
    public interface onChangeStatusListener {
        void onStatusChange(StatusResponse.Data.Element element);
    }

    /**
     * Gains one entry per request, from onResume and from each changeStatus call.
     */
    public List<Disposable> disposables = new ArrayList<>();

    private GroupAdapter adapter;
    private onChangeStatusListener listener;

    public void setListener(onChangeStatusListener listener) {
        this.listener = listener;
    }

    public StatusDialogFragment() {
    }

    /**
     * Keeping both ids in the arguments bundle rather than in fields lets them outlive re-creation
     * of the fragment.
     */
    public static StatusDialogFragment getInstance(String orderId, String shopId) {
        StatusDialogFragment statusDialogFragment = new StatusDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_ID, orderId);
        bundle.putString(SHOP_ID, shopId);
        statusDialogFragment.setArguments(bundle);
        return statusDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The transparent window background leaves only the inflated layout's own drawing visible.
        Dialog dialog = new Dialog(getContext());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_status, container, false);
        // Binding must come before rvChoiceItems is used; the adapter made here must exist before
        // showStatusesDialog runs, which holds because the fetch starts in onResume.
        ButterKnife.bind(StatusDialogFragment.this, view);
        rvChoiceItems.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GroupAdapter();
        rvChoiceItems.setAdapter(adapter);

        return view;
    }

    @OnClick(R.id.btn_close_dialog)
    void closeDialog() {
        Objects.requireNonNull(getDialog()).cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume sends a fresh request whose result replaces the list; on failure the error
        // is only logged and the list keeps its previous contents.
        disposables.add(App.getRestController().getApi().getStatuses(
                getArguments().getString(ORDER_ID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((res) -> {
                    showStatusesDialog(res);
                    Log.d(TAG, "GET_STATUSES: res " + res);
                }, throwable -> Log.d(TAG, "GET_STATUSES: throwable " + throwable)));
    }

    /**
     * Builds one flat list: for each of the five groups in fixed order, a header and then one row
     * per element, skipping a group whose object or element list is null. Example: two new
     * elements, inWork null, one finished element gives header, row, row, header, row, five items
     * in all; a non-null but empty list still adds its header.
     */
    private void showStatusesDialog(StatusResponse response) {
        List<Item> items = new ArrayList<>();
        if(response.getData().getNewGroup() != null && response.getData().getNewGroup().getElements() != null) {
            items.add(new StatusHeaderItem("Новые"));
            for (StatusResponse.Data.Element el : response.getData().getNewGroup().getElements()) {
                items.add(new StatusItem(el, this));
            }
        }
        if(response.getData().getInWork() != null && response.getData().getInWork().getElements() != null) {
            items.add(new StatusHeaderItem("В работе"));
            for (StatusResponse.Data.Element el : response.getData().getInWork().getElements()) {
                items.add(new StatusItem(el, this));
            }
        }
        if(response.getData().getWait() != null && response.getData().getWait().getElements() != null) {
            items.add(new StatusHeaderItem("Отложенные"));
            for (StatusResponse.Data.Element el : response.getData().getWait().getElements()) {
                items.add(new StatusItem(el, this));
            }
        }
        if(response.getData().getFinish() != null && response.getData().getFinish().getElements() != null) {
            items.add(new StatusHeaderItem("Готовые"));
            for (StatusResponse.Data.Element el : response.getData().getFinish().getElements()) {
                items.add(new StatusItem(el, this));
            }
        }
        if(response.getData().getClosed() != null && response.getData().getClosed().getElements() != null) {
            items.add(new StatusHeaderItem("Выданные"));
            for (StatusResponse.Data.Element el : response.getData().getClosed().getElements()) {
                items.add(new StatusItem(el, this));
            }
        }
        // updateAsync compares the new list with the shown one and applies only the changes.
        adapter.updateAsync(items);
    }

    @Override
    public void onItemClick(StatusItem item) {
        // Without a shop id the tap is ignored for every status, including those that need no
        // payment.
        if(getArguments() == null || getArguments().getString(SHOP_ID) == null) return;
        if(item.getElement().getIsPayRequired()) {
            // The total and early invoice come from the parent fragment, so this dialog must be
            // shown from an OrderInfoFragment.
            PayFormBottomSheetDialog payGiveOutBottomSheetDialog = PayFormBottomSheetDialog.getPayGiveOutInstance(
                    getArguments().getString(ORDER_ID),
                    getArguments().getString(SHOP_ID),
                    ((OrderInfoFragment) getParentFragment()).getTotalPrice(),
                    ((OrderInfoFragment) getParentFragment()).getInvoiceEarly()
            );
            payGiveOutBottomSheetDialog.setOnPayInputListener(new PayFormBottomSheetDialog.OnPayInputListener() {
                @Override
                public void onPayConfirm(Double money, Double card, String cashRegisterId) {
                    Log.d(TAG, "onPayConfirm: ");
                    OrderBody orderBody = new OrderBody();
                    orderBody.setCashRegisterId(cashRegisterId);
                    // whole amounts are sent as integers
                    if(money % 1 == 0) orderBody.setMoney(money.intValue()); else orderBody.setMoney(money);
                    // Card follows the same rule as cash: 0.0 is sent as 0, 250.75 stays a Double.
                    if(card % 1 == 0) orderBody.setBank(card.intValue()); else orderBody.setBank(card);
                    orderBody.setStatusId(item.getElement().getId());
                    changeStatus(item.getElement(), orderBody, payGiveOutBottomSheetDialog);
                }

                @Override
                public void onContinueWithoutPay() {
                    Log.d(TAG, "onContinueWithoutPay: ");
                    OrderBody orderBody = new OrderBody();
                    orderBody.setStatusId(item.getElement().getId());
                    changeStatus(item.getElement(), orderBody, payGiveOutBottomSheetDialog);
                }
            });
            // The child fragment manager makes the sheet belong to this dialog rather than to the
            // activity.
            payGiveOutBottomSheetDialog.show(getChildFragmentManager(), "payFormBottomSheetDialog");
        } else {
            // No payment step here, so no sheet is passed for closing.
            OrderBody orderBody = new OrderBody();
            orderBody.setStatusId(item.getElement().getId());
            changeStatus(item.getElement(), orderBody, null);
        }
    }

    /**
     * Sends the edit for the argument's order id; on success the response goes to the activity,
     * which must be an OrderInfoActivity, then the listener, then the sheet is closed. On failure
     * only a log line is written, so an open payment sheet stays up.
     */
    private void changeStatus(StatusResponse.Data.Element element, OrderBody orderBody, PayFormBottomSheetDialog payFormBottomSheetDialog) {
        disposables.add(App.getRestController().getApi().editOrder(getArguments().getString(ORDER_ID),
                orderBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((res) -> {
                    ((OrderInfoActivity) getActivity()).setOrderItem(res);
                    if(listener != null) {
                        listener.onStatusChange(element);
                    }
                    // The sheet is null on the direct path from onItemClick, so only the payment
                    // flow closes anything here.
                    if(payFormBottomSheetDialog != null) payFormBottomSheetDialog.getDialog().cancel();
                }, throwable -> Log.d(TAG, "GET_STATUSES: CHANGE throwable " + throwable)));
    }

    @Override
    public void onDestroy() {
        // Requests still running are disposed, so no callback reaches a dialog that has gone.
        for (Disposable d : disposables) {
            d.dispose();
        }
        super.onDestroy();
    }

}
