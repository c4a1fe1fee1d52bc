/*
 * Stand-in for com.wdullaer:swipeactionadapter's SwipeActionAdapter (the library is not served on
 * Maven Central), written from this app's callers. It wraps a list's adapter and turns a
 * horizontal drag on a row into onSwipe for that row: a drag of a fifth of the list's width is a
 * normal swipe, one of half the width a far swipe. Taps and vertical scrolling stay with the list.
 */
package com.wdullaer.swipeactionadapter;

import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.EnumMap;
import java.util.Map;

public class SwipeActionAdapter extends BaseAdapter implements View.OnTouchListener {
    private static final float NORMAL_SWIPE_FRACTION = 0.2f;
    private static final float FAR_SWIPE_FRACTION = 0.5f;

    public interface SwipeActionListener {
        boolean hasActions(int position, SwipeDirection direction);

        boolean shouldDismiss(int position, SwipeDirection direction);

        void onSwipe(int[] position, SwipeDirection[] direction);
    }

    private final BaseAdapter adapter;
    private final Map<SwipeDirection, Integer> backgrounds = new EnumMap<>(SwipeDirection.class);
    private ListView listView;
    private SwipeActionListener swipeActionListener;
    private float downX, downY;
    private int downPosition = AdapterView.INVALID_POSITION;
    private boolean swiping;

    public SwipeActionAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public SwipeActionAdapter setListView(ListView listView) {
        this.listView = listView;
        listView.setOnTouchListener(this);
        return this;
    }

    public SwipeActionAdapter addBackground(SwipeDirection direction, int layoutId) {
        backgrounds.put(direction, layoutId);
        return this;
    }

    public SwipeActionAdapter setSwipeActionListener(SwipeActionListener listener) {
        swipeActionListener = listener;
        return this;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are returned unwrapped, unlike the library, which wraps each row in a
        // SwipeViewGroup, so a background is only shown when the app's row view already is one.
        return adapter.getView(position, convertView, parent);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && downPosition != AdapterView.INVALID_POSITION) {
                    if (Math.abs(dy) > slop && Math.abs(dy) >= Math.abs(dx)) {
                        downPosition = AdapterView.INVALID_POSITION;
                    } else if (Math.abs(dx) > slop) {
                        swiping = true;
                        // The list drops its tap and scroll tracking once the row is being swiped.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        listView.onTouchEvent(cancel);
                        cancel.recycle();
                        listView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (swiping) {
                    showSwipe(dx, direction(dx));
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                showSwipe(0, null);
                SwipeDirection direction = direction(dx);
                // shouldDismiss is never called here, so a swiped row is never removed, unlike the
                // library, which asks it and dismisses the row when it returns true.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && direction != null && swipeActionListener != null
                        && swipeActionListener.hasActions(downPosition, direction)) {
                    swipeActionListener.onSwipe(new int[]{downPosition}, new SwipeDirection[]{direction});
                }
                return true;
            default:
                return false;
        }
    }

    /** The direction a drag of dx pixels makes, or null when it is too short to act. */
    private SwipeDirection direction(float dx) {
        float distance = Math.abs(dx);
        int width = listView.getWidth();
        if (distance < width * NORMAL_SWIPE_FRACTION) {
            return null;
        }
        boolean far = distance >= width * FAR_SWIPE_FRACTION;
        if (dx < 0) {
            return far ? SwipeDirection.DIRECTION_FAR_LEFT : SwipeDirection.DIRECTION_NORMAL_LEFT;
        }
        return far ? SwipeDirection.DIRECTION_FAR_RIGHT : SwipeDirection.DIRECTION_NORMAL_RIGHT;
    }

    private void showSwipe(float offset, SwipeDirection direction) {
        View row = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
        Integer layoutId = direction == null ? null : backgrounds.get(direction);
        if (row instanceof SwipeViewGroup) {
            ((SwipeViewGroup) row).showSwipe(offset, layoutId == null ? 0 : layoutId);
        } else if (row != null) {
            row.setTranslationX(offset);
        }
    }
}
