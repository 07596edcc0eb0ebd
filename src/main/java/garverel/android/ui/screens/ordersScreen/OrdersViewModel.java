/*
 * Holds the one mutable OrdersScreenModel behind the orders screen and keeps it in sync with the
 * orders API. The constructor picks the first allowed shop, sets no sort and an empty list, and
 * starts a request at once. onSearch, onNextPage and onRefresh each change the model's filter or
 * page and then call refreshOrders. refreshOrders fetches on an IO thread, turns each order into
 * an OrderPreview, and on the main thread stores the list in the model and posts it. SHOW_REFRESH
 * and HIDE_REFRESH on the event LiveData bracket each request.
 */
package garverel.android.ui.screens.ordersScreen;

import android.graphics.Color;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import garverel.android.App;
import garverel.android.retrofit.data.OrdersResponse;

public class OrdersViewModel extends ViewModel {
    /**
     * Every update posts the same model instance, so observers receive one shared object that this
     * class keeps changing.
     */
    private MutableLiveData<OrdersScreenModel> modelLiveData = new MutableLiveData<>();
    private MutableLiveData<Event> eventLiveData = new MutableLiveData<>();
    private OrdersScreenModel model = new OrdersScreenModel();
    private Disposable disposable;

    /**
     * shopAccessList must hold at least one shop, or get(0) throws. The first request starts here,
     * before any observer is attached; LiveData keeps the last value for late observers.
     */
    public OrdersViewModel(List<OrdersScreenModel.Shop> shopAccessList) {
        model.setAccessShopList(shopAccessList);
        model.setSelectShop(shopAccessList.get(0));
        model.setSort(OrdersScreenModel.SortOrdersType.NONE);
        model.setOrderPreviewList(new ArrayList<>());
        refreshOrders(null, null);
    }

    public LiveData<OrdersScreenModel> getScreenStateData() {
        return modelLiveData;
    }

    /**
     * Each call overwrites the current event with NONE before returning. setValue requires the
     * main thread.
     */
    public MutableLiveData<Event> getEventLiveData() {
        eventLiveData.setValue(Event.NONE);
        return eventLiveData;
    }

    /**
     * Non-null consumers replace the default handlers below, and those defaults are what store
     * results and hide the refresh indicator. Every caller shown passes null.
     */
    private void refreshOrders(Consumer<List<OrdersScreenModel.OrderPreview>> response, Consumer<Throwable> throwable){
        eventLiveData.setValue(Event.SHOW_REFRESH);
        // The field holds only the latest request; a second refresh cancels the first one before
        // taking its place, so each handler disposes its own request.
        if (disposable != null) disposable.dispose();
        // The raw offset is in milliseconds, so dividing by 60000 sends minutes, and daylight
        // saving is excluded. For example, 10800000 becomes 180.
        disposable = App.getRestController().getApi()
                .getOrders(
                        model.getSelectShop().getId(),
                        TimeZone.getDefault().getRawOffset()/60000,
                        model.getSort().getTypeStr(),
                        false,
                        model.getPage(),
                        model.getPageSize(),
                        model.getFilter(),
                        model.isUrgent(),
                        model.getStatusIds(),
                        "1.11.3.0")
                .map(ordersResponse -> {
                    Log.d("MY_LOG", "refreshOrders: "+ordersResponse);
                    // Runs on the IO thread because of subscribeOn. A parse failure inside this
                    // loop fails the whole page and goes to the error handler.
                    List<OrdersScreenModel.OrderPreview> orderPreviewList = new ArrayList<>();

                    for (OrdersResponse.Order info : ordersResponse.getOrders()){
                        OrdersScreenModel.OrderPreview preview = new OrdersScreenModel.OrderPreview();
                        // dateCreate is split at "T", then the date part at "-" and the time part
                        // at ":". The month has 1 subtracted because Calendar months start at 0.
                        Calendar calendar = new GregorianCalendar(Integer.parseInt(info.getDateCreate().split("T")[0].split("-")[0]), Integer.parseInt(info.getDateCreate().split("T")[0].split("-")[1]) - 1, Integer.parseInt(info.getDateCreate().split("T")[0].split("-")[2]) , Integer.parseInt(info.getDateCreate().split("T")[1].split(":")[0]),Integer.parseInt((info.getDateCreate().split("T")[1].split(":"))[1]));
                        // Day, month and year are not zero-padded, so day 5 of month index 2 gives
                        // "5.3." plus the year. The parsed hour and minute are dropped.
                        String date = calendar.get(Calendar.DAY_OF_MONTH) +"."+ (calendar.get(Calendar.MONTH) + 1)+"."+calendar.get(Calendar.YEAR);
                        preview.setDateCreate(date);
                        preview.setDeviceModel(info.getModel());
                        preview.setNumber(info.getNumber());
                        preview.setUrgent(info.getUrgent());
                        preview.setOrderId(info.getId());
                        // Color.parseColor throws IllegalArgumentException for a colour string it
                        // cannot read, which fails this request.
                        preview.setStatusColor(Color.parseColor(info.getStatus().getColor()));
                        preview.setStatusName(info.getStatus().getName());
                        preview.setPhones(info.getCounteragent().getPhones());
                        orderPreviewList.add(preview);
                    }
                    return orderPreviewList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response != null ? response : ordersResponse -> {
                    Log.d("MY_LOG", "refreshOrders: "+ordersResponse);
                    // Replaces the model's list with this page's result.
                    model.setOrderPreviewList(ordersResponse);
                    modelLiveData.postValue(model);
                    eventLiveData.postValue(Event.HIDE_REFRESH);
                    disposable.dispose();
                }, throwable != null ? throwable : error -> {
                    Log.d("MY_LOG", "refreshOrders:throwable1 "+error);
                    eventLiveData.postValue(Event.HIDE_REFRESH);
                    disposable.dispose();
                });
    }

    public enum Event{
        NONE, SHOW_ALERT_NO_CONNECT, SHOW_ALERT_FAILURE_RESPONSE, SHOW_REFRESH, HIDE_REFRESH
    }

    /**
     * The page goes back to 1 so the new filter is applied from the first page.
     */
    public void onSearch(String filter) {
        model.setFilter(filter);
        model.setPage(1);
        refreshOrders(null, null);
    }

    public void onNextPage() {
        model.setPage(model.getPage()+1);
        refreshOrders(null, null);
    }

    /**
     * Only the page is reset; the filter and sort stay as they were.
     */
    public void onRefresh() {
        model.setPage(1);
        refreshOrders(null, null);
    }

}
