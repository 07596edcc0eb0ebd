/*
 * A small stand-in for the Groupie library (com.xwray.groupie), written for this project. It holds
 * only the members the app calls or overrides.
 */
package com.xwray.groupie;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one row view; items reach their views through itemView.
 */
public class GroupieViewHolder extends RecyclerView.ViewHolder {

    public GroupieViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
