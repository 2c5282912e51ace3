package com.calnevio.gpch.android.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that reports taps on its right compound drawable (the info icon next to a label).
 */
public class MyTextView extends TextView {

    public interface DrawableRightClickListener {
        void onDrawableRightClickListener(View view);
    }

    public DrawableRightClickListener drawableRightClickListener;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableRightClick(DrawableRightClickListener listener) {
        drawableRightClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // A tap that ends over the right drawable goes to the listener, not to the text.
        if (event.getAction() == MotionEvent.ACTION_UP && right != null && drawableRightClickListener != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            drawableRightClickListener.onDrawableRightClickListener(this);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
