/*
 * Holds an order's cash totals and its payment elements, built either from a JSON object of
 * optional keys or from four integers. The JSON constructor reads the keys in a fixed order and
 * turns the elements array into CashElement objects. A parse failure is logged and leaves that
 * field and every later one at its default.
 */
package garverel.android.data;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

import garverel.android.utils.MyLog;

public class Cash implements Serializable {

    public static final String TAG = "MY_LOG" + Cash.class.getSimpleName();
    private int order;
    private int orderPrepayment;
    private int orderReturn;
    private int invoice;
    private ArrayList<CashElement> elements;
    private double realOrder;

    public Cash(JsonObject orderJsonObject) {
        try {
            // Keys are read in a fixed order, so an exception here, such as a non-numeric "order",
            // skips every later key: orderPrepayment, orderReturn and invoice stay 0, realOrder
            // stays 0.0 and elements stays null.
            if (orderJsonObject.get("order") != null)
                this.order = orderJsonObject.get("order").getAsInt();

            if (orderJsonObject.get("orderPrepayment") != null)
                this.orderPrepayment = orderJsonObject.get("orderPrepayment").getAsInt();

            if (orderJsonObject.get("orderReturn") != null)
                this.orderReturn = orderJsonObject.get("orderReturn").getAsInt();

            if (orderJsonObject.get("invoice") != null)
                this.invoice = orderJsonObject.get("invoice").getAsInt();
            // Logs the raw invoice element, which prints as null when the key is absent.
            Log.d(TAG, "Cash: " + orderJsonObject.get("invoice"));

            // realOrder takes the same "order" value as order, read as an int and widened to
            // double, so it never carries a fractional part.
            if (orderJsonObject.get("order") != null)
                this.realOrder = orderJsonObject.get("order").getAsInt();

            // elements stays null unless the key holds a non-null JSON array, and an empty array
            // gives an empty list. The list is assigned before the loop, so a bad entry leaves it
            // partly filled.
            if (orderJsonObject.get("elements") != null) {
                if (!orderJsonObject.get("elements").isJsonNull()) {
                    if (orderJsonObject.get("elements").isJsonArray()) {
                        JsonArray cashJsonArray = orderJsonObject.get("elements").getAsJsonArray();
                        elements = new ArrayList<>();
                        for (int ce = 0; ce < cashJsonArray.size(); ce++)
                            elements.add(new CashElement(cashJsonArray.get(ce).getAsJsonObject()));
                    }
                }
            }

        } catch (Exception ex) {
            MyLog.i("!!! ERROR Order-Cash: ", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Maps orderPlus to order, orderMinus to orderPrepayment and orderGoods to orderReturn;
     * realOrder stays 0.0 and elements stays null.
     */
    public Cash(int orderPlus, int orderMinus, int orderGoods, int invoice) {
        super();
        this.order = orderPlus;
        this.orderPrepayment = orderMinus;
        this.orderReturn = orderGoods;
        this.invoice = invoice;
    }

    public int getOrder() {
        return order;
    }

    public int getOrderPrepayment() {
        return orderPrepayment;
    }

    public int getOrderReturn() {
        return orderReturn;
    }

    public int getInvoice() {
        return invoice;
    }

    /**
     * Returns the stored list itself, or null when none was parsed.
     */
    public ArrayList<CashElement> getElements() {
        return elements;
    }

    public double getRealOrder() {
        return realOrder;
    }

}
