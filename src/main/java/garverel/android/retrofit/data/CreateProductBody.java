/*
 * Request body that the app fills through setters and Gson turns into JSON, with one key per field
 * as named by @SerializedName. Fields left unset stay null, and Gson's default configuration omits
 * null fields, so only the values actually set appear in the output. price is typed Object, so it
 * is written as whatever runtime type was stored in it.
 */
package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateProductBody {

    @SerializedName("price")
    @Expose
    private Object price;
    @SerializedName("customerId")
    @Expose
    private String customerId;
    @SerializedName("modifyId")
    @Expose
    private String modifyId;
    @SerializedName("storeId")
    @Expose
    private String storeId;
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("setProductId")
    @Expose
    private String setProductId;
    @SerializedName("isSubtract")
    @Expose
    private Boolean isSubtract;
    @SerializedName("utc")
    @Expose
    private Integer utc;
    @SerializedName("priceId")
    @Expose
    private String priceId;

    public Object getPrice() {
        return price;
    }

    public void setPrice(Object price) {
        this.price = price;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getModifyId() {
        return modifyId;
    }

    public void setModifyId(String modifyId) {
        this.modifyId = modifyId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getSetProductId() {
        return setProductId;
    }

    public void setSetProductId(String setProductId) {
        this.setProductId = setProductId;
    }

    public Boolean getSubtract() {
        return isSubtract;
    }

    public void setSubtract(Boolean subtract) {
        isSubtract = subtract;
    }

    public Integer getUtc() {
        return utc;
    }

    public void setUtc(Integer utc) {
        this.utc = utc;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    @Override
    public String toString() {
        // Every field is printed whether set or not, so an unset count shows as count='null' and a
        // count of 3 as count='3'.
        return "CreateProductBody{" +
                "price=" + price +
                ", customerId='" + customerId + '\'' +
                ", modifyId='" + modifyId + '\'' +
                ", storeId='" + storeId + '\'' +
                ", count='" + count + '\'' +
                ", setProductId='" + setProductId + '\'' +
                ", isSubtract=" + isSubtract +
                ", utc=" + utc +
                ", priceId='" + priceId + '\'' +
                '}';
    }
}
