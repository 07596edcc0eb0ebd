package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a shop's orders, as the orders list shows them.
 */
public class OrdersResponse {

    /**
     * The orders of the page, sent under "data".
     */
    @SerializedName("data")
    @Expose
    private List<Order> orders = null;

    public List<Order> getOrders() {
        return orders;
    }

    public class Order {

        @SerializedName("id")
        @Expose
        private String id;
        /**
         * A string, since a match of the search filter comes wrapped in highlight tags.
         */
        @SerializedName("number")
        @Expose
        private String number;
        /**
         * "yyyy-MM-ddTHH:mm..." in UTC.
         */
        @SerializedName("dateCreate")
        @Expose
        private String dateCreate;
        /**
         * Unboxed by the list, so the server must send it.
         */
        @SerializedName("isUrgent")
        @Expose
        private Boolean isUrgent;
        @SerializedName("model")
        @Expose
        private String model;
        @SerializedName("status")
        @Expose
        private Status status;
        @SerializedName("counteragent")
        @Expose
        private Counteragent counteragent;

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getDateCreate() {
            return dateCreate;
        }

        public Boolean getUrgent() {
            return isUrgent;
        }

        public String getModel() {
            return model;
        }

        public Status getStatus() {
            return status;
        }

        public Counteragent getCounteragent() {
            return counteragent;
        }

        public class Status {

            @SerializedName("name")
            @Expose
            private String name;
            /**
             * "#rrggbb"; Color.parseColor fails the whole page on anything else.
             */
            @SerializedName("color")
            @Expose
            private String color;

            public String getName() {
                return name;
            }

            public String getColor() {
                return color;
            }
        }

        public class Counteragent {

            @SerializedName("phones")
            @Expose
            private List<String> phones = null;

            public List<String> getPhones() {
                return phones;
            }
        }
    }
}
