package garverel.android.retrofit.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The fields of the create form for one order type, in display order. A field with a name is a
 * built-in order or counteragent attribute; a field without one is a custom field keyed by
 * fieldId.
 */
public class OrderFormResponse {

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

        @SerializedName("fieldId")
        @Expose
        private String fieldId;
        /**
         * The built-in attribute ("name", "phones", "brand", ...), or null for a custom field.
         */
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * The label shown for the field.
         */
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * Fields with equal groups are shown together; "counteragent" marks the fields filled
         * from a chosen counteragent.
         */
        @SerializedName("group")
        @Expose
        private String group;
        @SerializedName("groupDescription")
        @Expose
        private String groupDescription;
        /**
         * string, text, enum, multiple, number, money, date, dateTime or boolean.
         */
        @SerializedName("dataType")
        @Expose
        private String dataType;
        /**
         * Unboxed by the form items, so the server must send it.
         */
        @SerializedName("isRequired")
        @Expose
        private Boolean isRequired;
        /**
         * Negated by the search fields, so the server must send it for them.
         */
        @SerializedName("isOnlyDictionary")
        @Expose
        private Boolean isOnlyDictionary;
        /**
         * The fixed choices of enum, multiple and other pick fields; may be absent.
         */
        @SerializedName("items")
        @Expose
        private List<String> items = null;
        /**
         * Left as Gson reads it: an object arrives as a LinkedTreeMap (e.g. {id, name}), a list
         * as a List of Strings, a number as a Double, a boolean as a Boolean, text as a String.
         * Which one a field gets depends on its kind; see CreateOrderPresenterImpl.getField.
         */
        @SerializedName("defaultValue")
        @Expose
        private Object defaultValue;

        public String getFieldId() {
            return fieldId;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getGroup() {
            return group;
        }

        public String getGroupDescription() {
            return groupDescription;
        }

        public String getDataType() {
            return dataType;
        }

        public Boolean getIsRequired() {
            return isRequired;
        }

        public Boolean getIsOnlyDictionary() {
            return isOnlyDictionary;
        }

        public List<String> getItems() {
            return items;
        }

        public Object getDefaultValue() {
            return defaultValue;
        }
    }
}
