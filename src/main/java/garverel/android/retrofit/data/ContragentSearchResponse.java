package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Counteragents found by phone or by name. The create form strips the server's highlight tags
 * from origName and the phones before showing them.
 */
public class ContragentSearchResponse {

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
         * The id later passed to getContragentInfo when the hit is picked.
         */
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("origName")
        @Expose
        private String origName;
        /**
         * May be null or empty; the create form checks both before listing them.
         */
        @SerializedName("phones")
        @Expose
        private List<String> phones = null;

        public String getId() {
            return id;
        }

        public String getOrigName() {
            return origName;
        }

        public List<String> getPhones() {
            return phones;
        }
    }
}
