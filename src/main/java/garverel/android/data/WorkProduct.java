/*
 * Holds one product or work line parsed from a JSON object: identifiers, prices, count, guarantee
 * periods, naming, and a nested customer and measure, exposed only through getters. The
 * constructor reads each key on its own and keeps defaults for absent or null keys. Prices come in
 * two shapes, an int and a double read from the same key. Each guarantee period has a flag that
 * tells an absent value from an explicit zero.
 */
package garverel.android.data;

import com.google.gson.JsonObject;

import garverel.android.utils.MyLog;

public class WorkProduct {
    private String setProductId;
    private String productId;
    private String modifyId;
    private String customerId;
    /**
     * Integer copy of "price"; realPrice holds the same value as a double.
     */
    private int price;
    private double realPrice;
    private double realOrderPrice;
    private int orderPrice;
    private int purchasePrice;
    private int count;
    private int guaranteeInDay;
    private boolean hasGuaranteeInDay;
    private int guaranteeInMonth;
    private boolean hasGuaranteeInMonth;
    private String date;
    private String id;
    private Customer customer;
    private String name;
    private int code;
    private String article;
    private Measure measure;
    private int minPrice;

    /**
     * All fields are read in one try. The first exception, such as a non-numeric price, leaves
     * every later field at its default.
     */
    public WorkProduct(JsonObject object) {
        try {

            if (object.has("setProductId") && !object.get("setProductId").isJsonNull()) {
                setProductId = object.get("setProductId").getAsString();
            }
            if (object.has("productId") && !object.get("productId").isJsonNull()) {
                productId = object.get("productId").getAsString();
            }
            if (object.has("modifyId") && !object.get("modifyId").isJsonNull()) {
                modifyId = object.get("modifyId").getAsString();
            }
            if (object.has("customerId") && !object.get("customerId").isJsonNull()) {
                customerId = object.get("customerId").getAsString();
            }
            // price is read twice: getAsInt for the int field and getAsDouble for realPrice. A
            // number such as 12.5 gives price 12 and realPrice 12.5. The int read comes first, so
            // a value that getAsInt rejects leaves realPrice at 0.
            if (object.has("price") && !object.get("price").isJsonNull()) {
                price = object.get("price").getAsInt();
            }
            if (object.has("price") && !object.get("price").isJsonNull()) {
                realPrice = object.get("price").getAsDouble();
            }
            // Here the double is read before the int, the reverse of price, so realOrderPrice is
            // set even if the int read then fails.
            if (object.has("orderPrice") && !object.get("orderPrice").isJsonNull()) {
                realOrderPrice = object.get("orderPrice").getAsDouble();
            }
            if (object.has("orderPrice") && !object.get("orderPrice").isJsonNull()) {
                orderPrice = object.get("orderPrice").getAsInt();
            }
            if (object.has("purchasePrice") && !object.get("purchasePrice").isJsonNull()) {
                purchasePrice = object.get("purchasePrice").getAsInt();
            }
            if (object.has("count") && !object.get("count").isJsonNull()) {
                count = object.get("count").getAsInt();
            }
            if (object.has("guaranteeInDay") && !object.get("guaranteeInDay").isJsonNull()) {
                guaranteeInDay = object.get("guaranteeInDay").getAsInt();
                // Set only when a present, non-null value was read, so a guarantee of 0 days can
                // be told apart from no guarantee at all.
                hasGuaranteeInDay = true;
            }
            if (object.has("guaranteeInMonth") && !object.get("guaranteeInMonth").isJsonNull()) {
                guaranteeInMonth = object.get("guaranteeInMonth").getAsInt();
                hasGuaranteeInMonth = true;
            }
            if (object.has("date") && !object.get("date").isJsonNull()) {
                date = object.get("date").getAsString();
            } else {
                // date, id, name and article fall back to "" when absent, but stay null if an
                // earlier key threw before they were reached. The other strings stay null when
                // absent.
                date = "";
            }
            if (object.has("id") && !object.get("id").isJsonNull()) {
                id = object.get("id").getAsString();
            } else {
                id = "";
            }
            if (object.has("customer") && !object.get("customer").isJsonNull()) {
                // The nested object is passed whole to Customer; a non-object value throws into
                // the catch.
                customer = new Customer(object.get("customer").getAsJsonObject());
            }
            if (object.has("name") && !object.get("name").isJsonNull()) {
                name = object.get("name").getAsString();
            } else {
                name = "";
            }
            if (object.has("code") && !object.get("code").isJsonNull()) {
                code = object.get("code").getAsInt();
            }
            if (object.has("article") && !object.get("article").isJsonNull()) {
                article = object.get("article").getAsString();
            } else {
                article = "";
            }
            if (object.has("measure") && !object.get("measure").isJsonNull()) {
                measure = new Measure(object.get("measure").getAsJsonObject());
            }
            if (object.has("minPrice") && !object.get("minPrice").isJsonNull()) {
                minPrice = object.get("minPrice").getAsInt();
            }

        } catch (Exception e) {
            MyLog.e("! Error:", "WorkProduct: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getModifyId() {
        return modifyId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public int getPrice() {
        return price;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public int getPurchasePrice() {
        return purchasePrice;
    }

    public int getCount() {
        return count;
    }

    public int getGuaranteeInDay() {
        return guaranteeInDay;
    }

    public int getGuaranteeInMonth() {
        return guaranteeInMonth;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public String getArticle() {
        return article;
    }

    public Measure getMeasure() {
        return measure;
    }

    public int getMinPrice() {
        return minPrice;
    }

    /**
     * False when guaranteeInDay was absent or null, even though getGuaranteeInDay then returns 0.
     */
    public boolean hasGuaranteeInDay() {
        return hasGuaranteeInDay;
    }

    public boolean hasGuaranteeInMonth() {
        return hasGuaranteeInMonth;
    }

    public String getSetProductId() {
        return setProductId;
    }

    /**
     * Keeps any fraction of price that getPrice drops, for example 12.5 against 12.
     */
    public double getRealPrice() {
        return realPrice;
    }

    public double getRealOrderPrice() {
        return realOrderPrice;
    }
}
