/*
 * A small stand-in for the Groupie library (com.xwray.groupie), written for this project. It holds
 * only the members the app calls or overrides.
 */
package com.xwray.groupie;

/**
 * Something a GroupAdapter can hold: a run of one or more items shown one after another.
 */
public interface Group {

    /**
     * Number of rows this group puts into the list.
     */
    int getItemCount();

    /**
     * The row at the given position inside this group, from 0 to getItemCount() - 1.
     */
    Item getItem(int position);
}
