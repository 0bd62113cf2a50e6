package com.a602.game602sdk.interf;

/**
 * A finger went down on the layout; x and y are raw screen coordinates.
 */
public interface OnCustomLayoutActionTouchListener {
    void touchDown(float x, float y);
}
