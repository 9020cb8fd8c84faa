/*
 * Callback that receives the adapter position of a long-pressed row.
 */
package com.elviro.annetconsultation.adapter;

public interface OnItemLongClickListener {
    void onItemLongClick(int position);
}
