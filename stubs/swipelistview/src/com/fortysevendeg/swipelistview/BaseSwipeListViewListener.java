// Stand-in for SwipeListView (com.fortysevendeg.swipelistview), which no registry serves: the
// callbacks a SwipeListView reports swipes and clicks to; all do nothing until overridden.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

    /** A swipe on a closed item started; right tells its direction; action is the swipe action. */
    public void onStartOpen(int position, int action, boolean right) {
    }

    /** A swipe on an opened item, back towards closed, started. */
    public void onStartClose(int position, boolean right) {
    }

    /** The item is now open, to the right or to the left. */
    public void onOpened(int position, boolean toRight) {
    }

    /** The item is now closed; fromRight tells the side it was opened (or being opened) to. */
    public void onClosed(int position, boolean fromRight) {
    }

    /** The item's front view is now shifted horizontally by x pixels. */
    public void onMove(int position, float x) {
    }

    public void onClickFrontView(int position) {
    }

    public void onClickBackView(int position) {
    }

    /** The adapter's data changed; all items were closed. */
    public void onListChanged() {
    }

    /** Items were dismissed (never reported here: this list only reveals back views). */
    public void onDismiss(int[] reverseSortedPositions) {
    }
}
