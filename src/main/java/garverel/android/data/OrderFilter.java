/*
 * Holds one named order filter with its id and the status ids it selects, read from JSON or copied
 * from another filter.
 */
package garverel.android.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import garverel.android.utils.MyLog;

public class OrderFilter {

    private String filterId;
    private String name;
    private ArrayList<String> statusIds;

    /**
     * Missing keys throw and are only logged, leaving later fields null.
     */
    public OrderFilter(JsonObject js) {
        try {

            // getAsString() gives unquoted text, unlike the quoted toString() values in Order.
            filterId = js.get("filterId").getAsString();
            name = js.get("name").getAsString();
            JsonArray jsonArray = js.getAsJsonArray("statusIds");
            // Created before the loop, so a missing key or a bad element leaves an empty or
            // partial list, not null.
            statusIds = new ArrayList<String>();
            for(int i = 0; i < jsonArray.size(); i++) {
                statusIds.add(jsonArray.get(i).getAsString());
            }
        } catch (Exception e) {
            MyLog.e("!Error-OrderFilter: ", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies references, so both filters share one statusIds list.
     */
    public OrderFilter(OrderFilter of) {
        filterId = of.getFilterId();
        name = of.getName();
        statusIds = of.getStatusIds();
    }

    public String getFilterId() {
        return filterId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getStatusIds() {
        return statusIds;
    }
}
