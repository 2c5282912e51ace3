package com.calnevio.gpch.android.customviewes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.calnevio.gpch.android.R;

/**
 * Drawn over the camera preview: a frame with the shape of the document to fit in it (a passport
 * data page, 125 x 88 mm, or an identity card, 85.6 x 54 mm), the area around it dimmed while the
 * filter is on, and the app logo inside the frame while it is visible.
 */
public class OverlayForPassportView extends View {

    public boolean isNRIC = false;
    public boolean filterOn = true;
    public boolean logoVisible = true;

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();

    public OverlayForPassportView(Context context) {
        this(context, null);
    }

    public OverlayForPassportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
    }

    public void setNRIC(boolean nric) {
        isNRIC = nric;
        invalidate();
    }

    public void switchFilter() {
        filterOn = !filterOn;
        invalidate();
    }

    public void setLogoVisibility(boolean visible) {
        logoVisible = visible;
        invalidate();
    }

    /** The frame: 90% of the width, or less when the view is too low, centred. */
    public RectF getFrame() {
        float ratio = isNRIC ? 85.6f / 54f : 125f / 88f;
        float w = getWidth() * 0.9f;
        float h = w / ratio;
        if (h > getHeight() * 0.9f) {
            h = getHeight() * 0.9f;
            w = h * ratio;
        }
        frame.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF f = getFrame();
        if (filterOn) {
            canvas.drawRect(0, 0, getWidth(), f.top, dimPaint);
            canvas.drawRect(0, f.bottom, getWidth(), getHeight(), dimPaint);
            canvas.drawRect(0, f.top, f.left, f.bottom, dimPaint);
            canvas.drawRect(f.right, f.top, getWidth(), f.bottom, dimPaint);
        }
        canvas.drawRect(f, framePaint);
        if (logoVisible) {
            Drawable logo = getResources().getDrawable(R.drawable.check_in_logo_without_word);
            int side = (int) (Math.min(f.width(), f.height()) / 3);
            logo.setBounds((int) f.centerX() - side / 2, (int) f.centerY() - side / 2, (int) f.centerX() + side / 2, (int) f.centerY() + side / 2);
            logo.draw(canvas);
        }
    }
}
