/*
 * Holds a person's id and name parts plus a checked flag, parsed from JSON, or only a full name
 * given as a string. The two constructors fill separate fields: the JSON one never sets fullName,
 * and the string one leaves id, the names and isChecked at null or false.
 */
package garverel.android.data;

import com.google.gson.JsonObject;

import java.io.Serializable;

import garverel.android.utils.MyLog;

public class Manager implements Serializable {
    private String fullName;
    private String id;
    private String name;
    private String surname;
    private String patronymic;
    private boolean isChecked;

    public Manager(JsonObject jManager) {
        try {
            // A key that is present with a JSON null value passes both checks, and getAsString
            // then throws. Parsing stops there, and the later keys, down to isChecked, keep their
            // defaults.
            if (jManager.get("id") != null)
                if (jManager.has("id"))
                    this.id = jManager.get("id").getAsString();
            if (jManager.get("name") != null)
                if (jManager.has("name"))
                    this.name = jManager.get("name").getAsString();
            if (jManager.get("surname") != null)
                if (jManager.has("surname"))
                    this.surname = jManager.get("surname").getAsString();
            if (jManager.get("patronymic") != null)
                if (jManager.has("patronymic"))
                    this.patronymic = jManager.get("patronymic").getAsString();
            // isChecked stays false when the key is absent or parsing stops before it.
            if (jManager.get("isChecked") != null)
                if (jManager.has("isChecked"))
                    this.isChecked = jManager.get("isChecked").getAsBoolean();
        } catch (Exception ex) {
            MyLog.e("! Error:", "Manager: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public Manager(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return this.fullName;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }


    public String getSurname() {
        return this.surname;
    }

    public String getPatronymic() {
        return this.patronymic;
    }

    public boolean isChecked() {
        return this.isChecked;
    }
}
