/*
 * Shows one order's details as a form that can be edited, and sends the edits back to the server.
 * refresh loads the order and passes each described field through getSystemField to get a list
 * item, groups those items and hands them to the adapter. Every edit listener writes into one
 * shared OrderBody, which saveChanges and the image handlers send whole through editOrder. Image
 * uploads and deletions go to a separate image store, using a token that onResume fetches. When
 * the server marks the order as not changeable, isChange turns false: refresh hides the save and
 * type buttons, and the items built after that come out disabled.
 */
package garverel.android.ui.screens.orderInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Item;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import garverel.android.App;
import garverel.android.R;
import garverel.android.retrofit.data.BrandResponse;
import garverel.android.retrofit.data.CompleteSetResponse;
import garverel.android.retrofit.data.ManagerResponse;
import garverel.android.retrofit.data.MasterResponse;
import garverel.android.retrofit.data.ModelResponse;
import garverel.android.retrofit.data.OrderBody;
import garverel.android.retrofit.data.OrderInfoResponse;
import garverel.android.retrofit.data.ProblemResponse;
import garverel.android.retrofit.data.TypeDeviceResponse;
import garverel.android.ui.items.ImageItem;
import garverel.android.ui.items.TextItem;
import garverel.android.ui.items.editForm.HowKnowFieldItem;
import garverel.android.ui.items.editForm.StaticMultiFieldItem;
import garverel.android.ui.items.editForm.StaticStringFieldItem;
import garverel.android.ui.items.formItems.BooleanFieldItem;
import garverel.android.ui.items.formItems.DateFieldItem;
import garverel.android.ui.items.formItems.DateTimeFieldItem;
import garverel.android.ui.items.formItems.FieldGroup;
import garverel.android.ui.items.formItems.ImageFieldItem;
import garverel.android.ui.items.formItems.MoneyNumberFieldItem;
import garverel.android.ui.items.formItems.StringFieldItem;
import garverel.android.ui.items.formItems.StringHintFieldItem;
import garverel.android.ui.screens.dialogs.SelectInputValueDialogFragment;
import garverel.android.utils.HintItem;
import garverel.android.utils.SharedPrefManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Needs an OrderInfoFragment as its parent and an OrderInfoActivity as its host. refresh,
 * saveChanges and the staff lookups cast to these types to read the order and shop ids, and the
 * image and save handlers cast to them to pass results on.
 */
public class OrderInfoFragmentTab extends Fragment
{
    /**
     * Log tag used by every Log.d here, made of a fixed prefix followed by the class's simple
     * name.
     */
    public static final String TAG = "MY_LOG" + OrderInfoFragmentTab.class.getSimpleName();

    /**
     * Shows the field groups; onCreateView gives it a vertical LinearLayoutManager and
     * formAdapter.
     */
    @BindView(R.id.rv_form)
    RecyclerView rvForm;
    /**
     * Shows the order type name that refresh sets. Tapping it, like tapping btnOpenDialog, opens
     * the type picker.
     */
    @BindView(R.id.tv_search_result)
    TextView tvSearchResult;
    /**
     * refresh hides it when the order can't be changed.
     */
    @BindView(R.id.btn_open_dialog)
    ImageButton btnOpenDialog;
    /**
     * Its touch listener takes focus off the inputs and hides the keyboard.
     */
    @BindView(R.id.scroll_view_info_order_fragment)
    NestedScrollView scrollViewInfoOrderFragment;
    /**
     * Hidden together with btnOpenDialog when the order can't be changed.
     */
    @BindView(R.id.btn_save_changes)
    Button btnSaveChanges;
    /**
     * Gets focus on any touch of the scroll view, which pulls focus away from whichever input held
     * it.
     */
    @BindView(R.id.ll_main)
    LinearLayout llMain;


    /**
     * Holds the FieldGroup list. Each time the order loads, refresh replaces its content with
     * updateAsync.
     */
    private GroupAdapter formAdapter;
    /**
     * Root view from onCreateView; the keyboard is hidden through its window token.
     */
    private View view;
    /**
     * Collects the edits from every field listener. The same object goes out on each editOrder
     * call, so a value set earlier is sent again with later saves and image changes. Fields that
     * no listener touched keep whatever a new OrderBody holds.
     */
    private OrderBody body = new OrderBody();
    /**
     * Every request this tab starts; onDestroy disposes them, so no callback runs after the tab is
     * gone.
     */
    private List<Disposable> disposables = new ArrayList<>();
    /**
     * Created in onCreateView. It supplies the saved user, whose id goes with every image store
     * call, and the saved access token that showError compares.
     */
    private SharedPrefManager sharedPrefManager;
    /**
     * Set when authImageStore answers in onResume; until then, uploads and deletions pass the
     * empty string.
     */
    private String imageToken = "";
    /**
     * Starts true and can only turn false, which happens in refresh when the server reports the
     * order as not changeable. It blocks the type picker and makes getSystemField build disabled
     * items.
     */
    private boolean isChange = true;

    /**
     * Inflates the layout, binds the views and sets up an empty form. The data arrives later from
     * refresh, which onResume starts.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_tab_order_info, container, false);
        // Binding has to happen before any of the bound views below are used.
        ButterKnife.bind(this, view);
        rvForm.setLayoutManager(new LinearLayoutManager(getContext()));
        formAdapter = new GroupAdapter();
        rvForm.setAdapter(formAdapter);

        // Created here so that it exists before onResume starts refresh, and before any field or
        // error handler reads it.
        sharedPrefManager = new SharedPrefManager(getContext());

        // Returning false lets the scroll view still receive the touch and scroll. The listener
        // itself only moves focus to llMain and closes the soft keyboard.
        scrollViewInfoOrderFragment.setOnTouchListener((v, event) ->
        {
            llMain.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            return false;
        });

        return view;
    }

    /**
     * Opens a list of order types fetched from the server. Choosing one stores its id in body and
     * saves at once without closing the screen. Returns right away once the order is marked not
     * changeable.
     */
    @OnClick({R.id.btn_open_dialog, R.id.tv_search_result})
    void onTypeOrderClick()
    {
        if (!isChange)
            return;

        disposables.add(App.getRestController().getApi().getTypesOrders()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(typesOrdersResponse -> 
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // The dialog rows are the type names in the server's order, so the tapped
                    // index which points straight back to the same position in getData.
                    String[] stringList = new String[typesOrdersResponse.getData().size()];
                    for(int i = 0; i < typesOrdersResponse.getData().size(); i++)
                        stringList[i] = typesOrdersResponse.getData().get(i).getName();
                    builder.setItems(stringList, (dialog1, which) ->
                    {
                        body.setTypeOrderId(typesOrdersResponse.getData().get(which).getId());
                        // Passing false keeps the screen open; saveChanges then reloads the form
                        // from the server.
                        saveChanges(false);
                    });
                    builder.show();
                }, throwable ->
                {
                    showError("TYPE_ORDER", throwable);
                }));
    }

    /**
     * Each return to the screen fetches a new image token and reloads the order. The two requests
     * run side by side and either may finish first, so the form can be shown before imageToken is
     * set.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        disposables.add(App.getRestController().getApi().authImageStore()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authImageResponse ->
                {
                    imageToken = authImageResponse.getData().getToken();
                }, throwable ->
                {
                    showError("ImageAuth", throwable);
                }));
        refresh();
    }

    /**
     * Loads the order by the parent's id with double quotes removed, then rebuilds the whole form.
     * Groups follow the order in which the fields arrive. A field whose group equals one already
     * collected goes into that group; otherwise its new group is appended. A null item from
     * getSystemField is dropped, but its group is still added. For example, fields in groups A, B,
     * A give two groups, and A holds the first and third items.
     */
    public void refresh()
    {
        disposables.add(App.getRestController().getApi()
                .getOrderInfo(((OrderInfoFragment) getParentFragment()).getOrderId().replaceAll("\"", ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(orderInfoResponse ->
                {
                    // isChange is cleared before the fields are built, so every item made from
                    // this response is disabled, and the buttons stay hidden on later loads
                    // because isChange is never set back to true.
                    if (!orderInfoResponse.getData().getIsChange())
                    {
                        isChange = false;
                        btnOpenDialog.setVisibility(View.GONE);
                        btnSaveChanges.setVisibility(View.GONE);
                    }
                    tvSearchResult.setText(orderInfoResponse.getData().getTypeOrder());
                    List<FieldGroup> groups = new ArrayList<>();
                    for (OrderInfoResponse.Data.Field field : orderInfoResponse.getData().getFields())
                    {
                        // A new group object is made for each field. It is kept only when
                        // contains, which relies on FieldGroup's equality, finds no equal group in
                        // the list.
                        FieldGroup group = new FieldGroup(field.getGroupDescription(), field.getGroup(), getFragmentManager());
                        Item fil = getSystemField(field, orderInfoResponse);
                        if (!groups.contains(group))
                        {
                            groups.add(group);
                            if (fil != null)
                                group.addField(fil);
                        } else
                        {
                            if (fil != null)
                                groups.get(groups.indexOf(group)).addField(fil);
                        }
                    }
                    // Replaces all shown groups with the newly built list.
                    formAdapter.updateAsync(groups);
                }, throwable ->
                {
                    showError("REFRESH FORM", throwable);
                }));
    }

    /**
     * Builds the form item for one field, or returns null when nothing should be shown. Fields
     * without a name are custom fields. Type counteragent turns the customer's custom values into
     * read-only items, and any other type turns the order's own custom values into editable items
     * matched by fieldId. Named fields map to fixed order or customer properties. Each editable
     * item's listener writes into body.
     */
    private Item getSystemField(OrderInfoResponse.Data.Field field, OrderInfoResponse orderInfoResponse)
    {
        if (field.getName() == null)
        {

            // Read-only branch: the values come from the counteragent's custom fields, and no item
            // here writes to body.
            if (field.getType() != null && field.getType().equals("counteragent"))
            {
                // With no custom field list at all, the field still shows as a labelled item with
                // a null value. When the list exists but has no entry with this fieldId, the loop
                // ends and the method returns null.
                if(orderInfoResponse.getData().getCounteragent().getCustomFields()!=null)
                {
                    for (OrderInfoResponse.Data.CustomField customField : orderInfoResponse.getData().getCounteragent().getCustomFields())
                        if (customField.getId() != null && customField.getId().equals(field.getFieldId()))
                        {
                            // A matching entry whose value is null hides the field instead of
                            // showing it empty.
                            if(customField.getValue()==null)
                                    return null;
                            switch (field.getDataType())
                            {
                                case "string":
                                case "text":
                                case "enum":
                                    // These three data types hold plain strings, which are cast
                                    // and shown as they are.
                                    return new StaticStringFieldItem((String) customField.getValue(), field.getDescription());
                                case "multiple":
                                    // Shown as a multi-value hint item with every stored string
                                    // preselected. It is built with a null fragment manager and
                                    // gets no listener.
                                    StringHintFieldItem multiple = new StringHintFieldItem(field.getFieldId(), field.getName(), field.getDescription(), null, null, false, field.getIsRequired());
                                    ArrayList<HintItem> multipleItems = new ArrayList<>();
                                    for (String s : (List<String>) customField.getValue())
                                        multipleItems.add(new HintItem(null, s));
                                    multiple.setMultiple(true, multipleItems);
                                    return multiple;
                                case "number":
                                    // Shown as the toString of whatever number object the response
                                    // holds.
                                    return new StaticStringFieldItem(String.valueOf(customField.getValue()), field.getDescription());
                                case "money":
                                    // Rounded up to two decimals with ROUND_CEILING: for example,
                                    // 12.341 shows as 12.35 and 7.0 as 7.00. The cast requires the
                                    // value to be a Double.
                                    return new StaticStringFieldItem(BigDecimal.valueOf((Double) customField.getValue()).setScale(2, BigDecimal.ROUND_CEILING).toString(), field.getDescription());
                                case "date":
                                    String date = (String) customField.getValue();
                                    // Expects text that starts yyyy-MM-dd and shows the date part
                                    // reordered as day.month.year. Anything after a T is ignored,
                                    // and a value with fewer than three dash-separated parts
                                    // throws.
                                    String res = date.split("T")[0].split("-")[2] + "." + date.split("T")[0].split("-")[1] + "." + date.split("T")[0].split("-")[0];
                                    return new StaticStringFieldItem(res, field.getDescription());
                                case "dateTime":
                                    String dateTime = (String) customField.getValue();
                                    // Needs a T followed by hh:mm. Shows day.month.year
                                    // hour:minute and drops seconds and anything after the
                                    // minutes.
                                    String result = dateTime.split("T")[0].split("-")[2] + "." + dateTime.split("T")[0].split("-")[1] + "." + dateTime.split("T")[0].split("-")[0] + " " + dateTime.split("T")[1].split(":")[0] + ":" + dateTime.split("T")[1].split(":")[1];
                                    return new StaticStringFieldItem(result, field.getDescription());
                                case "boolean":
                                    BooleanFieldItem booleanFieldItem = new BooleanFieldItem(field.getFieldId(), field.getDescription(), field.getName(), (Boolean) customField.getValue(), field.getIsRequired());
                                    booleanFieldItem.setStatic(true);
                                    return booleanFieldItem;
                            }
                        }
                }
                else
                {
                    return new StaticStringFieldItem(null, field.getDescription());
                }
            } else
            {
                // Editable branch. defVal becomes the first matching entry's value for this
                // fieldId, or null when none matches; it seeds the item, and dataType picks the
                // item's kind.
                Object defVal = null;
                for (OrderInfoResponse.Data.CustomField customField : orderInfoResponse.getData().getCustomFields())
                    if (customField.getId() != null && customField.getId().equals(field.getFieldId()))
                    {
                        defVal = customField.getValue();
                        break;
                    }

                switch (field.getDataType())
                {
                    case "string":
                        // defVal is cast to String, so a string field's stored value must be text
                        // or null.
                        StringFieldItem stringFieldItem = new StringFieldItem(field.getFieldId(), field.getName(), (String) defVal, field.getDescription(), "Введите значение", field.getIsRequired());
                        stringFieldItem.setTextChangeListener(text ->
                        {
                            // Clearing the text sends the literal string "null" instead of an
                            // empty value. Most editable fields here do the same when cleared.
                            if (text == null || text.equals(""))
                            {
                                body.putCustomField(new OrderBody.CustomField(field.getFieldId(), "null"));
                            } else
                            {
                                body.putCustomField(new OrderBody.CustomField(field.getFieldId(), text));
                            }
                        });
                        // Built disabled when the order can't be changed; the listener is attached
                        // either way.
                        if (!isChange) stringFieldItem.setEnabled(false);
                        return stringFieldItem;
                    case "money":
                        String d = "";
                        // With no stored value the box starts blank. Otherwise the amount is shown
                        // rounded up to two decimals, for example 3.5 as 3.50.
                        if(defVal!=null)
                        {
                            d = BigDecimal.valueOf((Double) defVal).setScale(2, BigDecimal.ROUND_CEILING).toString();
                        }
                        MoneyNumberFieldItem fieldItem = new MoneyNumberFieldItem(field.getFieldId(), field.getName(), d, field.getDescription(), "Введите значение", field.getIsRequired());
                        fieldItem.setNumber(true);
                        fieldItem.setTextChangeListener(item ->
                        {
                            // An emptied field (or a lone point) sends the string "null", which
                            // clears the value; a typed amount is sent as a number.
                            if (item.getInputValue() == null || item.getInputValue().equals("") || item.getInputValue().equals("."))
                            {
                                body.putCustomField(new OrderBody.CustomField(field.getFieldId(), "null"));
                            }
                            else
                            {
                                // Whole amounts go out as an int and fractional ones are rounded
                                // up to two decimals: "15" sends 15, "15.5" sends 15.5 and "2.341"
                                // sends 2.35. Math.abs is applied only in the whole case, so "-15"
                                // sends 15 while "-15.5" keeps its sign. Double.valueOf throws on
                                // text it can't parse.
                                Double money = Double.valueOf(item.getInputValue());
                                body.putCustomField(new OrderBody.CustomField(field.getFieldId(), money % 1 == 0 ? Math.abs(money.intValue()) : BigDecimal.valueOf(money).setScale(2, BigDecimal.ROUND_CEILING).doubleValue()));
                            }
                        });
                        if (!isChange) fieldItem.setEnabled(false);
                        return fieldItem;
                    case "number":
                        String n = "";
                        // A null value leaves the box blank. Otherwise a stored 4.0 shows as "4"
                        // and 4.25 as "4.25".
                        if(defVal!=null)
                        {
                            // whole numbers are shown without a fractional part
                            n = String.valueOf(((Double) defVal) % 1 == 0 ? Integer.valueOf(((Double) defVal).intValue()) : defVal);
                        }
                        MoneyNumberFieldItem numberField = new MoneyNumberFieldItem(field.getFieldId(), field.getName(), n, field.getDescription(), "Введите значение", field.getIsRequired());
                        numberField.setNumber(true);
                        numberField.setTextChangeListener(item ->
                        {
                            // This mirrors the money case: empty input (or a lone point) sends
                            // "null", a typed number is sent as a number.
                            if (item.getInputValue() == null || item.getInputValue().equals("") || item.getInputValue().equals("."))
                            {
                                body.putCustomField(new OrderBody.CustomField(field.getFieldId(), "null"));
                            }
                            else
                            {
                                // Unlike money, fractional numbers are sent unrounded: "2.341"
                                // sends 2.341, while "7" sends the int 7 and "-7" also sends 7
                                // because of Math.abs.
                                Double money = Double.valueOf(item.getInputValue());
                                body.putCustomField(new OrderBody.CustomField(field.getFieldId(), money % 1 == 0 ? Math.abs(money.intValue()) : money));
                            }
                        });
                        if (!isChange) numberField.setEnabled(false);
                        return numberField;
                    case "boolean":
                        // defVal is cast to Boolean and is null when the order holds no value for
                        // this field.
                        BooleanFieldItem booleanFieldItem = new BooleanFieldItem(field.getFieldId(), field.getDescription(), field.getName(), (Boolean) defVal, field.getIsRequired());
                        booleanFieldItem.setListener(check ->
                        {
                            // Each toggle sends the new Boolean under this field's id.
                            body.putCustomField(new OrderBody.CustomField(field.getFieldId(), check));
                        });
                        if (!isChange) booleanFieldItem.setEnabled(false);
                        return booleanFieldItem;
                    case "enum":
                        // An empty or missing stored value starts with nothing selected; any other
                        // value is preselected as text. The flag passed before isRequired is true
                        // unless the field is marked onlyDictionary. When the field has items,
                        // they become the choices.
                        StringHintFieldItem enumItem = new StringHintFieldItem(field.getFieldId(), null, field.getDescription(), (defVal == null || defVal.equals("")) ? null : new HintItem(null, (String) defVal), getChildFragmentManager(), (field.getOnlyDictionary() == null || !field.getOnlyDictionary()), field.getIsRequired());
                        if (field.getItems() != null)
                        {
                            ArrayList<HintItem> arrayList = new ArrayList<>();
                            for (String s : field.getItems())
                            {
                                arrayList.add(new HintItem(null, s));
                            }
                            enumItem.setItems(arrayList);
                        }
                        // A selection sends the chosen text and clearing sends "null", both stored
                        // under this fieldId.
                        enumItem.setOnItemSelectClickListener(item -> body.putCustomField(new OrderBody.CustomField(field.getFieldId(), item.getInputValue())));
                        enumItem.setOnClearClickListener(item -> body.putCustomField(new OrderBody.CustomField(field.getFieldId(), "null")));
                        if (!isChange) enumItem.setEnabled(false);
                        return enumItem;
                    case "multiple":
                        // Stored values, read as a list of strings, become the preselected
                        // entries, and field.getItems supplies the choices. Each change sends the
                        // whole current list of names, and clearing sends an empty list instead of
                        // "null".
                        StringHintFieldItem multipleItem = new StringHintFieldItem(field.getFieldId(), null, field.getDescription(), null, getChildFragmentManager(), (field.getOnlyDictionary() == null || !field.getOnlyDictionary()), field.getIsRequired());
                        ArrayList<HintItem> hintItems = new ArrayList<>();
                        if (defVal != null)
                            for (String s : (List<String>) defVal)
                            {
                                hintItems.add(new HintItem(null, s));
                            }
                        ArrayList<HintItem> textItems = new ArrayList<>();
                        for (String s : field.getItems())
                        {
                            textItems.add(new HintItem(null, s));
                        }
                        multipleItem.setItems(textItems);
                        multipleItem.setMultiple(true, hintItems);
                        multipleItem.setOnMultipleUpdateListener(items ->
                        {
                            List<String> stringList = new ArrayList<>();
                            for (HintItem item : items)
                                stringList.add(item.getName());
                            body.putCustomField(new OrderBody.CustomField(field.getFieldId(), stringList));
                        });
                        multipleItem.setOnClearClickListener(item -> body.putCustomField(new OrderBody.CustomField(field.getFieldId(), new ArrayList<String>())));
                        if (!isChange) multipleItem.setEnabled(false);
                        return multipleItem;
                    case "date":
                        // The stored value must look like yyyy-MM-ddThh:mm. It is read as local
                        // wall time and then shifted by the device zone's raw offset, which leaves
                        // out daylight saving, before the day is taken. In a zone three hours
                        // ahead, 22:30 becomes 01:30 of the next day, so the preset day moves
                        // forward by one.
                        DateFieldItem dateFieldItem = new DateFieldItem(field.getFieldId(), field.getName(), getChildFragmentManager(), field.getDescription(), field.getIsRequired());
                        Calendar c = new GregorianCalendar();
                        if(defVal!=null)
                        {
                            String[] res = ((String)defVal).split("T");
                            String[] date = res[0].split("-");
                            String[] time = res[1].split(":");
                            // The stored month counts from 1 and Calendar's from 0, hence the -1.
                            c.set(Integer.parseInt(date[0]),Integer.parseInt(date[1])-1,Integer.parseInt(date[2]),Integer.parseInt(time[0]),Integer.parseInt(time[1]));
                            c.add(Calendar.MILLISECOND, TimeZone.getDefault().getRawOffset());
                            dateFieldItem.setDefault(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                        }
                        // cal is created once, when the form is built. set(year, month, day)
                        // leaves the hour, minute, second and millisecond from that moment in
                        // place, so the millis sent carry that time of day.
                        Calendar cal = new GregorianCalendar();
                        dateFieldItem.setListener((year, month, day) ->
                        {
                            // A year of 0 marks a cleared date, and the string "null" is sent for
                            // it.
                            if (year == 0)
                            {
                                Log.d(TAG, "getSystemField:DATE " + field.getFieldId());
                                body.putCustomField(new OrderBody.CustomField(field.getFieldId(), "null"));
                            } else
                            {
                                cal.set(year, month, day);
                                body.putCustomField(new OrderBody.CustomField(field.getFieldId(), cal.getTimeInMillis()));
                            }
                        });
                        if (!isChange) dateFieldItem.setEnabled(false);
                        return dateFieldItem;
                    case "dateTime":
                        // Uses the same parse and raw-offset shift as the date case, but presets
                        // the hour and minute as well.
                        DateTimeFieldItem dateTimeFieldItem = new DateTimeFieldItem(field.getFieldId(), field.getName(), getChildFragmentManager(), field.getDescription(), field.getIsRequired());
                        Calendar calendar = new GregorianCalendar();
                        if(defVal!=null)
                        {
                            String[] res = ((String)defVal).split("T");
                            String[] date = res[0].split("-");
                            String[] time = res[1].split(":");
                            calendar.set(Integer.parseInt(date[0]),Integer.parseInt(date[1])-1,Integer.parseInt(date[2]),Integer.parseInt(time[0]),Integer.parseInt(time[1]));
                            calendar.add(Calendar.MILLISECOND, TimeZone.getDefault().getRawOffset());
                            dateTimeFieldItem.setDefault(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
                        }
                        // Created once, when the form is built. set with a minute fills every part
                        // except seconds and milliseconds, which keep their values from creation.
                        Calendar calendarAfter = new GregorianCalendar();
                        dateTimeFieldItem.setListener((year, month, day, hour, minute) ->
                        {
                            if (year == 0)
                            {
                                Log.d(TAG, "getSystemField:DATE asdasdasdasd " + field.getFieldId());
                                body.putCustomField(new OrderBody.CustomField(field.getFieldId(), "null"));
                            } else
                            {
                                calendarAfter.set(year, month, day, hour, minute);
                                body.putCustomField(new OrderBody.CustomField(field.getFieldId(), calendarAfter.getTimeInMillis()));
                            }
                        });
                        if (!isChange) dateTimeFieldItem.setEnabled(false);
                        return dateTimeFieldItem;
                    case "text":
                        StringFieldItem textFieldItem = new StringFieldItem(field.getFieldId(), field.getName(), (String) defVal, field.getDescription(), "Введите значение", field.getIsRequired());
                        // Works the same as the string case, but setTextArea makes it a multi-line
                        // input.
                        textFieldItem.setTextArea(true);
                        textFieldItem.setTextChangeListener(text ->
                        {
                            if (text == null || text.equals(""))
                            {
                                body.putCustomField(new OrderBody.CustomField(field.getFieldId(), "null"));
                            } else
                            {
                                body.putCustomField(new OrderBody.CustomField(field.getFieldId(), text));
                            }
                        });
                        if (!isChange) textFieldItem.setEnabled(false);
                        return textFieldItem;
                }
            }
        }
        else
        {
            // Named fields: each name maps to a fixed property of the order or its customer; an
            // unhandled name falls through to null.
            switch (field.getName())
            {
                case "name":
                    // The customer properties from here to contract are read-only and carry fixed
                    // labels.
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getName(), "Имя");
                case "phones":
                    return new StaticMultiFieldItem(orderInfoResponse.getData().getCounteragent().getPhones(), "Телефон");
                case "email":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getEmail(), "Email");
                case "telegram":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getIsSendTelegram() ? "Активен" : "Отсутствует", "Телеграмм");
                case "howKnow":
                    Log.d(TAG, "getSystemField:HOW_KNOW ");
                    // Starts with the name of the order's current source, or with nothing. A pick
                    // sends its id, and a null id is sent as "null".
                    HowKnowFieldItem howKnowFieldItem = new HowKnowFieldItem(orderInfoResponse.getData().getHowKnow() == null ? null : orderInfoResponse.getData().getHowKnow().getName());
                    howKnowFieldItem.setListener((id, name) -> body.setHowKnowId(id == null ? "null" : id));
                    if (!isChange) howKnowFieldItem.setEnabled(false);
                    return howKnowFieldItem;
                case "counteragentNode":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getNode(), "Комментарий");
                case "inn":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getInn(), "ИНН");
                case "address":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getAddress(), "Адрес");
                case "kpp":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getKpp(), "КПП");
                case "ogrn":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getOgrn(), "ОГРН");
                case "director":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getDirector(), "Директор");
                case "bankName":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getBankName(), "Наименование банка");
                case "bankCor":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getBankCor(), "Кор/счет");
                case "bankAccount":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getBankAccount(), "Рас/счет");
                case "bankSwift":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getBankSwift(), "SWIFT");
                case "bankBik":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getBankBik(), "БИК");
                case "serialNumber":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getSerialNumber(), "Серия/Номер");
                case "passportOffice":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getPassportOffice(), "Кем выдан");
                case "passportDate":
                    String date = orderInfoResponse.getData().getCounteragent().getPassportDate();
                    String res = null;
                    if (date != null)
                    {
                        // Both passport and birth dates need a T with hh:mm after it. The result
                        // reads day.month.year hour:minute, and a null date is shown as a null
                        // value.
                        res = date.split("T")[0].split("-")[2] + "." + date.split("T")[0].split("-")[1] + "." + date.split("T")[0].split("-")[0] + " " + date.split("T")[1].split(":")[0] + ":" + date.split("T")[1].split(":")[1];
                    }
                    return new StaticStringFieldItem(res, "Дата выдачи");
                case "passportCodeOffice":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getPassportCodeOffice(), "Код подразделения");
                case "birthplace":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getBirthplace(), "Место рождения");
                case "birthdate":
                    String dateTime = orderInfoResponse.getData().getCounteragent().getBirthdate();
                    String result = null;
                    if (dateTime != null)
                    {
                        result = dateTime.split("T")[0].split("-")[2] + "." + dateTime.split("T")[0].split("-")[1] + "." + dateTime.split("T")[0].split("-")[0] + " " + dateTime.split("T")[1].split(":")[0] + ":" + dateTime.split("T")[1].split(":")[1];
                    }
                    return new StaticStringFieldItem(result, "Дата рождения");
                case "contract":
                    return new StaticStringFieldItem(orderInfoResponse.getData().getCounteragent().getContract(), "Договор");
                case "sn":
                    // Serial number edits go to body.setSn, and cleared text is sent as "null".
                    StringFieldItem sn = new StringFieldItem(field.getFieldId(), field.getName(), orderInfoResponse.getData().getSn(), "Серийный номер/ IMEI", "Введите значение", field.getIsRequired());
                    sn.setTextChangeListener(text ->
                    {
                        body.setSn((text == null || text.equals("")) ? "null" : text);
                    });
                    if (!isChange) sn.setEnabled(false);
                    return sn;
                case "brand":
                    Log.d(TAG, "getSystemField:BRAND " + field.getOnlyDictionary());
                    // Only an empty brand string starts the field blank; any other value, null
                    // included, is wrapped in a HintItem. Each text change fetches up to 30
                    // matching brands from page 1 into the item's dialog.
                    StringHintFieldItem brandItem = new StringHintFieldItem(field.getFieldId(), field.getName(), field.getDescription(), ((orderInfoResponse.getData().getBrand() != null && (orderInfoResponse.getData().getBrand() == null || orderInfoResponse.getData().getBrand().equals(""))) ? null : new HintItem(null, orderInfoResponse.getData().getBrand())), getChildFragmentManager(), (field.getOnlyDictionary() == null || !field.getOnlyDictionary()), field.getIsRequired());
                    brandItem.setTextChangedListener(text ->
                    {
                        disposables.add(App.getRestController().getApi().getBrands(text, 1, 30)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(brandResponse ->
                                {
                                    List<TextItem> textItems = new ArrayList<>();
                                    for (BrandResponse.Datum datum : brandResponse.getData())
                                    {
                                        textItems.add(new TextItem(datum.getId(), datum.getOrigName()));
                                    }
                                    brandItem.getDialogFragment().updateHitList(textItems);
                                }, throwable ->
                                {
                                    showError("BRAND", throwable);
                                }));
                    });
                    brandItem.setDismissFirstCall(false);
                    brandItem.setOnItemSelectClickListener(item ->
                    {
                        // Selecting a brand stores both its id and name; clearing sends an empty
                        // name and the id "null".
                        body.setBrandId(item.getItemId());
                        body.setBrand(item.getInputValue());
                    });
                    brandItem.setOnClearClickListener(item ->
                    {
                        body.setBrand("");
                        body.setBrandId("null");
                    });
                    if (!isChange) brandItem.setEnabled(false);
                    return brandItem;
                case "model":
                    StringHintFieldItem modelItem = new StringHintFieldItem(field.getFieldId(), field.getName(), field.getDescription(), ((orderInfoResponse.getData().getModel() != null && (orderInfoResponse.getData().getModel() == null || orderInfoResponse.getData().getModel().equals(""))) ? null : new HintItem(null, orderInfoResponse.getData().getModel())), getChildFragmentManager(), (field.getOnlyDictionary() == null || !field.getOnlyDictionary()), field.getIsRequired());
                    modelItem.setTextChangedListener(text ->
                    {
                        // Model suggestions need brandId and typeDeviceId to be set in body. That
                        // happens only after a brand and an id-bearing device type are picked on
                        // this screen, so until then typing fetches nothing.
                        if (body.brandId == null || body.typeDeviceId == null) return;

                        disposables.add(App.getRestController().getApi().getModels(body.brandId, body.typeDeviceId, text, 1, 30)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(modelResponse ->
                                {
                                    List<TextItem> textItems = new ArrayList<>();
                                    for (ModelResponse.Datum datum : modelResponse.getData())
                                    {
                                        textItems.add(new TextItem(datum.getId(), datum.getOrigName()));
                                    }
                                    modelItem.getDialogFragment().updateHitList(textItems);
                                }, throwable ->
                                {
                                    showError("MODEL", throwable);
                                }));
                    });
                    modelItem.setDismissFirstCall(false);
                    // Only the model name is stored; the suggestion's id is not used.
                    modelItem.setOnItemSelectClickListener(item -> body.setModel(item.getInputValue()));
                    modelItem.setOnClearClickListener(item -> body.setModel(""));
                    if (!isChange) modelItem.setEnabled(false);
                    return modelItem;
                case "typeDevice":
                    StringHintFieldItem typeDeviceItem = new StringHintFieldItem(field.getFieldId(), field.getName(), field.getDescription(), ((orderInfoResponse.getData().getTypeDevice() != null && (orderInfoResponse.getData().getTypeDevice() == null || orderInfoResponse.getData().getTypeDevice().equals(""))) ? null : new HintItem(null, orderInfoResponse.getData().getTypeDevice())), getChildFragmentManager(), (field.getOnlyDictionary() == null || !field.getOnlyDictionary()), field.getIsRequired());
                    typeDeviceItem.setTextChangedListener(text ->
                            disposables.add(App.getRestController().getApi().getDeviceTypes(text, 1, 30)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(typeDeviceResponse ->
                                    {
                                        List<TextItem> textItems = new ArrayList<>();
                                        for (TypeDeviceResponse.Datum datum : typeDeviceResponse.getData())
                                        {
                                            textItems.add(new TextItem(datum.getId(), datum.getOrigName()));
                                        }
                                        typeDeviceItem.getDialogFragment().updateHitList(textItems);
                                    }, throwable ->
                                    {
                                        showError("TYPE_DEVICE", throwable);
                                    })));
                    typeDeviceItem.setDismissFirstCall(false);
                    typeDeviceItem.setOnItemSelectClickListener(item ->
                    {
                        // A server suggestion carries an id and sets typeDeviceId. Free text
                        // without an id sets typeDevice instead, and the other value is left
                        // unchanged either way.
                        if (item.getItemId() != null)
                            body.setTypeDeviceId(item.getItemId());
                        else
                            body.setTypeDevice(item.getInputValue());
                    });
                    typeDeviceItem.setOnClearClickListener(item ->
                    {
                        body.setTypeDevice("");
                        body.setTypeDeviceId("null");
                    });
                    if (!isChange) typeDeviceItem.setEnabled(false);
                    return typeDeviceItem;
                case "problem":
                    // Multi-value field. The order's current problems are preselected, each change
                    // sends the full list of names, and typing fetches up to 30 matches.
                    StringHintFieldItem problemItem = new StringHintFieldItem(field.getFieldId(), field.getName(), field.getDescription(), null, getChildFragmentManager(), (field.getOnlyDictionary() == null || !field.getOnlyDictionary()), field.getIsRequired());
                    problemItem.setDismissFirstCall(false);
                    ArrayList<HintItem> hintItems = new ArrayList<>();
                    if (orderInfoResponse.getData().getProblem() != null)
                        for (String s : orderInfoResponse.getData().getProblem())
                        {
                            hintItems.add(new HintItem(null, s));
                        }
                    problemItem.setMultiple(true, hintItems);
                    problemItem.setOnMultipleUpdateListener(items ->
                    {
                        List<String> stringList = new ArrayList<>();
                        for (HintItem item : items)
                            stringList.add(item.getName());
                        body.setProblem(stringList);
                    });
                    problemItem.setTextChangedListener(text ->
                            disposables.add(App.getRestController().getApi().getProblems(text, 1, 30)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(problemResponse ->
                                    {
                                        ArrayList<TextItem> items = new ArrayList<>();
                                        for (ProblemResponse.Datum datum : problemResponse.getData())
                                            items.add(new TextItem(datum.getId(), datum.getName()));
                                        problemItem.getDialogFragment().updateHitList(items);
                                    }, throwable ->
                                    {
                                        showError("PROBLEM", throwable);
                                    })));
                    if (!isChange) problemItem.setEnabled(false);
                    return problemItem;
                case "completeSet":
                    // Same pattern as problem. Stored entries are cast from Object to String, so
                    // each must be text.
                    StringHintFieldItem completeSetItem = new StringHintFieldItem(field.getFieldId(), field.getName(), field.getDescription(), null, getChildFragmentManager(), (field.getOnlyDictionary() == null || !field.getOnlyDictionary()), field.getIsRequired());
                    completeSetItem.setDismissFirstCall(false);
                    ArrayList<HintItem> completeItems = new ArrayList<>();
                    Log.d(TAG, "getSystemField:ERROR " + orderInfoResponse.getData().getCompleteSet());
                    if (orderInfoResponse.getData().getCompleteSet() != null)
                        for (Object s : orderInfoResponse.getData().getCompleteSet())
                        {
                            completeItems.add(new HintItem(null, (String) s));
                        }
                    completeSetItem.setMultiple(true, completeItems);
                    completeSetItem.setOnMultipleUpdateListener(items ->
                    {
                        List<String> stringList = new ArrayList<>();
                        for (HintItem item : items)
                            stringList.add(item.getName());
                        body.setCompleteSet(stringList);
                    });
                    completeSetItem.setTextChangedListener(text ->
                            disposables.add(App.getRestController().getApi().getCompleteSet(text, 1, 30)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(completeSetResponse ->
                                    {
                                        ArrayList<TextItem> items = new ArrayList<>();
                                        for (CompleteSetResponse.Datum datum : completeSetResponse.getData())
                                            items.add(new TextItem(datum.getId(), datum.getName()));
                                        completeSetItem.getDialogFragment().updateHitList(items);
                                    }, throwable ->
                                    {
                                        showError("COMPLETE_SET", throwable);
                                    })));
                    if (!isChange) completeSetItem.setEnabled(false);
                    return completeSetItem;
                case "appearance":
                    // Like completeSet, but the choices come from field.getItems and there is no
                    // server search while typing.
                    StringHintFieldItem appearanceItem = new StringHintFieldItem(field.getFieldId(), field.getName(), field.getDescription(), null, getChildFragmentManager(), (field.getOnlyDictionary() == null || !field.getOnlyDictionary()), field.getIsRequired());
                    appearanceItem.setDismissFirstCall(false);
                    ArrayList<HintItem> appearanceItems = new ArrayList<>();
                    if (orderInfoResponse.getData().getAppearance() != null)
                        for (Object s : orderInfoResponse.getData().getAppearance())
                        {
                            appearanceItems.add(new HintItem(null, (String) s));
                        }
                    if (field.getItems() != null)
                    {
                        ArrayList<HintItem> fieldItems = new ArrayList<>();
                        for (String s : field.getItems())
                            fieldItems.add(new HintItem(null, s));
                        appearanceItem.setItems(fieldItems);
                    }
                    appearanceItem.setMultiple(true, appearanceItems);
                    appearanceItem.setOnMultipleUpdateListener(items ->
                    {
                        List<String> stringList = new ArrayList<>();
                        for (HintItem item : items)
                            stringList.add(item.getName());
                        body.setAppearance(stringList);
                    });
                    if (!isChange) appearanceItem.setEnabled(false);
                    return appearanceItem;
                case "color":
                    // Single value chosen from the field's fixed items. A selection sends its text
                    // and clearing sends an empty string.
                    StringHintFieldItem colorItem = new StringHintFieldItem(field.getFieldId(), field.getName(), field.getDescription(), ((orderInfoResponse.getData().getColor() != null && (orderInfoResponse.getData().getColor() == null || orderInfoResponse.getData().getColor().equals(""))) ? null : new HintItem(null, orderInfoResponse.getData().getColor())), getChildFragmentManager(), (field.getOnlyDictionary() == null || !field.getOnlyDictionary()), field.getIsRequired());
                    ArrayList<HintItem> colors = new ArrayList<>();
                    if (field.getItems() != null)
                        for (String s : field.getItems())
                            colors.add(new HintItem(null, s));
                    colorItem.setItems(colors);
                    colorItem.setDismissFirstCall(false);
                    colorItem.setOnItemSelectClickListener(item -> body.setColor(item.getInputValue()));
                    colorItem.setOnClearClickListener(item -> body.setColor(""));
                    if (!isChange) colorItem.setEnabled(false);
                    return colorItem;
                // Image gallery for the order; adding and deleting each change both the image
                // store and the order's image list.
                case "images":
                    Log.d(TAG, "getSystemField:IMAGES " + orderInfoResponse.getData().getImages());
                    ImageFieldItem imageFieldItem = new ImageFieldItem(field.getFieldId(), field.getName(), field.getIsRequired());
                    List<ImageItem> imageItems = new ArrayList<>();
                    if (orderInfoResponse.getData().getImages() != null)
                        for (String s : orderInfoResponse.getData().getImages())
                        {
                            // Each stored name becomes an ImageItem tied to the saved user's id,
                            // with quotes stripped; its listener runs deleteImageItem for that
                            // item.
                            ImageItem imageItem = new ImageItem(s, sharedPrefManager.getUser().getSelectelId().replaceAll("\"", ""));
                            imageItem.setListener(item ->
                            {
                                Log.d(TAG, "getSystemField:IMAGES " + ((ImageItem) item).getImageUuid());
                                deleteImageItem(orderInfoResponse, imageFieldItem, item);
                            });
                            imageItems.add(imageItem);
                        }
                    imageFieldItem.setDefaultImages(imageItems);

                    ((OrderInfoActivity) getActivity()).setLoadImageListener((id, bitmap) ->
                    {
                        // Runs for each bitmap the activity delivers. Two PNGs are uploaded under
                        // one random UUID name: a preview scaled to at most 100 pixels a side and
                        // a full image scaled to at most 1000. Then editOrder is sent with
                        // name.png appended to the image list, and refresh runs on success. The
                        // edit does not wait for the uploads, so the three requests can finish in
                        // any order.
                        String name = UUID.randomUUID().toString();

                        RequestBody imageBodyPreview = RequestBody.create(MediaType.parse("application/octet-stream"), getByteArrayFromBitmap(bitmap, 100));
                        RequestBody imageBody = RequestBody.create(MediaType.parse("application/octet-stream"), getByteArrayFromBitmap(bitmap, 1000));
                        disposables.add(App.getRestController().getImageStoreApi().putImage(
                                imageToken,
                                sharedPrefManager.getUser().getSelectelId().replaceAll("\"", ""),
                                name,
                                "png",
                                imageBody)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(r ->
                                {
                                    Log.d(TAG, "getSystemField:IMAGES " + r);
                                }, throwable ->
                                {
                                    Log.d(TAG, "getSystemField:IMAGES throwable " + throwable);
                                }));

                        disposables.add(App.getRestController().getImageStoreApi().putPreviewImage(
                                imageToken,
                                sharedPrefManager.getUser().getSelectelId().replaceAll("\"", ""),
                                name,
                                "png",
                                imageBodyPreview)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(r ->
                                {
                                    Log.d(TAG, "getSystemField:IMAGES " + r);
                                }, throwable ->
                                {
                                    Log.d(TAG, "getSystemField:IMAGES throwable " + throwable);
                                }));
                        // The list comes from the response that built this form, so the new name
                        // is added to the images the order held at the last refresh.
                        List<String> items = (orderInfoResponse.getData().getImages() == null) ? new ArrayList<>():orderInfoResponse.getData().getImages();
                        items.add(name+".png");
                        body.setImages(items);
                        disposables.add(App.getRestController().getApi().editOrder(orderInfoResponse.getData().getId(), body)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(r ->
                                {
                                    Log.d(TAG, "getSystemField:IMAGES DELETE " + r);
                                    refresh();
                                }, throwable ->
                                {
                                    Log.d(TAG, "getSystemField:IMAGES DELETE throwable " + throwable);
                                }));
                    });
                    // Adding an image starts in the activity, which then delivers the bitmap to
                    // the load listener set above.
                    imageFieldItem.setListener(id -> ((OrderInfoActivity) getActivity()).onAddImageClick(id));
                    if (!isChange) imageFieldItem.setEnabled(false);
                    return imageFieldItem;
                case "prepayment":
                    // Rounded up to two decimals, or a fixed text when there is no prepayment.
                    return new StaticStringFieldItem((orderInfoResponse.getData().getPrepayment() != null ? BigDecimal.valueOf(orderInfoResponse.getData().getPrepayment()).setScale(2, BigDecimal.ROUND_CEILING).toString() : "Нет"), "Предоплата");
                case "orderNode":
                    Log.d(TAG, "getSystemField:ORDER_NODE " + orderInfoResponse.getData().getOrderNode());
                    StringFieldItem nodeItem = new StringFieldItem(field.getFieldId(), field.getName(), orderInfoResponse.getData().getOrderNode(), field.getDescription(), "Введите значение", field.getIsRequired());
                    nodeItem.setTextArea(true);
                    // Cleared note text is sent as an empty string, not "null".
                    nodeItem.setTextChangeListener(text ->
                            body.setOrderNode(text == null ? "" : text));
                    if (!isChange) nodeItem.setEnabled(false);
                    return nodeItem;
                case "master":
                    Log.d(TAG, "getSystemField:MASTER " + orderInfoResponse.getData().getMaster());
                    // The current master shows as surname and then name, along with its id. Typing
                    // searches the masters of the parent's shop, a selection sends the id, and
                    // clearing sends "null".
                    StringHintFieldItem masterItem = new StringHintFieldItem(field.getFieldId(), field.getName(), field.getDescription(), orderInfoResponse.getData().getMaster() != null ? new HintItem(orderInfoResponse.getData().getMaster().getId(), orderInfoResponse.getData().getMaster().getSurname() + " " + orderInfoResponse.getData().getMaster().getName()) : null, getChildFragmentManager(), (field.getOnlyDictionary() == null || !field.getOnlyDictionary()), field.getIsRequired());
                    masterItem.setTextChangedListener(text ->
                            disposables.add(App.getRestController().getApi().getMastersByShopId(((OrderInfoFragment) getParentFragment()).getShopId(), text)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(masterResponse ->
                                    {
                                        List<TextItem> textItems = new ArrayList<>();
                                        for (MasterResponse.Datum datum : masterResponse.getData())
                                        {
                                            textItems.add(new TextItem(datum.getId(), datum.getOrigName()));
                                        }
                                        masterItem.getDialogFragment().updateHitList(textItems);
                                    }, throwable ->
                                    {
                                        showError("Master", throwable);
                                    })));
                    masterItem.setDismissFirstCall(false);
                    masterItem.setOnItemSelectClickListener(item ->
                    {
                        body.setMasterId(item.getItemId());
                    });
                    masterItem.setOnClearClickListener(item ->
                    {
                        body.setMasterId("null");
                    });
                    if (!isChange) masterItem.setEnabled(false);
                    return masterItem;
                case "manager":
                    // Same as master, but the search covers the shop's managers and the result
                    // goes to managerId.
                    StringHintFieldItem managerItem = new StringHintFieldItem(field.getFieldId(), field.getName(), field.getDescription(), orderInfoResponse.getData().getManager() != null ? new HintItem(orderInfoResponse.getData().getManager().getId(), orderInfoResponse.getData().getManager().getSurname() + " " + orderInfoResponse.getData().getManager().getName()) : null, getChildFragmentManager(), (field.getOnlyDictionary() == null || !field.getOnlyDictionary()), field.getIsRequired());
                    managerItem.setTextChangedListener(text ->
                            disposables.add(App.getRestController().getApi().getManagersByShopId(((OrderInfoFragment) getParentFragment()).getShopId(), text)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(managerResponse ->
                                    {
                                        List<TextItem> textItems = new ArrayList<>();
                                        for (ManagerResponse.Datum datum : managerResponse.getData())
                                        {
                                            textItems.add(new TextItem(datum.getId(), datum.getOrigName()));
                                        }
                                        managerItem.getDialogFragment().updateHitList(textItems);
                                    }, throwable ->
                                    {
                                        showError("Manager", throwable);
                                    })));
                    managerItem.setDismissFirstCall(false);
                    managerItem.setOnItemSelectClickListener(item ->
                    {
                        body.setManagerId(item.getItemId());
                    });
                    managerItem.setOnClearClickListener(item -> body.setManagerId("null"));
                    if (!isChange) managerItem.setEnabled(false);
                    return managerItem;
                case "approximatePrice":
                    // The server may send the text "null", which is shown as an empty box. Cleared
                    // text goes back as "null".
                    String val = orderInfoResponse.getData().getApproximatePrice();
                    if(val == null || val.equals("null"))
                        val = "";
                    StringFieldItem approx = new StringFieldItem(field.getFieldId(), field.getName(), val, field.getDescription(), "Введите значение", field.getIsRequired());
                    approx.setTextChangeListener(text -> body.setApproximatePrice((text == null || text.equals(""))?"null":text));
                    if (!isChange) approx.setEnabled(false);
                    return approx;

                case "deadline":
                    Log.d(TAG, "getSystemField:DEADLINE "+orderInfoResponse.getData().getDeadline());
                    DateTimeFieldItem dateTimeFieldItem = new DateTimeFieldItem(field.getFieldId(), field.getName(), getChildFragmentManager(), field.getDescription(), field.getIsRequired());
                    Calendar calendar = new GregorianCalendar();
                    if(orderInfoResponse.getData().getDeadline()!=null)
                    {
                        String dateOther = orderInfoResponse.getData().getDeadline();
                        // Parsed like the date fields and shifted by the raw zone offset before
                        // the date and time are preset.
                        calendar.set(Integer.parseInt(dateOther.split("T")[0].split("-")[0]), Integer.parseInt(dateOther.split("T")[0].split("-")[1])-1, Integer.parseInt(dateOther.split("T")[0].split("-")[2]), Integer.parseInt(dateOther.split("T")[1].split(":")[0]), Integer.parseInt(dateOther.split("T")[1].split(":")[1]));
                        calendar.add(Calendar.MILLISECOND, TimeZone.getDefault().getRawOffset());
                        dateTimeFieldItem.setDefault(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
                    }
                    dateTimeFieldItem.setListener((year, month, day, hour, minute) ->
                    {
                        // A new calendar for each change, so seconds and milliseconds come from
                        // the moment of the change. A cleared value, year 0, sends -1 instead of
                        // "null".
                        Calendar cal1 = new GregorianCalendar();
                        if (year == 0)
                        {
                            body.setDeadline((long)-1);
                        } else
                        {
                            cal1.set(year, month, day, hour, minute);
                            body.setDeadline(cal1.getTimeInMillis());
                        }
                    });
                    if (!isChange) dateTimeFieldItem.setEnabled(false);
                    return dateTimeFieldItem;

                case "isUrgent":
                    // Starts from the order's isUrgent value; each toggle sends the new value
                    // through setUrgent.
                    BooleanFieldItem isUrgentItem = new BooleanFieldItem(field.getFieldId(), field.getDescription(), field.getName(), orderInfoResponse.getData().getIsUrgent(), field.getIsRequired());
                    isUrgentItem.setListener(check ->
                    {
                        body.setUrgent(check);
                    });
                    if (!isChange) isUrgentItem.setEnabled(false);
                    return isUrgentItem;
            }
        }
        // Reached for a counteragent field with no matching entry, or for any name or dataType not
        // handled above.
        return null;
    }

    /**
     * Removes one image. Its full and preview files are deleted from the image store, then
     * editOrder is sent with the order's image list minus this image. The item leaves the form
     * only when that edit succeeds. The three requests run independently, so the order can drop
     * the image even when a store delete fails.
     */
    private void deleteImageItem(OrderInfoResponse orderInfoResponse, ImageFieldItem imageFieldItem, Item item)
    {
        disposables.add(App.getRestController().getImageStoreApi().deleteImage(
                imageToken,
                sharedPrefManager.getUser().getSelectelId().replaceAll("\"", ""),
                ((ImageItem) item).getImageUuid(),
                ((ImageItem) item).getFormat())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(r ->
                {
                    Log.d(TAG, "getSystemField:IMAGES " + r);
                }, throwable ->
                {
                    Log.d(TAG, "getSystemField:IMAGES throwable " + throwable);
                }));
        disposables.add(App.getRestController().getImageStoreApi().deletePreviewImage(
                imageToken,
                sharedPrefManager.getUser().getSelectelId().replaceAll("\"", ""),
                ((ImageItem) item).getImageUuid(),
                ((ImageItem) item).getFormat())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(r ->
                {
                    Log.d(TAG, "getSystemField:IMAGES " + r);
                }, throwable ->
                {
                    Log.d(TAG, "getSystemField:IMAGES throwable " + throwable);
                }));
        List<String> images = new ArrayList<>();
        // Keeps every non-null name that differs from uuid.format; the list comes from the
        // response that built the form.
        if (orderInfoResponse.getData().getImages() != null)
            for (String uuid : orderInfoResponse.getData().getImages())
                if (uuid != null && !uuid.equals(((ImageItem) item).getImageUuid() + "." + ((ImageItem) item).getFormat()))
                    images.add(uuid);
        body.setImages(images);
        disposables.add(App.getRestController().getApi().editOrder(orderInfoResponse.getData().getId(), body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(r ->
                {
                    Log.d(TAG, "getSystemField:IMAGES DELETE " + r);
                    // Runs only after the server accepts the shorter list, so on failure the item
                    // stays visible.
                    imageFieldItem.deleteImageItem(item);
                }, throwable ->
                {
                    Log.d(TAG, "getSystemField:IMAGES DELETE throwable " + throwable);
                }));
    }

    /**
     * Shows a long toast with the caller's tag, the error text and one of two fixed messages. The
     * message depends on whether the interceptor's current token equals the saved access token
     * with quotes stripped. A null tag is shown as empty.
     */
    private void showError(String e, Throwable throwable)
    {
        Log.d(TAG, "showError: ");
        String res;
        if (App.getRestController().getInterceptor().getToken().equals(sharedPrefManager.getAccesstoken().replaceAll("\"", "")))
        {
            res = "Токены совпадают";
        } else
        {
            res = "Токены не совпадают!";
        }
        String err = "";
        if (e != null) err = e;
        Toast.makeText(getContext(), "Ошибка (" + res + ") (" + err + ") (" + throwable.toString() + ")", Toast.LENGTH_LONG).show();
    }

    /**
     * Saves the collected edits and closes the screen once the server answers.
     */
    @OnClick(R.id.btn_save_changes)
    void onSaveChangesClick()
    {
        Log.d(TAG, "CHECK_BODY: " + body.toString());
        saveChanges(true);
    }

    /**
     * Sends the whole body for the parent's order id. On success the activity receives the
     * returned order, the screen closes when close is true, and the form reloads. Failures are
     * only logged.
     */
    private void saveChanges(boolean close)
    {
        disposables.add(App.getRestController().getApi().editOrder(((OrderInfoFragment) getParentFragment()).getOrderId(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res ->
                {
                    Log.d(TAG, "CHECK_BODY: res " + res);
                    ((OrderInfoActivity) getActivity()).setOrderItem(res);
                    if (close) ((OrderInfoActivity) getActivity()).closeScreen();
                    refresh();
                }, throwable ->
                {
                    Log.d(TAG, "CHECK_BODY: throwable " + throwable);
                }));
    }

    /**
     * Scales the bitmap down when either side exceeds maxSizeOfBitmap, then encodes it as PNG
     * bytes.
     */
    private byte[] getByteArrayFromBitmap(Bitmap bitmap, int maxSizeOfBitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d(TAG, "getSmallByteArrayFromBitmap: " + width + " / " + height);
        if (width > maxSizeOfBitmap || height > maxSizeOfBitmap)
        {
            // k is the larger side divided by the limit, plus one, so both sides end up below the
            // limit. With a limit of 1000, 4000x3000 gives k = 5 and 800x600; with 100, k = 41
            // gives 97x73. A side exactly at the limit does not trigger scaling.
            int k = ((width > height) ? width / maxSizeOfBitmap : height / maxSizeOfBitmap) + 1;
            Log.d(TAG, "getSmallByteArrayFromBitmap: K " + k);
            width /= k;
            height /= k;
            Log.d(TAG, "getSmallByteArrayFromBitmap: " + width + " / " + height);
            // false turns off filtering, so the pixels are sampled without smoothing.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 0 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        return bos.toByteArray();
    }

    /**
     * Disposes every request this tab has started, finished or not, before the fragment itself is
     * destroyed.
     */
    @Override
    public void onDestroy()
    {
        // Pending requests are disposed so their callbacks don't touch the views or a missing
        // context after the tab is gone.
        for (Disposable disposable : disposables)
            disposable.dispose();
        super.onDestroy();
    }

}
