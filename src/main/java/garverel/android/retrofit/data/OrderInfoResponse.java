package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The whole order, read by the order details tab (form fields), the works and materials tab (rows
 * and payments) and the history tab.
 */
public class OrderInfoResponse {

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

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("shopId")
        @Expose
        private String shopId;
        /**
         * The order type's name.
         */
        @SerializedName("typeOrder")
        @Expose
        private String typeOrder;
        /**
         * False once the order is closed; the tabs then lock every control. Unboxed, so the
         * server must send it.
         */
        @SerializedName("isChange")
        @Expose
        private Boolean isChange;
        @SerializedName("sn")
        @Expose
        private String sn;
        @SerializedName("brand")
        @Expose
        private String brand;
        @SerializedName("model")
        @Expose
        private String model;
        @SerializedName("color")
        @Expose
        private String color;
        @SerializedName("typeDevice")
        @Expose
        private String typeDevice;
        /**
         * Read as text; the literal "null" also counts as no price.
         */
        @SerializedName("approximatePrice")
        @Expose
        private String approximatePrice;
        /**
         * "yyyy-MM-ddTHH:mm..." in UTC, or null.
         */
        @SerializedName("deadline")
        @Expose
        private String deadline;
        @SerializedName("isUrgent")
        @Expose
        private Boolean isUrgent;
        @SerializedName("prepayment")
        @Expose
        private Double prepayment;
        @SerializedName("orderNode")
        @Expose
        private String orderNode;
        @SerializedName("recommendation")
        @Expose
        private String recommendation;
        @SerializedName("problem")
        @Expose
        private List<String> problem = null;
        @SerializedName("completeSet")
        @Expose
        private List<String> completeSet = null;
        @SerializedName("appearance")
        @Expose
        private List<String> appearance = null;
        /**
         * File names "uuid.png" in the image store. The details tab adds a new upload to this
         * same list before saving it.
         */
        @SerializedName("images")
        @Expose
        private List<String> images = null;
        @SerializedName("master")
        @Expose
        private Customer master;
        @SerializedName("manager")
        @Expose
        private Customer manager;
        @SerializedName("howKnow")
        @Expose
        private HowKnow howKnow;
        @SerializedName("counteragent")
        @Expose
        private Counteragent counteragent;
        /**
         * The form of the order's type, in display order.
         */
        @SerializedName("fields")
        @Expose
        private List<Field> fields = null;
        /**
         * Values of the order's own custom fields. Iterated without a null check, so the server
         * sends at least an empty list.
         */
        @SerializedName("customFields")
        @Expose
        private List<CustomField> customFields = null;
        @SerializedName("cash")
        @Expose
        private Cash cash;
        /**
         * Works and parts of the order; a row with setProductId is nested under that row.
         */
        @SerializedName("workProducts")
        @Expose
        private List<WorkProduct> workProducts = null;
        /**
         * Oldest first; the history tab starts a new day header whenever the day changes.
         */
        @SerializedName("orderHistories")
        @Expose
        private List<OrderHistory> orderHistories = null;

        public String getId() {
            return id;
        }

        public String getShopId() {
            return shopId;
        }

        public String getTypeOrder() {
            return typeOrder;
        }

        public Boolean getIsChange() {
            return isChange;
        }

        public String getSn() {
            return sn;
        }

        public String getBrand() {
            return brand;
        }

        public String getModel() {
            return model;
        }

        public String getColor() {
            return color;
        }

        public String getTypeDevice() {
            return typeDevice;
        }

        public String getApproximatePrice() {
            return approximatePrice;
        }

        public String getDeadline() {
            return deadline;
        }

        public Boolean getIsUrgent() {
            return isUrgent;
        }

        public Double getPrepayment() {
            return prepayment;
        }

        public String getOrderNode() {
            return orderNode;
        }

        public String getRecommendation() {
            return recommendation;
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

        public List<String> getImages() {
            return images;
        }

        public Customer getMaster() {
            return master;
        }

        public Customer getManager() {
            return manager;
        }

        public HowKnow getHowKnow() {
            return howKnow;
        }

        public Counteragent getCounteragent() {
            return counteragent;
        }

        public List<Field> getFields() {
            return fields;
        }

        public List<CustomField> getCustomFields() {
            return customFields;
        }

        public Cash getCash() {
            return cash;
        }

        public List<WorkProduct> getWorkProducts() {
            return workProducts;
        }

        public List<OrderHistory> getOrderHistories() {
            return orderHistories;
        }

        /**
         * One field of the order's form. A field with a name shows a built-in order or
         * counteragent attribute; one without a name shows a custom field, of the counteragent
         * when type is "counteragent", else of the order.
         */
        public class Field {

            @SerializedName("fieldId")
            @Expose
            private String fieldId;
            @SerializedName("name")
            @Expose
            private String name;
            @SerializedName("type")
            @Expose
            private String type;
            /**
             * string, text, enum, multiple, number, money, date, dateTime or boolean.
             */
            @SerializedName("dataType")
            @Expose
            private String dataType;
            /**
             * The label shown for the field.
             */
            @SerializedName("description")
            @Expose
            private String description;
            /**
             * Unboxed by the form items, so the server must send it.
             */
            @SerializedName("isRequired")
            @Expose
            private Boolean isRequired;
            /**
             * Null counts as false: free text is allowed.
             */
            @SerializedName("onlyDictionary")
            @Expose
            private Boolean onlyDictionary;
            @SerializedName("items")
            @Expose
            private List<String> items = null;
            @SerializedName("group")
            @Expose
            private String group;
            @SerializedName("groupDescription")
            @Expose
            private String groupDescription;

            public String getFieldId() {
                return fieldId;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getDataType() {
                return dataType;
            }

            public String getDescription() {
                return description;
            }

            public Boolean getIsRequired() {
                return isRequired;
            }

            public Boolean getOnlyDictionary() {
                return onlyDictionary;
            }

            public List<String> getItems() {
                return items;
            }

            public String getGroup() {
                return group;
            }

            public String getGroupDescription() {
                return groupDescription;
            }
        }

        /**
         * A custom field's value, matched to its Field by id.
         */
        public class CustomField {

            @SerializedName("id")
            @Expose
            private String id;
            /**
             * Left as Gson reads it, so its class follows the field's dataType: String for
             * string, text, enum, date and dateTime, a List of Strings for multiple, Double for
             * number and money, Boolean for boolean.
             */
            @SerializedName("value")
            @Expose
            private Object value;

            public String getId() {
                return id;
            }

            public Object getValue() {
                return value;
            }
        }

        /**
         * A person of the company: an order's master or manager, the employee on a row, the
         * author of a history entry.
         */
        public class Customer {

            @SerializedName("id")
            @Expose
            private String id;
            @SerializedName("name")
            @Expose
            private String name;
            @SerializedName("surname")
            @Expose
            private String surname;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSurname() {
                return surname;
            }
        }

        public class HowKnow {

            @SerializedName("name")
            @Expose
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * The order's client as the details tab shows it, read-only.
         */
        public class Counteragent {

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
             * Unboxed by the details tab, so the server must send it.
             */
            @SerializedName("isSendTelegram")
            @Expose
            private Boolean isSendTelegram;
            @SerializedName("node")
            @Expose
            private String node;
            @SerializedName("inn")
            @Expose
            private String inn;
            @SerializedName("address")
            @Expose
            private String address;
            @SerializedName("kpp")
            @Expose
            private String kpp;
            @SerializedName("ogrn")
            @Expose
            private String ogrn;
            @SerializedName("director")
            @Expose
            private String director;
            @SerializedName("bankName")
            @Expose
            private String bankName;
            @SerializedName("bankCor")
            @Expose
            private String bankCor;
            @SerializedName("bankAccount")
            @Expose
            private String bankAccount;
            @SerializedName("bankSwift")
            @Expose
            private String bankSwift;
            @SerializedName("bankBik")
            @Expose
            private String bankBik;
            @SerializedName("serialNumber")
            @Expose
            private String serialNumber;
            @SerializedName("passportOffice")
            @Expose
            private String passportOffice;
            /**
             * "yyyy-MM-ddTHH:mm..."; the details tab needs both parts.
             */
            @SerializedName("passportDate")
            @Expose
            private String passportDate;
            @SerializedName("passportCodeOffice")
            @Expose
            private String passportCodeOffice;
            @SerializedName("birthplace")
            @Expose
            private String birthplace;
            /**
             * Same form as passportDate.
             */
            @SerializedName("birthdate")
            @Expose
            private String birthdate;
            @SerializedName("contract")
            @Expose
            private String contract;
            /**
             * Values of the counteragent's custom fields; null makes each such field show blank.
             */
            @SerializedName("customFields")
            @Expose
            private List<CustomField> customFields = null;

            public String getName() {
                return name;
            }

            public List<String> getPhones() {
                return phones;
            }

            public String getEmail() {
                return email;
            }

            public Boolean getIsSendTelegram() {
                return isSendTelegram;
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

            public String getKpp() {
                return kpp;
            }

            public String getOgrn() {
                return ogrn;
            }

            public String getDirector() {
                return director;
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

            public String getBankSwift() {
                return bankSwift;
            }

            public String getBankBik() {
                return bankBik;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public String getPassportOffice() {
                return passportOffice;
            }

            public String getPassportDate() {
                return passportDate;
            }

            public String getPassportCodeOffice() {
                return passportCodeOffice;
            }

            public String getBirthplace() {
                return birthplace;
            }

            public String getBirthdate() {
                return birthdate;
            }

            public String getContract() {
                return contract;
            }

            public List<CustomField> getCustomFields() {
                return customFields;
            }
        }

        /**
         * Money taken on the order. All three are added up unboxed, so the server sends each,
         * 0 when nothing was taken.
         */
        public class Cash {

            @SerializedName("order")
            @Expose
            private Double order;
            @SerializedName("orderPrepayment")
            @Expose
            private Double orderPrepayment;
            @SerializedName("orderReturn")
            @Expose
            private Double orderReturn;

            public Double getOrder() {
                return order;
            }

            public Double getOrderPrepayment() {
                return orderPrepayment;
            }

            public Double getOrderReturn() {
                return orderReturn;
            }
        }

        /**
         * One work or part row of the order. The amounts are multiplied unboxed, and code goes
         * into a Bundle unboxed, so the server sends them all.
         */
        public class WorkProduct {

            /**
             * The row's own id, used to edit or delete it.
             */
            @SerializedName("id")
            @Expose
            private String id;
            /**
             * The parent row's id for a nested row, else null.
             */
            @SerializedName("setProductId")
            @Expose
            private String setProductId;
            @SerializedName("modifyId")
            @Expose
            private String modifyId;
            /**
             * Absent for a work, so null marks the row as a work.
             */
            @SerializedName("productId")
            @Expose
            private String productId;
            @SerializedName("name")
            @Expose
            private String name;
            @SerializedName("customer")
            @Expose
            private Customer customer;
            @SerializedName("count")
            @Expose
            private Double count;
            /**
             * The price after discount.
             */
            @SerializedName("price")
            @Expose
            private Double price;
            /**
             * The price before discount.
             */
            @SerializedName("orderPrice")
            @Expose
            private Double orderPrice;
            @SerializedName("guaranteeInDay")
            @Expose
            private Integer guaranteeInDay;
            @SerializedName("guaranteeInMonth")
            @Expose
            private Integer guaranteeInMonth;
            @SerializedName("code")
            @Expose
            private Integer code;
            @SerializedName("purchasePrice")
            @Expose
            private Double purchasePrice;
            @SerializedName("minPrice")
            @Expose
            private Double minPrice;
            @SerializedName("measure")
            @Expose
            private Measure measure;

            public String getId() {
                return id;
            }

            public String getSetProductId() {
                return setProductId;
            }

            public String getModifyId() {
                return modifyId;
            }

            public String getProductId() {
                return productId;
            }

            public String getName() {
                return name;
            }

            public Customer getCustomer() {
                return customer;
            }

            public Double getCount() {
                return count;
            }

            public Double getPrice() {
                return price;
            }

            public Double getOrderPrice() {
                return orderPrice;
            }

            public Integer getGuaranteeInDay() {
                return guaranteeInDay;
            }

            public Integer getGuaranteeInMonth() {
                return guaranteeInMonth;
            }

            public Integer getCode() {
                return code;
            }

            public Double getPurchasePrice() {
                return purchasePrice;
            }

            public Double getMinPrice() {
                return minPrice;
            }

            public Measure getMeasure() {
                return measure;
            }
        }

        /**
         * The unit of a row; isFloat allows fractional counts.
         */
        public class Measure {

            @SerializedName("isFloat")
            @Expose
            private Boolean isFloat;

            public Boolean getIsFloat() {
                return isFloat;
            }
        }

        /**
         * One history entry. type picks how HistoryItem shows it (status, create, addWork,
         * comment, pay, ...); only the fields that type uses need be present.
         */
        public class OrderHistory {

            @SerializedName("id")
            @Expose
            private String id;
            @SerializedName("type")
            @Expose
            private String type;
            /**
             * "yyyy-MM-ddTHH:mm..." in UTC.
             */
            @SerializedName("date")
            @Expose
            private String date;
            /**
             * When an email entry was delivered, in the same form as date.
             */
            @SerializedName("dateDelivery")
            @Expose
            private String dateDelivery;
            @SerializedName("text")
            @Expose
            private String text;
            /**
             * The status set, for status and create entries.
             */
            @SerializedName("status")
            @Expose
            private Status status;
            /**
             * The amount of a pay, payReturn or prepayment entry.
             */
            @SerializedName("money")
            @Expose
            private Double money;
            /**
             * Who made the entry.
             */
            @SerializedName("customer")
            @Expose
            private Customer customer;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getDate() {
                return date;
            }

            public String getDateDelivery() {
                return dateDelivery;
            }

            public String getText() {
                return text;
            }

            public Status getStatus() {
                return status;
            }

            public Double getMoney() {
                return money;
            }

            public Customer getCustomer() {
                return customer;
            }
        }

        public class Status {

            @SerializedName("name")
            @Expose
            private String name;
            /**
             * "#rrggbb", parsed with Color.parseColor.
             */
            @SerializedName("color")
            @Expose
            private String color;

            public String getName() {
                return name;
            }

            public String getColor() {
                return color;
            }
        }
    }
}
