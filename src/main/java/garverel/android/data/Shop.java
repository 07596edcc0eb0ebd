/*
 * Describes a shop by color, name, phone list and address, built either from a JSON object or from
 * explicit values, and is Serializable so instances can travel in serialized form.
 */
package garverel.android.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

import garverel.android.utils.MyLog;

public class Shop implements Serializable {

    private String color;
    private String name;
    private ArrayList<String> phones;
    private String address;

    /**
     * Each key is optional and a missing one leaves its field null; an exception, such as phones
     * not being an array, is logged and stops parsing, so address stays unset.
     */
    public Shop(JsonObject jsonObject){
        try {
            if(jsonObject.has("color"))
                this.color = jsonObject.get("color").getAsString();
            if(jsonObject.has("name"))
                this.name = jsonObject.get("name").getAsString();
            // The list is created only when the key exists, so an object without phones leaves the
            // field null; getPhones covers that case.
            if(jsonObject.get("phones") != null){
                this.phones = new ArrayList<>();
                JsonArray jsonArray = jsonObject.getAsJsonArray("phones");
                if(jsonArray != null){
                    for (int j = 0; j < jsonArray.size(); j++){
                        this.phones.add(jsonArray.get(j).getAsString());
                    }
                }
            }
            if(jsonObject.has("address"))
                this.address = jsonObject.get("address").getAsString();

        } catch (Exception e) {
            MyLog.e("! Error:", "Shop: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public Shop(String color, String name, ArrayList<String> phones, String address) {
        this.color = color;
        this.name = name;
        this.phones = phones;
        this.address = address;
    }

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    /**
     * Never returns null: a null or empty field yields a new empty list, otherwise the stored list
     * itself.
     */
    public ArrayList<String> getPhones() {
        if(phones != null && !phones.isEmpty())
            return phones;
        else return new ArrayList<>();
    }

    public String getAddress() {
        return address;
    }
}
