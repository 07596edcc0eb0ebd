/*
 * Holds a shop's name, color and phone list, parsed from JSON or given directly.
 */
package garverel.android.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

import garverel.android.utils.MyLog;

public class GiveShop implements Serializable {
    private String name;
    private String color;
    private ArrayList<String> phones;

    public GiveShop(JsonObject jShop) {
        try {
            // has() is true for a key set to JSON null, and getAsString then throws. For example,
            // a null name is logged and leaves color and phones unset.
            if (jShop.has("name"))
                this.name = jShop.get("name").getAsString();
            if (jShop.has("color"))
                this.color = jShop.get("color").getAsString();
            if (jShop.has("phones")) {
                // phones is built only when the key is present. A value that is not an array
                // throws before the list is created, so phones stays null.
                JsonArray jShopPhones = jShop.get("phones").getAsJsonArray();
                this.phones = new ArrayList<>();
                for (int p = 0; p < jShopPhones.size(); p++)
                    this.phones.add(jShopPhones.get(p).getAsString());
            }
        } catch (Exception ex) {
            MyLog.e("! Error: ", "GiveShop: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the given phone list reference as it is.
     */
    public GiveShop(String name, String color, ArrayList<String> phones) {
        this.name = name;
        this.color = color;
        this.phones = phones;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }
}
