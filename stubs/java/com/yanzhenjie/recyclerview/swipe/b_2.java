// Stand-in for SwipeRecyclerView 1.0.x OnSwipeMenuItemClickListener under its obfuscated name (b_2):
// a(bridge, adapterPosition, menuPosition, direction) = onItemClick.
package com.yanzhenjie.recyclerview.swipe;

public interface b_2 extends OnSwipeMenuItemClickListener {
    void a(a_2 menuBridge, int adapterPosition, int menuPosition, int direction);

    @Override
    default void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        a((a_2) closeable, adapterPosition, menuPosition, direction);
    }
}
