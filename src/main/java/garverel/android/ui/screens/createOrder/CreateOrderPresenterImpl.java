/*
 * Builds a dynamic order-entry form from the form description held by the model, and collects what
 * the user enters into one OrderBody that is then posted to the server. onOrderFormUpdate sends
 * each form entry through getField to a builder for its data type. It sorts the resulting field
 * items into groups, and each item gets listeners that write into the shared orderBody. Several
 * listeners also start model searches whose results refill the item's hint dialog. Picking a known
 * counterparty by name or phone loads its details and hands the view a map from field id to value,
 * which the view uses to fill and lock those fields. onSaveNewOrderClick checks the body and then
 * either saves at once or first asks the view for prepayment; that answer comes back through
 * prepaymentChoice, and saveOrder then posts the body for the current shop.
 */
package garverel.android.ui.screens.createOrder;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import garverel.android.App;
import garverel.android.mvp.BasePresenter;
import garverel.android.retrofit.data.BrandResponse;
import garverel.android.retrofit.data.CompleteSetResponse;
import garverel.android.retrofit.data.ContragentSearchResponse;
import garverel.android.retrofit.data.ContragetDetailResponse;
import garverel.android.retrofit.data.ManagerResponse;
import garverel.android.retrofit.data.MasterResponse;
import garverel.android.retrofit.data.ModelResponse;
import garverel.android.retrofit.data.OrderBody;
import garverel.android.retrofit.data.OrderFormResponse;
import garverel.android.retrofit.data.ProblemResponse;
import garverel.android.retrofit.data.TypeDeviceResponse;
import garverel.android.ui.items.ImageItem;
import garverel.android.ui.items.TextItem;
import garverel.android.ui.items.formItems.BooleanFieldItem;
import garverel.android.ui.items.formItems.DateFieldItem;
import garverel.android.ui.items.formItems.DateTimeFieldItem;
import garverel.android.ui.items.formItems.FieldGroup;
import garverel.android.ui.items.formItems.FieldItem;
import garverel.android.ui.items.formItems.ImageFieldItem;
import garverel.android.ui.items.formItems.MoneyNumberFieldItem;
import garverel.android.ui.items.formItems.StringFieldItem;
import garverel.android.ui.items.formItems.StringHintFieldItem;
import garverel.android.utils.HintItem;
import garverel.android.utils.MyLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter for the create-order screen. getView() and getModel() come from BasePresenter, and
 * every method here calls through them without a null check. Each method, and each listener it
 * installs, therefore has to run while a view is attached and a model exists.
 */
public class CreateOrderPresenterImpl extends BasePresenter<CreateOrderContract.CreateOrderView, CreateOrderContract.CreateOrderModel> implements CreateOrderContract.CreateOrderPresenter {

    public static final String TAG = "MY_LOG" + CreateOrderPresenterImpl.class.getSimpleName();
    /**
     * The constants from here down to EMAIL are compared with a form entry's name
     * (datum.getName()) to choose which OrderBody member or search a field is wired to. SHOP_ID,
     * SELECTEL_ID and TOKEN are the exception: they are keys into the view's data. Entries that
     * have no name skip these constants and go into OrderBody's custom fields, keyed by field id.
     */
    public static final String ORDER_NODE = "orderNode";
    public static final String COUNTERAGENT_NODE = "counteragentNode";
    public static final String NAME = "name";
    public static final String MANAGER = "manager";
    public static final String MASTER = "master";
    public static final String PHONES = "phones";
    public static final String BRAND = "brand";
    public static final String MODEL = "model";
    public static final String TELEGRAM = "telegram";
    public static final String TYPE_DEVICE = "typeDevice";
    public static final String IMAGES = "images";
    public static final String ADDRESS = "address";
    public static final String INN = "inn";
    public static final String KPP = "kpp";
    public static final String OGRN = "ogrn";
    public static final String BANK_SWIFT = "bankSwift";
    public static final String BANK_BIK = "bankBik";
    public static final String DIRECTOR = "director";
    public static final String SERIAL_NUMBER = "serialNumber";
    public static final String CONTRACT = "contract";
    public static final String PASSPORT_OFFICE = "passportOffice";
    public static final String PASSPORT_CODE_OFFICE = "passportCodeOffice";
    public static final String BIRTHPLACE = "birthplace";
    public static final String BANK_ACCOUNT = "bankAccount";
    public static final String BANK_NAME = "bankName";
    public static final String BANK_COR = "bankCor";
    /**
     * This is a key into the view's data, not a form name. The shop id it reads is used when
     * saving, when opening the prepayment dialog, and to scope the master and manager searches.
     */
    public static final String SHOP_ID = "SHOP_ID";
    public static final String SN = "sn";
    public static final String APPROXIMATE_PRICE = "approximatePrice";
    public static final String PROBLEM = "problem";
    public static final String COMPLETE_SET = "completeSet";
    public static final String HOW_KNOW = "howKnow";
    public static final String COLOR = "color";
    public static final String APPEARANCE = "appearance";
    public static final String DEADLINE = "deadline";
    /**
     * SELECTEL_ID and TOKEN are the keys that getSelectelId and getAccessToken read from the
     * view's data.
     */
    public static final String SELECTEL_ID = "selectelId";
    public static final String TOKEN = "token";
    public static final String EMAIL = "email";
    /**
     * These two values are the first part of a deadline default. AFTER adds days, hours and
     * minutes to the current moment. AFTERINTIME adds days and then sets the clock to the given
     * hour and minute.
     */
    public static final String AFTER       = "after";
    public static final String AFTERINTIME = "afterintime";


    /**
     * This is the one body that every field listener writes into. The listeners read this field
     * each time they fire instead of holding on to an instance. So once onOrderFormUpdate or a
     * successful save replaces it, items still on screen write into the new body.
     */
    private OrderBody orderBody = new OrderBody();


    /**
     * Nothing is prepared here; the form items are built in onOrderFormUpdate.
     */
    @Override
    public void init() {

    }

    @Override
    public void attachView(CreateOrderContract.CreateOrderView view) {
        super.attachView(view);
    }

    /**
     * Each call builds a new CreateOrderModelImpl, so every model instance starts with its own
     * state.
     */
    @Override
    public CreateOrderContract.CreateOrderModel getNewModelInstance() {
        return new CreateOrderModelImpl();
    }

    /**
     * Both getters read straight from the view's data on every call, with no copy kept, so they
     * return whatever the view holds at that moment.
     */
    @Override
    public String getSelectelId() {
        return getView().getData().getString(SELECTEL_ID);
    }

    @Override
    public String getAccessToken() {
        return getView().getData().getString(TOKEN);
    }

    /**
     * Checks orderBody, then either saves directly or opens the prepayment dialog. The dialog's
     * answer returns through prepaymentChoice, which performs the save.
     */
    @Override
    public void onSaveNewOrderClick() {
        // The order type is copied from the model only here, at click time, so the body carries
        // whichever type is selected when saving.
        orderBody.setTypeOrderId(getModel().getSelectedTypeOrderId());
        Log.d(TAG, "onSaveNewOrderClick: " + orderBody.getName());
        Log.d(TAG, "onSaveNewOrderClick: " + orderBody.getCounteragentId());
        // A counterparty counts as chosen when either a free-text name or a dictionary id is set.
        // The name and phone fields built in getStringFieldItem and getMultipleFieldItem set and
        // clear these two members.
        if (orderBody.getName() == null && orderBody.getCounteragentId() == null) {
            getView().showAlertMessage("Контрагент не выбран");
            return;
        }
        // Each phone must consist only of digits, whitespace, '+', '(', ')' and '-'. For example,
        // '+1 (23) 45-67' passes and '12a' fails. The same whole-string test runs once for each
        // character, so an empty phone string runs no test and passes.
        if (orderBody.getPhones() != null) {
            for (String s : orderBody.getPhones()) {
                for (int i = 0; i < s.length(); i++) {
                    String regex = "[0-9\\s+()-]+" ;
                    if (!s.matches(regex)) {
                        getView().showAlertMessage("В номере телефона допустимо указывать только цифры");
                        return;
                    }
                }
            }
        }
        // getPrepayment() is a nullable Boolean. It is set to true only by a boolean form entry
        // named 'prepayment', so null (no such entry, or never toggled) is treated the same as
        // false and the order is saved directly.
        if (orderBody.getPrepayment() != null && orderBody.getPrepayment()) {
            getView().showPrepaymentDialog(getView().getData().getString(SHOP_ID));
        } else {
            saveOrder();
        }


    }

    /**
     * Receives the prepayment dialog's answer. A null cashId means no register was chosen:
     * prepayment is switched off and the order is saved without it. Otherwise null amounts become
     * 0.0. For example, money 500 with card null stores 500.0 in cash and 0.0 by card, together
     * with the chosen register id.
     */
    @Override
    public void prepaymentChoice(Double money, Double card, String cashId) {
        if (cashId == null) {
            orderBody.setPrepayment(false);
            saveOrder();
        } else {
            orderBody.setPrepaymentMoney(money != null ? money : 0.0);
            orderBody.setPrepaymentBank(card != null ? card : 0.0);
            orderBody.setCashRegisterId(cashId);
            saveOrder();
        }
    }

    /**
     * Posts orderBody asynchronously for the shop id in the view's data. Both callbacks run later,
     * so the view and model must still be reachable when the reply arrives.
     */
    private void saveOrder() {

        App.getRestController().getApi().createNewOrderByShopId(
                getView().getData().getString(SHOP_ID),
                orderBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d(TAG, "onResponse: " + response);
                Log.d(TAG, "onResponse: " + response.message());
                Log.d(TAG, "onResponse: " + response.body());
                try {
                    // Retrofit fills errorBody only for a non-2xx reply, so this branch covers
                    // server rejections. Reading it with string() can throw IOException; the alert
                    // comes after that read, so in that case the catch below runs and no alert is
                    // shown.
                    if (response.errorBody() != null) {
                        Log.d(TAG, "onResponse: " + response.errorBody().string());
                        getView().showAlertMessage("Ошибка при вводе данных");
                    } else {
                        // On success the model is flagged as saved and the screen is closed.
                        // orderBody is then replaced, so anything built later starts from an empty
                        // body.
                        getModel().setOrderIsSave(true);
                        getView().closeScreen();
                        orderBody = new OrderBody();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "onResponse: " + response.toString());
            }

            // A transport failure with no reply at all is only logged. The view gets no message,
            // and orderBody keeps the entered values.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d(TAG, "onFailure: " + call.toString());
                Log.d(TAG, "onFailure: " + t.toString());

            }
        });

    }

    /**
     * Only passes the chosen position to the model, which updates its form items. This method
     * touches neither the view nor orderBody.
     */
    @Override
    public void onOrderTypeChanged(int position) {
        getModel().updateFormItems(position);
    }

    /**
     * Passes the model's order-type list to the view unchanged.
     */
    @Override
    public void onOrderTypesUpdate() {
        getView().updateTypesOrder(getModel().getOrderTypes());
    }

    /**
     * Rebuilds the whole form from the model's current form description. orderBody is replaced
     * before any field is built, so values entered in the previous form are dropped and the new
     * listeners start from an empty body.
     */
    @Override
    public void onOrderFormUpdate() {
        orderBody = new OrderBody();
        Log.d(TAG, "onOrderFormUpdate: " + getModel().getOrderForm().toString());
        Log.d(TAG, "onOrderFormUpdate: " + getModel().getOrderForm().getData().size());
        // Groups keep the order in which their first entry appears in the form data.
        List<FieldGroup> groups = new ArrayList<>();
        for (OrderFormResponse.Datum datum : getModel().getOrderForm().getData()) {
            Log.d(TAG, "onOrderFormUpdate: " + getModel().getOrderForm().getData().indexOf(datum));
            Log.d(TAG, "onOrderFormUpdate:FieldGroup " + datum.getDataType());
            Log.d(TAG, "onOrderFormUpdate:FieldGroup " + datum.getName());
            Log.d(TAG, "onOrderFormUpdate:FieldGroup " + datum.getDescription());
            // A FieldGroup is built for every entry. groups.contains and indexOf rely on
            // FieldGroup.equals to find an existing group equal to it, and the newly built object
            // is kept only when none matches.
            FieldGroup fieldGroup = new FieldGroup(datum.getGroupDescription(), datum.getGroup(), getView().getFrManager());

            FieldItem field = getField(datum);
            Log.d(TAG, "onOrderFormUpdate:FieldGroup " + datum.getDataType());

            // An entry whose builder returns null (an unknown type or an unhandled name) still
            // creates its group when the group is new, so a group can end up with no fields.
            if (!groups.contains(fieldGroup)) {
                groups.add(fieldGroup);
                if (field != null) {
                    fieldGroup.addField(field);
                }
            } else {
                if (field != null) {
                    groups.get(groups.indexOf(fieldGroup)).addField(field);
                }
            }
        }
        Log.d(TAG, "onOrderFormUpdate: " + orderBody);
        getView().updateOrderForm(groups);
    }

    /**
     * Uploads a photo through the model for the image field identified by takePhotoId. Only on
     * success does the view get an ImageItem holding the server uuid. That item's delete action
     * removes the uuid through the model and removes the item from the same field.
     */
    @Override
    public void onNewImageAdd(long takePhotoId, Bitmap bitmap) {
        getModel().saveNewImage(takePhotoId, bitmap, new ImageLoaderCallback() {
            @Override
            public void onImageLoadSuccess(String uuid) {
                ImageItem imageItem = new ImageItem(bitmap, uuid);
                imageItem.setListener(item -> {
                    getModel().deleteImage(uuid);
                    getView().deleteImageIntoField(takePhotoId, imageItem.getId());
                });
                getView().addImageOnField(takePhotoId, imageItem);
                getView().showAlertMessage("Фото загружено на сервер");
            }

            // This callback only shows an alert; no item is added to the field for this photo.
            @Override
            public void loadNotFinish() {
                getView().showAlertMessage("Загрузка фото ещё не окончена");
            }
        });
    }

    /**
     * Picks a builder by the entry's data type string. Any type not listed returns null, which
     * onOrderFormUpdate treats as an entry with no field.
     */
    private FieldItem getField(OrderFormResponse.Datum datum) {

        switch (datum.getDataType()) {
            case "money":
                return getMoneyFieldItem(datum);
            case "multiple":
                return getMultipleFieldItem(datum);
            case "number":
                return getNumberFieldItem(datum);
            case "date":
                return getDateFieldItem(datum);
            case "string":
                return getStringFieldItem(datum);
            case "boolean":
                return getBooleanFieldItem(datum);
            case "enum":
                return getEnumFieldItem(datum);
            case "text":
                return getTextFieldItem(datum);
            case "dateTime":
                return getDateTimeFieldItem(datum);
        }
        return null;
    }

    /**
     * Named entries get a field wired to a fixed OrderBody member or to a server search. A name
     * not listed below falls out of the switch to the final return null, so it shows no field.
     * Entries without a name become plain text fields stored as custom fields.
     */
    private FieldItem getStringFieldItem(OrderFormResponse.Datum datum) {
        if (datum.getName() != null) {
            Log.d(TAG, "GETGETGET: " + datum.getDescription() + " " + datum.getName());
            switch (datum.getName()) {
                // Counterparty name field. Its default value, when present, is a Gson map whose
                // 'id' and 'name' values become the field's preset hint.
                case NAME:
                    HintItem defaultValue = null;
                    if (datum.getDefaultValue() != null) {
                        defaultValue = new HintItem(((LinkedTreeMap) datum.getDefaultValue()).get("id").toString(),
                                ((LinkedTreeMap) datum.getDefaultValue()).get("name").toString());
                    }
                    // Free input is allowed unless the entry is dictionary-only, so a new
                    // counterparty can be typed by name as well as picked from search hints.
                    StringHintFieldItem nameFieldItem = new StringHintFieldItem(datum.getFieldId(),
                            datum.getName(),
                            datum.getDescription(),
                            defaultValue,
                            getView().getFrManager(), !datum.getIsOnlyDictionary(), datum.getIsRequired());

                    // Each text change starts a counterparty search by name in the model. Every
                    // result becomes a hint made of its id and original name in the field's
                    // dialog.
                    nameFieldItem.setTextChangedListener(text -> {
                        getModel().addSearchContragentConsumerByName(contragentSearchResponse -> {
                            List<TextItem> hintList = new ArrayList<>();
                            for (ContragentSearchResponse.Datum d : contragentSearchResponse.getData()) {
                                hintList.add(new TextItem(d.getId(), d.getOrigName()));
                            }
                            nameFieldItem.getDialogFragment().updateHitList(hintList);
                        }, text, datum.getName());
                    });
                    // Free text with no id or an empty id keeps the typed name and drops any
                    // counterparty id. A dictionary pick loads the counterparty's details, fills
                    // and locks its fields through onContragentSelect, and only then stores the
                    // id, so the id appears in the body after the detail reply arrives.
                    nameFieldItem.setOnItemSelectClickListener(item -> {
                        if (item.getItemId() == null || item.getItemId().equals("")) {
                            orderBody.setName(item.getInputValue());
                            orderBody.setCounteragentId(null);
                        } else {
                            getModel().addSearchContragetById(contragetDetailResponse -> {
                                onContragentSelect(contragetDetailResponse, getModel().getOrderForm());
                                if (item.getItemId() != null) {
                                    orderBody.setCounteragentId(item.getItemId());
                                }
                            }, item.getItemId());
                        }
                    });
                    // Clearing unlocks the counterparty fields and drops both the name and the id.
                    // onSaveNewOrderClick then rejects the order until another counterparty is
                    // set.
                    nameFieldItem.setOnClearClickListener(item -> {
                        getView().unblockContragentFields();
                        orderBody.setCounteragentId(null);
                        orderBody.setName(null);
                    });

                    return nameFieldItem;
                // Device type field. Its default id is read only when present, so a default made
                // of a name alone gives a hint with a null id.
                case TYPE_DEVICE:
                    HintItem typeDeviceDefaultValue = null;
                    if (datum.getDefaultValue() != null) {
                        String id = null;
                        if (((LinkedTreeMap) datum.getDefaultValue()).get("id") != null) {
                            id = (String) ((LinkedTreeMap) datum.getDefaultValue()).get("id");
                        }
                        typeDeviceDefaultValue = new HintItem(id,
                                (String) ((LinkedTreeMap) datum.getDefaultValue()).get("name"));
                    }
                    StringHintFieldItem typeDeviceItem = new StringHintFieldItem(datum.getFieldId(),
                            datum.getName(),
                            datum.getDescription(),
                            typeDeviceDefaultValue,
                            getView().getFrManager(), !datum.getIsOnlyDictionary(), datum.getIsRequired());

                    // Items sent with the form become hints without ids. The brand, model, master
                    // and manager fields below repeat this step.
                    if (datum.getItems() != null) {
                        ArrayList<HintItem> hintItems = new ArrayList<>();
                        for (String s : datum.getItems()) {
                            hintItems.add(new HintItem(null, s));
                        }
                        typeDeviceItem.setItems(hintItems);
                    }

                    // The device-type search uses only the typed text.
                    typeDeviceItem.setTextChangedListener(text -> {
                        getModel().addTypeDeviceSearch(typeDeviceResponse -> {
                            List<TextItem> hintList = new ArrayList<>();
                            for (TypeDeviceResponse.Datum datum1 : typeDeviceResponse.getData()) {
                                hintList.add(new TextItem(datum1.getId(), datum1.getOrigName()));
                            }
                            typeDeviceItem.getDialogFragment().updateHitList(hintList);
                        }, text);
                    });
                    // A hint with an id stores only the id, and free text stores only the text.
                    // Neither branch resets the other member, so a value stored earlier stays
                    // until the clear action resets both.
                    typeDeviceItem.setOnItemSelectClickListener(item -> {
                        if (item.getItemId() != null) {
                            orderBody.setTypeDeviceId(item.getItemId());
                        } else {
                            if (item.getInputValue() != null) {
                                orderBody.setTypeDevice(item.getInputValue());
                            }
                        }
                    });
                    typeDeviceItem.setOnClearClickListener(item -> {
                        orderBody.setTypeDeviceId(null);
                        orderBody.setTypeDevice(null);
                    });
                    return typeDeviceItem;
                // Brand field. The shown text is always stored, but the id is stored only when the
                // picked item has one. A brand id from an earlier pick therefore stays until the
                // field is cleared.
                case BRAND:
                    HintItem brandDefaultValue = null;
                    if (datum.getDefaultValue() != null) {
                        String id = null;
                        if (((LinkedTreeMap) datum.getDefaultValue()).get("id") != null) {
                            id = (String) ((LinkedTreeMap) datum.getDefaultValue()).get("id");
                        }
                        brandDefaultValue = new HintItem(id,
                                (String) ((LinkedTreeMap) datum.getDefaultValue()).get("name"));
                    }
                    StringHintFieldItem brandItem = new StringHintFieldItem(datum.getFieldId(),
                            datum.getName(),
                            datum.getDescription(),
                            brandDefaultValue,
                            getView().getFrManager(), !datum.getIsOnlyDictionary(), datum.getIsRequired());

                    if (datum.getItems() != null) {
                        ArrayList<HintItem> hintItems = new ArrayList<>();
                        for (String s : datum.getItems()) {
                            hintItems.add(new HintItem(null, s));
                        }
                        brandItem.setItems(hintItems);
                    }

                    brandItem.setTextChangedListener(text -> {
                        getModel().addBrandSearch(brandResponse -> {
                            List<TextItem> hintList = new ArrayList<>();
                            for (BrandResponse.Datum datum1 : brandResponse.getData()) {
                                hintList.add(new TextItem(datum1.getId(), datum1.getOrigName()));
                            }
                            brandItem.getDialogFragment().updateHitList(hintList);
                        }, text);
                    });
                    brandItem.setOnItemSelectClickListener(item -> {
                        orderBody.setBrand(item.getInputValue());
                        if (item.getItemId() != null) {
                            orderBody.setBrandId(item.getItemId());
                        }
                    });
                    brandItem.setOnClearClickListener(item -> {
                        orderBody.setBrand(null);
                        orderBody.setBrandId(null);
                    });
                    return brandItem;

                case MODEL:
                    HintItem modelDefaultValue = null;
                    if (datum.getDefaultValue() != null) {
                        String id = null;
                        if (((LinkedTreeMap) datum.getDefaultValue()).get("id") != null) {
                            id = (String) ((LinkedTreeMap) datum.getDefaultValue()).get("id");
                        }
                        modelDefaultValue = new HintItem(id,
                                (String) ((LinkedTreeMap) datum.getDefaultValue()).get("name"));
                    }
                    StringHintFieldItem modelItem = new StringHintFieldItem(datum.getFieldId(),
                            datum.getName(),
                            datum.getDescription(),
                            modelDefaultValue,
                            getView().getFrManager(), !datum.getIsOnlyDictionary(), datum.getIsRequired());

                    if (datum.getItems() != null) {
                        ArrayList<HintItem> hintItems = new ArrayList<>();
                        for (String s : datum.getItems()) {
                            hintItems.add(new HintItem(null, s));
                        }
                        modelItem.setItems(hintItems);
                    }

                    // The model search is narrowed by the brand and device-type ids that orderBody
                    // holds when each text change happens. Picking the brand and type first
                    // therefore changes which model hints appear.
                    modelItem.setTextChangedListener(text -> {
                        getModel().addModelSearch(modelResponse -> {
                            List<TextItem> hintList = new ArrayList<>();
                            for (ModelResponse.Datum datum1 : modelResponse.getData()) {
                                hintList.add(new TextItem(datum1.getId(), datum1.getOrigName()));
                            }
                            modelItem.getDialogFragment().updateHitList(hintList);
                        }, text, orderBody.brandId, orderBody.typeDeviceId);
                    });
                    // Only the model text is stored; the picked item's id is not used.
                    modelItem.setOnItemSelectClickListener(item -> {
                        orderBody.setModel(item.getInputValue());
                    });
                    modelItem.setOnClearClickListener(item -> {
                        orderBody.setModel(null);
                    });
                    return modelItem;

                // Master field. Unlike the fields above, free input is always off (false),
                // whatever the entry's dictionary-only flag says. The search is scoped to the shop
                // id in the view's data.
                case MASTER:
                    HintItem masterDefaultValue = null;
                    if (datum.getDefaultValue() != null) {
                        String id = null;
                        if (((LinkedTreeMap) datum.getDefaultValue()).get("id") != null) {
                            id = (String) ((LinkedTreeMap) datum.getDefaultValue()).get("id");
                        }
                        masterDefaultValue = new HintItem(id,
                                (String) ((LinkedTreeMap) datum.getDefaultValue()).get("name"));
                    }
                    Log.d(TAG, "MASTERS: " + datum.getDescription() + " HINT " + masterDefaultValue);
                    StringHintFieldItem masterItem = new StringHintFieldItem(datum.getFieldId(),
                            datum.getName(),
                            datum.getDescription(),
                            masterDefaultValue,
                            getView().getFrManager(), false, datum.getIsRequired());
                    if (datum.getItems() != null) {
                        ArrayList<HintItem> hintItems = new ArrayList<>();
                        for (String s : datum.getItems()) {
                            hintItems.add(new HintItem(null, s));
                        }
                        masterItem.setItems(hintItems);
                    }
                    masterItem.setTextChangedListener(text -> {
                        getModel().addMasterSearch(masterResponse -> {
                            List<TextItem> hintList = new ArrayList<>();
                            for (MasterResponse.Datum d : masterResponse.getData()) {
                                hintList.add(new TextItem(d.getId(), d.getOrigName()));
                            }
                            masterItem.getDialogFragment().updateHitList(hintList);
                        }, text, getView().getData().getString(SHOP_ID));
                    });
                    // Stores the picked item's id as it is, and clearing stores null.
                    masterItem.setOnItemSelectClickListener(item -> {
                        Log.d(TAG, "MASTERS: " + datum.getDescription() + " " + item.getItemId());
                        orderBody.setMasterId(item.getItemId());
                    });
                    masterItem.setOnClearClickListener(item -> {
                        orderBody.setMasterId(null);
                    });
                    return masterItem;

                // Manager field. It is set up like the master field, with a manager search and
                // managerId as the stored member.
                case MANAGER:
                    HintItem managerDefaultValue = null;
                    if (datum.getDefaultValue() != null) {
                        String id = null;
                        if (((LinkedTreeMap) datum.getDefaultValue()).get("id") != null) {
                            id = (String) ((LinkedTreeMap) datum.getDefaultValue()).get("id");
                        }
                        managerDefaultValue = new HintItem(id,
                                (String) ((LinkedTreeMap) datum.getDefaultValue()).get("name"));
                    }
                    Log.d(TAG, "MASTERS: " + datum.getDescription() + " HINT " + managerDefaultValue);
                    StringHintFieldItem managerItem = new StringHintFieldItem(datum.getFieldId(),
                            datum.getName(),
                            datum.getDescription(),
                            managerDefaultValue,
                            getView().getFrManager(), false, datum.getIsRequired());
                    if (datum.getItems() != null) {
                        ArrayList<HintItem> hintItems = new ArrayList<>();
                        for (String s : datum.getItems()) {
                            hintItems.add(new HintItem(null, s));
                        }
                        managerItem.setItems(hintItems);
                    }
                    managerItem.setTextChangedListener(text -> {
                        getModel().addManagerSearch(managerResponse -> {
                            List<TextItem> hintList = new ArrayList<>();
                            for (ManagerResponse.Datum d : managerResponse.getData()) {
                                hintList.add(new TextItem(d.getId(), d.getOrigName()));
                            }
                            managerItem.getDialogFragment().updateHitList(hintList);
                        }, text, getView().getData().getString(SHOP_ID));
                    });
                    managerItem.setOnItemSelectClickListener(item -> {
                        Log.d(TAG, "MASTERS: " + datum.getDescription() + " " + item.getItemId());
                        orderBody.setManagerId(item.getItemId());
                    });
                    managerItem.setOnClearClickListener(item -> {
                        orderBody.setManagerId(null);
                    });
                    return managerItem;
                // A telegram entry shows no field in the form.
                case TELEGRAM:
                    return null;
                // Deadline defaults are computed from the current moment. For example,
                // 'after;1;2;30' gives now plus one day, two hours and thirty minutes.
                // 'afterintime;1;18;0' gives tomorrow at 18:00 with the current seconds kept,
                // because the five-argument Calendar.set leaves the seconds unchanged. A default
                // with any count of parts other than four sets no default.
                case DEADLINE: {
                    DateTimeFieldItem dateTimeFieldItem = new DateTimeFieldItem(datum.getFieldId(),
                            datum.getName(),
                            getView().getFrManager(),
                            datum.getDescription(),
                            datum.getIsRequired());
                    if (datum.getDefaultValue() != null) {
                        Calendar calendar = new GregorianCalendar();
                        // default value: "<mode>;<days>;<hours>;<minutes>"
                        String[] res = ((String) datum.getDefaultValue()).split(";");
                        Log.d(TAG, "getStringFieldItem: " + datum.getDefaultValue());
                        if (res.length == 4) {
                            if (res[0].equals(AFTER)) {
                                calendar.add(Calendar.DATE, Integer.parseInt(res[1]));
                                calendar.add(Calendar.HOUR_OF_DAY, Integer.parseInt(res[2]));
                                calendar.add(Calendar.MINUTE, Integer.parseInt(res[3]));
                            } else if (res[0].equals(AFTERINTIME)) {
                                calendar.add(Calendar.DATE, Integer.parseInt(res[1]));
                                calendar.set(calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH),
                                        calendar.get(Calendar.DAY_OF_MONTH),
                                        Integer.parseInt(res[2]),
                                        Integer.parseInt(res[3]));
                            } else {
                                calendar.setTime(new Date(Long.parseLong(((String) datum.getDefaultValue()))));
                            }
                            dateTimeFieldItem.setDefault(calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH),
                                    calendar.get(Calendar.HOUR_OF_DAY),
                                    calendar.get(Calendar.MINUTE));
                        }
                    }
                    // A year of 0 is treated as no value, and the deadline becomes null. Otherwise
                    // a new calendar is made for each pick, so the stored epoch milliseconds carry
                    // the seconds of the moment of picking, in the device time zone.
                    dateTimeFieldItem.setListener((year, month, day, hour, minute) -> {
                        Calendar cal = new GregorianCalendar();
                        if (year == 0) {
                            orderBody.setDeadline(null);
                            return;
                        }
                        cal.set(year, month, day, hour, minute);
                        orderBody.setDeadline(cal.getTimeInMillis());
                    });
                    return dateTimeFieldItem;
                }
                // The view itself must implement ImageFieldItem.OnAddImageClickListener, or this
                // cast throws ClassCastException. Each uuid list the field reports replaces
                // orderBody's images.
                case IMAGES: {
                    ImageFieldItem imageFieldItem = new ImageFieldItem(datum.getFieldId(), datum.getName(), datum.getIsRequired());
                    imageFieldItem.setListener((ImageFieldItem.OnAddImageClickListener) getView());
                    imageFieldItem.setUuIdUpdateListener(uuidList -> {
                        Log.d(TAG, "IMAGES_FIELD: " + String.valueOf(uuidList));
                        orderBody.setImages(uuidList);
                    });
                    return imageFieldItem;
                }
                // INN and every string case after it follow one pattern. The default must be a
                // String or null for the cast to succeed, the placeholder text is fixed, and each
                // text change overwrites one OrderBody member with the current text.
                case INN: {
                    StringFieldItem innItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    innItem.setTextChangeListener(item -> {
                        orderBody.setInn(item);
                    });
                    return innItem;
                }
                case KPP: {
                    StringFieldItem kppItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    kppItem.setTextChangeListener(item -> {
                        orderBody.setKpp(item);
                    });
                    return kppItem;
                }
                case OGRN: {
                    StringFieldItem ogrnItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    ogrnItem.setTextChangeListener(item -> {
                        orderBody.setOgrn(item);
                    });
                    return ogrnItem;
                }
                case BANK_BIK: {
                    StringFieldItem bikItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    bikItem.setTextChangeListener(item -> {
                        orderBody.setBankBik(item);
                    });
                    return bikItem;
                }

                case BANK_SWIFT: {
                    StringFieldItem swiftItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    swiftItem.setTextChangeListener(item -> {
                        orderBody.setBankSwift(item);
                    });
                    return swiftItem;
                }

                case ADDRESS: {
                    StringFieldItem addressItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    addressItem.setTextChangeListener(item -> {
                        orderBody.setAddress(item);
                    });
                    return addressItem;
                }

                case DIRECTOR: {
                    StringFieldItem directorItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    directorItem.setTextChangeListener(item -> {
                        orderBody.setDirector(item);

                    });
                    return directorItem;
                }

                // SERIAL_NUMBER and SN are separate names that fill separate members,
                // setSerialNumber and setSn.
                case SERIAL_NUMBER: {
                    StringFieldItem serialItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    serialItem.setTextChangeListener(item -> {
                        orderBody.setSerialNumber(item);
                    });
                    return serialItem;
                }

                case CONTRACT: {
                    StringFieldItem contractItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    contractItem.setTextChangeListener(item -> {
                        orderBody.setContract(item);
                    });
                    return contractItem;
                }

                case PASSPORT_OFFICE: {
                    StringFieldItem passportOfficeItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    passportOfficeItem.setTextChangeListener(item -> {
                        orderBody.setPassportOffice(item);
                    });
                    return passportOfficeItem;
                }

                case PASSPORT_CODE_OFFICE: {
                    StringFieldItem passportCodeOfficeItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    passportCodeOfficeItem.setTextChangeListener(item -> {
                        orderBody.setPassportCodeOffice(item);
                    });
                    return passportCodeOfficeItem;
                }

                case BIRTHPLACE: {
                    StringFieldItem birthPlaceItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    birthPlaceItem.setTextChangeListener(item -> {
                        orderBody.setBirthplace(item);
                    });
                    return birthPlaceItem;
                }

                case BANK_NAME: {
                    StringFieldItem bankNameItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    bankNameItem.setTextChangeListener(item -> {
                        orderBody.setBankName(item);

                    });
                    return bankNameItem;
                }

                case BANK_COR: {
                    StringFieldItem bankCorItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    bankCorItem.setTextChangeListener(item -> {
                        orderBody.setBankCor(item);
                    });
                    return bankCorItem;
                }

                case BANK_ACCOUNT: {
                    StringFieldItem bankAccountItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    bankAccountItem.setTextChangeListener(item -> {
                        orderBody.setBankAccount(item);
                    });
                    return bankAccountItem;
                }

                case SN: {
                    StringFieldItem snItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    snItem.setTextChangeListener(item -> {
                        orderBody.setSn(item);
                    });
                    return snItem;
                }

                // The approximate price is stored as text, not parsed into a number as the money
                // and number fields are.
                case APPROXIMATE_PRICE: {
                    StringFieldItem approxItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    approxItem.setTextChangeListener(item -> {
                        orderBody.setApproximatePrice(item);

                    });
                    return approxItem;
                }

                // When the entry is in the counteragent group, email, like INN, address and the
                // bank fields, can also receive a value from a picked counterparty through
                // onContragentSelect.
                case EMAIL: {
                    StringFieldItem emailItem = new StringFieldItem(datum.getFieldId(),
                            datum.getName(),
                            (String) datum.getDefaultValue(),
                            datum.getDescription(),
                            "Введите значение",
                            datum.getIsRequired());
                    emailItem.setTextChangeListener(item -> {
                        orderBody.setEmail(item);
                    });
                    return emailItem;
                }

            }
        } else {
            // Unnamed string entry. Any default is turned into text with toString, and a missing
            // default gives an empty field.
            String def = "";
            if (datum.getDefaultValue() != null) {
                def = datum.getDefaultValue().toString();
            }

            StringFieldItem otherStringField = new StringFieldItem(
                    datum.getFieldId(),
                    datum.getName(),
                    def,
                    datum.getDescription(),
                    "Введите значение",
                    datum.getIsRequired());

            // Each change stores the full current text as a custom field keyed by the entry's
            // field id.
            otherStringField.setTextChangeListener(text -> orderBody.putCustomField(new OrderBody.CustomField(datum.getFieldId(), text)));
            return otherStringField;
        }
        return null;
    }

    /**
     * Date-time field for every dateTime entry, whatever its name. Values go into a custom field
     * keyed by field id.
     */
    private FieldItem getDateTimeFieldItem(OrderFormResponse.Datum datum) {
        DateTimeFieldItem fieldItem = new DateTimeFieldItem(datum.getFieldId(),
                datum.getName(),
                getView().getFrManager(),
                datum.getDescription(),
                datum.getIsRequired());
        Calendar defaultDate = new GregorianCalendar();
        // The default is read as date 'T' time. The date part is split on '-' and the time part on
        // ':', and anything after the minutes is ignored. The month is reduced by one because
        // Calendar months start at 0, so '…-03-…' becomes month index 2.
        if (datum.getDefaultValue() != null) {
            String[] d = datum.getDefaultValue().toString().split("T");
            String[] t = d[1].split(":");
            String[] d1 = d[0].split("-");
            defaultDate.set(Integer.parseInt(d1[0]), Integer.parseInt(d1[1]) - 1, Integer.parseInt(d1[2]), Integer.parseInt(t[0]), Integer.parseInt(t[1]));
            // The parsed time is shifted by the zone's raw offset converted to minutes; for
            // example, 10:30 becomes 13:30 in a zone three hours ahead. getRawOffset leaves out
            // daylight-saving time.
            defaultDate.add(Calendar.MINUTE, TimeZone.getDefault().getRawOffset() / 60000);
            fieldItem.setDefault(defaultDate.get(Calendar.YEAR),
                    defaultDate.get(Calendar.MONTH),
                    defaultDate.get(Calendar.DAY_OF_MONTH),
                    defaultDate.get(Calendar.HOUR_OF_DAY),
                    defaultDate.get(Calendar.MINUTE));
        }
        // One calendar is made when the field is built and reused by every pick. set() changes the
        // year through the minute only, so the seconds and milliseconds stay those of build time.
        Calendar cal = new GregorianCalendar();

        fieldItem.setListener((year, month, day, hour, minute) -> {
            // A year of 0 stores an empty string in place of a time.
            if (year == 0) {
                orderBody.putCustomField(new OrderBody.CustomField(datum.getFieldId(), ""));
                return;
            }
            cal.set(year, month, day, hour, minute);
            orderBody.putCustomField(new OrderBody.CustomField(datum.getFieldId(), cal.getTimeInMillis()));
        });

        return fieldItem;
    }

    /**
     * Multi-line text field. Only the orderNode and counteragentNode names are wired to OrderBody
     * members. Any other named text entry shows its default but gets no listener, so its input is
     * never stored. Unnamed entries go to custom fields.
     */
    private FieldItem getTextFieldItem(OrderFormResponse.Datum datum) {
        Log.d(TAG, "TEXT_FIELDS: " + datum.getName() + " def " + datum.getDefaultValue());

        String def;
        if (datum.getDefaultValue() == null) {
            def = "";
        } else {
            def = datum.getDefaultValue().toString();
        }
        StringFieldItem item = new StringFieldItem(
                datum.getFieldId(),
                datum.getName(),
                def,
                datum.getDescription(),
                "Введите значение",
                datum.getIsRequired());
        item.setTextArea(true);
        if (datum.getName() != null) {
            Log.d(TAG, "TEXT_FIELDS: " + datum.getName());

            switch (datum.getName()) {
                case ORDER_NODE:
                    item.setTextChangeListener(s -> {
                        Log.d(TAG, "TEXT_FIELDS: " + datum.getDescription() + " " + s);
                        orderBody.setOrderNode(s);
                        Log.d(TAG, "TEXT_FIELDS: " + datum.getDescription() + " " + orderBody.orderNode);
                    });
                    break;
                case COUNTERAGENT_NODE:
                    item.setTextChangeListener(s -> {
                        Log.d(TAG, "TEXT_FIELDS: " + datum.getDescription() + " " + s);
                        orderBody.setCounteragentNode(s);
                    });
                    break;
            }
        } else {
            item.setTextChangeListener(s -> {
                orderBody.putCustomField(new OrderBody.CustomField(datum.getFieldId(), s));
            });
        }
        return item;
    }

    /**
     * Numeric field. Its values go into a custom field under the id that the field item itself
     * reports.
     */
    private FieldItem getNumberFieldItem(OrderFormResponse.Datum datum) {
        String d = "";
        Log.d(TAG, "getNumberFieldItem: " + datum.getDescription() + " " + datum.getName());
        if (datum.getDefaultValue() != null) {
            d = String.valueOf(datum.getDefaultValue());
        }
        MoneyNumberFieldItem nItem = new MoneyNumberFieldItem(datum.getFieldId(),
                datum.getName(),
                d,
                datum.getDescription(),
                "Введите значение",
                datum.getIsRequired());
        nItem.setNumber(true);
        nItem.setTextChangeListener(item -> {
            // An input without a digit (empty, a lone point or minus) is skipped, so clearing the
            // field leaves the last stored number in the body.
            if (item.getInputValue().matches(".*\\d.*")) {
                Log.d(TAG, "getNumberFieldItem: " + item.getInputValue());
                double a = Double.parseDouble(item.getInputValue());
                // Whole values go through Math.abs and a cast to int and are stored as Integer, so
                // '12' or '12.0' is stored as 12. Fractions stay Double, so '2.5' is stored as
                // 2.5. The int cast clamps, so 3000000000 is stored as 2147483647.
                a = a % 1 == 0 ? (int) Math.abs(a) : a;
                if (a % 1 == 0.0) {
                    orderBody.putCustomField(new OrderBody.CustomField(item.getFieldId(), (int) a));
                } else {
                    orderBody.putCustomField(new OrderBody.CustomField(item.getFieldId(), a));
                }
            }
        });
        nItem.setNumber(true);
        return nItem;
    }

    /**
     * Multi-choice field. Its default must be a List<String>, and each of its strings becomes a
     * preset hint with no id.
     */
    private FieldItem getMultipleFieldItem(OrderFormResponse.Datum datum) {
        StringHintFieldItem multipleItem = new StringHintFieldItem(datum.getFieldId(),
                datum.getName(),
                datum.getDescription(),
                null,
                getView().getFrManager(), !datum.getIsOnlyDictionary(), datum.getIsRequired());
        ArrayList<HintItem> defHintList = new ArrayList<>();
        if (datum.getDefaultValue() != null) {
            for (String s : (List<String>) datum.getDefaultValue()) {
                defHintList.add(new HintItem(null, s));
            }
        }
        multipleItem.setMultiple(true, defHintList);
        // Only the four names below get listeners; other named entries keep their defaults, but
        // their choices are not stored. Each wired case turns the chosen hints into their names
        // and replaces one list in OrderBody.
        if (datum.getName() != null) {
            Log.d(TAG, "MULTIPLE_FIELDS: " + datum.getName() + " " + datum.getDescription() + " " + datum.getDataType());
            switch (datum.getName()) {
                // Problems and complete sets each search by the typed text alone, and the chosen
                // names replace the problems or complete-set list.
                case PROBLEM:
                    multipleItem.setTextChangedListener(text -> {
                        getModel().addProblemSearch(problemResponse -> {
                            List<TextItem> hintList = new ArrayList<>();
                            for (ProblemResponse.Datum d : problemResponse.getData()) {
                                hintList.add(new TextItem(d.getId(), d.getOrigName()));
                            }
                            multipleItem.getDialogFragment().updateHitList(hintList);
                        }, text);
                    });
                    multipleItem.setOnMultipleUpdateListener(hintItemList -> {
                        List<String> stringList = new ArrayList<>();
                        for (HintItem i : hintItemList) {
                            stringList.add(i.getName());
                        }
                        orderBody.updateProblems(stringList);
                    });
                    return multipleItem;
                case COMPLETE_SET:
                    multipleItem.setTextChangedListener(text -> {
                        getModel().addCompleteSearch(completeSetResponse -> {
                            List<TextItem> hintList = new ArrayList<>();
                            for (CompleteSetResponse.Datum d : completeSetResponse.getData()) {
                                hintList.add(new TextItem(d.getId(), d.getOrigName()));
                            }
                            multipleItem.getDialogFragment().updateHitList(hintList);
                        }, text);
                    });
                    multipleItem.setOnMultipleUpdateListener(hintItemList -> {
                        List<String> stringList = new ArrayList<>();
                        for (HintItem i : hintItemList) {
                            stringList.add(i.getName());
                        }
                        orderBody.updateCompleteSet(stringList);
                    });
                    return multipleItem;
                // Appearance choices come only from the items the form sent; no server search is
                // attached.
                case APPEARANCE:
                    if (datum.getItems() != null) {
                        ArrayList<HintItem> hintItems = new ArrayList<>();
                        for (String s : datum.getItems()) {
                            hintItems.add(new HintItem(null, s));
                        }
                        multipleItem.setItems(hintItems);
                    }
                    multipleItem.setOnMultipleUpdateListener(hintItemList -> {
                        List<String> stringList = new ArrayList<>();
                        for (HintItem i : hintItemList) {
                            stringList.add(i.getName());
                        }
                        orderBody.updateAppearance(stringList);
                    });
                    return multipleItem;
                // Phones field. Each text change searches counterparties by phone with every '+'
                // removed, so '+123' searches for '123'.
                case PHONES:


                    multipleItem.setTextChangedListener(text -> {
                        getModel().addSearchContragentConsumerByPhone(contragentSearchResponse -> {
                            List<TextItem> hintList = new ArrayList<>();
                            String strHTMLstart = "<b class=\\\\find-text\\\\ >";
                            String strHtmlstart2 = "<b class=\"find-text\" >";
                            String strHTMLend = "</b>";

                            // Each hint shows the counterparty name and, on a second line, its
                            // phones joined with ', '; for example, name 'X' with phones '1' and
                            // '2' gives 'X\n1, 2'. Highlight tags from the search are then
                            // stripped. replaceAll reads them as regular expressions, and in the
                            // first pattern each doubled backslash matches one literal backslash.
                            for (ContragentSearchResponse.Datum datum1 : contragentSearchResponse.getData()) {
                                StringBuilder res;
                                res = new StringBuilder();
                                res.append(datum1.getOrigName());
                                if (datum1.getPhones() != null && datum1.getPhones().size() != 0) {
                                    res.append("\n");
                                    boolean first = true;
                                    for (String p : datum1.getPhones()) {
                                        if (!first) {
                                            res.append(", ");
                                            res.append(p);
                                        } else {
                                            res.append(p);
                                        }
                                        first = false;
                                    }
                                }
                                hintList.add(new TextItem(datum1.getId(),
                                        res.toString().replaceAll(strHTMLend, "")
                                                .replaceAll(strHtmlstart2, "")
                                                .replaceAll(strHTMLstart, "")));
                            }
                            multipleItem.getDialogFragment().updateHitList(hintList);
                        }, text.replace("+", ""));
                    });
                    // The chosen phone hints' names replace orderBody's phones, which
                    // onSaveNewOrderClick later checks character by character.
                    multipleItem.setOnMultipleUpdateListener(hintItemList -> {
                        List<String> stringList = new ArrayList<>();
                        for (HintItem i : hintItemList) {
                            stringList.add(i.getName());
                        }
                        orderBody.updatePhones(stringList);
                    });
                    // Picking free text only drops the counterparty id and leaves any stored name
                    // alone. Picking a known counterparty works as in the name field: its details
                    // are loaded, its fields are filled and locked, and then its id is stored.
                    multipleItem.setOnItemSelectClickListener(item -> {
                        if (item.getItemId() == null || item.getItemId().equals("")) {
                            Log.d(TAG, "onSaveNewOrderClick:FIND ");
                            orderBody.setCounteragentId(null);
                        } else {
                            getModel().addSearchContragetById(contragetDetailResponse -> {
                                onContragentSelect(contragetDetailResponse, getModel().getOrderForm());
                                if (item.getItemId() != null) {
                                    orderBody.setCounteragentId(item.getItemId());
                                }
                            }, item.getItemId());

                        }
                    });
                    return multipleItem;
            }
        } else {
            // Unnamed multiple entry. Choices come from the form's items, and the list of chosen
            // names is stored as a custom field keyed by field id.
            if (datum.getItems() != null) {
                ArrayList<HintItem> hintItems = new ArrayList<>();
                for (String s : datum.getItems()) {
                    hintItems.add(new HintItem(null, s));
                }
                multipleItem.setItems(hintItems);
            }
            multipleItem.setOnMultipleUpdateListener(hintItemList -> {
                List<String> stringList = new ArrayList<>();
                for (HintItem i : hintItemList) {
                    stringList.add(i.getName());
                }
                orderBody.putCustomField(new OrderBody.CustomField(datum.getFieldId(), stringList));
            });
        }
        return multipleItem;
    }

    /**
     * Money field. Unlike the number field, the stored value is always a double.
     */
    private FieldItem getMoneyFieldItem(OrderFormResponse.Datum datum) {
        String d = "";
        if (datum.getDefaultValue() != null) {
            d = String.valueOf(datum.getDefaultValue());
        }
        MoneyNumberFieldItem mItem = new MoneyNumberFieldItem(datum.getFieldId(),
                datum.getName(),
                d,
                datum.getDescription(),
                "Введите значение",
                datum.getIsRequired());
        mItem.setNumber(true);
        mItem.setTextChangeListener(item -> {
            // An input without a digit (empty, a lone point or minus) is skipped, as in the number
            // field.
            if (!item.getInputValue().matches(".*\\d.*")) {
                return;
            }
            double a = Double.parseDouble(item.getInputValue());
            // A whole amount passes through Math.abs and an int cast, then back to double through
            // the conditional expression. So '150' is stored as 150.0 and '99.5' as 99.5.
            a = a % 1 == 0 ? (int) Math.abs(a) : a;
            orderBody.putCustomField(new OrderBody.CustomField(item.getFieldId(), a));
        });
        return mItem;
    }

    /**
     * Dropdown field. A named entry's default is a Gson map with 'id' and 'name'. An unnamed
     * entry's default is the display string itself, paired with an empty id.
     */
    private FieldItem getEnumFieldItem(OrderFormResponse.Datum datum) {
        HintItem enumDefaultValue = null;
        if (datum.getDefaultValue() != null && datum.getName() != null) {
            Log.d(TAG, "ENUM: " + datum.getDefaultValue().toString());
            enumDefaultValue = new HintItem((String) ((LinkedTreeMap) datum.getDefaultValue()).get("id"),
                    (String) ((LinkedTreeMap) datum.getDefaultValue()).get("name"));
            Log.d(TAG, "ENUM: " + enumDefaultValue);
        } else if (datum.getDefaultValue() != null && datum.getName() == null) {
            enumDefaultValue = new HintItem("", (String) datum.getDefaultValue());
        }


        StringHintFieldItem enumItem = new StringHintFieldItem(datum.getFieldId(),
                datum.getName(),
                datum.getDescription(),
                enumDefaultValue,
                getView().getFrManager(),
                !datum.getIsOnlyDictionary(),
                datum.getIsRequired());
        if (datum.getItems() != null) {
            ArrayList<HintItem> hintItems = new ArrayList<>();
            for (String s : datum.getItems()) {
                hintItems.add(new HintItem(null, s));
            }
            enumItem.setItems(hintItems);
        }
        if (datum.getName() != null) {
            switch (datum.getName()) {
                case HOW_KNOW:
                    // The how-know list from the model replaces any items the form sent. It is the
                    // model's own list, so an answer that comes after the form still fills it.
                    enumItem.setItems((ArrayList<HintItem>) getModel().getHowKnowList());
                    // How-know stores the picked id, and clearing stores an empty string rather
                    // than null.
                    enumItem.setOnItemSelectClickListener(item -> {
                        orderBody.setHowKnowId(item.getItemId());

                    });
                    enumItem.setOnClearClickListener(item -> {
                        orderBody.setHowKnowId("");
                    });
                    break;
                // Color stores the shown text, not an id, and clearing stores an empty string.
                case COLOR:
                    enumItem.setOnItemSelectClickListener(item -> orderBody.setColor(item.getInputValue()));
                    enumItem.setOnClearClickListener(item -> orderBody.setColor(""));
                    break;
            }
        } else {
            // Unnamed enum entry. The text goes into a custom field under the id that the field
            // item reports, and clearing stores an empty string. Named entries other than how-know
            // and color get no listener.
            enumItem.setOnItemSelectClickListener(item -> orderBody.putCustomField(new OrderBody.CustomField(item.getFieldId(), item.getInputValue())));
            enumItem.setOnClearClickListener(item -> orderBody.putCustomField(new OrderBody.CustomField(item.getFieldId(), "")));
        }
        return enumItem;
    }

    /**
     * Date-only field. passportDate and birthdate go to OrderBody members, other named dates get
     * no listener, and unnamed entries go to custom fields.
     */
    private FieldItem getDateFieldItem(OrderFormResponse.Datum datum) {
        DateFieldItem dateFieldItem = new DateFieldItem(datum.getFieldId(),
                datum.getName(), getView().getFrManager(),
                datum.getDescription(),
                datum.getIsRequired());
        Calendar c = new GregorianCalendar();
        // The default needs the same date 'T' time shape as the date-time field, even though only
        // the date is shown. Here the raw offset is added in milliseconds, which can move the
        // shown day; for example, 22:00 plus three hours becomes 01:00 on the next day.
        if (datum.getDefaultValue() != null) {
            String res[] = datum.getDefaultValue().toString().split("T");
            String d[] = res[0].split("-");
            String t[] = res[1].split(":");
            c.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]), Integer.parseInt(t[0]), Integer.parseInt(t[1]));
            c.add(Calendar.MILLISECOND, TimeZone.getDefault().getRawOffset());
            dateFieldItem.setDefault(c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH)
            );
        }
        // Shared calendar. set(year, month, day) leaves the time of day as it was when the field
        // was built, so the stored milliseconds carry that time, not midnight.
        Calendar cal = new GregorianCalendar();
        if (datum.getName() != null) {
            if (datum.getName().equals("passportDate")) {
                dateFieldItem.setListener((year, month, day) -> {
                    if (year == 0) {
                        orderBody.setPassportDate(null);
                        return;
                    }
                    cal.set(year, month, day);
                    orderBody.setPassportDate(cal.getTimeInMillis());
                });
            } else if (datum.getName().equals("birthdate")) {
                dateFieldItem.setListener((year, month, day) -> {
                    if (year == 0) {
                        orderBody.setBirthdate(null);
                        return;
                    }
                    cal.set(year, month, day);
                    orderBody.setBirthdate(cal.getTimeInMillis());
                });
            }
        } else {
            dateFieldItem.setListener((year, month, day) -> {
                if (year == 0) {
                    orderBody.putCustomField(new OrderBody.CustomField(datum.getFieldId(), ""));
                    return;
                }
                cal.set(year, month, day);
                orderBody.putCustomField(new OrderBody.CustomField(datum.getFieldId(), cal.getTimeInMillis()));
            });
        }
        return dateFieldItem;
    }

    /**
     * Check box. The constructor takes the description before the name, the reverse of the other
     * items here, and the default must be a Boolean or null.
     */
    private FieldItem getBooleanFieldItem(OrderFormResponse.Datum datum) {
        BooleanFieldItem booleanFieldItem = new BooleanFieldItem(datum.getFieldId(),
                datum.getDescription(),
                datum.getName(),
                (Boolean) datum.getDefaultValue(),
                datum.getIsRequired());
        if (datum.getName() != null) {

            // The prepayment flag drives onSaveNewOrderClick, which opens the prepayment dialog
            // when it is true, and isUrgent sets the urgent flag. Other names get no listener.
            if (datum.getName().equals("prepayment")) {
                booleanFieldItem.setListener(check -> orderBody.setPrepayment(check));
            } else if (datum.getName().equals("isUrgent")) {
                booleanFieldItem.setListener(check -> orderBody.setUrgent(check));
            }
        } else {
            // Unnamed boolean entry: every toggle stores the check state as a custom field keyed
            // by field id.
            booleanFieldItem.setListener(check -> orderBody.putCustomField(new OrderBody.CustomField(datum.getFieldId(),
                    check)));
        }
        return booleanFieldItem;
    }

    /**
     * Builds a map from field id to value for every named entry in the counteragent group and
     * hands it to the view, which fills and locks those fields. howKnow and counteragentNode use
     * the lookup keys 'howKnowId' and 'node', and every other name is looked up as itself. Every
     * named entry must have a non-null group, because equals is called on it.
     */
    private void onContragentSelect(ContragetDetailResponse contragetDetailResponse, OrderFormResponse orderForm) {
        HashMap<String, Object> map = new HashMap<>();
        for (OrderFormResponse.Datum datum : orderForm.getData()) {
            Log.d(TAG, "onContragentSelect: " + datum.getGroup());
            if (datum.getName() != null && datum.getGroup().equals("counteragent")) {
                switch (datum.getName()) {
                    case NAME:
                        map.put(datum.getFieldId(), getContragentFieldValue(contragetDetailResponse, NAME));
                        break;
                    case PHONES:
                        map.put(datum.getFieldId(), getContragentFieldValue(contragetDetailResponse, PHONES));
                        break;
                    case HOW_KNOW:
                        map.put(datum.getFieldId(), getContragentFieldValue(contragetDetailResponse, "howKnowId"));
                        break;
                    case COUNTERAGENT_NODE:
                        map.put(datum.getFieldId(), getContragentFieldValue(contragetDetailResponse, "node"));
                        break;
                    // A name that getContragentFieldValue does not know still gets a map entry,
                    // with the value null.
                    default:
                        map.put(datum.getFieldId(), getContragentFieldValue(contragetDetailResponse, datum.getName()));
                        break;
                }
            }
        }
        getView().blockFieldsByIdMap(map);
    }

    /**
     * Returns the counterparty's value for a lookup key, or null when the key is unknown or the
     * value is absent. Phones and telegram are returned only when the send-telegram value is
     * present, and telegram comes back in its string form.
     */
    private Object getContragentFieldValue(ContragetDetailResponse contragetDetailResponse, String name) {
        if (contragetDetailResponse.getData().getSendTelegram() != null && name.equals(PHONES)) {
            Log.d(TAG, "getContragentFieldValue: " + contragetDetailResponse.getData().getPhones());
            return contragetDetailResponse.getData().getPhones();
        } else if (contragetDetailResponse.getData().getSendTelegram() != null && name.equals(TELEGRAM)) {
            return String.valueOf(contragetDetailResponse.getData().getSendTelegram());
        } else if (contragetDetailResponse.getData().getHowKnowId() != null && name.equals("howKnowId")) {

            // The how-know id is matched against the model's list so the view gets the hint with
            // its display name. An id not found in the list gives a hint with that id and an empty
            // name.
            for (HintItem hintItem : getModel().getHowKnowList()) {
                if (hintItem.getId().equals(contragetDetailResponse.getData().getHowKnowId())) {
                    return hintItem;
                }
            }
            return new HintItem(contragetDetailResponse.getData().getHowKnowId(), "");
        } else if (contragetDetailResponse.getData().getEmail() != null && name.equals(EMAIL)) {
            return contragetDetailResponse.getData().getEmail();

        } else if (contragetDetailResponse.getData().getName() != null && name.equals(NAME)) {
            return contragetDetailResponse.getData().getName();

        } else if (contragetDetailResponse.getData().getAddress() != null && name.equals(ADDRESS)) {

            return contragetDetailResponse.getData().getAddress();

        } else if (contragetDetailResponse.getData().getInn() != null && name.equals(INN)) {

            return contragetDetailResponse.getData().getInn();

        } else if (contragetDetailResponse.getData().getNode() != null && name.equals("node")) {
            return contragetDetailResponse.getData().getNode();

        } else if (contragetDetailResponse.getData().getSerialNumber() != null && name.equals(SERIAL_NUMBER)) {

            return contragetDetailResponse.getData().getSerialNumber();

        } else if (contragetDetailResponse.getData().getPassportDate() != null && name.equals("passportDate")) {
            // Dates are returned in whatever form the detail response holds them; no conversion
            // happens here.
            return contragetDetailResponse.getData().getPassportDate();

        } else if (contragetDetailResponse.getData().getPassportOffice() != null && name.equals(PASSPORT_OFFICE)) {

            return contragetDetailResponse.getData().getPassportOffice();

        } else if (contragetDetailResponse.getData().getPassportCodeOffice() != null && name.equals(PASSPORT_CODE_OFFICE)) {


            return contragetDetailResponse.getData().getPassportCodeOffice();

        } else if (contragetDetailResponse.getData().getBirthdate() != null && name.equals("birthdate")) {

            return contragetDetailResponse.getData().getBirthdate();

        } else if (contragetDetailResponse.getData().getBirthplace() != null && name.equals(BIRTHPLACE)) {

            return contragetDetailResponse.getData().getBirthplace();

        } else if (contragetDetailResponse.getData().getBankName() != null && name.equals(BANK_NAME)) {

            return contragetDetailResponse.getData().getBankName();

        } else if (contragetDetailResponse.getData().getBankBik() != null && name.equals(BANK_BIK)) {

            return contragetDetailResponse.getData().getBankBik();

        } else if (contragetDetailResponse.getData().getBankSwift() != null && name.equals(BANK_SWIFT)) {

            return contragetDetailResponse.getData().getBankSwift();

        } else if (contragetDetailResponse.getData().getBankCor() != null && name.equals(BANK_COR)) {

            return contragetDetailResponse.getData().getBankCor();

        } else if (contragetDetailResponse.getData().getBankAccount() != null && name.equals(BANK_ACCOUNT)) {

            return contragetDetailResponse.getData().getBankAccount();

        } else {
            return null;
        }
    }


    public void transformTextByHeightLight(String textToHighlight) {

        try {
            String strHTMLstart = "<b class=\\\\find-text\\\\ >";
            String strHtmlstart2 = "<b class=\"find-text\" >";
            String strHTMLend = "</b>";
            textToHighlight.replaceAll(strHTMLstart, "")
                    .replaceAll(strHTMLend, "")
                    .replaceAll(strHtmlstart2, "");

        } catch (Exception e) {
            MyLog.e("Error - setHighLightedText:", e.getMessage());
        }

    }

}
