package garverel.android.data;

import com.google.gson.JsonObject;

import garverel.android.utils.MyLog;

/**
 * One store (stock location) of a shop that the user may use, by id and name. Stored again with
 * the user's shops through Gson, which writes these fields by name.
 */
public class StoreAccess {

    private String id;
    private String name;

    /**
     * A missing key leaves its field null. A JSON null value throws and stops the parse.
     */
    public StoreAccess(JsonObject jsonObject) {
        try {
            if (jsonObject.get("id") != null)
                this.id = jsonObject.get("id").getAsString();
            if (jsonObject.get("name") != null)
                this.name = jsonObject.get("name").getAsString();
        } catch (Exception e) {
            MyLog.e("!Error: ", "StoreAccess: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
