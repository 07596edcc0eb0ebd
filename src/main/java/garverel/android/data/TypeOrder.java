package garverel.android.data;

import com.google.gson.JsonObject;

import garverel.android.utils.MyLog;

/**
 * One order type (e.g. repair, warranty) by id and name.
 */
public class TypeOrder {

    private String id;
    private String name;

    /**
     * A missing key leaves its field null. A JSON null value throws and stops the parse.
     */
    public TypeOrder(JsonObject jTypeOrder) {
        try {
            if (jTypeOrder.get("id") != null)
                this.id = jTypeOrder.get("id").getAsString();
            if (jTypeOrder.get("name") != null)
                this.name = jTypeOrder.get("name").getAsString();
        } catch (Exception ex) {
            MyLog.e("! Error:", "TypeOrder: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
