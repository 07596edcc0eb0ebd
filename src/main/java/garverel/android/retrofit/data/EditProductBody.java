/*
 * Body for an edit request, built through setters and serialized by Gson. price, purchasePrice,
 * orderPrice and count are typed Object, so each goes out as the JSON type of the value stored in
 * it. Unset fields stay null, and Gson's default configuration leaves null fields out, so only
 * fields given a value appear in the JSON. customerId, node, utc and the two guarantee periods are
 * plain String or Integer keys.
 */
package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditProductBody {

    @SerializedName("price")
    @Expose
    private Object price;
    @SerializedName("purchasePrice")
    @Expose
    private Object purchasePrice;
    @SerializedName("orderPrice")
    @Expose
    private Object orderPrice;
    @SerializedName("count")
    @Expose
    private Object count;
    @SerializedName("node")
    @Expose
    private String node;
    @SerializedName("utc")
    @Expose
    private Integer utc;
    @SerializedName("customerId")
    @Expose
    private String customerId;
    @SerializedName("guaranteeInDay")
    @Expose
    private Integer guaranteeInDay;
    @SerializedName("guaranteeInMonth")
    @Expose
    private Integer guaranteeInMonth;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Object getPrice() {
        return price;
    }

    public void setPrice(Object price) {
        this.price = price;
    }

    public Object getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(Object purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public Object getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(Object orderPrice) {
        this.orderPrice = orderPrice;
    }

    public Integer getGuaranteeInDay() {
        return guaranteeInDay;
    }

    public void setGuaranteeInDay(Integer guaranteeInDay) {
        this.guaranteeInDay = guaranteeInDay;
    }

    public Integer getGuaranteeInMonth() {
        return guaranteeInMonth;
    }

    public void setGuaranteeInMonth(Integer guaranteeInMonth) {
        this.guaranteeInMonth = guaranteeInMonth;
    }

    public Object getCount() {
        return count;
    }

    public void setCount(Object count) {
        this.count = count;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public Integer getUtc() {
        return utc;
    }

    public void setUtc(Integer utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        // Lists customerId first, unlike the field order; this affects only the log text, not the
        // JSON key order Gson produces.
        return "EditProductBody{" +
                "customerId='" + customerId + '\'' +
                ", price=" + price +
                ", purchasePrice=" + purchasePrice +
                ", orderPrice=" + orderPrice +
                ", guaranteeInDay=" + guaranteeInDay +
                ", guaranteeInMonth=" + guaranteeInMonth +
                ", count=" + count +
                ", node='" + node + '\'' +
                ", utc=" + utc +
                '}';
    }
}
