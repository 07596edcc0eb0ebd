package garverel.android.data;

import com.google.gson.JsonObject;

import java.io.Serializable;

import garverel.android.utils.MyLog;

/**
 * The value of one custom form field. The value may be any JSON type (text, number, boolean or a
 * list), so it is kept as its JSON text: a string keeps its quotes, a list its brackets.
 */
public class CustomField implements Serializable {

    private String id;
    private String value;

    /**
     * A missing key leaves its field null. A JSON null id throws and leaves value unset; a JSON
     * null value is kept as the text null.
     */
    public CustomField(JsonObject jCustomField) {
        try {
            if (jCustomField.get("id") != null)
                this.id = jCustomField.get("id").getAsString();
            if (jCustomField.get("value") != null)
                this.value = jCustomField.get("value").toString();
        } catch (Exception ex) {
            MyLog.e("! Error:", "CustomField: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
