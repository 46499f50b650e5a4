package com.yc.basis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Floating button that can be dragged inside its parent; its y stays between the top limit and the
 * parent height less the bottom limit (setTopJl). A tap without a drag is a click.
 */
public class MoveView extends TextView {

    private final int touchSlop;
    private int topLimit, bottomLimit;
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTopJl(int top, int bottom) {
        topLimit = top;
        bottomLimit = bottom;
    }

    /**
     * Animates the view to x, y (both kept inside the limits) over duration ms.
     */
    public void smoothScrollTo(int x, int duration, int y) {
        // The parameter order is x, duration, y.
        animate().x(clampX(x)).y(clampY(y)).setDuration(duration).start();
    }

    private float clampX(float x) {
        // Keeps the whole view inside the parent's width. This needs the parent to be laid out
        // already.
        return Math.max(0, Math.min(x, ((View) getParent()).getWidth() - getWidth()));
    }

    private float clampY(float y) {
        // The view height is not subtracted here, so bottomLimit alone sets how low the top edge
        // may go. For example, parent 2000 and bottomLimit 300 stop y at 1700.
        return Math.max(topLimit, Math.min(y, ((View) getParent()).getHeight() - bottomLimit));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates, so the deltas do not shift as the view moves under the finger.
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the finger passes the touch slop on either axis the gesture is still a
                // tap. After that, even small moves are followed.
                if (!moved && Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                    break;
                }
                moved = true;
                // Deltas come from the last event rather than from DOWN, so movement lost to
                // clamping at an edge is not replayed later.
                setX(clampX(getX() + x - lastX));
                setY(clampY(getY() + y - lastY));
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        // Every event is consumed, so MOVE and UP keep arriving after DOWN.
        return true;
    }
}
