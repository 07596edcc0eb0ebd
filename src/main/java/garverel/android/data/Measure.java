/*
 * Holds a unit of measure with its display value, an isFloat flag and an id, built from JSON or
 * from given values.
 */
package garverel.android.data;

import com.google.gson.JsonObject;

import garverel.android.utils.MyLog;

public class Measure {
    private String value;
    private boolean isFloat;
    private String id;

    public Measure(String value, boolean isFloat, String id) {
        this.value = value;
        this.isFloat = isFloat;
        this.id = id;
    }

    public Measure(JsonObject jMeasure) {
        try {
            // Keys are read in the order value, isFloat, id. A key present with JSON null or a
            // wrong type throws and is logged, leaving the later fields unset.
            if (jMeasure.has("value"))
                this.value = jMeasure.get("value").getAsString();
            if (jMeasure.has("isFloat"))
                this.isFloat = jMeasure.get("isFloat").getAsBoolean();
            if (jMeasure.has("id"))
                this.id = jMeasure.get("id").getAsString();
        } catch (Exception ex) {
            MyLog.e("! Error:", "Measure: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public String getValue() {
        return value;
    }

    public boolean isFloat() {
        return isFloat;
    }

    public String getId() {
        return id;
    }
}
