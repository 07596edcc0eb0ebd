package garverel.android.data;

import com.google.gson.JsonObject;

import java.io.Serializable;

import garverel.android.utils.MyLog;

/**
 * The master (repairer) of an order, or one entry of the master choice list, where isChecked
 * marks the one assigned to the order.
 */
public class Master implements Serializable {
    private String id;
    private String name;
    private String surname;
    private boolean isChecked;

    /**
     * A missing key leaves its field unset (isChecked false). A JSON null value throws and stops
     * the parse.
     */
    public Master(JsonObject jMaster) {
        try {
            if (jMaster.get("id") != null)
                this.id = jMaster.get("id").getAsString();
            if (jMaster.get("name") != null)
                this.name = jMaster.get("name").getAsString();
            if (jMaster.get("surname") != null)
                this.surname = jMaster.get("surname").getAsString();
            if (jMaster.get("isChecked") != null)
                this.isChecked = jMaster.get("isChecked").getAsBoolean();
        } catch (Exception ex) {
            MyLog.e("! Error:", "Master: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public boolean isChecked() {
        return this.isChecked;
    }
}
