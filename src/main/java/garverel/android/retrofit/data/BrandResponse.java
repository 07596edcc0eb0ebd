package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Search hits for device brands; each hit's id is the brandId the model search takes.
 */
public class BrandResponse {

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
        @SerializedName("origName")
        @Expose
        private String origName;

        public String getId() {
            return id;
        }

        public String getOrigName() {
            return origName;
        }
    }
}
