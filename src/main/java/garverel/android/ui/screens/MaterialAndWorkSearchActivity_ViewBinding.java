/*
 * Binds the search screen's views onto fields of the activity, routes clicks to its handler
 * methods, and later undoes that binding. The constructor looks up each required view in the
 * source view, casts it to the field's type and assigns it. Five of those views also get a click
 * listener that calls a method on the target. Each clicked view is kept in its own field so unbind
 * can detach its listener later. unbind may run only once: it clears the target reference first,
 * so a second call throws.
 */
package garverel.android.ui.screens;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import garverel.android.R;

public class MaterialAndWorkSearchActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a second unbind call is detected.
     */
    private MaterialAndWorkSearchActivity target;

    /**
     * These five fields hold only the views given click listeners, so unbind can still reach them
     * after the target's fields are cleared.
     */
    private View view7f0a0069;
    private View view7f0a0084;
    private View view7f0a0072;
    private View view7f0a02cf;
    private View view7f0a02ea;

    public MaterialAndWorkSearchActivity_ViewBinding(MaterialAndWorkSearchActivity target) {
        // Uses the window's decor view as the root, so each id may sit anywhere in the activity's
        // view hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    public MaterialAndWorkSearchActivity_ViewBinding(final MaterialAndWorkSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is missing or the view has a different type;
        // the quoted text names the field in that error.
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.rvWorksAndMaterials = Utils.findRequiredViewAsType(source, R.id.rv_works_and_materials, "field 'rvWorksAndMaterials'", RecyclerView.class);
        target.btnGoOrderInfoTwo = Utils.findRequiredViewAsType(source, R.id.btn_go_order_info_two, "field 'btnGoOrderInfoTwo'", TextView.class);
        // The view is fetched once and then cast, so the same instance serves both the field and
        // the click listener.
        view = Utils.findRequiredView(source, R.id.btn_close_work_search, "field 'btnCloseWorkSearch' and method 'onCloseBtnClick'");
        target.btnCloseWorkSearch = Utils.castView(view, R.id.btn_close_work_search, "field 'btnCloseWorkSearch'", Button.class);
        view7f0a0069 = view;
        // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double
        // tap calls onCloseBtnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sort, "field 'btnSort' and method 'onBtnSortClick'");
        target.btnSort = Utils.castView(view, R.id.btn_sort, "field 'btnSort'", Button.class);
        view7f0a0084 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnSortClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_filters, "field 'btnFilters' and method 'onBtnFilterClick'");
        target.btnFilters = Utils.castView(view, R.id.btn_filters, "field 'btnFilters'", Button.class);
        view7f0a0072 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnFilterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_material_price, "field 'tvMaterialPrice' and method 'onMaterialPriceClick'");
        target.tvMaterialPrice = Utils.castView(view, R.id.tv_material_price, "field 'tvMaterialPrice'", TextView.class);
        view7f0a02cf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMaterialPriceClick();
            }
        });
        target.llMaterialPrice = Utils.findRequiredViewAsType(source, R.id.ll_material_price, "field 'llMaterialPrice'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_work_price, "field 'tvWorkPrice' and method 'onWorkPriceClick'");
        target.tvWorkPrice = Utils.castView(view, R.id.tv_work_price, "field 'tvWorkPrice'", TextView.class);
        view7f0a02ea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWorkPriceClick();
            }
        });
        target.llWorkPrice = Utils.findRequiredViewAsType(source, R.id.ll_work_price, "field 'llWorkPrice'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MaterialAndWorkSearchActivity target = this.target;
        // Reading and then nulling this.target makes a second call fail here, before any fields
        // are touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;
        target.rvWorksAndMaterials = null;
        target.btnGoOrderInfoTwo = null;
        target.btnCloseWorkSearch = null;
        target.btnSort = null;
        target.btnFilters = null;
        target.tvMaterialPrice = null;
        target.llMaterialPrice = null;
        target.tvWorkPrice = null;
        target.llWorkPrice = null;

        // Removing the listeners stops these views from holding the anonymous listeners, which
        // capture the target activity.
        view7f0a0069.setOnClickListener(null);
        view7f0a0069 = null;
        view7f0a0084.setOnClickListener(null);
        view7f0a0084 = null;
        view7f0a0072.setOnClickListener(null);
        view7f0a0072 = null;
        view7f0a02cf.setOnClickListener(null);
        view7f0a02cf = null;
        view7f0a02ea.setOnClickListener(null);
        view7f0a02ea = null;
    }
}
