package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the works and parts search (works only, parts only, or both). The search screen
 * turns each entry into a SetProductItem and treats every missing value as empty or zero.
 */
public class WorksAndDetailResponse {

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
         * The catalogue item's id; the new order row is created from it.
         */
        @SerializedName("modifyId")
        @Expose
        private String modifyId;
        @SerializedName("isWork")
        @Expose
        private Boolean isWork;
        @SerializedName("origName")
        @Expose
        private String origName;
        @SerializedName("nomenclatureGroup")
        @Expose
        private NomenclatureGroup nomenclatureGroup;
        /**
         * Only the number of images is shown.
         */
        @SerializedName("images")
        @Expose
        private List<String> images = null;
        /**
         * Stock count; it may be fractional, the screen shows its whole part.
         */
        @SerializedName("count")
        @Expose
        private Double count;
        /**
         * A number, or a string that may carry the server's search highlight tags. The screen
         * strips the tags from toString() and parses the rest as a double.
         */
        @SerializedName("price")
        @Expose
        private Object price;
        /**
         * Same form as price.
         */
        @SerializedName("purchasePrice")
        @Expose
        private Object purchasePrice;
        /**
         * Count on the way from suppliers.
         */
        @SerializedName("deliveryCount")
        @Expose
        private Double deliveryCount;
        /**
         * Stores holding the item; when there are any, the user picks one before the price.
         */
        @SerializedName("stores")
        @Expose
        private List<Store> stores = null;

        public String getModifyId() {
            return modifyId;
        }

        public Boolean getIsWork() {
            return isWork;
        }

        public String getOrigName() {
            return origName;
        }

        public NomenclatureGroup getNomenclatureGroup() {
            return nomenclatureGroup;
        }

        public List<String> getImages() {
            return images;
        }

        public Double getCount() {
            return count;
        }

        public Object getPrice() {
            return price;
        }

        public Object getPurchasePrice() {
            return purchasePrice;
        }

        public Double getDeliveryCount() {
            return deliveryCount;
        }

        public List<Store> getStores() {
            return stores;
        }

        public class NomenclatureGroup {

            @SerializedName("name")
            @Expose
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * A store and how much of the item it holds. A count below one is refused when picked.
         */
        public class Store {

            @SerializedName("id")
            @Expose
            private String id;
            @SerializedName("name")
            @Expose
            private String name;
            @SerializedName("count")
            @Expose
            private Double count;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public Double getCount() {
                return count;
            }
        }
    }
}
