/*
 * Builds a counterparty record from a JSON object, reading 24 optional keys into strings, flags,
 * counters, a phone list, custom fields and a HowKnow value. Parsing runs in one pass inside a
 * try, so the first failing key is logged and every key after it is left unset. howKnow is the
 * exception, because it has its own try. The getters hand back the stored values, except that
 * phones, custom fields and ad source are replaced by empty values when missing.
 */
package garverel.android.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

import garverel.android.utils.MyLog;

public class CounterAgent implements Serializable {

    private String id;
    private String name;
    /**
     * The flags are boxed Booleans, so an absent key stays null, which is distinct from false.
     * Callers that unbox them must check for null first.
     */
    private Boolean isBuyer;
    private ArrayList<String> phones;
    private Boolean isVendor;
    private String email;
    private Boolean isVisible;
    private String node;
    private Boolean isSendSms;
    private Boolean isSendEmail;
    /**
     * rating and balance are plain ints and default to 0 when their keys are absent or parsing
     * stops before them.
     */
    private int rating;
    private String inn;
    private String serialNumber;
    private String passportDate;
    private String passportOffice;
    private String passportCodeOffice;
    private String birthdate;
    private String birthplace;
    private ArrayList<CustomField> customFields;
    private HowKnow howKnow;
    private String typeCounteragent;
    private String adSource;
    private String address;
    private int balance;

    public CounterAgent(JsonObject jCounterAgent) {
        // The removal below also changes the caller's JsonObject, since entrySet is backed by it,
        // so the passed object loses its null-valued keys.
        try {
            // An explicit JSON null is dropped first, so get() below gives null for it as for an
            // absent key.
            jCounterAgent.entrySet().removeIf(e -> e.getValue().isJsonNull());
            if (jCounterAgent.get("name") != null)
                this.name = jCounterAgent.get("name").getAsString();

            if (jCounterAgent.get("address") != null)
                this.address = jCounterAgent.get("address").getAsString();
            // phones is created whenever the key is present. getAsJsonArray throws if the value is
            // not an array, which ends parsing, and an element that is an object or an array does
            // the same.
            if (jCounterAgent.get("phones") != null) {
                this.phones = new ArrayList<>();
                JsonArray jPhones = jCounterAgent.getAsJsonArray("phones");
                if (jPhones != null) {
                    for (int i = 0; i < jPhones.size(); i++)
                        phones.add(jPhones.get(i).getAsString());
                }
            }
            if (jCounterAgent.get("isBuyer") != null)
                this.isBuyer = jCounterAgent.get("isBuyer").getAsBoolean();
            if (jCounterAgent.get("isVendor") != null)
                this.isVendor = jCounterAgent.get("isVendor").getAsBoolean();
            if (jCounterAgent.get("email") != null)
                this.email = jCounterAgent.get("email").getAsString();
            if (jCounterAgent.get("isVisible") != null)
                this.isVisible = jCounterAgent.get("isVisible").getAsBoolean();
            if (jCounterAgent.get("node") != null)
                this.node = jCounterAgent.get("node").getAsString();
            if (jCounterAgent.get("isSendSms") != null)
                this.isSendSms = jCounterAgent.get("isSendSms").getAsBoolean();
            if (jCounterAgent.get("isSendEmail") != null)
                this.isSendEmail = jCounterAgent.get("isSendEmail").getAsBoolean();
            if (jCounterAgent.get("rating") != null)
                this.rating = jCounterAgent.get("rating").getAsInt();
            if (jCounterAgent.get("inn") != null)
                this.inn = jCounterAgent.get("inn").getAsString();
            if (jCounterAgent.get("serialNumber") != null)
                this.serialNumber = jCounterAgent.get("serialNumber").getAsString();
            if (jCounterAgent.get("passportDate") != null)
                this.passportDate = jCounterAgent.get("passportDate").getAsString();
            if (jCounterAgent.get("passportOffice") != null)
                this.passportOffice = jCounterAgent.get("passportOffice").getAsString();
            if (jCounterAgent.get("passportCodeOffice") != null)
                this.passportCodeOffice = jCounterAgent.get("passportCodeOffice").getAsString();
            if (jCounterAgent.get("birthdate") != null)
                this.birthdate = jCounterAgent.get("birthdate").getAsString();
            if (jCounterAgent.get("birthplace") != null)
                this.birthplace = jCounterAgent.get("birthplace").getAsString();
            // A customFields value that is not an array is skipped without error. Each entry must
            // be a JSON object, or the outer catch ends parsing.
            if (jCounterAgent.get("customFields") != null) {
                if (jCounterAgent.get("customFields").isJsonArray()) {
                    this.customFields = new ArrayList<>();
                    JsonArray jCustomFields = jCounterAgent.getAsJsonArray("customFields");
                    if (jCustomFields != null)
                        for (int i = 0; i < jCustomFields.size(); i++)
                            this.customFields.add(new CustomField(jCustomFields.get(i).getAsJsonObject()));
                }
            }
            // id is read after phones and customFields, so a malformed phones value leaves id null
            // even when the JSON has one.
            if (jCounterAgent.get("id") != null)
                this.id = jCounterAgent.get("id").getAsString();
            // The inner try keeps a bad howKnow from stopping typeCounteragent, adSource and
            // balance. A howKnow that is not an object is ignored, and the field stays null.
            try {
                if (jCounterAgent.get("howKnow") != null) {
                    if (jCounterAgent.get("howKnow").isJsonObject())
                        this.howKnow = new HowKnow(jCounterAgent.get("howKnow").getAsJsonObject());
                }
            } catch (Exception ex) {
                MyLog.e("! Error:", "CounterAgent: howKnow");
                ex.printStackTrace();
            }
            if (jCounterAgent.get("typeCounteragent") != null)
                this.typeCounteragent = jCounterAgent.get("typeCounteragent").getAsString();
            if (jCounterAgent.get("adSource") != null)
                this.adSource = jCounterAgent.get("adSource").getAsString();
            if (jCounterAgent.get("balance") != null)
                this.balance = jCounterAgent.get("balance").getAsInt();

        } catch (Exception ex) {
            MyLog.e("!Error:", "CounterAgent: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public String getName() {
        return this.name;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * Returns a fresh empty list when phones is null or empty, and the stored list otherwise.
     * Changes to the result therefore reach this object only when it already had phones.
     */
    public ArrayList<String> getPhones() {
        if (this.phones != null)
            return this.phones.isEmpty() ? new ArrayList<String>() : this.phones;
        else
            return new ArrayList<String>();
    }

    /**
     * Follows the same rule as getPhones: a new empty list for null or empty, the stored list
     * otherwise.
     */
    public ArrayList<CustomField> getCustomFields() {
        return this.customFields != null && !this.customFields.isEmpty() ? this.customFields : new ArrayList<CustomField>();
    }

    public Boolean getBuyer() {
        return isBuyer;
    }

    public Boolean getVendor() {
        return isVendor;
    }

    public Boolean getVisible() {
        return isVisible;
    }

    public Boolean getSendSms() {
        return isSendSms;
    }

    public Boolean getSendEmail() {
        return isSendEmail;
    }

    public String getId() {
        return id;
    }

    public String getTypeCounteragent() {
        return typeCounteragent;
    }

    public int getRating() {
        return rating;
    }

    /**
     * Returns an empty string instead of null when no ad source was parsed.
     */
    public String getAdSource() {
        return adSource != null ? adSource : "";
    }

    public String getEmail() {
        return email;
    }

    public String getNode() {
        return node;

    }

    public String getInn() {
        return inn;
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

    public HowKnow getHowKnow() {
        return howKnow;
    }

    public int getBalance() {
        return balance;
    }
}
