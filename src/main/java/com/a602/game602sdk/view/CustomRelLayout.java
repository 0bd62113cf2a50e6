package com.a602.game602sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.a602.game602sdk.interf.OnCustomLayoutActionTouchListener;

/**
 * RelativeLayout that reports every finger-down (raw screen coordinates) to its listener
 * before the touch is dispatched as usual; it never consumes the event itself.
 */
public class CustomRelLayout extends RelativeLayout {

    private OnCustomLayoutActionTouchListener onCustomLayoutActionTouchListener;

    public CustomRelLayout(Context context) {
        super(context);
    }

    public CustomRelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomLayoutActionTouchListener(OnCustomLayoutActionTouchListener listener) {
        this.onCustomLayoutActionTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onCustomLayoutActionTouchListener != null) {
            onCustomLayoutActionTouchListener.touchDown(ev.getRawX(), ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }
}
