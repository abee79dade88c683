/*
 * Interface for a touch gesture detector that reports whether a scale gesture is in progress.
 */
package com.quanonor.takungpao.photoview.gesture;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public void setOnGestureListener(OnGestureListener listener);
}
