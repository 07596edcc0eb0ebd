/*
 * Couples a Spinner with an optional RecyclerView so that values picked in the spinner appear as
 * removable cards. With a RecyclerView (multi-choice), the spinner's closed view always shows the
 * hint text. A pick is detected inside SpinnerAdapter.getView: the touch listener raises a flag,
 * and the next getView call adds that position's value to checkedObjects and a matching
 * CardContentItem to the Groupie adapter. onDelete removes a card and its value by the card's
 * adapter position, so checkedObjects and the card list must stay in the same order. Without a
 * RecyclerView (single-choice), getView simply shows the selected label.
 */
package garverel.android.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Item;

import java.util.ArrayList;
import java.util.List;

import garverel.android.R;
import garverel.android.ui.items.CardContentItem;

public class SpRvAdapter implements CardContentItem.OnDeleteClickListener {

    public static final String TAG = "SpRvAdapter";

    private AppCompatActivity context;
    private Spinner spinner;
    private RecyclerView recyclerView;
    private List<String> objects;
    private List<String> checkedObjects;
    private String hintMessage;
    private OnSelectClickListener onSelectClickListener;
    private OnDeleteItemListener onDeleteClickListener;
    private GroupAdapter rvAdapter;
    private SpinnerAdapter spinnerAdapter;
    /**
     * Set by any touch on the spinner and cleared only when a card is added. Picking a value that
     * is already checked therefore leaves it set for the next getView call.
     */
    private boolean touch = false;
    /**
     * True exactly when no RecyclerView was given; every card-related step is skipped in that
     * mode.
     */
    private boolean isSingle = false;
    private boolean isFirst = true;

    private SpRvAdapter(AppCompatActivity context, Spinner spinner, RecyclerView recyclerView, String hintMessag) {
        this.context = context;
        this.spinner = spinner;
        this.recyclerView = recyclerView;
        // Must be decided before init() runs, because init uses it to decide whether to build the
        // card adapter.
        if(this.recyclerView == null) isSingle = true;
        this.objects = new ArrayList<>();
        this.checkedObjects = new ArrayList<>();
        this.hintMessage = hintMessag;
        init();
    }

    /**
     * Passing a null RecyclerView here gives the same single-choice behaviour as
     * createSingleChoice.
     */
    public static SpRvAdapter createMultiChoice(Spinner spinner, RecyclerView recyclerView, AppCompatActivity context, String hintMessage) {
        return new SpRvAdapter(context, spinner, recyclerView, hintMessage);
    }

    public static SpRvAdapter createSingleChoice(Spinner spinner, AppCompatActivity context, String hintMessage) {
        return new SpRvAdapter(context, spinner, null, hintMessage);
    }

    public void setOnSelectClickListener(OnSelectClickListener callback) {
        this.onSelectClickListener = callback;
    }

    public void setOnDeleteClickListener(OnDeleteItemListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Returns the live list that also backs the spinner, so edits made by callers show after
     * notifyDataSetChanged.
     */
    public List<String> getObjects() {
        return objects;
    }

    public List<String> getCheckedObjects() {
        return checkedObjects;
    }

    public void updateList(List<String> addAllObjects, List<String> addAllChecket){
        this.objects.clear();
        this.objects.addAll(addAllObjects);
        // The spinner adapter holds a reference to objects, not a copy, so notifying it is enough
        // to redraw with the new contents.
        spinnerAdapter.notifyDataSetChanged();
        // Clears the visible cards and the picked values they show.
        if(!isSingle) rvAdapter.clear();
        checkedObjects.clear();
    }

    private void init() {

        if (!isSingle) {
            this.rvAdapter = createRvAdapter(recyclerView);
        }
        // objects is passed by reference so that updateList can change the options in place.
        spinnerAdapter = new SpinnerAdapter(context, R.layout.support_simple_spinner_dropdown_item, objects, context.getLayoutInflater());
        spinner.setAdapter(spinnerAdapter);

        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the spinner still handle the touch itself (opening its
                // dropdown); the listener only records that a touch happened.
                touch = true;
                return false;
            }
        });

        // Selection events are only logged here; picking a value takes effect in
        // SpinnerAdapter.getView instead.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected: ");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "onNothingSelected: ");
            }
        });

    }

    private GroupAdapter createRvAdapter(RecyclerView viewById) {
        GroupAdapter adapter = new GroupAdapter();
        // Row direction with wrapping lays the chosen cards out left to right, starting a new line
        // when a row is full.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        viewById.setLayoutManager(manager);
        viewById.setAdapter(adapter);
        return adapter;
    }


    @Override
    public void onDelete(Item item) {
        if (onDeleteClickListener != null) {
            // The position is read before the item is removed, while the card is still in the
            // adapter.
            onDeleteClickListener.onItemDelete(((CardContentItem) item).getContent(), rvAdapter.getAdapterPosition(item));
        }
        // Removes by index, which relies on checkedObjects matching the card order. For example,
        // with checked [A, B, C], deleting card B at position 1 removes "B".
        checkedObjects.remove(rvAdapter.getAdapterPosition(item));
        rvAdapter.remove(item);
    }


    //classes
    public class SpinnerAdapter extends ArrayAdapter<String> {

        private LayoutInflater inflater;

        public SpinnerAdapter(Context context, int resource, List<String> objects, LayoutInflater inflater) {
            super(context, resource, objects);
            this.inflater = inflater;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            @SuppressLint("ViewHolder") View view = inflater.inflate(R.layout.item_spinner_card_header, parent, false);
            TextView tv = view.findViewById(R.id.tv_header_component);
            if (isSingle) {
                tv.setText(objects.get(position));
            } else {
                // The contains check stops the same value from producing a second card. The touch
                // flag keeps a getView call that merely redraws the closed spinner from adding
                // anything.
                if (touch && !checkedObjects.contains(objects.get(position))) {
                    checkedObjects.add(objects.get(position));
                    Log.d(TAG, "SELECT: " + position);
                    // In multi-choice mode the closed spinner never shows the picked value; it
                    // always shows the hint, and the picks appear only as cards.
                    tv.setText(hintMessage);
                    rvAdapter.add(new CardContentItem(objects.get(position), SpRvAdapter.this));
                    touch = false;
                } else {
                    tv.setText(hintMessage);
                }

            }
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    //listeners
    private interface OnSelectClickListener {
        void onItemSelect(String value, int position);
    }

    private interface OnDeleteItemListener {
        void onItemDelete(String value, int position);
    }

}
