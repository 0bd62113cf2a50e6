package com.a602.game602sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Sizes views from the design, which is 360 units wide with 1 unit = 1 dp. A width or height of 0
 * means WRAP_CONTENT. Margins are given left, top, right, bottom.
 * setSizeL is for children of a LinearLayout, setSizeR for children of a RelativeLayout; both set
 * new LayoutParams and keep the weight and gravity, or the rules, the view already had.
 */
public class ViewSizeUtils {

    public static void setSizeL(Context context, View view, double width, double height,
                                double marginLeft, double marginTop, double marginRight, double marginBottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                size(context, width), size(context, height));
        ViewGroup.LayoutParams old = view.getLayoutParams();
        if (old instanceof LinearLayout.LayoutParams) {
            params.weight = ((LinearLayout.LayoutParams) old).weight;
            params.gravity = ((LinearLayout.LayoutParams) old).gravity;
        }
        params.setMargins(px(context, marginLeft), px(context, marginTop),
                px(context, marginRight), px(context, marginBottom));
        view.setLayoutParams(params);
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
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                size(context, width), size(context, height));
        ViewGroup.LayoutParams old = view.getLayoutParams();
        if (old instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams) old;
            int[] rules = oldParams.getRules();
            for (int verb = 0; verb < rules.length; verb++) {
                if (rules[verb] != 0) {
                    params.addRule(verb, rules[verb]);
                }
            }
            params.alignWithParent = oldParams.alignWithParent;
        }
        params.setMargins(px(context, marginLeft), px(context, marginTop),
                px(context, marginRight), px(context, marginBottom));
        view.setLayoutParams(params);
    }

    private static int size(Context context, double units) {
        return units == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : px(context, units);
    }

    private static int px(Context context, double units) {
        return (int) Math.round(units * context.getResources().getDisplayMetrics().density);
    }
}
