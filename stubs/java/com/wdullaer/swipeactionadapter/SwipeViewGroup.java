/*
 * Stand-in for com.wdullaer:swipeactionadapter's SwipeViewGroup (the library is not served on
 * Maven Central), written from this app's callers: the container of a list row that slides its
 * content sideways during a swipe and shows the background of that side beneath it.
 */
package com.wdullaer.swipeactionadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeViewGroup extends FrameLayout {
    private View.OnTouchListener swipeTouchListener;
    private View background;
    private int backgroundLayout;

    public SwipeViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A listener that sees the row's touches first; returning true consumes them. */
    public SwipeViewGroup setSwipeTouchListener(View.OnTouchListener listener) {
        swipeTouchListener = listener;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (swipeTouchListener != null && swipeTouchListener.onTouch(this, event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /** Slides the content by offset over the given background layout; an offset of 0 restores the row. */
    void showSwipe(float offset, int layoutId) {
        if (background != null && (offset == 0 || layoutId != backgroundLayout)) {
            removeView(background);
            background = null;
        }
        if (offset != 0 && background == null && layoutId != 0) {
            background = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            backgroundLayout = layoutId;
            addView(background, 0);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != background) {
                child.setTranslationX(offset);
            }
        }
    }
}
