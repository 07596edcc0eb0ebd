package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The prices a work or part has in the shop's price lists, one entry per list.
 */
public class PriceByModifyIdResponse {

    /**
     * A response without "data" leaves this null, not an empty list.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

    public List<Datum> getData() {
        return data;
    }

    public class Datum {

        /**
         * The price list's id, sent as priceId when this price is chosen.
         */
        @SerializedName("priceId")
        @Expose
        private String priceId;
        /**
         * The price list's name, shown beside the price in the choice dialog.
         */
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Boxed, so an entry without a price gives null; the search screen checks for that.
         */
        @SerializedName("price")
        @Expose
        private Double price;

        public String getPriceId() {
            return priceId;
        }

        public String getName() {
            return name;
        }

        public Double getPrice() {
            return price;
        }
    }
}
