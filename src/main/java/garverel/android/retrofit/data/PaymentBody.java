/*
 * Request body for a payment, made of a cash register id, money and bank amounts, a node and a utc
 * value, each written by Gson under the key in its @SerializedName. The fields are private and
 * reached only through plain getters and setters, with no checks between them.
 */
package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentBody {
    @Expose
    @SerializedName("cashRegisterId")
    private String cashRegisterId;

    public String getCashRegisterId() {
        return cashRegisterId;
    }

    public void setCashRegisterId(String cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }

    /**
     * Object-typed like bank, so Gson writes whatever runtime type the caller sets, for example an
     * Integer as 100 or a Double as 100.5.
     */
    @Expose
    @SerializedName("money")
    private Object money;

    public Object getMoney() {
        return money;
    }

    public void setMoney(Object money) {
        this.money = money;
    }

    @Expose
    @SerializedName("bank")
    private Object bank;

    public Object getBank() {
        return bank;
    }

    public void setBank(Object bank) {
        this.bank = bank;
    }

    @Expose
    @SerializedName("node")
    private String node;

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    @Expose
    @SerializedName("utc")
    private Integer utc;

    public Integer getUtc() {
        return utc;
    }

    public void setUtc(Integer utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "PaymentBody{" +
                "cashRegisterId='" + cashRegisterId + '\'' +
                ", money=" + money +
                ", bank=" + bank +
                ", node='" + node + '\'' +
                ", utc=" + utc +
                '}';
    }
}
