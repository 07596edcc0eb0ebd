/*
 * Builds an order record from one JSON object and then only exposes it through getters; nothing
 * changes the fields after construction. The constructor reads each known key in a fixed sequence
 * inside a single try block. The first value of an unexpected shape ends parsing: fields read
 * before it keep their values, all later ones stay null, false or 0, and the object is still
 * returned. Nested objects go to their own classes' JsonObject constructors, string arrays become
 * ArrayLists, and the three ...ToString helpers join those lists for display.
 */
package garverel.android.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

import garverel.android.utils.MyLog;

/**
 * Объект заказ нарядов
 */

public class Order implements Serializable {

    /**
     * Set only when the key is present, so getAppearanceToString depends on a successful parse up
     * to here.
     */
    public ArrayList<String> appearance;
    private String approximatePrice;
    private String brand;
    private Cash cash;
    private String closeManager;
    private String closeManagerId;
    private String color;
    private ArrayList<String> completeSet;
    private CounterAgent counteragent;
    private String counteragentId;
    private String createManagerId;
    private ArrayList<CustomField> customFields;
    private String dateClose;
    private String dateCreate;
    private String dateFinish;
    private String deadline;
    private GiveShop giveShop;
    private String howKnowId;
    private HowKnow howKnow;
    /**
     * isChange, isChecked and isUrgent are boxed and stay null when absent, while isMyself is a
     * primitive that defaults to false. The getters return them as they are, so unboxing a null
     * one in a caller throws NullPointerException.
     */
    private Boolean isChange;
    private Boolean isChecked;
    private boolean isMyself;
    private Boolean isUrgent;
    private String lastAction;
    private String manager;
    private String managerId;
    private String master;
    private String masterId;
    private String model;
    /**
     * Like prepayment and typeStatus, this int stays 0 when its key is absent, so a real 0 cannot
     * be told apart from a missing value.
     */
    private int num;
    private String number;
    private int prepayment;
    private ArrayList<String> problem;
    private Shop shop;
    private String shopId;
    private String sn;
    private Status status;
    private String statusDeadline;
    private String statusId;
    private Summ summ;
    private String typeDevice;
    private String typeDeviceId;
    private String typeOrder;
    private String typeOrderId;
    private int typeStatus;
    private String id;
    private String node;
    private String recommendation;


    /**
     * Does not pass on any Exception: each one is caught at the end, logged, and leaves a partly
     * filled object.
     */
    public Order(JsonObject jo) {

        JsonArray jsonArray;
        // The removeIf below edits the caller's JsonObject in place, so after construction the
        // passed object no longer holds its null-valued keys.
        try {
            // An explicit JSON null is dropped first, so get() below gives null for it as for an
            // absent key.
            jo.entrySet().removeIf(e -> e.getValue().isJsonNull());
            // A value that is not an array, such as "appearance": "scratch", throws from
            // getAsJsonArray() before any other key is read, so every field of the order keeps its
            // default.
            if (jo.get("appearance") != null) {
                if (!jo.get("appearance").isJsonNull()) {

                    jsonArray = jo.get("appearance").getAsJsonArray();
                    appearance = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // getAsString() accepts numbers and booleans as text (5 becomes "5",
                        // without quotes), but an object element throws.
                        appearance.add(jsonArray.get(i).getAsString());
                    }
                }
            }

            // toString() yields JSON text: a string value keeps its quotes (callers strip them).
            // The same holds for every toString() field below.
            if (jo.get("approximatePrice") != null)
                approximatePrice = jo.get("approximatePrice").toString();
            if (jo.get("brand") != null)
                brand = jo.get("brand").toString();

            // Unlike counteragent and the other nested objects, a cash value of another shape is
            // skipped without error and parsing goes on.
            if (jo.get("cash") != null) {
                if (jo.get("cash").isJsonObject())
                    cash = new Cash(jo.get("cash").getAsJsonObject());
            }


            if (jo.get("closeManager") != null)
                closeManager = jo.get("closeManager").toString();
            if (jo.get("closeManagerId") != null)
                closeManagerId = jo.get("closeManagerId").toString();
            if (jo.get("color") != null)
                color = jo.get("color").toString();

            // Same array handling as appearance; getCompleteSetToString needs this list to exist.
            if (jo.get("completeSet") != null) {
                if (!jo.get("completeSet").isJsonNull()) {

                    jsonArray = jo.get("completeSet").getAsJsonArray();
                    completeSet = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.size(); i++)
                        completeSet.add(jsonArray.get(i).getAsString());
                }
            }
            // A non-object throws from getAsJsonObject() and skips every later field. The same
            // applies to howKnow, shop, status and summ.
            if (jo.get("counteragent") != null)
                counteragent = new CounterAgent(jo.get("counteragent").getAsJsonObject());
            if (jo.get("counteragentId") != null)
                counteragentId = jo.get("counteragentId").toString();
            if (jo.get("createManagerId") != null)
                createManagerId = jo.get("createManagerId").toString();

            // A non-array value is skipped, but each element must be an object, or
            // getAsJsonObject() throws and parsing stops. Elements added before the failure stay
            // in the list.
            if (jo.get("customFields") != null) {
                if (!jo.get("customFields").isJsonNull()) {
                    if (jo.get("customFields").isJsonArray()) {
                        jsonArray = jo.get("customFields").getAsJsonArray();
                        customFields = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            customFields.add(new CustomField(jsonArray.get(i).getAsJsonObject()));
                        }
                    }
                }
            }
            if (jo.get("dateClose") != null)
                dateClose = jo.get("dateClose").toString();
            if (jo.get("dateCreate") != null)
                dateCreate = jo.get("dateCreate").toString();
            if (jo.get("dateFinish") != null)
                dateFinish = jo.get("dateFinish").toString();
            if (jo.get("deadline") != null)
                deadline = jo.get("deadline").toString();
            // getAsJsonObject() throws for a non-object giveShop, ending parsing as for the other
            // nested objects.
            if (jo.get("giveShop") != null) {
                if (!jo.get("giveShop").isJsonNull()) {
                    String giveShopStr = jo.get("giveShop").getAsJsonObject().toString();
                    if (!giveShopStr.isEmpty())
                        giveShop = new GiveShop(jo.getAsJsonObject("giveShop"));
                }
            }
            if (jo.get("howKnowId") != null)
                howKnowId = jo.get("howKnowId").toString();
            if (jo.get("howKnow") != null)
                howKnow = new HowKnow(jo.get("howKnow").getAsJsonObject());

            // getAsBoolean() on a string or number primitive parses its text, so "true" gives true
            // while 1 or "yes" give false without throwing; an object or array value throws.
            if (jo.get("isChange") != null)
                isChange = jo.get("isChange").getAsBoolean();
            if (jo.get("isChecked") != null)
                isChecked = jo.get("isChecked").getAsBoolean();
            if (jo.get("isMyself") != null)
                isMyself = jo.get("isMyself").getAsBoolean();
            if (jo.get("isUrgent") != null)
                isUrgent = jo.get("isUrgent").getAsBoolean();
            if (jo.get("lastAction") != null)
                lastAction = jo.get("lastAction").toString();
            if (jo.get("manager") != null)
                manager = jo.get("manager").toString();
            if (jo.get("managerId") != null)
                managerId = jo.get("managerId").toString();
            if (jo.get("master") != null)
                master = jo.get("master").toString();
            if (jo.get("masterId") != null)
                masterId = jo.get("masterId").toString();
            if (jo.get("model") != null)
                model = jo.get("model").toString();
            // getAsInt() throws on non-numeric text, which stops parsing of the remaining fields.
            if (jo.get("num") != null)
                num = jo.get("num").getAsInt();
            if (jo.get("number") != null)
                number = jo.get("number").toString();
            // A numeric string such as "150" is accepted as well, since getAsInt() parses the
            // text.
            if (jo.get("prepayment") != null)
                prepayment = jo.get("prepayment").getAsInt();

            // Same array handling as appearance; getProblemToString needs this list to exist.
            if (jo.get("problem") != null) {
                if (!jo.get("problem").isJsonNull()) {
                    jsonArray = jo.get("problem").getAsJsonArray();
                    problem = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        problem.add(jsonArray.get(i).getAsString());
                    }
                }
            }
            if (jo.get("shop") != null)
                shop = new Shop(jo.getAsJsonObject("shop"));
            if (jo.get("shopId") != null)
                shopId = jo.get("shopId").toString();
            if (jo.get("sn") != null)
                sn = jo.get("sn").toString();
            if (jo.get("status") != null)
                status = new Status(jo.getAsJsonObject("status"));
            if (jo.get("statusDeadline") != null)
                statusDeadline = jo.get("statusDeadline").toString();
            if (jo.get("statusId") != null)
                statusId = jo.get("statusId").toString();
            if (jo.get("summ") != null)
                summ = new Summ(jo.getAsJsonObject("summ"));
            if (jo.get("typeDevice") != null)
                typeDevice = jo.get("typeDevice").toString();
            if (jo.get("typeDeviceId") != null)
                typeDeviceId = jo.get("typeDeviceId").toString();
            if (jo.get("typeOrder") != null)
                typeOrder = jo.get("typeOrder").toString();
            if (jo.get("typeOrderId") != null)
                typeOrderId = jo.get("typeOrderId").toString();
            if (jo.get("typeStatus") != null)
                typeStatus = jo.get("typeStatus").getAsInt();
            // id is read as JSON text too. A numeric 42 becomes 42, while a string "42" keeps its
            // quotes, so the same id can come out as two different values.
            if (jo.get("id") != null)
                id = jo.get("id").toString();
            if (jo.get("isMyself") != null)
                isMyself = jo.get("isMyself").getAsBoolean();
            if (jo.get("node") != null)
                node = jo.get("node").toString();
            if (jo.get("recommendation") != null)
                recommendation = jo.get("recommendation").toString();
        } catch (Exception e) {
            // Callers get no sign of the failure beyond this log line and the stack trace; the
            // object built so far is still returned.
            MyLog.i("!!! ERROR Order: ", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the order's own list, so changes made by a caller show in this order.
     */
    public ArrayList<String> getAppearance() {
        return appearance;
    }

    /**
     * Joins the items with ", " and no trailing separator: ["scratch", "dent"] gives "scratch,
     * dent", one item gives just that item, and an empty list gives "". Throws
     * NullPointerException if appearance was never set.
     */
    public String getAppearanceToString() {
        String ret = "";
        for (int i = 0; i < appearance.size(); i++) {
            ret = ret + appearance.get(i);
            if (i < appearance.size() - 1)
                ret = ret + ", ";
        }

        return ret;
    }

    public Cash getCash() {
        return cash;
    }

    public String getCloseManager() {
        return closeManager;
    }

    public String getCloseManagerId() {
        return closeManagerId;
    }

    public CounterAgent getCounteragent() {
        return counteragent;
    }

    public String getCounteragentId() {
        return counteragentId;
    }

    public String getCreateManagerId() {
        return createManagerId;
    }

    public ArrayList<CustomField> getCustomFields() {
        return customFields;
    }

    public String getDateClose() {
        return dateClose;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public String getDateFinish() {
        return dateFinish;
    }

    public String getDeadline() {
        return deadline;
    }

    public GiveShop getGiveShop() {
        return giveShop;
    }

    public String getHowKnowId() {
        return howKnowId;
    }

    public Boolean getUrgent() {
        return isUrgent;
    }

    public String getLastAction() {
        return lastAction;
    }

    public String getManager() {
        return manager;
    }

    public String getManagerId() {
        return managerId;
    }

    public String getMaster() {
        return master;
    }

    public String getMasterId() {
        return masterId;
    }

    public int getNum() {
        return num;
    }

    public String getNumber() {
        return number;
    }

    public int getPrepayment() {
        return prepayment;
    }

    public Shop getShop() {
        return shop;
    }

    public String getShopId() {
        return shopId;
    }

    public Status getStatus() {
        return status;
    }

    public String getStatusId() {
        return statusId;
    }

    public Summ getSumm() {
        return summ;
    }

    public String getTypeOrder() {
        return typeOrder;
    }

    public String getTypeOrderId() {
        return typeOrderId;
    }

    public int getTypeStatus() {
        return typeStatus;
    }

    public String getId() {
        return id;
    }

    /**
     * False when the key was absent or parsing stopped before it.
     */
    public boolean isMyself() {
        return isMyself;
    }

    public String getApproximatePrice() {
        return approximatePrice;
    }

    public String getBrand() {
        return brand;
    }

    public String getColor() {
        return color;
    }

    public ArrayList<String> getCompleteSet() {
        return completeSet;
    }

    /**
     * Same joining as getAppearanceToString, over completeSet; a null completeSet throws
     * NullPointerException.
     */
    public String getCompleteSetToString() {
        String ret = "";
        for (int i = 0; i < completeSet.size(); i++) {
            ret = ret + completeSet.get(i);
            if (i < completeSet.size() - 1)
                ret = ret + ", ";
        }

        return ret;
    }

    public String getModel() {
        // Falls back to "" when model was absent or parsing stopped before it, so callers can
        // concatenate without a null check.
        return model != null ? this.model : "";
    }

    public ArrayList<String> getProblem() {
        return problem;
    }

    /**
     * Same joining as getAppearanceToString, over problem; a null problem throws
     * NullPointerException.
     */
    public String getProblemToString() {
        String ret = "";
        for (int i = 0; i < problem.size(); i++) {
            ret = ret + problem.get(i);
            if (i < problem.size() - 1)
                ret = ret + ", ";
        }

        return ret;
    }

    public String getSn() {
        // sn is read after model, so a failure between the two can leave model set and this getter
        // returning "".
        return sn != null ? this.sn : "";
    }

    public String getStatusDeadline() {
        return statusDeadline;
    }

    public String getTypeDeviceId() {
        return typeDeviceId;
    }

    public String getTypeDevice() {
        return typeDevice;
    }

    public HowKnow getHowKnow() {
        return howKnow;
    }

    public Boolean getChange() {
        return isChange;
    }


    public Boolean getChecked() {
        return isChecked;
    }

    public String getNode() {
        return node;
    }

    public String getRecommendation() {
        return recommendation;
    }
}
