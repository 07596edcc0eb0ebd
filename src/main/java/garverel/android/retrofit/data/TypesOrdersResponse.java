/*
 * Holds one parsed order-types response: a list of Datum entries plus metadata about the response
 * (version, access hash, lock flag, lock date and changelog count). Gson fills each field from the
 * JSON key named in its @SerializedName, and @Expose marks it for inclusion when Gson is set to
 * use only exposed fields. The nested Datum class describes one entry of the "data" array. Callers
 * read the values through the getters, and toString prints the whole tree for logging.
 */
package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TypesOrdersResponse {

    /**
     * Starts as null and stays null when the JSON has no "data" key, so callers must check for
     * null before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;
    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("accessHash")
    @Expose
    private String accessHash;
    /**
     * A Boolean wrapper rather than a primitive, so a missing key leaves it null, and unboxing it
     * in a condition would then throw NullPointerException.
     */
    @SerializedName("isAccessLock")
    @Expose
    private Boolean isAccessLock;
    @SerializedName("dateLock")
    @Expose
    private String dateLock;
    /**
     * An Integer wrapper for the same reason: an absent count reads as null, not 0.
     */
    @SerializedName("changelogCount")
    @Expose
    private Integer changelogCount;


    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAccessHash() {
        return accessHash;
    }

    public void setAccessHash(String accessHash) {
        this.accessHash = accessHash;
    }

    public Boolean getIsAccessLock() {
        return isAccessLock;
    }

    public void setIsAccessLock(Boolean isAccessLock) {
        this.isAccessLock = isAccessLock;
    }

    public String getDateLock() {
        return dateLock;
    }

    public void setDateLock(String dateLock) {
        this.dateLock = dateLock;
    }

    public Integer getChangelogCount() {
        return changelogCount;
    }

    public void setChangelogCount(Integer changelogCount) {
        this.changelogCount = changelogCount;
    }

    @Override
    public String toString() {
        // The list's own toString calls Datum.toString for each element, so the whole response
        // prints on one line; a null list prints as "null".
        return "TypesOrdersResponse{" +
                "data=" + data +
                ", version='" + version + '\'' +
                ", accessHash='" + accessHash + '\'' +
                ", isAccessLock=" + isAccessLock +
                ", dateLock='" + dateLock + '\'' +
                ", changelogCount=" + changelogCount +
                '}';
    }

    //classes
    public class Datum {

        /**
         * Every Datum field is a wrapper or String, so any key missing from an entry reads back as
         * null.
         */
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("workPercent")
        @Expose
        private Integer workPercent;
        @SerializedName("productPercent")
        @Expose
        private Integer productPercent;
        /**
         * Both ids are kept as strings exactly as they arrive in the JSON, with no parsing or
         * validation.
         */
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("statusId")
        @Expose
        private String statusId;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getWorkPercent() {
            return workPercent;
        }

        public void setWorkPercent(Integer workPercent) {
            this.workPercent = workPercent;
        }

        public Integer getProductPercent() {
            return productPercent;
        }

        public void setProductPercent(Integer productPercent) {
            this.productPercent = productPercent;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatusId() {
            return statusId;
        }

        public void setStatusId(String statusId) {
            this.statusId = statusId;
        }

        @Override
        public String toString() {
            return "Datum{" +
                    "name='" + name + '\'' +
                    ", workPercent=" + workPercent +
                    ", productPercent=" + productPercent +
                    ", id='" + id + '\'' +
                    ", statusId='" + statusId + '\'' +
                    '}';
        }
    }

}
