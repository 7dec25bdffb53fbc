// Stand-in for SwipeListView (com.fortysevendeg.swipelistview), which no registry serves: a
// ListView whose items can be swiped sideways to reveal a back view. Each item's front view is
// the child with id "swipeFrontView" from the layout attributes (else the id named "front", else
// the whole row); the back view likewise ("swipeBackView" / "back"). Taps on the front or back
// view and the open/close steps of a swipe are reported to a BaseSwipeListViewListener.
package com.fortysevendeg.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SwipeListView extends ListView {

    // Swipe modes, as passed to setSwipeMode.
    private static final int MODE_NONE = 0;
    private static final int MODE_BOTH = 1;
    private static final int MODE_RIGHT = 2;
    private static final int MODE_LEFT = 3;
    // The only swipe action here: reveal the back view.
    private static final int ACTION_REVEAL = 0;
    /**
     * The animation time is fixed here, while the library lets it be changed with
     * setAnimationTime.
     */
    private static final long ANIMATION_MS = 200;

    private final int frontViewId;
    private final int backViewId;
    private final int touchSlop;

    private int swipeMode = MODE_BOTH;
    private float offsetLeft;
    /**
     * Long press opening is off until this setter is called, while the library turns it on by
     * default.
     */
    private boolean openOnLongPress;
    private BaseSwipeListViewListener listener;

    // Opened items: list position -> opened to the right.
    private final Map<Integer, Boolean> opened = new HashMap<>();
    private final Map<Integer, ValueAnimator> animators = new HashMap<>();

    // Current gesture.
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean moved;
    private boolean longPressed;
    private boolean swiping;
    private int swipingPosition = INVALID_POSITION;
    private boolean swipeOpening; // true: opening a closed item; false: closing an opened one
    private boolean swipeRight;   // side the item opens (or was opened) to
    private float swipeStartTranslation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (downPosition == INVALID_POSITION) return;
            longPressed = true;
            cancelListTouch();
            if (opened.containsKey(downPosition)) {
                closeAnimate(downPosition);
            } else {
                boolean right = swipeMode == MODE_RIGHT;
                notifyStartOpen(downPosition, right);
                openAnimate(downPosition, right);
            }
        }
    };

    private ListAdapter observedAdapter;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            listChanged();
        }

        @Override
        public void onInvalidated() {
            listChanged();
        }
    };

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        frontViewId = viewId(context, attrs, "swipeFrontView", "front");
        backViewId = viewId(context, attrs, "swipeBackView", "back");
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    /** 0: no swiping, 1: both ways, 2: to the right only, 3: to the left only. */
    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    /** Whether a long press opens (or closes) the item. */
    public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
        this.openOnLongPress = openOnLongPress;
    }

    /** Part of the row width the front view still covers when opened to the left. */
    public void setSwipeOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
        invalidate();
    }

    public int getOffsetLeft() {
        return (int) offsetLeft;
    }

    public void setOffsetLeft(int offsetLeft) {
        setSwipeOffsetLeft(offsetLeft);
    }

    /** Closes every opened item. */
    public void closeOpenedItems() {
        for (Integer position : new ArrayList<>(opened.keySet())) {
            closeAnimate(position);
        }
    }

    /** Closes the item at this list position if it is open, animating its front view back. */
    public void closeAnimate(final int position) {
        final Boolean right = opened.get(position);
        if (right == null) return;
        if (listener != null) listener.onStartClose(position, right);
        animateFront(position, 0f, new Runnable() {
            @Override
            public void run() {
                opened.remove(position);
                if (listener != null) listener.onClosed(position, right);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) observedAdapter.unregisterDataSetObserver(dataObserver);
        super.setAdapter(adapter);
        observedAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(dataObserver);
        listChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(longPress);
        super.onDetachedFromWindow();
    }

    // ---- touch handling ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                longPressed = false;
                swiping = false;
                downPosition = isEnabled() ? pointToPosition((int) x, (int) y) : INVALID_POSITION;
                if (downPosition != INVALID_POSITION && openOnLongPress && swipeMode != MODE_NONE) {
                    handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if (downPosition == INVALID_POSITION) break;
                float dx = x - downX;
                float dy = y - downY;
                if (!swiping && !moved && !longPressed) {
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                            && canSwipe(downPosition, dx > 0)) {
                        handler.removeCallbacks(longPress);
                        startSwipe(downPosition, dx > 0);
                        cancelListTouch();
                        ViewParent parent = getParent();
                        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                    } else if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        moved = true;
                        handler.removeCallbacks(longPress);
                    }
                }
                if (swiping) {
                    dragTo(dx);
                    return true;
                }
                if (longPressed) return true;
                break;
            }
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPress);
                if (swiping) {
                    swiping = false;
                    endSwipe(x - downX);
                    return true;
                }
                if (longPressed) return true;
                if (!moved && downPosition != INVALID_POSITION
                        && pointToPosition((int) x, (int) y) == downPosition) {
                    tap(downPosition, x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                if (swiping) {
                    swiping = false;
                    endSwipe(0f);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canSwipe(int position, boolean right) {
        Boolean openedRight = opened.get(position);
        if (openedRight != null) return openedRight != right; // only back towards closed
        switch (swipeMode) {
            case MODE_BOTH:
                return true;
            case MODE_RIGHT:
                return right;
            case MODE_LEFT:
                return !right;
            default:
                return false;
        }
    }

    private void startSwipe(int position, boolean right) {
        swiping = true;
        swipingPosition = position;
        ValueAnimator running = animators.remove(position);
        if (running != null) running.cancel();
        View front = frontViewAt(position);
        swipeStartTranslation = front != null ? front.getTranslationX() : 0f;
        Boolean openedRight = opened.get(position);
        if (openedRight == null) {
            swipeOpening = true;
            swipeRight = right;
            notifyStartOpen(position, right);
        } else {
            swipeOpening = false;
            swipeRight = openedRight;
            if (listener != null) listener.onStartClose(position, openedRight);
        }
    }

    private void dragTo(float dx) {
        float t = swipeStartTranslation + dx;
        float width = getWidth();
        t = swipeRight ? Math.max(0f, Math.min(width, t)) : Math.min(0f, Math.max(-width, t));
        View front = frontViewAt(swipingPosition);
        if (front != null) front.setTranslationX(t);
        if (listener != null) listener.onMove(swipingPosition, t);
    }

    /** A swipe farther than a quarter of the width completes; a shorter one goes back. */
    private void endSwipe(float dx) {
        final int position = swipingPosition;
        final boolean right = swipeRight;
        swipingPosition = INVALID_POSITION;
        // Only the distance dragged decides here, while the library also completes a fast fling
        // that is shorter than its distance limit.
        boolean complete = Math.abs(dx) > getWidth() / 4f;
        if (swipeOpening) {
            if (complete) {
                openAnimate(position, right);
            } else {
                animateFront(position, 0f, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onClosed(position, right);
                    }
                });
            }
        } else {
            if (complete) {
                animateFront(position, 0f, new Runnable() {
                    @Override
                    public void run() {
                        opened.remove(position);
                        if (listener != null) listener.onClosed(position, right);
                    }
                });
            } else {
                animateFront(position, openTarget(right), null);
            }
        }
    }

    private void openAnimate(final int position, final boolean right) {
        animateFront(position, openTarget(right), new Runnable() {
            @Override
            public void run() {
                opened.put(position, right);
                if (listener != null) listener.onOpened(position, right);
            }
        });
    }

    private void notifyStartOpen(int position, boolean right) {
        if (listener != null) listener.onStartOpen(position, ACTION_REVEAL, right);
    }

    private void tap(int position, float x, float y) {
        if (listener == null) return;
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child == null) return;
        View front = findIn(child, frontViewId);
        View back = findIn(child, backViewId);
        boolean onFront = front == null || hits(front, x, y);
        if (!onFront && back != null && hits(back, x, y)) {
            listener.onClickBackView(position);
        } else {
            listener.onClickFrontView(position);
        }
    }

    private boolean hits(View view, float x, float y) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        offsetDescendantRectToMyCoords(view, rect);
        rect.offset((int) view.getTranslationX(), 0);
        return rect.contains((int) x, (int) y);
    }

    /** Sends a cancel to the list so a swipe or long press is not also taken as a click. */
    private void cancelListTouch() {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    // ---- front view positions ----

    private float openTarget(boolean right) {
        int width = getWidth();
        // Opening to the right slides the front view a full width here, while the library stops
        // short of the full width, leaving the right offset set with setOffsetRight showing.
        return right ? width : -(width - offsetLeft);
    }

    private void animateFront(final int position, float target, final Runnable onEnd) {
        ValueAnimator running = animators.remove(position);
        if (running != null) running.cancel();
        final View front = frontViewAt(position);
        if (front == null || front.getTranslationX() == target) {
            if (front != null && listener != null) listener.onMove(position, target);
            if (onEnd != null) onEnd.run();
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(front.getTranslationX(), target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (Float) animation.getAnimatedValue();
                front.setTranslationX(x);
                if (listener != null) listener.onMove(position, x);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animators.get(position) == animator) animators.remove(position);
                if (!cancelled && onEnd != null) onEnd.run();
            }
        });
        animators.put(position, animator);
        animator.start();
    }

    /** Puts each visible front view where its item's state says (rows are recycled). */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if ((swiping && position == swipingPosition) || animators.containsKey(position)) continue;
            View front = frontOf(getChildAt(i));
            Boolean right = opened.get(position);
            float t = right == null ? 0f : openTarget(right);
            if (front.getTranslationX() != t) front.setTranslationX(t);
        }
        super.dispatchDraw(canvas);
    }

    private View frontViewAt(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        return child == null ? null : frontOf(child);
    }

    private View frontOf(View row) {
        View front = findIn(row, frontViewId);
        return front != null ? front : row;
    }

    private static View findIn(View row, int id) {
        return id == 0 ? null : row.findViewById(id);
    }

    private void listChanged() {
        for (ValueAnimator animator : new ArrayList<>(animators.values())) animator.cancel();
        animators.clear();
        opened.clear();
        swiping = false;
        swipingPosition = INVALID_POSITION;
        invalidate();
        if (listener != null) listener.onListChanged();
    }

    /** The id named by the layout attribute, else the app's id resource of the fallback name. */
    private static int viewId(Context context, AttributeSet attrs, String attrName, String fallbackName) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (attrName.equals(attrs.getAttributeName(i))) {
                    int id = attrs.getAttributeResourceValue(i, 0);
                    if (id != 0) return id;
                }
            }
        }
        return context.getResources().getIdentifier(fallbackName, "id", context.getPackageName());
    }
}
