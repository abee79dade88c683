/*
 * Turns the raw touch stream into callbacks on one OnGestureListener, which must be set before the
 * first event because each callback is made on it directly. Each event first feeds the
 * ScaleGestureDetector; then the midpoint of the fingers that stay down is compared with
 * lastX/lastY, the base point that every case of the switch reads or resets. A VelocityTracker
 * lives from DOWN until UP or CANCEL and measures the release speed.
 */
package com.quanonor.takungpao.photoview.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Two fingers scale (through ScaleGestureDetector); the fingers' midpoint drags; a drag that ends
 * fast enough flings.
 */
public class ScaleDragDetector implements GestureDetector {

    private final ScaleGestureDetector scaleDetector;
    /**
     * Both values come from ViewConfiguration in density-scaled pixels: the distance a finger must
     * travel before a drag starts, and the least per-second speed on either axis that counts as a
     * fling.
     */
    private final float touchSlop, minimumVelocity;
    private OnGestureListener listener;
    private VelocityTracker velocityTracker;
    /**
     * Base point that the next drag delta is measured from, in view coordinates.
     */
    private float lastX, lastY;
    private boolean dragging;

    public ScaleDragDetector(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first, so isScaling reflects this event when the
        // MOVE case checks it.
        scaleDetector.onTouchEvent(ev);
        // midpoint of the fingers that stay down
        int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        // On ACTION_POINTER_UP the lifting finger is still in the event, so it is skipped. With
        // two fingers down and one lifting, count is 1 and the midpoint is the remaining finger.
        // count is never 0, because at most one index is skipped.
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                x += ev.getX(i);
                y += ev.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture gets a new tracker, which is recycled on UP or CANCEL.
                velocityTracker = VelocityTracker.obtain();
                dragging = false;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Resetting the base here keeps the midpoint's jump, when a finger lands or lifts,
                // from being reported as a drag step.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Once the midpoint is at least touchSlop from the base, dragging stays true
                    // for the rest of the gesture. For example, with a slop of 8 px, a move of (6,
                    // 6) is about 8.49 px and starts the drag.
                    dragging = Math.hypot(x - lastX, y - lastY) >= touchSlop;
                }
                if (dragging) {
                    // During a pinch no drag is reported, but the base still advances below, so
                    // the first drag after the pinch does not jump.
                    if (!isScaling()) {
                        listener.onDrag(x - lastX, y - lastY);
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    // The UP event is added here because the addMovement after the switch runs
                    // only after the tracker has been recycled. computeCurrentVelocity(1000) gives
                    // pixels per second, and either axis reaching minimumVelocity is enough.
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity(), vy = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity) {
                        // The fling starts from the last drag base, not from the UP position.
                        listener.onFling(lastX, lastY, vx, vy);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        // Every other event is recorded after the switch, so the DOWN event reaches the tracker it
        // has just obtained.
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        return true;
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

}
