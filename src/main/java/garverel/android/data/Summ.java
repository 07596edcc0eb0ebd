/*
 * Holds a sale price and a purchase price as whole numbers, read from JSON or given directly.
 */
package garverel.android.data;

import com.google.gson.JsonObject;

import java.io.Serializable;

import garverel.android.utils.MyLog;

public class Summ implements Serializable {
    public static final String TAG = "MY_LOG" + Summ.class.getSimpleName();

    private int price;
    private int purchasePrice;

    /**
     * Missing keys leave a value at 0; a value that cannot be read as an int is logged, and
     * because price is read first, a bad purchasePrice still keeps the price.
     */
    public Summ(JsonObject jsonObject){
        try {
            if(jsonObject.has("price")){
                this.price = jsonObject.get("price").getAsInt();
            }
            if(jsonObject.has("purchasePrice")){
                this.purchasePrice = jsonObject.get("purchasePrice").getAsInt();
            }
        } catch (Exception e){
            MyLog.e("! Error:", "Summ: " + e.getMessage());
            e.printStackTrace();
        }

    }

    public Summ(int price, int purchasePrice) {
        this.price = price;
        this.purchasePrice = purchasePrice;
    }

    public int getPrice() {
        return price;
    }

    public int getPurchasePrice() {
        return purchasePrice;
    }
}
