// Stand-in for SwipeRecyclerView 1.0.x Closeable under its obfuscated name (a_2): b() = smoothCloseMenu.
package com.yanzhenjie.recyclerview.swipe;

public interface a_2 extends Closeable {
    default void b() {
        smoothCloseMenu();
    }
}
