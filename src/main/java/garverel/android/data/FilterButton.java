/*
 * A button that carries a filter's id, display name and list of status ids, built from given
 * values, from an OrderFilter, or from layout XML.
 */
package garverel.android.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import java.util.ArrayList;

import garverel.android.utils.MyLog;

public class FilterButton extends AppCompatButton {

    private String filterId;
    private String name;
    private ArrayList<String> statusIds;

    public Context context;

    /**
     * Stores the values without calling setText, so the button shows no label until its text is
     * set elsewhere. statusIds keeps the caller's list reference.
     */
    public FilterButton(Context context,String name, String filterId, ArrayList<String> statusIds) {
        super(context);
        this.context = context;
        this.name = name;
        this.filterId = filterId;
        this.statusIds = statusIds;
    }

    public FilterButton(Context context, OrderFilter orderFilter) {
        super(context);
        this.context = context;
        try {
            this.setVisibility(View.VISIBLE);
            // Double quotes are stripped from the id and the name before the name becomes the
            // label. A null id or name throws and is logged, leaving every field after the failing
            // one unset, including the text.
            this.filterId = orderFilter.getFilterId().replaceAll("\"", "");
            this.name = orderFilter.getName().replaceAll("\"", "");
            this.setText(name);
            this.statusIds = orderFilter.getStatusIds();
        } catch (Exception ex) {
            MyLog.e("!Error - FilterButton: ", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Buttons inflated from a layout get no filter id, name or status ids; these stay null.
     */
    public FilterButton(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public FilterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getName() {
        return name;
    }

    public String getFilterId() {
        return filterId;
    }

    public ArrayList<String> getStatusIds() {
        return statusIds;
    }
}
