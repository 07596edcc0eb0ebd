/*
 * Binds a list of strings to a Spinner and reports each selection to an optional listener. The
 * constructor attaches the adapter to the spinner and installs the selection callback at once.
 * Because the callback reads the listener field each time it fires, setListener can be called at
 * any point afterwards. The closed spinner shows the chosen label in a card-header layout, while
 * dropdown rows use the support dropdown layout.
 */
package garverel.android.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import garverel.android.R;

public class SingleChoiceSpinnerAdapter extends ArrayAdapter<String> {

    private List<String> objects;
    private Spinner spinner;
    private OnItemSelectListener listener;
    private LayoutInflater inflater;

    public SingleChoiceSpinnerAdapter(Context context, List<String> objects, Spinner spinner, LayoutInflater inflater) {
        super(context, R.layout.support_simple_spinner_dropdown_item, objects);
        this.spinner = spinner;
        this.objects = objects;
        this.inflater = inflater;
        // init runs inside the constructor, so the spinner passed in must be non-null or
        // construction fails.
        init();
    }

    private void init() {
        spinner.setAdapter(this);
        setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections that arrive before setListener is called are dropped silently, not
                // queued.
                if (listener != null) {
                    // Reads from the same list handed to ArrayAdapter, so the position the spinner
                    // reports maps directly to the value passed on.
                    listener.onItemSelect(position, objects.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, which the lint
        // suppression acknowledges.
        @SuppressLint("ViewHolder") View view = inflater.inflate(R.layout.item_spinner_card_header, parent, false);
        TextView tv = view.findViewById(R.id.tv_header_component);
        tv.setText(objects.get(position));
        return view;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position, String value);
    }
}
