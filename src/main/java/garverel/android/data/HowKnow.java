package garverel.android.data;

import com.google.gson.JsonObject;

import java.io.Serializable;

import garverel.android.utils.MyLog;

/**
 * Where the client learned about the shop (advertising source), by id and name.
 */
public class HowKnow implements Serializable {

    private String id;
    private String name;

    /**
     * A missing key leaves its field null. A JSON null value throws and stops the parse.
     */
    public HowKnow(JsonObject jHowKnow) {
        try {
            if (jHowKnow.get("id") != null)
                this.id = jHowKnow.get("id").getAsString();
            if (jHowKnow.get("name") != null)
                this.name = jHowKnow.get("name").getAsString();
        } catch (Exception ex) {
            MyLog.e("! Error:", "HowKnow: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
