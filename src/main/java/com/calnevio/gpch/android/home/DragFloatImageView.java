/*
 * A button that the user can drag inside its parent and that still reacts to taps. On touch down
 * it records the start point, time and parent size; moves of 3 pixels or more shift the view and
 * clamp it to the parent's bounds. On release, a touch counts as a click only if it lasted at most
 * 200 ms and moved at most 50 pixels on each axis. The click listener is stored here and called
 * directly rather than handed to Button.
 */
package com.calnevio.gpch.android.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class DragFloatImageView extends Button {
    /**
     * Raw screen position of the last applied move, used to compute each step's offset.
     */
    public int lastX, lastY;
    public int startRawX, startRawY;
    public boolean isDrag;
    public boolean isclick;
    /**
     * Parent size captured on touch down; while it is zero no drag happens.
     */
    public int parentHeight;
    public int parentWidth;
    public View.OnClickListener mListener;
    public long startTime = 0, endTime = 0;

    public DragFloatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DragFloatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DragFloatImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isclick = false;
                startTime = System.currentTimeMillis();
                startRawX = rawX;
                startRawY = rawY;
                setPressed(true);
                isDrag = false;
                // Stops the parent from taking over the gesture, such as a scrolling container
                // stealing the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                if(getParent()!=null){
                    ViewGroup parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                isclick = false;
                if(parentHeight <=0|| parentWidth ==0){
                    isDrag = false;
                    break;
                }
                isDrag = true;
                // Moves under 3 pixels leave lastX and lastY as they are, so small steps add up
                // until one reaches 3 pixels.
                int dx = rawX - lastX;
                int dy = rawY - lastY;
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                if (distance < 3) {// moves shorter than 3 pixels are not a drag
                    isDrag = false;
                } else {
                    float x1 = getX() + dx;
                    float y1 = getY() + dy;
                    // keep the view inside the parent
                    if (x1 < 0) {
                        x1 = 0;
                    } else if (x1 > parentWidth - getWidth()) {
                        x1 = parentWidth - getWidth();
                    }
                    if (y1 < 0) {
                        y1 = 0;
                    } else if (y1 + getHeight() > parentHeight) {
                        y1 = parentHeight - getHeight();
                    }
                    setX(x1);
                    setY(y1);
                    lastX = rawX;
                    lastY = rawY;
                }
                break;
            case MotionEvent.ACTION_UP:
                int firstlocationX;
                int firstlocationY;
                firstlocationX = Math.abs(rawX - startRawX);
                firstlocationY = Math.abs(rawY - startRawY);
                endTime = System.currentTimeMillis();
                // Example: a 150 ms touch that moved 20 pixels is a click; one that moved 60
                // pixels on either axis, or lasted 250 ms, is not.
                if (endTime - startTime > 200.0) {
                    isclick = false;
                } else {
                    if (firstlocationX > 50 || firstlocationY > 50) {
                        isclick = false;
                    } else {
                        isclick = true;
                    }
                }
                setPressed(false);
                // x and y are local to the view, so this checks that the release point is inside
                // the view's width and height.
                if ((x + getLeft()) < getRight() && (y + getTop()) < getBottom() && isclick) {
                    mListener.onClick(this);
                }
                break;
            default:
                break;
        }
        // Returns true unless isNotDrag holds, in which case Button's own handling decides.
        return !isNotDrag() || super.onTouchEvent(event);
    }

    /**
     * True when the view was not dragged and its left edge lies outside the parent horizontally.
     */
    public final boolean isNotDrag() {
        return !isDrag && (getX() < 0 || getX() > parentWidth - getWidth());
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

}
