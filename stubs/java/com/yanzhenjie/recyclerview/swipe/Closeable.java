// Stand-in for SwipeRecyclerView 1.0.x (yanzhenjie) Closeable: closes the open swipe menu.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
