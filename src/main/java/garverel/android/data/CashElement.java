/*
 * Holds one payment line of an order: an id, a payment type, a bank-transfer flag and an amount,
 * built from JSON or from given values.
 */
package garverel.android.data;

import com.google.gson.JsonObject;

import java.io.Serializable;

import garverel.android.utils.MyLog;

public class CashElement implements Serializable {
    private String id;
    private String type;
    private boolean isBankTransfer; // True - if "Bank transfer"
    /**
     * Amount as a whole number; it stays 0 when the JSON key is absent or parsing stops before it.
     */
    private int money;

    public CashElement(String typeId, String typePayment, boolean isBankTransfer, int money) {
        this.id = typeId;
        this.type = typePayment;
        this.isBankTransfer = isBankTransfer;
        this.money = money;
    }

    /**
     * Keys are optional and read in the order id, type, isBankTransfer, money. A failure such as a
     * non-boolean isBankTransfer is logged and leaves money at 0, along with any other unread
     * field.
     */
    public CashElement(JsonObject jCashElement) {
        try {
            if (jCashElement.get("id") != null)
                this.id = jCashElement.get("id").getAsString();
            if (jCashElement.get("type") != null)
                this.type = jCashElement.get("type").getAsString();
            if (jCashElement.get("isBankTransfer") != null)
                this.isBankTransfer = jCashElement.get("isBankTransfer").getAsBoolean();
            if (jCashElement.get("money") != null)
                this.money = jCashElement.get("money").getAsInt();

        } catch (Exception ex) {
            MyLog.i("!!! ERROR Order-CashElement: ", ex.getMessage());
            ex.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public boolean isBankTransfer() {
        return isBankTransfer;
    }

    public int getMoney() {
        return money;
    }
}
