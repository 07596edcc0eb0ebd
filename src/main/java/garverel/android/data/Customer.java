package garverel.android.data;

import com.google.gson.JsonObject;

import garverel.android.utils.MyLog;

/**
 * The employee a work or product line is credited to, by id and name.
 */
public class Customer {

    private String id;
    private String name;

    /**
     * A missing key leaves its field null. A JSON null value throws and stops the parse.
     */
    public Customer(JsonObject jCustomer) {
        try {
            if (jCustomer.get("id") != null)
                this.id = jCustomer.get("id").getAsString();
            if (jCustomer.get("name") != null)
                this.name = jCustomer.get("name").getAsString();
        } catch (Exception ex) {
            MyLog.e("! Error:", "Customer: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
