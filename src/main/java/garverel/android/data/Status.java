package garverel.android.data;

import com.google.gson.JsonObject;

import java.io.Serializable;

import garverel.android.utils.MyLog;

/**
 * An order's status: its name, colour ("#rrggbb") and type (the group it belongs to, e.g. "finish"
 * or "closed"). Values are read with getAsString, so they carry no JSON quotes; callers compare
 * the type with plain strings.
 */
public class Status implements Serializable {

    private String name;
    private String color;
    private String type;

    /**
     * A missing key leaves its field null. A JSON null value throws, and the fields after it stay
     * unset.
     */
    public Status(JsonObject jStatus) {
        try {
            if (jStatus.get("name") != null)
                this.name = jStatus.get("name").getAsString();
            if (jStatus.get("color") != null)
                this.color = jStatus.get("color").getAsString();
            if (jStatus.get("type") != null)
                this.type = jStatus.get("type").getAsString();
        } catch (Exception ex) {
            MyLog.e("! Error:", "Status: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getType() {
        return type;
    }
}
