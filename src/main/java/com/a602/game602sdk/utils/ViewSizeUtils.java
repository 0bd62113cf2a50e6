package com.a602.game602sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Sizes views from the design, which is 360 units wide with 1 unit = 1 dp. A width or height of 0
 * means WRAP_CONTENT. Margins are given left, top, right, bottom.
 * setSizeL is for children of a LinearLayout, setSizeR for children of a RelativeLayout; both keep
 * the weight and gravity, or the rules, the view's LayoutParams already had.
 */
public class ViewSizeUtils {

    public static void setSizeL(Context context, View view, double width, double height,
                                double marginLeft, double marginTop, double marginRight, double marginBottom) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        set(context, view, old instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) old
                : new LinearLayout.LayoutParams(0, 0), width, height, marginLeft, marginTop, marginRight, marginBottom);
    }

    /**
     * As above, then sets the paddings (left, top, right, bottom) in design units too.
     */
    public static void setSizeL(Context context, View view, double width, double height,
                                double marginLeft, double marginTop, double marginRight, double marginBottom,
                                double paddingLeft, double paddingTop, double paddingRight, double paddingBottom) {
        setSizeL(context, view, width, height, marginLeft, marginTop, marginRight, marginBottom);
        view.setPadding(px(context, paddingLeft), px(context, paddingTop),
                px(context, paddingRight), px(context, paddingBottom));
    }

    public static void setSizeR(Context context, View view, double width, double height,
                                double marginLeft, double marginTop, double marginRight, double marginBottom) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        set(context, view, old instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) old
                : new RelativeLayout.LayoutParams(0, 0), width, height, marginLeft, marginTop, marginRight, marginBottom);
    }

    private static void set(Context context, View view, ViewGroup.MarginLayoutParams params, double width, double height,
                            double marginLeft, double marginTop, double marginRight, double marginBottom) {
        params.width = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : px(context, width);
        params.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : px(context, height);
        params.setMargins(px(context, marginLeft), px(context, marginTop),
                px(context, marginRight), px(context, marginBottom));
        view.setLayoutParams(params);
    }

    private static int px(Context context, double units) {
        return (int) Math.round(units * context.getResources().getDisplayMetrics().density);
    }
}
