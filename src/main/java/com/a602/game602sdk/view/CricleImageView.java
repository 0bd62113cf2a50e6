/*
 * Clips its drawn image to the largest circle centred in the view, redrawn on every frame.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片内容裁成视图中心的内切圆。
 */
public class CricleImageView extends ImageView {

    private final Path clipPath = new Path();

    public CricleImageView(Context context) {
        super(context);
    }

    public CricleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        clipPath.reset();
        // The radius is half the shorter side: a 200×100 view gets a circle at (100, 50) with
        // radius 50.
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Saving and restoring keeps the clip from reaching anything drawn on this canvas after
        // the image.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
