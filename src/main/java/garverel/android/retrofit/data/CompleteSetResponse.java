package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Search hits for complete-set entries. The order screen shows name, the create form origName.
 */
public class CompleteSetResponse {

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

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("origName")
        @Expose
        private String origName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOrigName() {
            return origName;
        }
    }
}
