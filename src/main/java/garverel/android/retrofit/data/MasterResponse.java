/*
 * Turns a reply whose data key is an array of records into a List of Datum, each carrying id,
 * name, inn, isMyself and origName, beside the envelope keys version, accessHash, isAccessLock,
 * dateLock and changelogCount. Gson assigns every field from the key in its @SerializedName
 * annotation, so changing an annotation string changes which JSON key is read. Getters return the
 * stored objects as they are, and setters replace them without checks. ManagerResponse has the
 * same keys and types, but its nested Datum is a separate class, so the lists of the two are not
 * interchangeable.
 */
package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MasterResponse {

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
     * Gives back the list Gson created, not a copy, so edits through it are visible in toString.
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
        // Each list element is printed with Datum.toString, for example data=[Datum{id='...',
        // name='...', ...}].
        return "MasterResponse{" +
                "data=" + data +
                ", version='" + version + '\'' +
                ", accessHash='" + accessHash + '\'' +
                ", isAccessLock=" + isAccessLock +
                ", dateLock='" + dateLock + '\'' +
                ", changelogCount=" + changelogCount +
                '}';
    }

    /**
     * Being an inner class, a Datum built in Java code needs an outer instance, as response.new
     * Datum().
     */
    public class Datum {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("inn")
        @Expose
        private String inn;
        @SerializedName("isMyself")
        @Expose
        private Boolean isMyself;
        @SerializedName("origName")
        @Expose
        private String origName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getInn() {
            return inn;
        }

        public void setInn(String inn) {
            this.inn = inn;
        }

        public Boolean getIsMyself() {
            return isMyself;
        }

        public void setIsMyself(Boolean isMyself) {
            this.isMyself = isMyself;
        }

        public String getOrigName() {
            return origName;
        }

        public void setOrigName(String origName) {
            this.origName = origName;
        }

        @Override
        public String toString() {
            // Every String is wrapped in quotes even when null, so an absent origName prints as
            // origName='null'.
            return "Datum{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", inn='" + inn + '\'' +
                    ", isMyself=" + isMyself +
                    ", origName='" + origName + '\'' +
                    '}';
        }
    }
}
