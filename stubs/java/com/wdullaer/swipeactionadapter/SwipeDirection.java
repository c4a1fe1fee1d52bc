/*
 * Stand-in for com.wdullaer:swipeactionadapter's SwipeDirection (the library is not served on
 * Maven Central), written from this app's callers.
 */
package com.wdullaer.swipeactionadapter;

public enum SwipeDirection {
    DIRECTION_FAR_LEFT, DIRECTION_NORMAL_LEFT, DIRECTION_NORMAL_RIGHT, DIRECTION_FAR_RIGHT;

    public boolean isLeft() {
        return this == DIRECTION_FAR_LEFT || this == DIRECTION_NORMAL_LEFT;
    }

    public boolean isRight() {
        return this == DIRECTION_FAR_RIGHT || this == DIRECTION_NORMAL_RIGHT;
    }
}
