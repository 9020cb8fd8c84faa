/*
 * Callback the list adapters use to report a tapped row by its adapter position.
 */
package com.elviro.annetconsultation.adapter;

public interface OnItemClickListener {
    public abstract void onItemClick(int position);
}
