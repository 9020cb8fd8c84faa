// Stand-in for SwipeRecyclerView 1.0.x OnSwipeMenuItemClickListener: a tap on a swipe menu item.
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
