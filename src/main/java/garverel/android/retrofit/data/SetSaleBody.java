package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for an order's discount: every row's price becomes its order price less count
 * percent.
 */
public class SetSaleBody {

    /**
     * The discount in whole percent, 0 to 100.
     */
    @SerializedName("count")
    @Expose
    private int count;

    public void setCount(int count) {
        this.count = count;
    }
}
