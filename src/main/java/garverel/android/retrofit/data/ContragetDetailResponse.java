package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One counteragent's details, used to fill and lock the counteragent fields of the create form.
 * Every field is a boxed type or a reference, so a key missing from the JSON leaves it null, and
 * the form skips null values.
 */
public class ContragetDetailResponse {

    /**
     * Holds a single object here, not a list.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("phones")
        @Expose
        private List<String> phones = null;
        @SerializedName("email")
        @Expose
        private String email;
        /**
         * The form fills the phones only when this is non-null, so the server should always send
         * it.
         */
        @SerializedName("sendTelegram")
        @Expose
        private Boolean sendTelegram;
        @SerializedName("howKnowId")
        @Expose
        private String howKnowId;
        @SerializedName("node")
        @Expose
        private String node;
        @SerializedName("inn")
        @Expose
        private String inn;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("serialNumber")
        @Expose
        private String serialNumber;
        /**
         * Kept as the raw "yyyy-MM-ddTHH:mm..." string; the date field reads the part before "T".
         */
        @SerializedName("passportDate")
        @Expose
        private String passportDate;
        @SerializedName("passportOffice")
        @Expose
        private String passportOffice;
        @SerializedName("passportCodeOffice")
        @Expose
        private String passportCodeOffice;
        /**
         * Raw date string, like passportDate.
         */
        @SerializedName("birthdate")
        @Expose
        private String birthdate;
        @SerializedName("birthplace")
        @Expose
        private String birthplace;
        @SerializedName("bankName")
        @Expose
        private String bankName;
        @SerializedName("bankBik")
        @Expose
        private String bankBik;
        @SerializedName("bankSwift")
        @Expose
        private String bankSwift;
        @SerializedName("bankCor")
        @Expose
        private String bankCor;
        @SerializedName("bankAccount")
        @Expose
        private String bankAccount;

        public String getName() {
            return name;
        }

        public List<String> getPhones() {
            return phones;
        }

        public String getEmail() {
            return email;
        }

        public Boolean getSendTelegram() {
            return sendTelegram;
        }

        public String getHowKnowId() {
            return howKnowId;
        }

        public String getNode() {
            return node;
        }

        public String getInn() {
            return inn;
        }

        public String getAddress() {
            return address;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getPassportDate() {
            return passportDate;
        }

        public String getPassportOffice() {
            return passportOffice;
        }

        public String getPassportCodeOffice() {
            return passportCodeOffice;
        }

        public String getBirthdate() {
            return birthdate;
        }

        public String getBirthplace() {
            return birthplace;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankBik() {
            return bankBik;
        }

        public String getBankSwift() {
            return bankSwift;
        }

        public String getBankCor() {
            return bankCor;
        }

        public String getBankAccount() {
            return bankAccount;
        }
    }
}
