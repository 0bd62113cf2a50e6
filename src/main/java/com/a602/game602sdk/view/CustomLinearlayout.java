/*
 * Builds a horizontal, vertically centred row around one single-line EditText, which fills the row
 * and is styled in code with 14sp dark text, grey hints and 10dp side padding.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.a602.game602sdk.utils.CommonUtils;

/**
 * 输入行：一个横向 LinearLayout，自己创建并铺满一个 EditText。
 * 调用方通过 getEditText() 设置提示文字、输入类型和监听。
 */
public class CustomLinearlayout extends LinearLayout {

    private final EditText editText;

    public CustomLinearlayout(Context context) {
        // Routes through the two-argument constructor, so rows built in code and from XML get the
        // same child.
        this(context, null);
    }

    public CustomLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        editText = new EditText(context);
        editText.setSingleLine(true);
        // 背景由外层布局提供
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setHintTextColor(Color.parseColor("#999999"));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The same padding goes on left and right only; vertical padding is 0 so the text centres
        // in the row's own height.
        int padding = CommonUtils.dp2px(context, 10);
        editText.setPadding(padding, 0, padding, 0);
        // Both dimensions are MATCH_PARENT, so the whole row is the touch target.
        addView(editText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EditText getEditText() {
        return editText;
    }
}
