package com.calnevio.gpch.android.customviewes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the camera preview outside a square hole centred at (width/2, height/3) with half-side
 * width/3, where CameraActivityTwo waits for the face.
 */
public class OverlayWithHoleView extends View {
    private final Path path = new Path();

    public OverlayWithHoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 3f, half = getWidth() / 3f;
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRect(new RectF(cx - half, cy - half, cx + half, cy + half), Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawColor(Color.argb(160, 0, 0, 0));
    }
}
