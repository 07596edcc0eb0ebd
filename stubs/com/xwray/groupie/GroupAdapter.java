/*
 * A small stand-in for the Groupie library (com.xwray.groupie), written for this project. It holds
 * only the members the app calls or overrides.
 */
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of groups. The rows are the groups' items one after another;
 * each row's view type is its item's layout id, and binding a row calls the item's bind.
 */
public class GroupAdapter<VH extends GroupieViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Told which item was tapped and on which row view.
     */
    public interface OnItemClickListener {
        void onItemClick(@NonNull Item item, @NonNull View view);
    }

    private final List<Group> groups = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Taps on rows bound from now on go to the listener. An item that sets its own click listener
     * on the row view in bind replaces this one for that row.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void add(@NonNull Group group) {
        int start = getItemCount();
        groups.add(group);
        notifyItemRangeInserted(start, group.getItemCount());
    }

    /**
     * Inserts the group before the group now at the given group index.
     */
    public void add(int position, @NonNull Group group) {
        int start = rowsBefore(position);
        groups.add(position, group);
        notifyItemRangeInserted(start, group.getItemCount());
    }

    public void addAll(@NonNull Collection<? extends Group> groups) {
        int start = getItemCount();
        int count = 0;
        for (Group group : groups) {
            count += group.getItemCount();
        }
        this.groups.addAll(groups);
        notifyItemRangeInserted(start, count);
    }

    /**
     * Removes the group if the adapter holds it; otherwise does nothing.
     */
    public void remove(@NonNull Group group) {
        int index = groups.indexOf(group);
        if (index < 0) return;
        int start = rowsBefore(index);
        groups.remove(index);
        notifyItemRangeRemoved(start, group.getItemCount());
    }

    public void clear() {
        int count = getItemCount();
        groups.clear();
        notifyItemRangeRemoved(0, count);
    }

    /**
     * Replaces the contents with newGroups. Rows are matched old to new with Item.isSameAs, so the
     * list sees moves, changes, insertions and removals rather than a full reset; a matched row is
     * rebound unless the new item equals the old one.
     */
    public void update(@NonNull Collection<? extends Group> newGroups) {
        final List<Item> oldItems = flatten(groups);
        final List<Item> newItems = flatten(newGroups);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return oldItems.get(oldPosition).isSameAs(newItems.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return oldItems.get(oldPosition).equals(newItems.get(newPosition));
            }
        });
        groups.clear();
        groups.addAll(newGroups);
        diff.dispatchUpdatesTo(this);
    }

    /**
     * Same as update. The real library computes the difference off the main thread; this one does
     * it at once, so the new contents are in place when the call returns.
     */
    public void updateAsync(@NonNull List<? extends Group> newGroups) {
        update(newGroups);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public Group getGroup(int position) {
        return groups.get(position);
    }

    /**
     * The item shown at the given row.
     */
    public Item getItem(int position) {
        int rest = position;
        for (Group group : groups) {
            if (rest < group.getItemCount()) return group.getItem(rest);
            rest -= group.getItemCount();
        }
        throw new IndexOutOfBoundsException("No row " + position + " among " + getItemCount());
    }

    /**
     * Row of the given item, or -1 if the adapter does not hold it.
     */
    public int getAdapterPosition(@NonNull Item item) {
        int row = 0;
        for (Group group : groups) {
            for (int i = 0; i < group.getItemCount(); i++, row++) {
                if (group.getItem(i) == item) return row;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return rowsBefore(groups.size());
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getLayout();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return (VH) new GroupieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Item item = getItem(position);
        if (onItemClickListener != null) {
            // Set before bind, so an item's own listener on the row view wins.
            holder.itemView.setOnClickListener(view -> {
                int row = holder.getAdapterPosition();
                if (row != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(getItem(row), view);
                }
            });
        }
        item.bind(holder, position);
    }

    /**
     * Number of rows in the groups before the given group index.
     */
    private int rowsBefore(int groupIndex) {
        int count = 0;
        for (int i = 0; i < groupIndex; i++) {
            count += groups.get(i).getItemCount();
        }
        return count;
    }

    private static List<Item> flatten(Collection<? extends Group> groups) {
        List<Item> items = new ArrayList<>();
        for (Group group : groups) {
            for (int i = 0; i < group.getItemCount(); i++) {
                items.add(group.getItem(i));
            }
        }
        return items;
    }
}
