/*
 * Gson target for a reply whose data key is an array of options, each Datum holding a name, an id
 * and an isRepeat flag. The list is wrapped in the envelope keys version, accessHash,
 * isAccessLock, dateLock and changelogCount. Gson sets the fields straight from the keys in
 * @SerializedName, and the getters hand back those same objects. Any key missing from the reply
 * leaves its field null, the list included.
 */
package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HowKnowResponse {

    @SerializedName("data")
    @Expose
    private List<Datum> data = null;
    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("accessHash")
    @Expose
    private String accessHash;
    @SerializedName("isAccessLock")
    @Expose
    private Boolean isAccessLock;
    @SerializedName("dateLock")
    @Expose
    private String dateLock;
    @SerializedName("changelogCount")
    @Expose
    private Integer changelogCount;

    /**
     * Returns the stored list itself, so adding or removing elements through it changes this
     * response.
     */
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
        // Datum has no toString of its own, so each list element prints in Object's default form,
        // the class name plus a hash code.
        return "HowKnowResponse{" +
                "data=" + data +
                ", version='" + version + '\'' +
                ", accessHash='" + accessHash + '\'' +
                ", isAccessLock=" + isAccessLock +
                ", dateLock='" + dateLock + '\'' +
                ", changelogCount=" + changelogCount +
                '}';
    }

    /**
     * Inner, not static: Java code outside Gson needs an enclosing response to create one, as
     * response.new Datum().
     */
    public class Datum {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("isRepeat")
        @Expose
        private Boolean isRepeat;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Boolean getIsRepeat() {
            return isRepeat;
        }

        public void setIsRepeat(Boolean isRepeat) {
            this.isRepeat = isRepeat;
        }
    }
}
