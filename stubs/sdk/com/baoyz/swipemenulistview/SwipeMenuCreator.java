// Stand-in for com.baoyz.swipemenulistview (not served by Maven Central): builds the swipe menu of a
// row; called once for each new row, with the row's view type in the menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
