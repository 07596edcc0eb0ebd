/*
 * A small stand-in for the Groupie library (com.xwray.groupie), written for this project. It holds
 * only the members the app calls or overrides.
 */
package com.xwray.groupie;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One row of a GroupAdapter. Its layout id is also its view type; the adapter inflates that layout
 * and calls bind to fill it. An item is a group of one, so it can be passed wherever a Group is
 * taken.
 */
public abstract class Item implements Group {

    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final long id;

    public Item() {
        id = NEXT_ID.incrementAndGet();
    }

    /**
     * Id given to this instance at creation; no two items share one.
     */
    public long getId() {
        return id;
    }

    /**
     * Layout resource of the row; rows with the same layout share recycled views.
     */
    public abstract int getLayout();

    /**
     * Fills the inflated row view with this item's data.
     */
    public abstract void bind(@NonNull GroupieViewHolder viewHolder, int position);

    /**
     * Whether other stands for the same row as this item, so that an update moves or changes the row
     * instead of removing and inserting it. By default only the item itself (same id) matches.
     */
    public boolean isSameAs(@NonNull Item other) {
        return getLayout() == other.getLayout() && getId() == other.getId();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Item getItem(int position) {
        if (position != 0) throw new IndexOutOfBoundsException("Item has one row, asked for " + position);
        return this;
    }
}
