/*
 * Holds one JSON reply as a Gson-mapped object. The outer class carries the envelope keys version,
 * accessHash, isAccessLock, dateLock and changelogCount, and the inner Data holds a token with its
 * expireTime. Gson fills the fields directly from the keys named in @SerializedName and ignores
 * the accessor names, so the getters and setters only serve the app's own code. Every field is a
 * String or a boxed type, so any key missing from the JSON leaves its field null.
 */
package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthImageResponse {

    @SerializedName("data")
    @Expose
    private Data data;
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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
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
        // String fields are wrapped in single quotes even when null, so a missing version prints
        // as version='null' and looks like the literal text "null".
        return "AuthImageResponse{" +
                "data=" + data +
                ", version='" + version + '\'' +
                ", accessHash='" + accessHash + '\'' +
                ", isAccessLock=" + isAccessLock +
                ", dateLock='" + dateLock + '\'' +
                ", changelogCount=" + changelogCount +
                '}';
    }

    /**
     * Non-static inner class: plain Java code can create one only through an enclosing instance,
     * as response.new Data().
     */
    public class Data {

        @SerializedName("token")
        @Expose
        private String token;
        @SerializedName("expireTime")
        @Expose
        private String expireTime;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "token='" + token + '\'' +
                    ", expireTime='" + expireTime + '\'' +
                    '}';
        }
    }
}
