/*
 * Builds a user profile in one of two ways: from a server-style JSON response whose fields sit
 * under a "data" object, or from flat strings in which the lists arrive as JSON array text. The
 * JSON constructor reads each key on its own and fills the nested Price and PriceAccess values,
 * the ShopAccess entries and the raw order-filter objects. The string constructor parses the list
 * strings back with Gson. Getters turn null strings into "" and render lists as text in the forms
 * the string constructor accepts, so a user can be written out as strings and rebuilt. Only the
 * JSON constructor fills prices and price access.
 */
package garverel.android.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import garverel.android.utils.MyLog;

public class User {

    private String name;
    private String surname;
    private String patronymic;
    private String accessToken;
    private String accessHash;
    private String shopsAccessString;

    /**
     * Stays null when "shopsAccess" is missing, JSON null or not an array, so callers of
     * getShopsAccessArraylist must handle null.
     */
    private ArrayList<ShopAccess> shopsAccessArrayList;
    private ArrayList<JsonObject> orderFilters;

    private String role;
    private String homePage;
    private String companyName;
    private String tariff;
    private String email;
    private ArrayList<String> phones;

    private String selectelId;
    private String userHashId;
    private String version;

    /**
     * Boxed so that absence shows: each stays null unless its key holds a non-null value, and the
     * getters return that null as is.
     */
    private Boolean isClear;
    private Boolean isAccessLock;
    private String dateLock;

    private int changelogCount;
    private PriceAccess priceAccess;
    /**
     * Starts empty and is only appended to, so getPrices never returns null; the string
     * constructor leaves it empty.
     */
    private List<Price> prices = new ArrayList<>();

    /**
     * Null unless the JSON held an "access" array, and always null for users built by the string
     * constructor.
     */
    public PriceAccess getPriceAccess() {
        return priceAccess;
    }

    public List<Price> getPrices() {
        return prices;
    }

    /**
     * One entry of the "prices" array. Its string fields keep the JSON text form of their values,
     * so a string id keeps its double quotes. Each Boolean stays null when its key is absent.
     */
    public static class Price {
        public String id;
        public String name;
        public String work;
        public String product;
        public Boolean isShopDefault;
        public Boolean isOrderDefault;
        public Boolean isMinPrice;
        public boolean isWorkUse;
        public Boolean isWorkMinPrice;
        public Boolean isWorkOrderDefault;
        public Boolean isWorkShopDefault;

        @Override
        public String toString() {
            return "Price{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", work='" + work + '\'' +
                    ", product='" + product + '\'' +
                    ", isShopDefault=" + isShopDefault +
                    ", isOrderDefault=" + isOrderDefault +
                    ", isMinPrice=" + isMinPrice +
                    ", isWorkMinPrice=" + isWorkMinPrice +
                    ", isWorkOrderDefault=" + isWorkOrderDefault +
                    ", isWorkShopDefault=" + isWorkShopDefault +
                    '}';
        }
    }


    /**
     * Each flag stays false unless its own name appears as a string in the "access" array.
     */
    public static class PriceAccess {
        public boolean discountSaleAccess = false;
        public boolean minPriceAccess = false;
        public boolean setPriceAccess = false;

        @Override
        public String toString() {
            return "PriceAccess{" +
                    "discountSaleAccess=" + discountSaleAccess +
                    ", minPriceAccess=" + minPriceAccess +
                    ", setPriceAccess=" + setPriceAccess +
                    '}';
        }
    }

    /**
     * Reads everything inside one try, so the first exception, for example a missing "data" object
     * or a non-object array entry, is logged and leaves every later field at its default, while
     * the object is still built.
     */
    public User(JsonObject jsonObject){
        try {
            // getAsJsonObject returns null when "data" is absent, and the next has call then
            // throws into the catch below.
            JsonObject object = jsonObject.getAsJsonObject("data");

            if (object.has("name") && !object.get("name").isJsonNull()) {
                // toString gives the JSON form rather than the bare text, so a string value x is
                // stored as "x" with its quotes; the other string fields below are read the same
                // way.
                name = object.get("name").toString();
            } else {
                name = "";
            }
            if (object.has("surname") && !object.get("surname").isJsonNull()) {
                surname = object.get("surname").toString();
            } else {
                surname = "";
            }
            if (object.has("patronymic") && !object.get("patronymic").isJsonNull()) {
                patronymic = object.get("patronymic").toString();
            } else {
                patronymic = "";
            }
            if (object.has("accessToken") && !object.get("accessToken").isJsonNull()) {
                accessToken = object.get("accessToken").toString();
            } else {
                // With no usable token the field stays null, and getAccessToken then returns an
                // empty string.
                MyLog.e("!!! ERROR !!! :", "User: accessToken is JsonNull !!!");
            }
            // Only presence is checked here, so a JSON null is stored as the four-letter text null
            // instead of being skipped.
            if (object.has("accessHash")) {
                accessHash = object.get("accessHash").toString();
            }

            // shopsAccess
            if (object.get("shopsAccess") != null && !object.get("shopsAccess").isJsonNull()) {
                // Each array element must be an object; a non-object throws and ends the
                // constructor.
                if (object.get("shopsAccess").isJsonArray()){
                    JsonArray jsonArray = object.get("shopsAccess").getAsJsonArray();
                    shopsAccessArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        shopsAccessArrayList.add(new ShopAccess(jsonArray.get(i).getAsJsonObject()));
                    }
                }
            }
            MyLog.i("shopsAccess: ", String.valueOf(shopsAccessArrayList));

            // filters
            if (object.has("params")) {
                JsonObject params = object.getAsJsonObject("params");
                // params must itself be an object and orderFilters an array of objects; the
                // elements are kept as raw JsonObject without further parsing.
                if (params.has("orderFilters")) {
                    JsonArray jsonArray = params.get("orderFilters").getAsJsonArray();
                    orderFilters = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        orderFilters.add(jsonArray.get(i).getAsJsonObject());
                    }
                }
            }

            if (object.has("prices")) {
                Log.d("MY_LOG", "User:prices ");
                JsonArray pricesJsonArray = object.getAsJsonArray("prices");
                Log.d("MY_LOG", "User:prices "+pricesJsonArray);
                for (int i = 0; i < pricesJsonArray.size(); i++) {
                    Log.d("MY_LOG", "User:prices "+pricesJsonArray.get(i).getAsJsonObject());
                    Price price = new Price();
                    // Each price entry must have id, name, work and product keys. A missing key
                    // makes get return null and the isJsonNull call throws, which ends the
                    // constructor with only the entries parsed so far in prices.
                    if (!pricesJsonArray.get(i).getAsJsonObject().get("id").isJsonNull()) {
                        price.id = pricesJsonArray.get(i).getAsJsonObject().get("id").toString();
                    }

                    if (!pricesJsonArray.get(i).getAsJsonObject().get("name").isJsonNull()) {
                        price.name = pricesJsonArray.get(i).getAsJsonObject().get("name").toString();
                    }

                    if (!pricesJsonArray.get(i).getAsJsonObject().get("work").isJsonNull()) {
                        price.work = pricesJsonArray.get(i).getAsJsonObject().get("work").toString();
                    }

                    if (!pricesJsonArray.get(i).getAsJsonObject().get("product").isJsonNull()) {
                        price.product = pricesJsonArray.get(i).getAsJsonObject().get("product").toString();
                    }

                    // The Boolean keys are checked only for presence: an absent key leaves the
                    // field null, and a present key must hold a boolean.
                    if (pricesJsonArray.get(i).getAsJsonObject().has("isShopDefault")) {
                        price.isShopDefault = pricesJsonArray.get(i).getAsJsonObject().get("isShopDefault").getAsBoolean();
                    }
                    if (pricesJsonArray.get(i).getAsJsonObject().has("isOrderDefault")) {
                        price.isOrderDefault = pricesJsonArray.get(i).getAsJsonObject().get("isOrderDefault").getAsBoolean();
                    }
                    if (pricesJsonArray.get(i).getAsJsonObject().has("isMinPrice")) {
                        price.isMinPrice = pricesJsonArray.get(i).getAsJsonObject().get("isMinPrice").getAsBoolean();
                    }
                    if (pricesJsonArray.get(i).getAsJsonObject().has("isWorkMinPrice")) {
                        price.isWorkMinPrice = pricesJsonArray.get(i).getAsJsonObject().get("isWorkMinPrice").getAsBoolean();
                    }
                    if (pricesJsonArray.get(i).getAsJsonObject().has("isWorkShopDefault")) {
                        price.isWorkShopDefault = pricesJsonArray.get(i).getAsJsonObject().get("isWorkShopDefault").getAsBoolean();
                    }
                    if (pricesJsonArray.get(i).getAsJsonObject().has("isWorkOrderDefault")) {
                        price.isWorkOrderDefault = pricesJsonArray.get(i).getAsJsonObject().get("isWorkOrderDefault").getAsBoolean();
                    }

                    prices.add(price);
                }
                Log.d("MY_LOG", "User:prices "+prices);
            }
            if (object.has("access")) {
                Log.d("MY_LOG", "kajhsdkjahsd ");
                JsonArray accessJsonArray = object.getAsJsonArray("access");

                Log.d("MY_LOG", "kajhsdkjahsd "+accessJsonArray.toString());
                PriceAccess priceA= new PriceAccess();
                // Each element must be a string and is compared against the three names; any other
                // name is ignored. For ["minPriceAccess", "other"] only minPriceAccess becomes
                // true.
                for (int i = 0; i < accessJsonArray.size(); i++) {

                    if (accessJsonArray.get(i).getAsString().equals("discountSaleAccess")){
                        priceA.discountSaleAccess = true;
                    }
                    if (accessJsonArray.get(i).getAsString().equals("minPriceAccess")){
                        priceA.minPriceAccess = true;
                    }
                    if (accessJsonArray.get(i).getAsString().equals("setPriceAccess")){
                        priceA.setPriceAccess = true;
                    }
                }
                // Assigned only after the loop finishes, so a failing element leaves priceAccess
                // null.
                priceAccess = priceA;
                Log.d("MY_LOG", "kajhsdkjahsd "+priceAccess);

            }
            // other
            if (object.has("role") && !object.get("role").isJsonNull()) {
                role = object.get("role").toString();
            }
            if (object.has("homePage") && !object.get("homePage").isJsonNull()) {
                homePage = object.get("homePage").toString();
            }
            if (object.has("companyName") && !object.get("companyName").isJsonNull()) {
                companyName = object.get("companyName").toString();
            }
            if (object.has("tariff") && !object.get("tariff").isJsonNull()) {
                tariff = object.get("tariff").toString();
            }
            if (object.has("email") && !object.get("email").isJsonNull()) {
                email = object.get("email").toString();
            }
            if (object.has("phones") && !object.get("phones").isJsonNull()) {
                JsonArray jsonArray = object.get("phones").getAsJsonArray();
                phones = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each phone is stored in its JSON form, so a string 123 keeps its quotes
                    // while a number stays bare.
                    phones.add(jsonArray.get(i).toString());
                }
            }
            if (object.has("selectelId") && !object.get("selectelId").isJsonNull()) {
                selectelId = object.get("selectelId").toString();
            }
            if (object.has("userHashId") && !object.get("userHashId").isJsonNull()) {
                userHashId = object.get("userHashId").toString();
            }
            if (object.has("isClear") && !object.get("isClear").isJsonNull()) {
                isClear = object.get("isClear").getAsBoolean();
            }
            if (object.has("isAccessLock") && !object.get("isAccessLock").isJsonNull()) {
                isAccessLock = object.get("isAccessLock").getAsBoolean();
            }
            if (object.has("dateLock") && !object.get("dateLock").isJsonNull()) {
                dateLock = object.get("dateLock").toString();
            }

            if (object.has("changelogCount") && !object.get("changelogCount").isJsonNull()) {
                // Left at 0 when the key is absent; a non-numeric value makes getAsInt throw.
                changelogCount = object.get("changelogCount").getAsInt();
            }
        }
        catch (Exception e) {
            // The exception is logged and swallowed, so callers get a partly filled User instead
            // of an error.
            MyLog.e("! Error: User-User", "Constructor with JsonObject: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a user from flat strings, where shopsAccess, orderFilters and phones are JSON array
     * text such as the output of getShopsAccess, getOrderFilters and getPhones. Prices and
     * priceAccess are not filled here.
     */
    public User(String name, String surname, String patronymic, String accessToken,
                String accessHash, String shopsAccess, String orderFilters, String role, String homePage,
                String companyName, String tariff, String email, String phones, String selectelId,
                String userHashId, Boolean isClear, Boolean isAccessLock, String dateLock, int changelogCount) {

        this.name = name;
        this.surname = surname;
        this.patronymic = patronymic;
        this.accessToken = accessToken;
        this.accessHash = accessHash;

        // shopsAccess
        shopsAccessArrayList = new ArrayList<>();
        Type listType = new TypeToken<ArrayList<ShopAccess>>(){}.getType();
        // Replaces the empty list made just above, and Gson maps each array element onto a
        // ShopAccess. This call sits outside any try, so a malformed string throws out of the
        // constructor.
        shopsAccessArrayList = new Gson().fromJson(shopsAccess, listType);

        // orderFilters
        this.orderFilters = new ArrayList<>();
        try {
            // A parse failure or a non-object element is logged and leaves orderFilters holding
            // the elements added so far, never null.
            JsonArray jsonArrayOrderFilters = new JsonParser().parse(orderFilters).getAsJsonArray();
            MyLog.i("jsonArrayOrderFilters: ", jsonArrayOrderFilters.toString());
            for (int i = 0; i < jsonArrayOrderFilters.size(); i++) {
                this.orderFilters.add(jsonArrayOrderFilters.get(i).getAsJsonObject());
            }
        }
        catch (Exception e) {
            MyLog.e("!Error: ", "User-orderFilter: " + e.getMessage());
        }

        this.role = role;
        this.homePage = homePage;
        this.companyName = companyName;
        this.tariff = tariff;
        this.email = email;

        // phones
        this.phones = new ArrayList<>();
        try {
            // As with orderFilters, a failure leaves the list empty or partly filled. Elements
            // keep their JSON form, matching the JSON constructor.
            JsonArray jsonArrayPhones = new JsonParser().parse(phones).getAsJsonArray();
            for (int i = 0; i < jsonArrayPhones.size(); i++) {
                this.phones.add(jsonArrayPhones.get(i).toString());
            }
        }
        catch (Exception e) {
            MyLog.e("!Error: ", "User-phones: " + e.getMessage());
            e.printStackTrace();
        }

        this.selectelId = selectelId;
        this.userHashId = userHashId;
        this.isClear = isClear;
        this.isAccessLock = isAccessLock;
        this.dateLock = dateLock;
        this.changelogCount = changelogCount;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getSurname() {
        return surname == null ? "" : surname;
    }

    public String getPatronymic() {
        return patronymic == null ? "" : patronymic;
    }

    public String getAccessToken() {
        return accessToken == null ? "" : accessToken;
    }

    public String getAccessHash() {
        return accessHash == null ? "" : accessHash;
    }

    /**
     * Serializes the list with Gson into the array text that the string constructor reads back
     * with the same element type.
     */
    public String getShopsAccess() {
        return new Gson().toJson(shopsAccessArrayList);
    }

    public ArrayList<ShopAccess> getShopsAccessArraylist() {
        return shopsAccessArrayList;
    }

    /**
     * ArrayList.toString joins the JsonObject texts as [a, b], which is valid JSON array text, so
     * this string parses back in the string constructor; a null list gives "" instead.
     */
    public String getOrderFilters() {
        return orderFilters != null ? orderFilters.toString() : "";
    }

    public ArrayList<JsonObject> getOrderFiltersArrayList(){
        return orderFilters;
    }

    public String getRole() {
        return role == null ? "" : role;
    }

    public String getHomePage() {
        return homePage == null ? "" : homePage;
    }

    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }

    public String getTariff() {
        return tariff == null ? "" : tariff;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    /**
     * Gives, for example, ["1", "2"] from the quoted elements, which the string constructor parses
     * back to the same quoted values.
     */
    public String getPhones() {
        return phones != null ? phones.toString() : "";
    }

    public String getSelectelId() {
        return selectelId == null ? "" : selectelId;
    }

    public String getUserHashId() {
        return userHashId == null ? "" : userHashId;
    }

    /**
     * Returns null when the value was never set, so unboxing it straight into a boolean throws.
     */
    public Boolean getIsClear() {
        return isClear;
    }

    public Boolean getIsAccessLock() {
        return isAccessLock;
    }

    public String getDateLock() {
        return dateLock == null ? "" : dateLock;
    }

    public int getChangelogCount() {
        return changelogCount;
    }

    public String getVersion() {
        return version == null ? "" : version;
    }
}
