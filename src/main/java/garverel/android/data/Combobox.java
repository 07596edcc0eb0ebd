/*
 * Parses three option lists from one JSON object: managers, masters and order types, each from its
 * own array key. getMaster then picks the selected master from the parsed list. A list whose key
 * is absent, null or not an array stays null.
 */
package garverel.android.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import garverel.android.utils.MyLog;

public class Combobox {

    private ArrayList<Manager> managerArrayList;
    private ArrayList<Master> masterArrayList;
    private ArrayList<TypeOrder> typeOrderArrayList;

    public Combobox(JsonObject combobox) {
        try {
            // Each list is created only when its key holds a non-null JSON array, and it is
            // assigned before its loop. A bad element therefore leaves a partly filled list and
            // skips all later keys; for example, a failing manager entry leaves masterArrayList
            // and typeOrderArrayList null.
            if (combobox.get("manager") != null) {
                if (!combobox.get("manager").isJsonNull()) {
                    if (combobox.get("manager").isJsonArray()) {
                        JsonArray managersJsonArray = combobox.get("manager").getAsJsonArray();
                        managerArrayList = new ArrayList<>();
                        for (int m = 0; m < managersJsonArray.size(); m++)
                            managerArrayList.add(new Manager(managersJsonArray.get(m).getAsJsonObject()));
                    }
                }
            }

            if (combobox.get("master") != null) {
                if (!combobox.get("master").isJsonNull()) {
                    if (combobox.get("master").isJsonArray()) {
                        JsonArray mastersJsonArray = combobox.get("master").getAsJsonArray();
                        masterArrayList = new ArrayList<>();
                        for (int mas = 0; mas < mastersJsonArray.size(); mas++)
                            masterArrayList.add(new Master(mastersJsonArray.get(mas).getAsJsonObject()));
                    }
                }
            }

            if (combobox.get("typeOrder") != null) {
                if (!combobox.get("typeOrder").isJsonNull()) {
                    if (combobox.get("typeOrder").isJsonArray()) {
                        JsonArray typeOrderJsonArray = combobox.get("typeOrder").getAsJsonArray();
                        typeOrderArrayList = new ArrayList<>();
                        for (int to = 0; to < typeOrderJsonArray.size(); to++)
                            typeOrderArrayList.add(new TypeOrder(typeOrderJsonArray.get(to).getAsJsonObject()));
                    }
                }
            }

        } catch (Exception ex) {
            MyLog.e("! Error:", "Combobox: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public ArrayList<Manager> getManagerArrayList() {
        return managerArrayList;
    }

    /**
     * Scans the masters in list order and returns the first whose isChecked is true, or null when
     * none is checked. When several are checked, only the earliest is returned.
     */
    public Master getMaster() {
        Master tempMaster;
        for (int i = 0; i < masterArrayList.size(); i++) {
            tempMaster = masterArrayList.get(i);
            if (tempMaster.isChecked())
                return tempMaster;
        }
        return null;
    }

    public ArrayList<TypeOrder> getTypeOrderArrayList() {
        return typeOrderArrayList;
    }
}
