// Stand-in for SwipeRecyclerView 1.0.x SwipeMenuCreator: fills the left/right menus of an item.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
