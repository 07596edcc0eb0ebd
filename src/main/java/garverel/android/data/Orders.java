/*
 * Holds one page of orders plus list-wide counters decoded from a Gson JsonObject. The constructor
 * first turns the data array into Order objects, then copies the paging values, counts, version
 * and access-lock fields. All of this runs inside one try block, so a failure part way through
 * leaves the later fields at their Java defaults. The fields are public and are also exposed
 * through plain getters.
 */
package garverel.android.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

import garverel.android.utils.MyLog;

public class Orders implements Serializable {

    /**
     * Stays null when data is missing, is not an array, or parsing failed before it. An empty
     * array gives an empty list.
     */
    public ArrayList<Order> data;
    public int total;
    public int page;
    public int pageSize;
    public String version;
    public boolean isClear;
    public int changelogCount;
    public String accessHash;
    public String dateLock;
    public boolean isAccessLock;
    public int ownOrders;
    public int urgentOrders;
    public int deadline;
    public int statusDeadline;
    public int giveOrders;

    public Orders(JsonObject jsonObject) {
        JsonArray jsonArrayOrders;

        try {
            // A missing data key is only logged as a server error; the counters below are still
            // read.
            if (jsonObject.has("data")) {
                MyLog.i("data:", "isJsonArray: " + jsonObject.get("data").isJsonArray());

                if (jsonObject.get("data").isJsonArray()) {
                    jsonArrayOrders = jsonObject.get("data").getAsJsonArray();

                    if (jsonArrayOrders != null) {
                        data = new ArrayList<>();
                        for (int i = 0; i < jsonArrayOrders.size(); i++) {
                            // Each item must be a JSON object. Any other item throws, which ends
                            // the loop and skips every counter after it, while the orders decoded
                            // so far stay in data.
                            data.add(new Order(jsonArrayOrders.get(i).getAsJsonObject()));
                            MyLog.i("i=" + i, ", id=" + data.get(i).getId());
                        }
                    }
                } else {
                    // A non-array data value is only logged by kind; data stays null and parsing
                    // goes on.
                    MyLog.i("data:", "isJsonArray(): " + jsonObject.get("data").isJsonArray());
                    MyLog.i("data:", "isJsonNull(): " + jsonObject.get("data").isJsonNull());
                    MyLog.i("data:", "isJsonObject(): " + jsonObject.get("data").isJsonObject());
                    MyLog.i("data:", "isJsonPrimitive(): " + jsonObject.get("data").isJsonPrimitive());
                }
            } else {
                MyLog.i("Server error:", "has not data");
            }
            // Keys are checked for presence only, so a present JSON null makes getAsInt throw and
            // skips the remaining keys. Counters that are absent stay 0.
            if (jsonObject.get("total") != null) {
                total = jsonObject.get("total").getAsInt();
            }
            if (jsonObject.get("page") != null) {
                page = jsonObject.get("page").getAsInt();

            }
            if (jsonObject.get("pageSize") != null) {
                pageSize = jsonObject.get("pageSize").getAsInt();
            }
            if (jsonObject.get("ownOrders") != null) {
                ownOrders = jsonObject.get("ownOrders").getAsInt();
            }
            if (jsonObject.get("urgentOrders") != null) {
                urgentOrders = jsonObject.get("urgentOrders").getAsInt();
            }
            if (jsonObject.get("deadline") != null) {
                deadline = jsonObject.get("deadline").getAsInt();
            }
            if (jsonObject.get("statusDeadline") != null) {
                statusDeadline = jsonObject.get("statusDeadline").getAsInt();
            }
            if (jsonObject.get("giveOrders") != null) {
                giveOrders = jsonObject.get("giveOrders").getAsInt();
            }
            if (jsonObject.get("version") != null) {
                // Text fields here use getAsString, so a string value is stored without its JSON
                // quotes, unlike the toString() values in OrderInfo.
                version = jsonObject.get("version").getAsString();
            }
            if (jsonObject.get("accessHash") != null) {
                accessHash = jsonObject.get("accessHash").getAsString();
            }

            if (jsonObject.get("isAccessLock") != null) {
                isAccessLock = jsonObject.get("isAccessLock").getAsBoolean();
            }
            if (jsonObject.get("dateLock") != null) {
                dateLock = jsonObject.get("dateLock").getAsString();
            }
            if (jsonObject.get("changelogCount") != null) {
                changelogCount = jsonObject.get("changelogCount").getAsInt();
            }
            if (jsonObject.get("isClear") != null) {
                isClear = jsonObject.get("isClear").getAsBoolean();
            }
        } catch (Exception e) {
            // Logs the message at error level and keeps the partly filled object; nothing in the
            // instance shows that parsing failed.
            MyLog.e("!!! ERROR Orders: ", e.getMessage());
            e.printStackTrace();
        }
    }

    public ArrayList<Order> getData() {
        return data;
    }


    public int getTotal() {
        return total;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getOwnOrders() {
        return ownOrders;
    }

    public int getUrgentOrders() {
        return urgentOrders;
    }

    public int getDeadline() {
        return deadline;
    }

    public int getStatusDeadline() {
        return statusDeadline;
    }

    public int getGiveOrders() {
        return giveOrders;
    }

    public String getVersion() {
        return version;
    }

    public String getAccessHash() {
        return accessHash;
    }

    public boolean isAccessLock() {
        return isAccessLock;
    }

    public String getDateLock() {
        return dateLock;
    }

    public int getChangelogCount() {
        return changelogCount;
    }

    public boolean isClear() {
        return isClear;
    }
}
