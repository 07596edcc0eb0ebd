/*
 * Holds one order's details decoded from a Gson JsonObject given to the constructor, which copies
 * each known key into a field in a fixed order inside one try block. After construction, only
 * setChange and the public appearance list can change the object. Nested values become Cash,
 * CounterAgent, Manager, Shop, Status and the other model objects, each built from its own JSON
 * object. Most plain values are kept as the JSON text of the element. The getters return the
 * stored fields unchanged, and three helpers join the string lists into one comma-separated line.
 */
package garverel.android.data;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

import garverel.android.utils.MyLog;

/**
 * Java serialization of an instance also writes the nested model objects and lists it references,
 * so their classes must be serializable too for an order to be written out.
 */
public class OrderInfo implements Serializable {

    /**
     * Log tag used by the constructor's debug line that prints the raw cash value.
     */
    public static final String TAG = "MY_LOG/" + OrderInfo.class.getSimpleName();

    private Combobox combobox;
    /**
     * Public unlike the other fields, so callers can read or replace the list directly. It stays
     * null when the JSON has no appearance key or holds JSON null there.
     */
    public ArrayList<String> appearance;
    private String approximatePrice;
    private String brand;
    private Cash cash;
    private String closeManager;
    private String closeManagerId;
    private String color;
    private ArrayList<String> completeSet;
    private ArrayList<String> images;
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
    private String id;
    /**
     * The boxed Boolean fields isUrgent, isChange and isChecked stay null when their key is
     * absent, so unboxing a getter's result into a boolean throws in that case. isMyself is
     * primitive and defaults to false.
     */
    private Boolean isUrgent;
    private String lastAction;
    private Manager manager;
    private String managerId;
    private Master master;
    private String masterId;
    private Boolean isChange;
    private Boolean isChecked;
    private boolean isMyself;
    private String model;
    private String node;
    /**
     * num, prepayment and typeStatus stay 0 when their keys are absent or when parsing stopped
     * before reaching them.
     */
    private int num;
    private String number;
    private int prepayment;
    private ArrayList<String> problem;
    private String recommendation;
    private Shop shop;
    private String shopId;
    private String sn;
    private Status status;
    private String statusDeadline;
    private String statusId;
    private Summ summ;
    private String typeDevice;
    private String typeDeviceId;
    private HowKnow howKnow;
    private ArrayList<WorkProduct> workProducts;
    private String typeOrder;
    private String typeOrderId;
    private int typeStatus;

    /**
     * The only setter. It overrides the isChange value decoded from JSON, and passing null makes
     * getChange return null.
     */
    public void setChange(Boolean change) {
        isChange = change;
    }

    /**
     * Each step checks only that the key is present with get(...) != null, so a key holding JSON
     * null still reaches the conversion call. There getAsBoolean, getAsInt or getAsJsonObject
     * throws, the catch at the end logs it, and every field decoded after that point keeps its
     * default. Moving a step therefore changes which fields survive a bad value.
     */
    public OrderInfo(JsonObject orderJsonObject) {
        try {
            // Each item is stored with toString(), which gives the element's JSON text, so a
            // string item keeps its quotes: the array ["red"] yields an entry containing the quote
            // characters around red.
            if (orderJsonObject.get("appearance") != null && !orderJsonObject.get("appearance").isJsonNull()) {
                JsonArray appearanceJsonArray = orderJsonObject.get("appearance").getAsJsonArray();
                appearance = new ArrayList<>();
                for (int i = 0; i < appearanceJsonArray.size(); i++) {
                    appearance.add(appearanceJsonArray.get(i).toString());
                }
            }
            // Scalar keys read with toString() store JSON text. A string value keeps its
            // surrounding quotes, a number such as 1500 becomes the text 1500, and a JSON null
            // becomes the four-letter text null rather than a Java null.
            if (orderJsonObject.get("approximatePrice") != null) {
                approximatePrice = orderJsonObject.get("approximatePrice").toString();
            }
            if (orderJsonObject.get("brand") != null) {
                brand = orderJsonObject.get("brand").toString();
            }

            // The raw value is logged first. Cash is built only when the value is a JSON object,
            // so null, a number or a string leave cash null without throwing.
            if (orderJsonObject.get("cash") != null) {
                Log.d(TAG, "OrderInfo:!!! CASH" + orderJsonObject.get("cash"));
                if (orderJsonObject.get("cash").isJsonObject()) {
                    cash = new Cash(orderJsonObject.get("cash").getAsJsonObject());
                }
            }
            if (orderJsonObject.get("closeManager") != null) {
                closeManager = orderJsonObject.get("closeManager").toString();

            }
            if (orderJsonObject.get("closeManagerId") != null) {
                closeManagerId = orderJsonObject.get("closeManagerId").toString();

            }
            if (orderJsonObject.get("color") != null) {
                color = orderJsonObject.get("color").toString();

            }
            // Unlike appearance, items here are read with getAsString, so string items are stored
            // without quotes. A value that is not an array throws from getAsJsonArray and ends
            // parsing.
            if (orderJsonObject.get("completeSet") != null && !orderJsonObject.get("completeSet").isJsonNull()) {
                JsonArray completeSetJsonArray = orderJsonObject.get("completeSet").getAsJsonArray();
                completeSet = new ArrayList<>();
                for (int i = 0; i < completeSetJsonArray.size(); i++) {
                    completeSet.add(completeSetJsonArray.get(i).getAsString());
                }
            }
            if (orderJsonObject.get("images") != null && !orderJsonObject.get("images").isJsonNull()) {
                JsonArray imagesJsonArray = orderJsonObject.get("images").getAsJsonArray();
                images = new ArrayList<>();
                for (int i = 0; i < imagesJsonArray.size(); i++) {
                    images.add(imagesJsonArray.get(i).getAsString());
                }
            }


            // Only presence is checked, so a JSON null or any non-object value throws from
            // getAsJsonObject and stops the rest of the parse. The same holds for howKnow, master,
            // shop, status, summ and combobox below.
            if (orderJsonObject.get("counteragent") != null) {
                counteragent = new CounterAgent(orderJsonObject.get("counteragent").getAsJsonObject());
            }
            if (orderJsonObject.get("counteragentId") != null) {
                counteragentId = orderJsonObject.get("counteragentId").toString();

            }
            if (orderJsonObject.get("createManagerId") != null) {
                createManagerId = orderJsonObject.get("createManagerId").toString();

            }
            // Built only when the value is an array, so any other non-null value leaves
            // customFields null without error. An array item that is not an object throws.
            if (orderJsonObject.get("customFields") != null && !orderJsonObject.get("customFields").isJsonNull()) {
                if (orderJsonObject.get("customFields").isJsonArray()) {
                    JsonArray customFieldsJsonArray = orderJsonObject.get("customFields").getAsJsonArray();
                    customFields = new ArrayList<>();
                    for (int i = 0; i < customFieldsJsonArray.size(); i++) {
                        customFields.add(new CustomField(customFieldsJsonArray.get(i).getAsJsonObject()));
                    }
                }
            }
            if (orderJsonObject.get("dateClose") != null) {
                dateClose = orderJsonObject.get("dateClose").toString();
            }
            if (orderJsonObject.get("dateCreate") != null) {
                dateCreate = orderJsonObject.get("dateCreate").toString();
            }
            if (orderJsonObject.get("dateFinish") != null) {
                dateFinish = orderJsonObject.get("dateFinish").toString();
            }
            if (orderJsonObject.get("deadline") != null) {
                deadline = orderJsonObject.get("deadline").toString();
            }
            // Unlike counteragent, a JSON null is skipped here. A value that is present but not an
            // object still throws from getAsJsonObject.
            if (orderJsonObject.get("giveShop") != null && !orderJsonObject.get("giveShop").isJsonNull()) {
                String giveShopStr = orderJsonObject.get("giveShop").getAsJsonObject().toString();
                if (!giveShopStr.isEmpty())
                    giveShop = new GiveShop(orderJsonObject.getAsJsonObject("giveShop"));


            }
            if (orderJsonObject.get("howKnowId") != null) {
                howKnowId = orderJsonObject.get("howKnowId").toString();
            }
            if (orderJsonObject.get("howKnow") != null) {
                howKnow = new HowKnow(orderJsonObject.get("howKnow").getAsJsonObject());
            }
            // getAsBoolean reads a JSON boolean as is and passes other primitives through
            // Boolean.parseBoolean, so the string "true" gives true and the number 1 gives false.
            // A JSON null throws and ends parsing.
            if (orderJsonObject.get("isChange") != null) {
                isChange = orderJsonObject.get("isChange").getAsBoolean();
            }
            if (orderJsonObject.get("isChecked") != null) {
                isChecked = orderJsonObject.get("isChecked").getAsBoolean();
            }
            if (orderJsonObject.get("isMyself") != null) {
                isMyself = orderJsonObject.get("isMyself").getAsBoolean();
            }
            if (orderJsonObject.get("isUrgent") != null) {
                isUrgent = orderJsonObject.get("isUrgent").getAsBoolean();
            }
            if (orderJsonObject.get("lastAction") != null) {
                lastAction = orderJsonObject.get("lastAction").toString();
            }
            // An object becomes Manager(JsonObject). Any other value, including JSON null, is
            // passed to Manager(String) as its JSON text, so a string name arrives with its quotes
            // and null arrives as the text null.
            if (orderJsonObject.get("manager") != null) {
                if (orderJsonObject.get("manager").isJsonObject()) {
                    manager = new Manager(orderJsonObject.get("manager").getAsJsonObject());
                } else {
                    manager = new Manager(orderJsonObject.get("manager").toString());
                }
            }
            if (orderJsonObject.get("managerId") != null) {
                managerId = orderJsonObject.get("managerId").toString();
            }
            if (orderJsonObject.get("master") != null) {
                master = new Master(orderJsonObject.get("master").getAsJsonObject());
            }
            if (orderJsonObject.get("masterId") != null) {
                masterId = orderJsonObject.get("masterId").toString();
            }
            if (orderJsonObject.get("model") != null) {
                model = orderJsonObject.get("model").toString();
            }
            // getAsInt on a JSON null throws, so a present null count stops every later field from
            // being decoded.
            if (orderJsonObject.get("num") != null) {
                num = orderJsonObject.get("num").getAsInt();
            }
            if (orderJsonObject.get("number") != null) {
                number = orderJsonObject.get("number").toString();
            }
            if (orderJsonObject.get("prepayment") != null) {
                prepayment = orderJsonObject.get("prepayment").getAsInt();
            }
            // String.valueOf calls the element's toString, so, as with appearance, string items
            // keep their JSON quotes.
            if (orderJsonObject.get("problem") != null && !orderJsonObject.get("problem").isJsonNull()) {
                JsonArray problemJsonArray = orderJsonObject.get("problem").getAsJsonArray();
                problem = new ArrayList<>();
                for (int i = 0; i < problemJsonArray.size(); i++) {
                    problem.add(String.valueOf(problemJsonArray.get(i)));
                }

            }
            if (orderJsonObject.get("shop") != null) {
                shop = new Shop(orderJsonObject.getAsJsonObject("shop"));
            }
            if (orderJsonObject.get("shopId") != null) {
                shopId = orderJsonObject.get("shopId").toString();

            }
            if (orderJsonObject.get("sn") != null) {
                sn = orderJsonObject.get("sn").toString();

            }
            if (orderJsonObject.get("status") != null) {
                status = new Status(orderJsonObject.getAsJsonObject("status"));
            }
            if (orderJsonObject.get("statusDeadline") != null) {
                statusDeadline = orderJsonObject.get("statusDeadline").toString();
            }
            if (orderJsonObject.get("statusId") != null) {
                statusId = orderJsonObject.get("statusId").toString();
            }
            if (orderJsonObject.get("summ") != null) {
                summ = new Summ(orderJsonObject.getAsJsonObject("summ"));
            }
            if (orderJsonObject.get("typeDevice") != null) {
                typeDevice = orderJsonObject.get("typeDevice").toString();
            }
            if (orderJsonObject.get("typeDeviceId") != null) {
                typeDeviceId = orderJsonObject.get("typeDeviceId").toString();
            }
            if (orderJsonObject.get("typeOrder") != null) {
                typeOrder = orderJsonObject.get("typeOrder").toString();
            }
            if (orderJsonObject.get("typeOrderId") != null) {
                typeOrderId = orderJsonObject.get("typeOrderId").toString();
            }
            if (orderJsonObject.get("typeStatus") != null) {
                typeStatus = orderJsonObject.get("typeStatus").getAsInt();
            }
            // Stored as JSON text like the other ids, so a string id keeps its quotes while a
            // numeric id such as 42 becomes 42. Any code comparing ids must use the same form.
            if (orderJsonObject.get("id") != null) {
                id = orderJsonObject.get("id").toString();
            }
            if (orderJsonObject.get("isMyself") != null) {
                isMyself = orderJsonObject.get("isMyself").getAsBoolean();
            }
            if (orderJsonObject.get("node") != null) {
                node = orderJsonObject.get("node").toString();
            }
            if (orderJsonObject.get("recommendation") != null) {
                recommendation = orderJsonObject.get("recommendation").toString();
            }

            // Same array-only rule as customFields: a non-array value leaves workProducts null,
            // and a non-object item throws.
            if (orderJsonObject.get("workProducts") != null && !orderJsonObject.get("workProducts").isJsonNull()) {
                if (orderJsonObject.get("workProducts").isJsonArray()) {
                    JsonArray workProductsJsonArray = orderJsonObject.get("workProducts").getAsJsonArray();
                    workProducts = new ArrayList<>();
                    for (int i = 0; i < workProductsJsonArray.size(); i++) {
                        workProducts.add(new WorkProduct(workProductsJsonArray.get(i).getAsJsonObject()));
                    }
                }
            }
            if (orderJsonObject.get("combobox") != null ) {
                combobox = new Combobox(orderJsonObject.get("combobox").getAsJsonObject());
            }
        } catch (Exception e) {
            MyLog.i("!!! ERROR Order: ", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored list itself, so changes made by the caller appear in this order.
     */
    public ArrayList<String> getAppearance() {
        return appearance;
    }

    /**
     * Joins items with ", " and adds no trailing separator; a null or empty list gives "". For
     * example, items a and b give "a, b". Because appearance items keep their JSON quotes,
     * ["red","dent"] gives both words still wrapped in quote characters.
     */
    public String getAppearanceToString() {
        String str = "";
        if (appearance != null) {
            for (int i = 0; i < appearance.size(); i++) {
                str += appearance.get(i);
                if (i < appearance.size() - 1) str += ", ";
            }
        }
        return str;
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

    /**
     * Returns null when the JSON had no isUrgent key.
     */
    public Boolean getUrgent() {
        return isUrgent;
    }

    public String getLastAction() {
        return lastAction;
    }

    public Manager getManager() {
        return manager;
    }

    /**
     * Dereferences manager without a check, so it throws NullPointerException when the JSON had no
     * manager key or parsing stopped before reaching it.
     */
    public String getManagerFullName() {
        return manager.getFullName();
    }

    public String getManagerId() {
        return managerId;
    }

    public Master getMaster() {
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
     * Returns false both when the JSON said false and when the key was missing, since the field is
     * primitive.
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
     * Same joining as getAppearanceToString, but these items were read with getAsString, so
     * ["charger","case"] gives charger, case with no quotes.
     */
    public String getCompleteSetToString() {
        String str = "";
        if (completeSet != null) {
            for (int i = 0; i < completeSet.size(); i++) {
                str += completeSet.get(i);
                if (i < completeSet.size() - 1) str += ", ";
            }
        }
        return str;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getModel() {
        return model;
    }

    public ArrayList<String> getProblem() {
        return problem;
    }

    /**
     * Same joining rule; the items carry the JSON quotes the constructor stored with them.
     */
    public String getProblemToString() {
        String str = "";
        if (problem != null) {
            for (int i = 0; i < problem.size(); i++) {
                str += problem.get(i);
                if (i < problem.size() - 1) str += ", ";
            }
        }
        return str;
    }

    public String getSn() {
        return sn;
    }

    public String getStatusDeadline() {
        return statusDeadline;
    }
    public String getTypeDeviceId() { return typeDeviceId; }

    public String getTypeDevice() {
        return typeDevice;
    }

    public HowKnow getHowKnow() {
        return howKnow;
    }

    /**
     * Returns the decoded isChange or the last value passed to setChange, and null if neither set
     * it.
     */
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

    public ArrayList<WorkProduct> getWorkProducts() {
        return workProducts;
    }

    public Combobox getCombobox() {
        return combobox;
    }
}
