/*
 * Holds the JSON request body for an order, with each public field mapped to a JSON key by Gson's
 * @SerializedName and every field except brandId marked @Expose. Callers fill it through setters,
 * several of which keep rules between fields. Choosing a device type by value or by id clears the
 * other, and setting a counteragent id clears the inline person and company details. The update
 * methods turn an empty list into null. Custom fields live in a list created on first use, which
 * can be appended to, upserted by id or trimmed by id. Prepayment amounts are normalized so whole
 * values become Integer, which is why those fields are typed Object.
 */
package garverel.android.retrofit.data;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is public, so writing a field directly bypasses the clearing and normalizing done in
 * the setters below.
 */
@SuppressWarnings("ALL")
public class OrderBody {
    /**
     * Typed Object so any value can be placed here; Gson writes an Object field using the runtime
     * type of its value, so an Integer 150 and a Double 150.5 come out as 150 and 150.5.
     */
    @Expose
    @SerializedName("money")
    public Object money;

    public Object getMoney() {
        return money;
    }

    public void setMoney(Object money) {
        this.money = money;
    }

    /**
     * Same Object typing as money; nothing in this class converts it, so its JSON form follows
     * whatever runtime type the caller sets.
     */
    @Expose
    @SerializedName("bank")
    public Object bank;

    public void setBank(Object bank) {
        this.bank = bank;
    }

    public Object getBank() {
        return bank;
    }

    @Expose
    @SerializedName("statusId")
    public String statusId;

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusId() {
        return statusId;
    }

    @Expose
    @SerializedName("typeOrderId")
    public String typeOrderId;

    @Expose
    @SerializedName("counteragentId")
    public String counteragentId;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Null when no problems are chosen. Under Gson's default settings a null field is left out of
     * the JSON entirely rather than sent as an empty array, so the update methods below, which
     * store null for an empty list, drop the key from the request.
     */
    @Expose
    @SerializedName("problem")
    public List<String> problem;

    @Expose
    @SerializedName("completeSet")
    public List<String> completeSet;

    @Expose
    @SerializedName("appearance")
    public List<String> appearance;

    @Expose
    @SerializedName("phones")
    public List<String> phones;

    /**
     * Paired with typeDeviceId: their setters clear each other, so a body filled through the
     * setters names the device type either by this value or by id, never both.
     */
    @Expose
    @SerializedName("typeDevice")
    public String typeDevice;

    @Expose
    @SerializedName("typeDeviceId")
    public String typeDeviceId;


    /**
     * Boolean wrapper, so an unset value stays null and is omitted under Gson defaults, which
     * differs from sending false.
     */
    @Expose
    @SerializedName("prepayment")
    public Boolean prepayment;

    @Expose
    @SerializedName("isUrgent")
    public Boolean isUrgent;

    @Expose
    @SerializedName("passportDate")
    public Long passportDate;//": 0,

    @Expose
    @SerializedName("birthdate")
    public Long birthdate;//": 0,

    @Expose
    @SerializedName("howKnowId")
    public String howKnowId;//": "string",

    @Expose
    @SerializedName("color")
    public String color;//": "string",

    /**
     * Holds an Integer for whole amounts or a Double otherwise, as chosen by setPrepaymentMoney;
     * prepaymentBank follows the same rule through setPrepaymentBank.
     */
    @Expose
    @SerializedName("prepaymentMoney")
    public Object prepaymentMoney;

    @Expose
    @SerializedName("prepaymentBank")
    public Object prepaymentBank;

    /**
     * Declared Object although setInn accepts only String, so getInn hands back Object; kpp, ogrn,
     * bankBik and bankSwift are typed the same way.
     */
    @Expose
    @SerializedName("inn")
    public Object inn;//": "string",

    @Expose
    @SerializedName("kpp")
    public Object kpp;//": "string",

    @Expose
    @SerializedName("ogrn")
    public Object ogrn;//": "string",

    @Expose
    @SerializedName("bankBik")
    public Object bankBik;//": "string",

    @Expose
    @SerializedName("bankSwift")
    public Object bankSwift;//": "string",

    @Expose
    @SerializedName("cashRegisterId")
    public String cashRegisterId;//": "string",

    @Expose
    @SerializedName("counteragentNode")
    public String counteragentNode;//": "string",

    @Expose
    @SerializedName("orderNode")
    public String orderNode;//": "string",

    /**
     * Stays null until the first add or put. clearCustomField iterates it without a null check, so
     * that method may only be called after at least one entry has been added.
     */
    @Expose
    @SerializedName("customFields")
    public List<CustomField> customFields;//": [ ],

    /**
     * One id/value pair. The value is Object so text, numbers or other values can be sent.
     * putCustomField changes the value in place on an existing entry rather than replacing the
     * entry, and no equals is defined, so entries compare by identity.
     */
    public static class CustomField {
        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("value")
        public Object value;

        public CustomField(String id, Object value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public String toString() {
            return "CustomField{" +
                    "id='" + id + '\'' +
                    ", value=" + value +
                    '}';
        }
    }

    @Expose
    @SerializedName("brand")
    public String brand;//"string",

    public String brandId;

    @Expose
    @SerializedName("masterId")
    public String masterId;//"string",

    @Expose
    @SerializedName("managerId")
    public String managerId;//"string",

    /**
     * Boxed Long so an unset deadline is null and omitted; a set value is sent as a bare JSON
     * number.
     */
    @Expose
    @SerializedName("deadline")
    public Long deadline;//": 0,

    @Expose
    @SerializedName("images")
    public List<String> images;

    @Expose
    @SerializedName("address")
    public String address;//": "string",

    @Expose
    @SerializedName("director")
    public String director;//": "string",


    @Expose
    @SerializedName("serialNumber")
    public String serialNumber;//": "string",

    @Expose
    @SerializedName("contract")
    public String contract;//": "string",

    @Expose
    @SerializedName("passportOffice")
    public String passportOffice;//": "string",

    @Expose
    @SerializedName("passportCodeOffice")
    public String passportCodeOffice;//": "string",

    @Expose
    @SerializedName("birthplace")
    public String birthplace;//": "string",

    @Expose
    @SerializedName("bankName")
    public String bankName;//": "string",

    @Expose
    @SerializedName("bankCor")
    public String bankCor;//": "string",

    @Expose
    @SerializedName("bankAccount")
    public String bankAccount;// "string",

    @Expose
    @SerializedName("sn")
    public String sn;// "string",

    @Expose
    @SerializedName("approximatePrice")
    public String approximatePrice;// "string",

    @Expose
    @SerializedName("model")
    public String model;

    @Expose
    @SerializedName("email")
    public String email;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setPassportOffice(String passportOffice) {
        this.passportOffice = passportOffice;
    }

    public void setPassportCodeOffice(String passportCodeOffice) {
        this.passportCodeOffice = passportCodeOffice;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankCor(String bankCor) {
        this.bankCor = bankCor;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setApproximatePrice(String approximatePrice) {
        this.approximatePrice = approximatePrice;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCounteragentNode(String counteragentNode) {
        this.counteragentNode = counteragentNode;
    }

    public void setOrderNode(String orderNode) {
        this.orderNode = orderNode;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public void setKpp(String kpp) {
        this.kpp = kpp;
    }

    public void setOgrn(String ogrn) {
        this.ogrn = ogrn;
    }

    public void setBankBik(String bankBik) {
        this.bankBik = bankBik;
    }

    public void setBankSwift(String bankSwift) {
        this.bankSwift = bankSwift;
    }

    public void setCashRegisterId(String cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }

    // Whole amounts are stored as int so they serialize without a fractional part
    public void setPrepaymentBank(Double prepaymentBank) {
        // Example: 150.0 % 1 is 0, so the field gets Integer 150 and serializes as 150; 150.5 % 1
        // is 0.5, so the Double is kept. A null argument throws NullPointerException when it is
        // unboxed for the % test.
        if (prepaymentBank % 1 == 0) {
            this.prepaymentBank = (int) Math.abs(prepaymentBank);
        } else {
            this.prepaymentBank = prepaymentBank;
        }
    }

    /**
     * Same rule as setPrepaymentBank: 2000.0 is stored as Integer 2000 and 99.99 stays a Double; a
     * null argument throws NullPointerException on unboxing.
     */
    public void setPrepaymentMoney(Double prepaymentMoney) {
        if (prepaymentMoney % 1 == 0) {
            this.prepaymentMoney = (int) Math.abs(prepaymentMoney);
        } else {
            this.prepaymentMoney = prepaymentMoney;
        }
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setHowKnowId(String howKnowId) {
        this.howKnowId = howKnowId;
    }

    public Boolean getPrepayment() {
        return prepayment;
    }

    public void setPassportDate(Long passportDate) {
        this.passportDate = passportDate;
    }

    public void setBirthdate(Long birthdate) {
        this.birthdate = birthdate;
    }

    public void setPrepayment(Boolean prepayment) {
        this.prepayment = prepayment;
    }

    /**
     * Writes the isUrgent field, which is sent under the key isUrgent; the setter name drops the
     * is prefix.
     */
    public void setUrgent(Boolean urgent) {
        isUrgent = urgent;
    }


    /**
     * Clears typeDeviceId first, so choosing a type by value drops any id set earlier. For
     * example, setTypeDeviceId("7") then setTypeDevice("Phone") leaves typeDeviceId null and only
     * typeDevice is sent.
     */
    public void setTypeDevice(String typeDevice) {
        this.typeDeviceId = null;
        this.typeDevice = typeDevice;
    }

    /**
     * Mirror of setTypeDevice: clears typeDevice so only the id is sent.
     */
    public void setTypeDeviceId(String typeDeviceId) {
        this.typeDevice = null;
        this.typeDeviceId = typeDeviceId;
    }

    /**
     * Sets the counteragent id and nulls the inline detail fields (passport and birth data,
     * howKnowId, tax and bank fields, counteragentNode, address, director and contract). With
     * Gson's default null handling those keys are then left out of the request. Any of these
     * details set before this call are lost, so set them afterwards if both are needed; name,
     * phones, email, color and cashRegisterId are not touched.
     */
    public void setCounteragentId(String counteragentId) {
        this.counteragentId = counteragentId;

        this.birthplace = null;
        this.passportDate = null;
        this.birthdate = null;
        this.howKnowId = null;
        this.inn = null;
        this.kpp = null;
        this.ogrn = null;
        this.bankBik = null;
        this.bankSwift = null;
        this.counteragentNode = null;
        this.address = null;
        this.director = null;
        this.contract = null;
        this.passportOffice = null;
        this.passportCodeOffice = null;
        this.bankName = null;
        this.bankCor = null;
        this.bankAccount = null;

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeOrderId(String typeOrderId) {
        this.typeOrderId = typeOrderId;
    }

    /**
     * Appends without checking ids, so calling it twice with the same id leaves two entries;
     * putCustomField replaces by id instead. The list is created on first use.
     */
    public void addCustomField(CustomField customField) {
        if (customFields == null) {
            customFields = new ArrayList<>();
        }
        customFields.add(customField);
    }

    /**
     * Upserts by id. With [{a,1}], putting {a,2} sets the existing entry's value to 2 and returns
     * at the first match; putting {b,3} then appends, giving [{a,2},{b,3}]. The passed object
     * itself is stored only when its id is new. Every stored entry needs a non-null id, since
     * equals is called on it.
     */
    public void putCustomField(CustomField customField) {
        if (customFields == null) {
            customFields = new ArrayList<>();
            customFields.add(customField);
        } else {
            for (CustomField customFieldLocal : customFields) {
                if (customFieldLocal.id.equals(customField.id)) {
                    customFieldLocal.value = customField.value;
                    return;
                }
            }
            customFields.add(customField);
        }
    }

    /**
     * Creates the list on first use, then appends the single value passed in.
     */
    public void addProblem(String problems) {
        if (problem == null) {
            problem = new ArrayList<>();
        }
        this.problem.add(problems);
    }

    /**
     * Stores null for a null or empty list, so the key is omitted under Gson defaults. A non-empty
     * list is kept by reference, not copied, so later changes the caller makes to it show up in
     * the body.
     */
    public void updateProblems(List<String> problems) {
        if (problems == null || problems.size() == 0) {
            this.problem = null;
        } else {
            this.problem = problems;
        }
    }

    /**
     * Unlike updateProblems, this stores an empty list as is, so it is serialized as an empty
     * array.
     */
    public void setProblem(List<String> problem) {
        this.problem = problem;
    }

    public void setCompleteSet(List<String> completeSet) {
        this.completeSet = completeSet;
    }

    /**
     * Same null-for-empty rule as updateProblems, applied to completeSet.
     */
    public void updateCompleteSet(List<String> completeSet) {
        if (completeSet == null || completeSet.size() == 0) {
            this.completeSet = null;
        } else {
            this.completeSet = completeSet;
        }
    }

    public void setAppearance(List<String> appearance) {
        this.appearance = appearance;
    }

    /**
     * Same null-for-empty rule as updateProblems, applied to appearance.
     */
    public void updateAppearance(List<String> appearance) {
        if (appearance == null || appearance.size() == 0) {
            this.appearance = null;
        } else {
            this.appearance = appearance;
        }
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    /**
     * Same null-for-empty rule as updateProblems, applied to phones.
     */
    public void updatePhones(List<String> phones) {
        if (phones == null || phones.size() == 0) {
            this.phones = null;
        } else {
            this.phones = phones;
        }
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Removes the first entry whose id equals systemField's id and logs the list before and after.
     * Later entries with the same id, which addCustomField can create, stay. The list must be
     * non-null, since the loop has no null check.
     */
    public void clearCustomField(CustomField systemField) {
        Log.d("getSystemField:DATE:", "BEFORE : " + this.customFields);

        int index = -1;
        for (CustomField customField : this.customFields) {
            if (customField.id.equals(systemField.id)) {
                // indexOf uses equals, which CustomField does not override, so it returns this
                // same object's position. The index is only recorded here and the removal happens
                // after the loop ends.
                index = this.customFields.indexOf(customField);
                break;
            }
        }
        Log.d("getSystemField:DATE", "clearCustomField: " + index);
        // An index of -1 means no entry has a matching id, and then the list is left unchanged.
        if (index != -1) {
            this.customFields.remove(index);
        }
        Log.d("getSystemField:DATE:", "AFTER : " + this.customFields);
    }

    /**
     * All fields start null, so a body left untouched serializes to an empty JSON object under
     * Gson defaults.
     */
    public OrderBody() {
    }

    /**
     * Lists every field except money, bank and statusId.
     */
    @Override
    public String toString() {
        return "OrderBody{" +
                "typeOrderId='" + typeOrderId + '\'' +
                ", counteragentId='" + counteragentId + '\'' +
                ", name='" + name + '\'' +
                ", problem=" + problem +
                ", completeSet=" + completeSet +
                ", appearance=" + appearance +
                ", phones=" + phones +
                ", typeDevice='" + typeDevice + '\'' +
                ", typeDeviceId='" + typeDeviceId + '\'' +
                ", prepayment=" + prepayment +
                ", isUrgent=" + isUrgent +
                ", passportDate=" + passportDate +
                ", birthdate=" + birthdate +
                ", howKnowId='" + howKnowId + '\'' +
                ", color='" + color + '\'' +
                ", prepaymentMoney=" + prepaymentMoney +
                ", prepaymentBank=" + prepaymentBank +
                ", inn=" + inn +
                ", kpp=" + kpp +
                ", ogrn=" + ogrn +
                ", bankBik=" + bankBik +
                ", bankSwift=" + bankSwift +
                ", cashRegisterId='" + cashRegisterId + '\'' +
                ", counteragentNode='" + counteragentNode + '\'' +
                ", orderNode='" + orderNode + '\'' +
                ", customFields=" + customFields +
                ", brand='" + brand + '\'' +
                ", brandId='" + brandId + '\'' +
                ", masterId='" + masterId + '\'' +
                ", managerId='" + managerId + '\'' +
                ", deadline=" + deadline +
                ", images=" + images +
                ", address='" + address + '\'' +
                ", director='" + director + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", contract='" + contract + '\'' +
                ", passportOffice='" + passportOffice + '\'' +
                ", passportCodeOffice='" + passportCodeOffice + '\'' +
                ", birthplace='" + birthplace + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankCor='" + bankCor + '\'' +
                ", bankAccount='" + bankAccount + '\'' +
                ", sn='" + sn + '\'' +
                ", approximatePrice='" + approximatePrice + '\'' +
                ", model='" + model + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    public String getTypeOrderId() {
        return typeOrderId;
    }

    public String getCounteragentId() {
        return counteragentId;
    }

    public String getName() {
        return name;
    }

    public List<String> getProblem() {
        return problem;
    }

    public List<String> getCompleteSet() {
        return completeSet;
    }

    public List<String> getAppearance() {
        return appearance;
    }

    public List<String> getPhones() {
        return phones;
    }

    public String getTypeDevice() {
        return typeDevice;
    }

    public String getTypeDeviceId() {
        return typeDeviceId;
    }

    /**
     * Returns isUrgent, which is null when it was never set.
     */
    public Boolean getUrgent() {
        return isUrgent;
    }

    public Long getPassportDate() {
        return passportDate;
    }

    public Long getBirthdate() {
        return birthdate;
    }

    public String getHowKnowId() {
        return howKnowId;
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns an Integer, a Double or null depending on what setPrepaymentMoney stored, or
     * whatever was assigned to the public field directly.
     */
    public Object getPrepaymentMoney() {
        return prepaymentMoney;
    }

    public Object getPrepaymentBank() {
        return prepaymentBank;
    }

    /**
     * Returned as Object even though setInn stores a String.
     */
    public Object getInn() {
        return inn;
    }

    public Object getKpp() {
        return kpp;
    }

    public Object getOgrn() {
        return ogrn;
    }

    public Object getBankBik() {
        return bankBik;
    }

    public Object getBankSwift() {
        return bankSwift;
    }

    public String getCashRegisterId() {
        return cashRegisterId;
    }

    public String getCounteragentNode() {
        return counteragentNode;
    }

    public String getOrderNode() {
        return orderNode;
    }

    /**
     * Returns the live list itself, or null before the first add or put; changes made through the
     * returned list change the body.
     */
    public List<CustomField> getCustomFields() {
        return customFields;
    }

    public String getBrand() {
        return brand;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getMasterId() {
        return masterId;
    }

    public String getManagerId() {
        return managerId;
    }

    public Long getDeadline() {
        return deadline;
    }

    /**
     * Returns the list given to setImages itself, or null if none was set.
     */
    public List<String> getImages() {
        return images;
    }

    public String getAddress() {
        return address;
    }

    public String getDirector() {
        return director;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getContract() {
        return contract;
    }

    public String getPassportOffice() {
        return passportOffice;
    }

    public String getPassportCodeOffice() {
        return passportCodeOffice;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCor() {
        return bankCor;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getSn() {
        return sn;
    }

    public String getApproximatePrice() {
        return approximatePrice;
    }

    public String getModel() {
        return model;
    }

    public String getEmail() {
        return email;
    }
}
