/*
 * Callback that receives the adapter position of a tapped row menu.
 */
package com.elviro.annetconsultation.adapter;

public interface OnMenuItemClickListener {
    void onMenuItemClick(int position);
}
