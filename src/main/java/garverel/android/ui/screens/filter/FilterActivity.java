/*
 * Builds an order filter screen: quick filter chips in a wrapping row, a checkable status list,
 * six single-choice selectors and one multi-choice selector, and a date range picker whose chosen
 * range is shown as text. Everything is wired and filled in onCreate from fixed values written in
 * code. Selections stay in the adapters and views, and the close button leaves the screen the same
 * way the back key does.
 */
package garverel.android.ui.screens.filter;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.xwray.groupie.GroupAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import garverel.android.R;
import garverel.android.ui.adapters.SpRvAdapter;
import garverel.android.ui.items.FastFilterItem;
import garverel.android.ui.items.FilterItemCheck;

import org.joda.time.DateTime;

public class FilterActivity extends AppCompatActivity{

    public static final String TAG = "FilterActivity///";

    private TextView tvDateFilter;
    /**
     * Starts at the current time and serves only as the initial year, month and day offered by the
     * range picker.
     */
    private Calendar calendarDateFilter;

    private SpRvAdapter typeDeviceFilterAdapter;
    private SpRvAdapter typeOrderFilterAdapter;
    private SpRvAdapter brandFilterAdapter;
    private SpRvAdapter managerFilterAdapter;
    private SpRvAdapter contractorFilterAdapter;
    private SpRvAdapter masterFilterAdapter;
    private SpRvAdapter issuingManagerFilterAdapter;
    private GroupAdapter statusFiltersAdapter;
    private GroupAdapter fastFilterAdapter;
    private Button btnCloseScreen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        // Passing true gives a wrapping flex row, so chips flow onto new lines when the width runs
        // out.
        fastFilterAdapter = createRvAdapter(findViewById(R.id.fast_filter_rv), true);

        btnCloseScreen = findViewById(R.id.btn_close_filter_screen);
        btnCloseScreen.setOnClickListener((view) -> {
            onBackPressed();
        });

        statusFiltersAdapter = createRvAdapter(findViewById(R.id.rv_status_filter), false);
        // Calls setChecked on the tapped row; the cast assumes this adapter holds only
        // FilterItemCheck rows, as filled further down.
        statusFiltersAdapter.setOnItemClickListener((item, view) -> {
            FilterItemCheck filterItemCheck = (FilterItemCheck)item;
            filterItemCheck.setChecked();
        });

        // Single-choice selectors take only the selector view, while createMultiChoice below also
        // gets a recycler list alongside it.
        typeDeviceFilterAdapter = SpRvAdapter.createSingleChoice(
                findViewById(R.id.s_device_type_filters),
                this,
                "Выберите тип устройства");

        typeOrderFilterAdapter = SpRvAdapter.createMultiChoice(
                findViewById(R.id.s_order_type_filters),
                findViewById(R.id.rv_order_type_filters),
                this,
                "Выберите тип заказа");

        issuingManagerFilterAdapter = SpRvAdapter.createSingleChoice(
                findViewById(R.id.s_manager_filters),
                this,
                "Выберите менеджера");

        brandFilterAdapter = SpRvAdapter.createSingleChoice(
                findViewById(R.id.s_brand_filters),
                this,
                "Выберите марку");

        managerFilterAdapter = SpRvAdapter.createSingleChoice(
                findViewById(R.id.s_manager_order_filters),
                this,
                "Выберите менеджера");

        contractorFilterAdapter = SpRvAdapter.createSingleChoice(
                findViewById(R.id.s_contractor_order_filters),
                this,
                "Выберите контрагента");

        masterFilterAdapter = SpRvAdapter.createSingleChoice(
                findViewById(R.id.s_master_order_filters),
                this,
                "Выберите мастера");

        LinearLayout btnCalendar = findViewById(R.id.ll_calendar_filter);
        tvDateFilter = findViewById(R.id.tv_date_filter);
        calendarDateFilter = new GregorianCalendar();
        // The current instant comes from Joda time in milliseconds and is copied into the Java
        // calendar that the picker reads.
        calendarDateFilter.setTimeInMillis(DateTime.now().getMillis());
        tvDateFilter.setText("Выберите дату");

        // picker months are zero-based, shown months are one-based
        btnCalendar.setOnClickListener((view) -> DatePickerDialog.newInstance((view1, yearStart, monthOfYearStart, dayOfMonthStart, yearEnd, monthOfYearEnd, dayOfMonthEnd) -> {
            // Both ends are formatted by getDate and joined by a dash; a start on day 5 with month
            // index 2 becomes 05.03 plus the year, followed by the end in the same form.
            tvDateFilter.setText(getDate(yearStart, monthOfYearStart + 1, dayOfMonthStart) + "-" + getDate(yearEnd, monthOfYearEnd + 1, dayOfMonthEnd));
        }, calendarDateFilter.get(Calendar.YEAR), calendarDateFilter.get(Calendar.MONTH), calendarDateFilter.get(Calendar.DAY_OF_MONTH)).show(getFragmentManager(), "asdas"));
        
        // Chips are created with an empty first argument and a title only.
        fastFilterAdapter.add(new FastFilterItem("", "В работе"));
        fastFilterAdapter.add(new FastFilterItem("", "Выданные"));
        fastFilterAdapter.add(new FastFilterItem("", "Новые"));

        // Every status row starts unchecked.
        statusFiltersAdapter.add(new FilterItemCheck("", "Новые", false));
        statusFiltersAdapter.add(new FilterItemCheck("", "На ремонте", false));
        statusFiltersAdapter.add(new FilterItemCheck("", "На согласовании", false));
        statusFiltersAdapter.add(new FilterItemCheck("", "Готов", false));
        statusFiltersAdapter.add(new FilterItemCheck("", "Выданные", false));



        List<String> items = new ArrayList<>();

        items.add("Телефон");
        items.add("Планшет");
        items.add("Телевизор");
        items.add("Наушники");

        // Each list is passed with null as the second argument, the same for all selectors.
        typeDeviceFilterAdapter.updateList(items, null);

        List<String> typeOrderItems = new ArrayList<>();

        typeOrderItems.add("Платный");
        typeOrderItems.add("Гарантийный");
        typeOrderItems.add("Выездной");

        typeOrderFilterAdapter.updateList(typeOrderItems, null);

        List<String> managerItems = new ArrayList<>();

        managerItems.add("Иванов Иван");
        managerItems.add("Степанов Степан");
        managerItems.add("Андреев Андрей");
        managerItems.add("Сергеев Сергей");

        issuingManagerFilterAdapter.updateList(managerItems, null);

        List<String> brandItems = new ArrayList<>();

        brandItems.add("Apple");
        brandItems.add("Samsung");
        brandItems.add("Huawei");
        brandItems.add("Xiaomi");

        brandFilterAdapter.updateList(brandItems, null);

        // The same managerItems list object is handed to three selectors: issuing manager, order
        // manager and master.
        managerFilterAdapter.updateList(managerItems, null);

        List<String> contractorItems = new ArrayList<>();

        contractorItems.add("DNS");
        contractorItems.add("Алексеев Алексей");
        contractorItems.add("Пётр Петров");
        contractorItems.add("AliExpress");

        contractorFilterAdapter.updateList(contractorItems, null);
        masterFilterAdapter.updateList(managerItems, null);
    }

    /**
     * Pads day and month to two digits and keeps the year as is, ordering them day, month, year
     * with dots; day 5, month 3 gives 05.03 then the year. Expects a one-based month, which the
     * picker callback supplies by adding 1.
     */
    private String getDate(int year, int month, int day) {
        String strMonthOfYear = month < 10 ? "0" + month : String.valueOf(month);
        String strDayOfMonth = day < 10 ? "0" + day : String.valueOf(day);
        return strDayOfMonth + "." + strMonthOfYear + "." + year;
    }

    /**
     * Attaches a new GroupAdapter to the given list, choosing a wrapping flexbox row when
     * isFlexible is true and a plain vertical list otherwise, and returns it so callers can add
     * items and click handlers.
     */
    private GroupAdapter createRvAdapter(RecyclerView rvFast, boolean isFlexible) {
        GroupAdapter adapter = new GroupAdapter();
        RecyclerView.LayoutManager layoutManager;

        if(isFlexible) {
            layoutManager = new FlexboxLayoutManager(this);
            ((FlexboxLayoutManager) layoutManager).setFlexDirection(FlexDirection.ROW);
            ((FlexboxLayoutManager) layoutManager).setFlexWrap(FlexWrap.WRAP);
        } else {
            layoutManager = new LinearLayoutManager(this);
        }

        rvFast.setLayoutManager(layoutManager);
        rvFast.setAdapter(adapter);
        return adapter;
    }
}
