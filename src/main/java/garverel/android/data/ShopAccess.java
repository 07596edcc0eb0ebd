/*
 * Reads a shop's id, name, color, cash flag and per-store access entries from one JSON object,
 * building a StoreAccess for each element of storesAccess.
 */
package garverel.android.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import garverel.android.utils.MyLog;

public class ShopAccess {

    private String id; // shop id

    private String name;

    private String color;

    private boolean isEnabledCash;

    private ArrayList<StoreAccess> storesAccess;

    /**
     * Keys are read in order, and any failure is logged and ends parsing, leaving later fields at
     * null or false; a key present with a JSON null value passes the null check and then fails on
     * getAsString.
     */
    public ShopAccess(JsonObject jsonObject){
        try {
            if(jsonObject.get("id") != null)
                this.id = jsonObject.get("id").getAsString();
            if(jsonObject.get("name") != null)
                this.name = jsonObject.get("name").getAsString();
            if(jsonObject.get("color") != null)
                this.color = jsonObject.get("color").getAsString();
            if(jsonObject.get("isEnabledCash") != null)
                this.isEnabledCash = jsonObject.get("isEnabledCash").getAsBoolean();
            // storesAccess stays null unless the key holds an array; an element that is not an
            // object throws and leaves the list holding only the earlier entries.
            if(jsonObject.get("storesAccess") != null && !jsonObject.get("storesAccess").isJsonNull() && jsonObject.get("storesAccess").isJsonArray()){
                JsonArray storesAccessJsonArray = jsonObject.get("storesAccess").getAsJsonArray();
                this.storesAccess = new ArrayList<>();
                for (int i = 0; i < storesAccessJsonArray.size(); i++)
                    this.storesAccess.add(new StoreAccess(storesAccessJsonArray.get(i).getAsJsonObject()));
            }
        } catch (Exception e) {
            MyLog.e("!Error: ", "ShopAccess: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public boolean isEnabledCash() {
        return isEnabledCash;
    }

    /**
     * May return null when storesAccess was absent or not an array, unlike Shop.getPhones.
     */
    public ArrayList<StoreAccess> getStoresAccess() {
        return storesAccess;
    }
}
