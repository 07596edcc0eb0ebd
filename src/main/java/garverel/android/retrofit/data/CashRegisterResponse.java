/*
 * Maps a JSON reply whose data key is an array of register records into a List of Datum, next to
 * the envelope keys version, accessHash, isAccessLock, dateLock and changelogCount. Gson writes
 * each field from the key named in its @SerializedName, not from the Java name. Renaming a Java
 * field keeps the mapping, but changing an annotation string breaks it. Each Datum carries a name,
 * two money amounts, a percentage, four isEnable flags, isDefault, and the id and shopId strings.
 * Callers read the list through getData() and then each record's getters. Nothing here validates
 * or computes values.
 */
package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CashRegisterResponse {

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
     * Returns the list Gson built, not a copy, so changes made through it also show up in this
     * response's toString.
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
        // The list is rendered through each element's Datum.toString, giving output such as
        // data=[Datum{name='...', cashMoney=1500.0, ...}].
        return "CashRegisterResponse{" +
                "data=" + data +
                ", version='" + version + '\'' +
                ", accessHash='" + accessHash + '\'' +
                ", isAccessLock=" + isAccessLock +
                ", dateLock='" + dateLock + '\'' +
                ", changelogCount=" + changelogCount +
                '}';
    }

    /**
     * Non-static inner class, so constructing one in Java code needs an outer instance, as
     * response.new Datum().
     */
    public class Datum {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("cashMoney")
        @Expose
        private Double cashMoney;
        @SerializedName("bankMoney")
        @Expose
        private Double bankMoney;
        @SerializedName("bankPercent")
        @Expose
        private Double bankPercent;
        @SerializedName("isEnableCash")
        @Expose
        private Boolean isEnableCash;
        @SerializedName("isEnableBank")
        @Expose
        private Boolean isEnableBank;
        @SerializedName("isEnableNegative")
        @Expose
        private Boolean isEnableNegative;
        @SerializedName("isEnableInternalMove")
        @Expose
        private Boolean isEnableInternalMove;
        @SerializedName("shopId")
        @Expose
        private String shopId;
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("isDefault")
        @Expose
        private Boolean isDefault;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Double getCashMoney() {
            return cashMoney;
        }

        public void setCashMoney(Double cashMoney) {
            this.cashMoney = cashMoney;
        }

        public Double getBankMoney() {
            return bankMoney;
        }

        public void setBankMoney(Double bankMoney) {
            this.bankMoney = bankMoney;
        }

        public Double getBankPercent() {
            return bankPercent;
        }

        public void setBankPercent(Double bankPercent) {
            this.bankPercent = bankPercent;
        }

        public Boolean getIsEnableCash() {
            return isEnableCash;
        }

        public void setIsEnableCash(Boolean isEnableCash) {
            this.isEnableCash = isEnableCash;
        }

        public Boolean getIsEnableBank() {
            return isEnableBank;
        }

        public void setIsEnableBank(Boolean isEnableBank) {
            this.isEnableBank = isEnableBank;
        }

        public Boolean getIsEnableNegative() {
            return isEnableNegative;
        }

        public void setIsEnableNegative(Boolean isEnableNegative) {
            this.isEnableNegative = isEnableNegative;
        }

        public Boolean getIsEnableInternalMove() {
            return isEnableInternalMove;
        }

        public void setIsEnableInternalMove(Boolean isEnableInternalMove) {
            this.isEnableInternalMove = isEnableInternalMove;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Boolean getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(Boolean isDefault) {
            this.isDefault = isDefault;
        }

        @Override
        public String toString() {
            // Double fields print in Double.toString form, so 1500 appears as cashMoney=1500.0 and
            // values from ten million upward switch to exponent form, such as 1.0E7.
            return "Datum{" +
                    "name='" + name + '\'' +
                    ", cashMoney=" + cashMoney +
                    ", bankMoney=" + bankMoney +
                    ", bankPercent=" + bankPercent +
                    ", isEnableCash=" + isEnableCash +
                    ", isEnableBank=" + isEnableBank +
                    ", isEnableNegative=" + isEnableNegative +
                    ", isEnableInternalMove=" + isEnableInternalMove +
                    ", shopId='" + shopId + '\'' +
                    ", id='" + id + '\'' +
                    ", isDefault=" + isDefault +
                    '}';
        }
    }
}
