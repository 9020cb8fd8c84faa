/*
 * Callback that reports the position of a chosen group item.
 */
package com.elviro.annetconsultation.adapter;

public interface GroupItemClickListener {
    void onPositionSelected(int position);
}
